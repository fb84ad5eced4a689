/*
 * Lists the images held in the shared DisplayOptions.images list and lets the user select some of
 * them to share or delete. onCreateView loads that list through the content resolver, and
 * onViewCreated then builds the RecyclerView from it. Each ImageItem carries its own selected
 * flag, while selectedCount and allSelected shadow those flags here and decide the title text and
 * whether the share, delete and select-all buttons show. Opening an item swaps in a
 * PreviewFragment whose target is this fragment with request code 69, and an OK result clears
 * every selection. The create-new button shows only when the list is empty and launches
 * FunctionActivity in image-picking mode.
 */
package dallavan.com.lidow.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import dallavan.com.lidow.activity.FunctionActivity;
import dallavan.com.lidow.adapter.StudioAdapter;
import dallavan.com.lidow.data.FileUtil;
import dallavan.com.lidow.model.ImageItem;
import dallavan.com.lidow.utils.DisplayOptions;

import com.picture.photoeditor.lidow.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StudioFragment extends BaseFragment implements View.OnClickListener, StudioAdapter.StudioItemListener {

    private RecyclerView recyclerView = null;
    private StudioAdapter adapter = null;
    private TextView titleText;
    private LinearLayoutCompat btnDelete, btnShare, btnCreateNew, btnSelectAll;
    /**
     * Number of selected items, kept in step with the ImageItem flags by the item callbacks,
     * select-all and delete; it is never recounted from the list, so any path that changes flags
     * must also update it.
     */
    private int selectedCount = 0;
    /**
     * Toggled by the select-all button; any unselect through an item callback sets it to false, so
     * the next select-all press selects everything again.
     */
    private boolean allSelected;
    private Menu menu;

    public static StudioFragment newInstance() {
        return new StudioFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_studio, container, false);
        // Keeps the soft keyboard hidden while this list is on screen.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setHasOptionsMenu(true);
        bindViews(view);

        // The shared list must be filled here, before onViewCreated calls setupList, which reads
        // it to decide between the empty state and the adapter.
        DisplayOptions.loadImages(getActivity().getContentResolver());
        return view;
    }

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rc_studio);
        btnCreateNew = (LinearLayoutCompat) view.findViewById(R.id.btn_create_new);
        btnShare = (LinearLayoutCompat) view.findViewById(R.id.btn_studio_share);
        btnDelete = (LinearLayoutCompat) view.findViewById(R.id.btn_studio_delete);
        btnSelectAll = (LinearLayoutCompat) view.findViewById(R.id.btn_studio_select_all);
        titleText = (TextView) view.findViewById(R.id.tv_studio);

        // The exit button is not kept in a field; its click is routed through onClick like the
        // other buttons.
        view.findViewById(R.id.btn_studio_exit).setOnClickListener(this);
        btnCreateNew.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnSelectAll.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable final Bundle savedInstanceState) {
        titleText.setText(getString(R.string.my_studio));
        setupList();
    }

    /**
     * Uses an explicit Iterator so that iterator.remove can drop entries mid-walk; removing
     * through the list inside a for-each would throw ConcurrentModificationException. Each
     * selected item loses its media store entry, its list slot and its file, in that order; the
     * caller resets the count and refreshes the adapter.
     */
    private void deleteSelected() {
        Iterator<ImageItem> iterator = DisplayOptions.images.iterator();
        while (iterator.hasNext()) {
            ImageItem img = iterator.next();
            if (img.isSelected()) {
                DisplayOptions.deleteFromMediaStore(getActivity().getContentResolver(), img.getPath());
                iterator.remove();
                FileUtil.delete(getActivity(), img.getPath());
            }
        }
    }

    /**
     * Collects a File for each selected path, in list order, and hands them to
     * DisplayOptions.shareImages; the share button is only visible while selectedCount is above
     * zero.
     */
    private void shareSelected() {
        List<File> filesToShare = new ArrayList<>();
        for (int i = 0; i < DisplayOptions.images.size(); i++) {
            if (DisplayOptions.images.get(i).isSelected()) {
                filesToShare.add(new File(DisplayOptions.images.get(i).getPath()));
            }
        }
        DisplayOptions.shareImages(filesToShare, getActivity());
    }

    // Result from the preview screen opened with request code 69
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 69) {
            // Only an OK result clears the flags, the count and the title; any other result leaves
            // the selection as it was.
            if (resultCode == Activity.RESULT_OK) {
                for (int i = 0; i < DisplayOptions.images.size(); i++) {
                    DisplayOptions.images.get(i).setSelected(false);
                }
                selectedCount = 0;
                hideActionButtons();
                titleText.setText(getString(R.string.my_studio));
                adapter.notifyDataSetChanged();
            }
            // This check runs for every result code, so the create-new button returns whenever the
            // shared list has become empty.
            if (DisplayOptions.images.isEmpty()) {
                btnCreateNew.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setupList() {
        selectedCount = 0;
        // With an empty list no adapter is built and the RecyclerView is left without one.
        if (DisplayOptions.images.isEmpty()) {
            btnCreateNew.setVisibility(View.VISIBLE);
        } else {
            btnCreateNew.setVisibility(View.GONE);
            // setOnItemListener returns the adapter, allowing the chain; this fragment receives
            // onItemChecked and onItemClicked.
            adapter = new StudioAdapter(getActivity(), DisplayOptions.images).setOnItemListener(this);
            adapter.setOnItemOpenListener(new StudioAdapter.OnItemOpenListener() {
                @Override
                public void onItemOpen(int pos) {
                    PreviewFragment frag = PreviewFragment.newInstance(pos);
                    // The target fragment and code 69 are what route the preview's result back to
                    // onActivityResult.
                    frag.setTargetFragment(StudioFragment.this, 69);
                    // Replacing with a back stack entry lets Back return to this list.
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container_main, frag)
                            .addToBackStack("PreViewFragment")
                            .commit();
                }
            });
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }

    }

    private void showActionButtons() {
        btnShare.setVisibility(View.VISIBLE);
        btnDelete.setVisibility(View.VISIBLE);
        btnSelectAll.setVisibility(View.VISIBLE);
    }

    private void hideActionButtons() {
        btnShare.setVisibility(View.GONE);
        btnDelete.setVisibility(View.GONE);
        btnSelectAll.setVisibility(View.GONE);
    }

    /**
     * Treats isSelected() as the state before the toggle: false counts as a new selection. For
     * example, with two selected, unselecting one leaves 1 and keeps the buttons; unselecting the
     * last drops to 0, hides them and restores the plain title.
     */
    @Override
    public void onItemChecked(ImageItem imageItem) {
        if (!imageItem.isSelected()) {
            selectedCount++;
            showActionButtons();
            titleText.setText(getString(R.string.title_items, selectedCount));
        } else {
            selectedCount--;
            allSelected = false;
            if (selectedCount == 0) {
                hideActionButtons();
                titleText.setText(getString(R.string.my_studio));
            } else {
                showActionButtons();
                titleText.setText(getString(R.string.title_items, selectedCount));
            }
        }
    }

    /**
     * Same counting as onItemChecked, so both adapter paths keep selectedCount and the buttons
     * consistent.
     */
    @Override
    public void onItemClicked(ImageItem imageItem) {
        if (!imageItem.isSelected()) {
            selectedCount++;
            showActionButtons();
            titleText.setText(getString(R.string.title_items, selectedCount));
        } else {
            selectedCount--;
            allSelected = false;
            if (selectedCount == 0) {
                hideActionButtons();
                titleText.setText(getString(R.string.my_studio));
            } else {
                showActionButtons();
                titleText.setText(getString(R.string.title_items, selectedCount));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_studio_exit:
                // Scans the whole list without breaking early; any selected item is enough to take
                // the first branch.
                boolean anySelected = false;
                for (int i = 0; i < DisplayOptions.images.size(); i++) {
                    if (DisplayOptions.images.get(i).isSelected()) {
                        anySelected = true;
                    }
                }
                if (anySelected) {
                    // Swaps in a new StudioFragment, whose selectedCount starts at 0, while the
                    // ImageItem flags in the shared list stay as they are.
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container_main, new StudioFragment())
                            .addToBackStack("StudioFragment")
                            .commit();
                } else {
                    // With nothing selected, exit closes the hosting activity.
                    getActivity().finish();
                }
                break;
            case R.id.btn_create_new:
                Intent intent = new Intent(getActivity(), FunctionActivity.class);
                intent.putExtra(FunctionActivity.EXTRA_ACTION, FunctionActivity.MODE_PICK_IMAGE);
                startActivity(intent);
                break;
            case R.id.btn_studio_share:
                shareSelected();
                break;
            case R.id.btn_studio_delete:
                // Only the yes callback deletes; no simply dismisses the dialog.
                showAlertDialog(getString(R.string.Confirm), getString(R.string.delete_image), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Every selected item is about to be removed, so the count goes straight
                        // to zero.
                        selectedCount = 0;
                        deleteSelected();
                        titleText.setText(getString(R.string.my_studio));
                        hideActionButtons();
                        Toast.makeText(getActivity(), getString(R.string.delete_photo_success), Toast.LENGTH_SHORT).show();
                        // The list has shrunk in place, so a full data-set refresh is needed to
                        // redraw it.
                        adapter.notifyDataSetChanged();
                        if (DisplayOptions.images.isEmpty()) {
                            btnCreateNew.setVisibility(View.VISIBLE);
                        }
                    }
                }, getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, getString(R.string.no));
                break;
            case R.id.btn_studio_select_all:
                // Each press flips the mode. With 5 images, the first press marks all 5, sets the
                // count to 5 and shows 5 in the title; the second clears all, sets 0 and hides the
                // buttons. The count and title are rewritten on every loop pass with the same
                // values, and an empty list only flips the flag.
                allSelected = !allSelected;
                for (int i = 0; i < DisplayOptions.images.size(); i++) {
                    if (allSelected) {
                        DisplayOptions.images.get(i).setSelected(true);
                        selectedCount = DisplayOptions.images.size();
                        titleText.setText(getString(R.string.title_items, DisplayOptions.images.size()));
                    } else {
                        selectedCount = 0;
                        DisplayOptions.images.get(i).setSelected(false);
                        titleText.setText(getString(R.string.my_studio));
                        hideActionButtons();
                    }
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
