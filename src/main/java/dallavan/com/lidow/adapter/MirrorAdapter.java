/*
 * RecyclerView adapter for mirror thumbnails loaded from app assets, with one selected item
 * highlighted. The list length given at construction picks a highlight style: modes 1 and 3 paint
 * the selected row in the accent colour, mode 2 gives it a border drawable, and the other rows get
 * the bottom-bar colour. A tap stores the new selection and reports the old and new positions to
 * an OnMirrorSelectedListener. The tap itself repaints nothing; backgrounds change only when rows
 * are bound again.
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

import dallavan.com.lidow.util.Logger;

public class MirrorAdapter extends RecyclerView.Adapter<MirrorAdapter.MirrorViewHolder> {

    private ArrayList<String> paths = new ArrayList<>();

    private OnMirrorSelectedListener clickListener;

    private int selectedPosition = 1;
    /**
     * Always 1, 2 or 3 after construction, and read only in bindHolder to choose the highlight
     * style.
     */
    private int layoutMode = 1;
    private Context context;

    public MirrorAdapter(Context ctx, ArrayList<String> list, int selectedIndex) {
        this.context = ctx;
        this.paths = list;

        Logger.log("MirrorAdapter " + list.size());
        // Only the list size decides the mode: 15 entries give mode 1, 11 give mode 3, and any
        // other count gives mode 2. Every branch takes the caller's selectedIndex as the
        // selection.
        if (paths.size() == 15){

            Logger.log("indexpos 222222");
            layoutMode = 1;
            selectedPosition = selectedIndex;

        }else if (paths.size() == 11){
            selectedPosition = selectedIndex;
            layoutMode = 3;
        }else {
            layoutMode = 2;
            selectedPosition = selectedIndex;

        }

    }

    public MirrorAdapter setOnItemClickListener(OnMirrorSelectedListener listener) {
        this.clickListener = listener;
        return this;
    }

    @Override
    public MirrorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(MirrorViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public class MirrorViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private LinearLayout itemLayout;

        public MirrorViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img_mirror);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.btn_mirror);
        }
    }

    public MirrorViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mirror_item, parent, false);
        return new MirrorViewHolder(view);
    }

    public void bindHolder(MirrorViewHolder holder, final int position) {
        final String path = "assets://" + paths.get(position);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(path, holder.imageView);
        Logger.log("onBindViewHolder " + layoutMode);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read before it is overwritten so the listener gets both positions. For example,
                // tapping item 5 while item 1 is selected reports (1, 5).
                int previousPosition = selectedPosition;
                selectedPosition = position;
                if (clickListener == null) return;
                clickListener.onSelectionChanged(previousPosition, position);
            }
        });

        if (selectedPosition == 1){

            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));

        }
        // Both branches of each mode set a background on every bind. This matters because holders
        // are recycled and would otherwise keep the highlight of an earlier row.
        if (layoutMode == 1 || layoutMode == 3) {

            Logger.log("indexpos " + "111111");
            if (position == selectedPosition) {
                holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
            } else {
                holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.colorbottombar));
            }
        }else if (layoutMode == 2) {
            Logger.log("indexpos " );
            if (position == selectedPosition) {
                // Mode 2 marks the selection with a border drawable instead of a flat colour.
                holder.itemLayout.setBackground(context.getResources().getDrawable(R.drawable.ic_mirror_border));
            } else {
                holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.colorbottombar));
            }
        }
    }

    public interface OnMirrorSelectedListener {
        void onSelectionChanged(int previousPosition, int newPosition);
    }
}
