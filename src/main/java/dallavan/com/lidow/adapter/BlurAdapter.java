/*
 * RecyclerView adapter that shows blur thumbnails loaded from app assets and passes the position
 * of a tapped image to an OnBlurClickListener. The constructor keeps the caller's list by
 * reference rather than copying it, so the caller must notify the adapter after changing that
 * list.
 */
package dallavan.com.lidow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.picture.photoeditor.lidow.R;

import java.util.ArrayList;

public class BlurAdapter extends RecyclerView.Adapter<BlurAdapter.BlurViewHolder> {

    private ArrayList<String> items = new ArrayList<>();
    private Context context;

    private OnBlurClickListener clickListener = null;

    public BlurAdapter(Context context, ArrayList<String> lists) {
        this.context = context;
        this.items = lists;
    }

    public BlurAdapter setOnItemClickListener(OnBlurClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    @Override
    public BlurViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(BlurViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public class BlurViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        public BlurViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img_blur);
        }
    }

    public BlurViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(context).inflate(R.layout.blur_item,parent, false);
        return new BlurViewHolder(view);
    }

    public void bindHolder(BlurViewHolder holder, final int position) {
        final String item = "assets://" + items.get(position);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item, holder.imageView);
        // The listener is attached again on every bind, so a recycled holder reports the position
        // it was last bound to. A tap made before any listener is set is ignored.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener == null) return;
                clickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnBlurClickListener {
        void onItemClick(int position);
    }
}
