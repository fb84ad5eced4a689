/*
 * Lets the user set sticker opacity with a discrete seek bar and reports each change to the
 * OpacityListener given to newInstance. The bar starts from AppUtils.lastStickerOpacity shifted
 * down by 20, and the reported values are the bar's raw progress.
 */
package dallavan.com.lidow.studio.sticker;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import dallavan.com.lidow.fragment.BaseFragment;
import dallavan.com.lidow.util.AppUtils;

import com.picture.photoeditor.lidow.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class OpacityFragment extends BaseFragment implements DiscreteSeekBar.OnProgressChangeListener {
    private DiscreteSeekBar seekBar;
    private LinearLayout bottomBar;
    private OpacityListener listener;

    public static OpacityFragment newInstance(Bundle bundle, OpacityListener listener) {
        OpacityFragment fragment = new OpacityFragment();
        fragment.listener = listener;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_opacity, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

    private void bindViews() {
        seekBar = (DiscreteSeekBar) getView().findViewById(R.id.seekbar_opacity);
        bottomBar = (LinearLayout) getView().findViewById(R.id.bottombar_opacity_sticker);
        // Starting progress is the stored opacity minus 20. For example, a stored 255 starts the
        // bar at 235, its max, and a stored 20 starts it at 0.
        seekBar.setMax(235);
        seekBar.setProgress(AppUtils.lastStickerOpacity - 20);
        // The listener is attached after setProgress, so the initial position is not reported as a
        // change.
        seekBar.setOnProgressChangeListener(this);
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        if (listener != null) {
            listener.onOpacityChanged(value);
        }
    }

    /**
     * No action is needed when a drag starts or ends.
     */
    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

    }

    /**
     * Valid only after onViewCreated has bound bottomBar.
     */
    public void hideBottomBar() {
        bottomBar.setVisibility(View.GONE);
    }

    public interface OpacityListener {
        void onOpacityChanged(int opacity);
    }
}
