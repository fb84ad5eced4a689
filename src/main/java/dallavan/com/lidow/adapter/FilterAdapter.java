/*
 * RecyclerView adapter that lists filter previews loaded from app assets. Each preview is
 * captioned F1, F2 and so on by its one-based position, and a tap on the image is passed to an
 * OnFilterClickListener. The adapter keeps no selection state, so the listener receives only the
 * tapped position.
 */
package dallavan.com.lidow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.picture.photoeditor.lidow.R;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder>{

    private ArrayList<String> paths = new ArrayList<>();
    /**
     * Filled in bindHolder and read only by position, so index i holds the text F followed by i+1.
     */
    private ArrayList<String> labels = new ArrayList<>();

    private Context context;

    private OnFilterClickListener clickListener;

    public FilterAdapter(Context ctx, ArrayList<String> lists) {
        this.context = ctx;
        this.paths = lists;
    }

    public FilterAdapter setOnItemClickListener(OnFilterClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView labelView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_img_filter);
            labelView = (TextView) itemView.findViewById(R.id.tv_filter);
        }
    }

    public FilterViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(context).inflate(R.layout.item_filter,parent, false);
        return new FilterViewHolder(view);
    }

    public void bindHolder(FilterViewHolder holder, final int position) {
        final String path = "assets://" + paths.get(position);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(path, holder.imageView);
        // Each bind appends one label per path, and get(position) reads from the first batch
        // appended. With three paths, the first bind adds F1, F2 and F3, so position 2 shows F3.
        // Later binds append more labels after index 2 and leave those first indexes unchanged.
        for (int i = 1; i <= paths.size(); i++) {
            labels.add("F" + i);
        }
        holder.labelView.setText(labels.get(position));
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made before a listener is set are ignored.
                if (clickListener == null) return;
                clickListener.onItemClick(position);
            }
        });
    }

    public interface OnFilterClickListener {
        void onItemClick(int position);
    }
}
