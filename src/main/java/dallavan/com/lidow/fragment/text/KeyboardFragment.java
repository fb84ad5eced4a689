/*
 * Keeps an EditText and the collage's current text item in step, both ways. Whenever the current
 * item changes, its text is copied into the field with the watcher detached. Each edit is then
 * written back to the item and the collage redrawn.
 */
package dallavan.com.lidow.fragment.text;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import dallavan.com.lidow.custom.view.text.CollageView;
import dallavan.com.lidow.custom.view.text.TextItem;
import dallavan.com.lidow.custom.view.text.TextItemView;

import com.picture.photoeditor.lidow.R;

/**
 * Tab 1 of the text panel: what is typed becomes the text of the selected text item.
 */
public class KeyboardFragment extends TextOptionFragment implements TextWatcher {
    private EditText editText;
    private CollageView collageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_keyboard, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editText = (EditText) view.findViewById(R.id.edit_text_item);
        // The collage is looked up in the activity's layout, not this fragment's, so that view
        // must exist when this tab is created.
        collageView = (CollageView) getActivity().findViewById(R.id.collageview_photo);
        showCurrentText();
        // Selecting another item refills the field, so typing always goes to the item now
        // selected.
        collageView.setOnCurrentItemChanged(new Runnable() {
            @Override
            public void run() {
                showCurrentText();
            }
        });
    }

    // The field shows the current text item's text; filling it changes no item
    private void showCurrentText() {
        // Without detaching, setText would fire afterTextChanged and write the text straight back
        // into the item.
        editText.removeTextChangedListener(this);
        TextItem item = collageView.getCurrentItem();
        // For a non-text item, the field keeps whatever text it had before.
        if (item instanceof TextItemView) {
            editText.setText(((TextItemView) item).getText());
        }
        editText.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs on each change, so the item's text always matches the field.
     */
    @Override
    public void afterTextChanged(Editable s) {
        TextItem item = collageView.getCurrentItem();
        if (item instanceof TextItemView) {
            ((TextItemView) item).setText(s.toString());
            // The collage is invalidated so the new text is redrawn at once.
            collageView.invalidate();
        }
    }
}
