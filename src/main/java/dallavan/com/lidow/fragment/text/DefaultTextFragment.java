/*
 * Builds the text settings panel: size and padding seek bars, a color strip and a pattern strip.
 * Each reports changes to the fragment in container_main through TextOptionsListener. In
 * onViewCreated, initSeekBars must run before initPatternList, because it also finds the pattern
 * list that initPatternList fills. Every forward is skipped when no listener was found.
 */
package dallavan.com.lidow.fragment.text;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dallavan.com.lidow.adapter2.ColorAdapter;
import dallavan.com.lidow.adapter2.PatternAdapter;
import dallavan.com.lidow.listener.ColorSelectListener;
import dallavan.com.lidow.util.AppUtils;
import dallavan.com.lidow.util.Logger;

import com.picture.photoeditor.lidow.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class DefaultTextFragment extends TextOptionFragment
		implements ColorSelectListener, DiscreteSeekBar.OnProgressChangeListener {
	private RecyclerView colorList = null;
	private DiscreteSeekBar sizeSeekBar;
	private DiscreteSeekBar paddingSeekBar;
	private ColorAdapter colorAdapter = null;
	private RecyclerView patternList;
	/**
	 * Found in onViewCreated; it stays null when container_main holds no fragment, and the cast
	 * throws if that fragment does not implement the interface.
	 */
	TextOptionsListener textOptionsListener = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.text_setting_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Called before initPatternList, which passes the AppUtils pattern lists to the adapter.
		AppUtils.loadPatterns();
		initSeekBars();
		textOptionsListener = (TextOptionsListener) this.getActivity().getSupportFragmentManager().findFragmentById(R.id.container_main);
		initColorPicker();
		initPatternList();
	}

	private void initSeekBars() {
		patternList = (RecyclerView) getView().findViewById(R.id.recycle_view_pattenr);
		sizeSeekBar = (DiscreteSeekBar) getView().findViewById(R.id.sb_size_text);
		paddingSeekBar = (DiscreteSeekBar) getView().findViewById(R.id.sb_padding_text);
		// Progress 0..50 covers text sizes 14..64; the default size of 22 sets progress 8, and
		// fractional sizes are truncated.
		sizeSeekBar.setMax(50);
		// the seek bar starts at a text size of 14
		sizeSeekBar.setProgress((int) getArguments().getFloat("TEXT_SIZE", 22.0f) - 14);
		paddingSeekBar.setMax(50);
		// Padding maps one to one onto progress 0..50 and defaults to 0.
		paddingSeekBar.setProgress((int) getArguments().getFloat("PADDING_TEXT", 0.0f));
		// Listeners are attached after the starting progress is set, so the initial values are not
		// sent back as changes.
		sizeSeekBar.setOnProgressChangeListener(this);
		paddingSeekBar.setOnProgressChangeListener(this);
	}

	private void initColorPicker() {
		int[] colors = this.getActivity().getResources()
				.getIntArray(R.array.color_picker);
		// Colors come from the color_picker array resource, and taps arrive at onColorSelected.
		colorAdapter = new ColorAdapter(getActivity(), colors).setListener(this);
		colorList = (RecyclerView) getView().findViewById(R.id.recycle_view);
		colorList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		colorList.setAdapter(colorAdapter);
	}

	private void initPatternList() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		patternList.setLayoutManager(layoutManager);
		Logger.log("xxxxxxxx " + AppUtils.PATTERN_LIST.size());
		// The fragment is the adapter's listener, so pattern taps arrive at onPatternSelected.
		PatternAdapter adapter = new PatternAdapter(getActivity(), AppUtils.LEFT_PATTERNS, AppUtils.RIGHT_PATTERNS).setListener(this);
		patternList.setAdapter(adapter);

	}

	@Override
	public void onPatternSelected(String path) {
		if (textOptionsListener != null)
			textOptionsListener.onTextureSelected(path);
	}

	@Override
	public void onColorSelected(@ColorInt int color) {
		if (textOptionsListener != null)
			textOptionsListener.onColorSelected(color);
	}

	/**
	 * Implemented by the fragment in container_main; this panel calls only the texture, size,
	 * color and padding methods.
	 */
	public interface TextOptionsListener {
		void onTextureSelected(String path);

		void setTextSize(int size);

		void onColorSelected(@ColorInt int color);

		void setPadding(int padding);

		void onTextOpacityChanged(int opacity);

		void onShadowChanged(int shadow);

	}


	@Override
	public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
		// Both seek bars share this listener, so the view id picks the setting.
		switch (seekBar.getId()) {
			case R.id.sb_size_text:
				// Adds back the offset of 14 that initSeekBars subtracts.
				if (textOptionsListener != null)
					textOptionsListener.setTextSize(value + 14);
				break;
			case R.id.sb_padding_text:
				if (textOptionsListener != null)
					textOptionsListener.setPadding(value);
		}
	}

	@Override
	public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

	}


}
