/*
 * Shows a horizontal list of sticker categories. Tapping one loads that category's icons through
 * AppUtils and pushes an IconFragment that receives the category number and the icon click
 * listener given to newInstance. onViewCreated loads the category icons before bindViews and
 * setupList, because the adapter is built from AppUtils.stickerIcons. The listener is kept only in
 * a field set by newInstance, not in the arguments bundle.
 */
package dallavan.com.lidow.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import dallavan.com.lidow.adapter.StickerAdapter;
import dallavan.com.lidow.adapter.editor.IconAdapter;
import dallavan.com.lidow.studio.sticker.IconFragment;
import dallavan.com.lidow.util.AppUtils;
import dallavan.com.lidow.util.Logger;

import com.google.android.gms.ads.AdView;
import com.picture.photoeditor.lidow.R;

public class StickerFragment extends BaseFragment implements StickerAdapter.StickerListener {
	private RecyclerView stickerList;
	private RelativeLayout bottomBar;
	private IconAdapter.OnIconClickListener listener;
	private Bundle iconArgs;
	private AdView adView;

	public static StickerFragment newInstance(Bundle bundle, IconAdapter.OnIconClickListener listener) {
		StickerFragment stickerFragment = new StickerFragment();
		// Kept as a field and passed on to every IconFragment that this fragment opens.
		stickerFragment.listener = listener;
		stickerFragment.setArguments(bundle);
		return stickerFragment;
	}

	public StickerFragment() {

	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_sticker, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		AppUtils.loadStickerIcons();

		// Reads the element at index 1, so the icon list must have at least two entries at this
		// point.
		Logger.log("loadIconSticker "+ AppUtils.stickerIcons.get(1));
		bindViews();
		setupList();
	}

	private void setupList() {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		stickerList.setLayoutManager(linearLayoutManager);

		StickerAdapter stickerAdapter = new StickerAdapter(getActivity(), AppUtils.stickerIcons).setListener(this);
		stickerList.setAdapter(stickerAdapter);
	}

	private void bindViews() {
		stickerList = (RecyclerView) getView().findViewById(R.id.sticker_rview);
		bottomBar = (RelativeLayout)getView().findViewById(R.id.sticker_bottombar);
	}

	/**
	 * Calling this before onViewCreated has run bindViews would find bottomBar still null.
	 */
	public void hideBottomBar() {
		bottomBar.setVisibility(View.GONE);
	}

	@Override
	public void onStickerClick(int position) {
		// Positions start at 0 and groups at 1, so position 4 loads group 5 and puts 5 under
		// "icon_sticker". A position outside 0..11 matches no case, leaving iconArgs as before, or
		// null if no category has been tapped yet.
		switch (position+1) {
			case 1:
				AppUtils.loadStickerGroup1();
				iconArgs = new Bundle();
				iconArgs.putInt("icon_sticker",1);
				break;
			case 2:
				AppUtils.loadStickerGroup2();
				iconArgs = new Bundle();
				iconArgs.putInt("icon_sticker",2);
				break;
			case 3:
				AppUtils.loadStickerGroup3();
				iconArgs = new Bundle();
				iconArgs.putInt("icon_sticker",3);
				break;
			case 4:
				AppUtils.loadStickerGroup4();
				iconArgs = new Bundle();
				iconArgs.putInt("icon_sticker",4);
				break;
			case 5:
				AppUtils.loadStickerGroup5();
				iconArgs = new Bundle();
				iconArgs.putInt("icon_sticker",5);
				break;
			case 6:
				AppUtils.loadStickerGroup6();
				iconArgs = new Bundle();
				iconArgs.putInt("icon_sticker",6);
				break;
			case 7:
				AppUtils.loadStickerGroup7();
				iconArgs = new Bundle();
                iconArgs.putInt("icon_sticker",7);
				break;
			case 8:
				AppUtils.loadStickerGroup8();
				iconArgs = new Bundle();
                iconArgs.putInt("icon_sticker",8);
				break;
			case 9:
				AppUtils.loadStickerGroup9();
				iconArgs = new Bundle();
                iconArgs.putInt("icon_sticker",9);
				break;
			case 10:
				AppUtils.loadStickerGroup10();
				iconArgs = new Bundle();
                iconArgs.putInt("icon_sticker",10);
				break;
			case 11:
				AppUtils.loadStickerGroup11();
				iconArgs = new Bundle();
                iconArgs.putInt("icon_sticker",11);
				break;
			case 12:
				AppUtils.loadStickerGroup12();
				iconArgs = new Bundle();
                iconArgs.putInt("icon_sticker",12);
				break;
		}
		// The IconFragment replaces the contents of container_library and is added to the back
		// stack, so Back returns to the category list.
		getFragmentManager().beginTransaction()
				.replace(R.id.container_library, IconFragment.
						newInstance(iconArgs, listener))
				.addToBackStack("IconFragment")
				.commit();
	}
}
