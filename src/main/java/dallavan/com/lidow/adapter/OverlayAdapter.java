/*
 * RecyclerView adapter for overlay thumbnails loaded from app assets. One selected item is drawn
 * in the txtmain colour and the rest in the bottom-bar colour. Tapping an item's row layout
 * records it as selectedPosition and passes the old and new positions to an
 * OnOverlaySelectedListener. The tap itself repaints nothing; backgrounds follow selectedPosition
 * the next time each row is bound.
 */
package dallavan.com.lidow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.picture.photoeditor.lidow.R;

import java.util.ArrayList;

public class OverlayAdapter extends RecyclerView.Adapter<OverlayAdapter.OverlayViewHolder> {

    private ArrayList<String> paths = new ArrayList<>();

    private OnOverlaySelectedListener clickListener = null;

    /**
     * Index of the highlighted item, starting at the first. It is updated on every tap, whether or
     * not a listener is set.
     */
    private int selectedPosition = 0;
    private Context context;

    public OverlayAdapter(Context ctx, ArrayList<String> lists) {
        this.context = ctx;
        this.paths = lists;
    }

    public OverlayAdapter setOnItemClickListener(OnOverlaySelectedListener listener) {
        this.clickListener = listener;
        return this;
    }


    @Override
    public OverlayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(OverlayViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public class OverlayViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private LinearLayout itemLayout;

        public OverlayViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img_overlay);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.btn_item_overlay);
        }
    }

    public OverlayViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.overlay_item, parent, false);
        return new OverlayViewHolder(view);
    }

    public void bindHolder(OverlayViewHolder holder, final int position) {
        final String path = "assets://" + paths.get(position);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(path, holder.imageView);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read before it is overwritten so both positions reach the listener. For example,
                // tapping item 3 while item 0 is selected reports (0, 3).
                int previousPosition = selectedPosition;
                selectedPosition = position;
                if (clickListener == null) return;
                clickListener.onSelectionChanged(previousPosition, position);
            }
        });
        // Both cases set a colour, so a recycled holder never keeps an earlier row's highlight. If
        // selectedPosition is past the end of the list, no row is highlighted.
        if (position == selectedPosition) {
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.txtmain));
        } else {
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.colorbottombar));
        }
    }

    public interface OnOverlaySelectedListener {
        void onSelectionChanged(int previousPosition, int newPosition);
    }
}
