/*
 * Shows a fixed toolbar of nine editing actions: opacity, forward, replay, four moves and two zoom
 * steps, each as an icon row in a RecyclerView. A tap on a row becomes the matching EditorListener
 * call. The icon array's order and the switch cases are tied by position, so the row count, the
 * icons and the callbacks stay in step only while both are changed together.
 */
package dallavan.com.lidow.adapter.editor;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.picture.photoeditor.lidow.R;

public class EditorAdapter extends RecyclerView.Adapter<EditorAdapter.EditorViewHolder>{
    private Context context;
    private EditorListener listener;

    /**
     * Index order is the contract with the switch in onBindViewHolder, running from opacity at 0
     * to zoom out at 8; an icon added without a matching case gives a row that does nothing when
     * tapped.
     */
    private final int[] iconResIds = {R.drawable.ic_opacity_black_24dp, R.drawable.ic_forward_5_black_24dp, R.drawable.ic_replay_5_black_24dp,
            R.drawable.ic_arrow_upward_black_24dp, R.drawable.ic_arrow_downward_black_24dp, R.drawable.ic_arrow_back_black_24dp,
            R.drawable.ic_arrow_forward_black_24dp, R.drawable.ic_zoom_in_black_24dp, R.drawable.ic_zoom_out_black_24dp};


    public EditorAdapter(Context context) {
        this.context = context;
    }
    public EditorAdapter setListener(EditorListener listener){
        this.listener = listener;
        return this;
    }

    @Override
    public EditorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.editer_item, parent, false);
        return new EditorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EditorViewHolder holder, final int position) {

        // Position indexes the array directly and stays in range because getItemCount returns the
        // array length.
        holder.icon.setImageResource(iconResIds[position]);
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each case checks for a listener itself, so taps made before setListener are
                // ignored; a position outside 0 to 8 matches no case.
                switch (position){
                    case 0:
                        if (listener != null){
                            listener.onOpacityClick();
                        }
                        break;
                    case 1:
                        if (listener != null){
                            listener.onForwardClick();
                        }
                        break;
                    case 2:
                        if (listener != null){
                            listener.onReplayClick();
                        }
                        break;
                    case 3:
                        if (listener != null){
                            listener.onMoveUpClick();
                        }
                        break;
                    case 4:
                        if (listener != null){
                            listener.onMoveDownClick();
                        }
                        break;
                    case 5:
                        if (listener != null){
                            listener.onMoveLeftClick();
                        }
                        break;
                    case 6:
                        if (listener != null){
                            listener.onMoveRightClick();
                        }
                        break;
                    case 7:
                        if (listener != null){
                            listener.onZoomInClick();
                        }
                        break;
                    case 8:
                        if (listener != null){
                            listener.onZoomOutClick();
                        }
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count comes from the icon array, so it is nine while the array is unchanged.
        return iconResIds.length;
    }

    public class EditorViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private LinearLayoutCompat button;

        public EditorViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.editer_sticker);
            button = (LinearLayoutCompat) itemView.findViewById(R.id.btn_editer_icon);
        }
    }

    /**
     * One callback for each toolbar row, declared in the same order as the icons.
     */
    public interface EditorListener{
        void onOpacityClick();
        void onForwardClick();
        void onReplayClick();
        void onMoveUpClick();
        void onMoveDownClick();
        void onMoveLeftClick();
        void onMoveRightClick();
        void onZoomInClick();
        void onZoomOutClick();
    }
}
