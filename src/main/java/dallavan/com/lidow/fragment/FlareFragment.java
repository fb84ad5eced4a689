/*
 * Lets the user lay a lens flare over the image held in ImageHolder.bitmap and save the result. A
 * horizontal list built from AppUtils.flarePaths reports selections back here, and each selection
 * loads the matching catalog group into the FlareView overlay. The seek bar's value sets that
 * group's alpha. Whenever the overlay's size changes, it is resized to the rectangle the image is
 * drawn in. Saving draws the overlay onto a mutable copy of the image, stores the copy in
 * ImageHolder.sharedBitmap and swaps in LibraryFragment with a FLARE marker.
 */
package dallavan.com.lidow.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import dallavan.com.lidow.adapter.FlareAdapter;
import dallavan.com.lidow.custom.view.flares.DefaultFlareCatalog;
import dallavan.com.lidow.custom.view.flares.FlareCatalogItem;
import dallavan.com.lidow.custom.view.flares.FlareSetInfo;
import dallavan.com.lidow.custom.view.flares.FlareView;
import dallavan.com.lidow.custom.view.flares.TagImageView;
import dallavan.com.lidow.data.ImageHolder;
import dallavan.com.lidow.util.AppUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.picture.photoeditor.lidow.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class FlareFragment extends Fragment implements View.OnClickListener,
												FlareAdapter.OnFlareSelectedListener,
												FlareView.OnSizeChangedListener,
												DiscreteSeekBar.OnProgressChangeListener {
	
	private Bitmap                  bitmap;
	private TagImageView            tagImageView;
	/**
	 * Current seek bar value on a 0 to 100 scale. It starts at full strength and is reapplied
	 * whenever a new flare group is chosen, so the chosen strength carries across selections.
	 */
	private int						progress = 100;

	private DefaultFlareCatalog flareCatalog;
	private DiscreteSeekBar seekBar;
	private FlareView       flareView;
	private RecyclerView	flaresRecycler;
	private FlareAdapter 	adapter;
	private AdView			adView;

	public static FlareFragment newInstance(Bundle args) {
       
        FlareFragment fragment = new FlareFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flares, container, false);
    }

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Flare paths must be loaded before setupRecycler hands AppUtils.flarePaths to the
		// adapter. setupViews must run before loadBitmap and setupRecycler, because both use the
		// views it looks up.
		AppUtils.loadFlarePaths();
		setupViews();
		loadAd();
		loadBitmap();
		setupRecycler();
	}
	
	private void loadAd() {
		adView = (AdView) getView().findViewById(R.id.flares_adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	private void setupRecycler() {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),
				LinearLayoutManager.HORIZONTAL,
				false);
		flaresRecycler.setLayoutManager(linearLayoutManager);
		adapter = new FlareAdapter(getActivity(),
				AppUtils.flarePaths)
				.setOnItemClickListener(this);
		flaresRecycler.setAdapter(adapter);
	}

	private void setupViews() {
		seekBar 			= (DiscreteSeekBar) 	getView().findViewById(R.id.flares_seekbar);
		flaresRecycler 		= (RecyclerView) 		getView().findViewById(R.id.flares_rview);
		flareView           = (FlareView) 			getView().findViewById(R.id.flare_view);
		tagImageView        = (TagImageView) 		getView().findViewById(R.id.flare_image);
		getView().findViewById(R.id.btn_flares_exit).setOnClickListener(this);
		getView().findViewById(R.id.btn_flares_save).setOnClickListener(this);

		// The range matches progress, so the starting value of 100 puts the thumb at the far end.
		seekBar.setMax(100);
		seekBar.setProgress(progress);
		seekBar.setOnProgressChangeListener(this);

		// Each size change of the overlay calls onSizeChanged, which fits the overlay to the
		// image.
		flareView.setSizeChangedListener(this);

		flareCatalog = new DefaultFlareCatalog(getActivity());

		FlareSetInfo[] flareSets = new FlareSetInfo[flareCatalog.size()];

		for(int i = 0; i < flareCatalog.size();i++){
			flareSets[i] = flareCatalog.getItem(i);
		}
	}

    @Override
    public void onSizeChanged(int width, int height, int oldw, int oldh) {
		//This delay will request the view before render 
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Guards against the views or the layout params not being set when the delayed
                // task runs.
                if(flareView == null || tagImageView == null) return;
                tagImageView.invalidate();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flareView.getLayoutParams();
                if(params == null) return;
                // Sizes the overlay to the rectangle the image is actually drawn in. Adding 0.5
                // before the int cast rounds to the nearest value, so a width of 319.6 becomes 320
                // and 319.4 becomes 319.
                RectF r = tagImageView.getDrawImageRect();
                params.height = (int) (r.height() + 0.5f);
                params.width = (int) (r.width() + 0.5f);
                flareView.setLayoutParams(params);
            }
        }, 100L);
    }

	@Override
	public void onSelectionChanged(int lastSelectedPosition,
								   int selectedPosition) {
		// Relies on the adapter position matching the catalog index, since the catalog item at
		// selectedPosition supplies the group's base path.
		flareView.setFlareGroup(((FlareCatalogItem) flareCatalog.getItem(selectedPosition)).getBasePath());
		flareView.setGroupAlpha(progress);
		// Both the old and the new position are rebound, so each row reflects the change of
		// selection.
		adapter.notifyItemChanged(lastSelectedPosition);
        adapter.notifyItemChanged(selectedPosition);
	}

    @Override
    public void onResume() {
        super.onResume();
    }

	private void loadBitmap(){
		bitmap = ImageHolder.bitmap;
		tagImageView.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_flares_exit:
				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.container_main, LibraryFragment.newInstance(null))
						.addToBackStack("LibraryFragment")
						.commit();
				break;
			case R.id.btn_flares_save:
				// A mutable ARGB_8888 copy is needed because a Canvas can only draw into a mutable
				// bitmap. The source image stays untouched.
				Bitmap resultBmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
				if (resultBmp == null)
					return;
				Canvas canvas = new Canvas(resultBmp);
				Bitmap flareBitmap = flareView.toBitmap();
				if(flareBitmap != null && !flareBitmap.isRecycled()){
					// A null source rect with a destination covering the whole image stretches the
					// overlay, which was sized to the on-screen draw rect, to the image's own
					// pixel size.
					RectF dstRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
					canvas.drawBitmap(flareBitmap, null, dstRect, null);
				}

				Bundle bundle = new Bundle();
				bundle.putString("fun_fragment", "FLARE" );
				if(resultBmp != bitmap){
					if(resultBmp == null || resultBmp.isRecycled())
						return;
					// LibraryFragment receives the composite through this static holder; the
					// bundle carries only the FLARE marker.
					ImageHolder.sharedBitmap = resultBmp;
					getActivity().getSupportFragmentManager().beginTransaction()
							.replace(R.id.container_main, LibraryFragment.newInstance(bundle))
							.commit();
				}
				break;
		}
	}

	@Override
	public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
		// Stores the value so that a later flare selection reuses it.
		progress = value;
		flareView.setGroupAlpha(progress);
	}

	@Override
	public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

	}

	@Override
    public void onDestroy() {
        super.onDestroy();
    }
}
