/*
 * Full-screen swipe viewer over the shared DisplayOptions.images list, opening at the index passed
 * to newInstance. imagePath and currentIndex follow the selected page; the gallery, share and
 * delete buttons act on them. Delete asks for confirmation, then removes the image from MediaStore
 * and from disk. It reports to the target fragment through onActivityResult and returns to
 * StudioFragment, so the caller is expected to have set a target fragment.
 */
package dallavan.com.lidow.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import dallavan.com.lidow.custom.view.viewpager.HackyViewPager;
import dallavan.com.lidow.data.FileUtil;
import dallavan.com.lidow.utils.DisplayOptions;
import dallavan.com.lidow.util.Logger;

import com.picture.photoeditor.lidow.R;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

public class PreviewFragment extends BaseFragment implements View.OnClickListener {


    private HackyViewPager viewPager;

    /**
     * position is the starting index from the arguments; currentIndex and imagePath track the page
     * now shown.
     */
    private int position;
    private int currentIndex = 0;
    private String imagePath;

    public static PreviewFragment newInstance(int position) {

        PreviewFragment fragment = new PreviewFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("position", position);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pre_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setHasOptionsMenu(true);

        initViews();
        // The position must be a valid index into DisplayOptions.images, since it is read with get
        // a few lines below.
        position = getArguments().getInt("position");

        PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter(getActivity());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);
        imagePath = DisplayOptions.images.get(position).getPath();
        // Both values are set by hand because the page listener is added only after
        // setCurrentItem, so the starting page is never reported to it.
        currentIndex = position;

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the path and index in step with the visible page for the button handlers.
                imagePath = DisplayOptions.images.get(i).getPath();
                currentIndex = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initViews() {
        viewPager = getView().findViewById(R.id.view_pager);
        getView().findViewById(R.id.btn_preview_delete).setOnClickListener(this);
        getView().findViewById(R.id.btn_preview_gallery).setOnClickListener(this);
        getView().findViewById(R.id.btn_preview_share).setOnClickListener(this);
        getView().findViewById(R.id.btn_preview_exit).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_preview_exit:
                Logger.log("btn_preview_exit");

                getActivity().getSupportFragmentManager().beginTransaction().replace(
                        R.id.container_main, new StudioFragment())
                        .addToBackStack("StudioFragment").commit();
                break;

            case R.id.btn_preview_delete:

                showAlertDialog(getString(R.string.Confirm), getString(R.string.delete_image),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // Both the MediaStore entry and the file are removed by the path
                                // at currentIndex, the page visible when the dialog was confirmed.
                                DisplayOptions.deleteFromMediaStore(getActivity().getContentResolver(),
                                        DisplayOptions.images.get(currentIndex).getPath());

                                FileUtil.delete(getActivity(), DisplayOptions.images.get(currentIndex).getPath());

                                Intent result = new Intent();
                                // Tells the target fragment, with request code 69, RESULT_OK and
                                // an empty intent, that an image was removed.
                                getTargetFragment().onActivityResult(69, Activity.RESULT_OK, result);

                                Toast.makeText(getActivity(), getString(R.string.delete_photo_success),
                                        Toast.LENGTH_SHORT).show();



                                getActivity().getSupportFragmentManager().beginTransaction().replace(
                                        R.id.container_main, new StudioFragment())
                                        .addToBackStack("StudioFragment").commit();

                            }
                        }, getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }, getString(R.string.no));
                break;

            case R.id.btn_preview_gallery:
                DisplayOptions.openInGallery(getActivity(), new File(imagePath));
                break;

            case R.id.btn_preview_share:

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                // Shares the current image as a file URI built from imagePath, offered through a
                // system chooser.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                getActivity().startActivity(Intent.createChooser(intent, "Share Image!"));

                break;
        }
    }

    /**
     * Each page is a PhotoView for one entry of the shared list; getCount reads the list size on
     * every call.
     */
    class PhotoPagerAdapter extends PagerAdapter {

        private Context context;

        public PhotoPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return DisplayOptions.images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        public View createPage(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            // Universal Image Loader fills the PhotoView asynchronously from a file URI, so the
            // page is added before the image arrives.
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("file:///" + DisplayOptions.images.get(position).getPath(), photoView);
            container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT,
                    ViewPager.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page view itself is the key object, so removal and isViewFromObject both compare
            // by identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
