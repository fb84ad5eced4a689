/*
 * RecyclerView adapter for flare thumbnails loaded from app assets. A tap on an item's row layout
 * updates selectedPosition and reports the old and new positions to an OnFlareSelectedListener.
 * Binding draws no selection highlight, so any visual sign of the choice is left to the listener.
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

public class FlareAdapter extends RecyclerView.Adapter<FlareAdapter.FlareViewHolder> {
    private ArrayList<String> paths = new ArrayList<>();

    private OnFlareSelectedListener clickListener;

    /**
     * Starts at the first item and changes only on a tap. The new value is stored even when no
     * listener is set.
     */
    private int selectedPosition = 0;

    private Context context;

    public FlareAdapter(Context ctx, ArrayList<String> lists) {
        this.context = ctx;
        this.paths = lists;
    }

    public FlareAdapter setOnItemClickListener(OnFlareSelectedListener listener) {
        this.clickListener = listener;
        return this;
    }

    @Override
    public FlareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(FlareViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public class FlareViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private LinearLayout itemLayout;

        public FlareViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img_flares);
            // Clicks are bound to this layout, not to the image view.
            itemLayout = (LinearLayout) itemView.findViewById(R.id.btn_item_flare);
        }

    }

    public FlareViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(context).inflate(R.layout.flares_item,parent, false);
        return new FlareViewHolder(view);
    }

    public void bindHolder(FlareViewHolder holder, final int position) {
        final String path = "assets://" + paths.get(position);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(path, holder.imageView);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old value is read before it is overwritten so the listener gets both
                // positions. For example, tapping item 4 after item 2 reports (2, 4), and tapping
                // the same item again reports two equal positions.
                int previousPosition = selectedPosition;
                selectedPosition = position;
                if (clickListener == null) return;
                clickListener.onSelectionChanged(previousPosition, position);
            }
        });
    }

    public interface OnFlareSelectedListener {
        void onSelectionChanged(int previousPosition, int newPosition);
    }
}
