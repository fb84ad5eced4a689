/*
 * Lists saved images from file paths, each row showing a thumbnail, a name, a size and a date cut
 * from the name, plus a flip animation between the thumbnail and a choose image that marks the row
 * as selected. Each ImageItem carries its own selected flag, which the flip button and a long
 * press both report through StudioItemListener and then toggle before the flip runs. A plain tap
 * opens the row through OnItemOpenListener, except the tap that arrives right after a long press,
 * which selectionLocked absorbs.
 */
package dallavan.com.lidow.adapter;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dallavan.com.lidow.model.ImageItem;
import dallavan.com.lidow.util.Logger;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.picture.photoeditor.lidow.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class StudioAdapter extends RecyclerView.Adapter<StudioAdapter.StudioViewHolder> {
    private Context context = null;
    private List<ImageItem> items = new ArrayList<>();
    private StudioItemListener itemListener = null;
    private OnItemOpenListener openListener = null;
    /**
     * Set by a long press and cleared by the next click, so that click does not open the item.
     */
    private boolean selectionLocked;

    public StudioAdapter(Context context, List<ImageItem> items) {
        this.context = context;
        this.items = items;
    }

    public StudioAdapter setOnItemOpenListener(OnItemOpenListener openListener){
        this.openListener = openListener;
        return this;
    }

    public StudioAdapter setOnItemListener(StudioItemListener itemListener){
        this.itemListener = itemListener;
        return this;
    }

    @Override
    public StudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.my_studio_item, parent, false);
        return new StudioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StudioViewHolder holder, final int position) {
        final ImageItem item = items.get(position);
        String image = "file:///"+item.getPath();
        ImageLoader.getInstance().displayImage(image, holder.studioImage);
        holder.nameText.setText(item.getName());
        // Shows getSize() divided by 1024, followed by KB.
        holder.sizeText.setText(item.getSize() / 1024 + " KB");
        // Uses characters 6 through 15 of the name as the date, so the name must be at least 16
        // characters long or substring throws StringIndexOutOfBoundsException.
        holder.dateText.setText(item.getName().substring(6,16));
        // Both branches run the flip, so on every bind the visible face matches the item's
        // selected flag; the log line records which state was bound.
        if(item.isSelected()){
            animateFlip(item, holder);
            Logger.log("cccc = 1"  + ", position = " + position);
        }else {
            animateFlip(item, holder);
            Logger.log("cccc = 2"  + ", position = " + position);
        }
        holder.flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener sees the item before its flag is toggled; the flip then animates
                // toward the new state.
                if (itemListener != null){
                    itemListener.onItemClicked(item);
                }
                item.setSelected(!item.isSelected());
                animateFlip(item, holder);
            }
        });
        holder.itemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the click that follows a long press is swallowed
                if (!selectionLocked) {
                    if (openListener != null) {
                        openListener.onItemOpen(position);
                    }
                } else {
                    selectionLocked = false;
                    Logger.log("mCheckOnClick", "" + selectionLocked);
                }
            }
        });
        // Returning false leaves the long press unconsumed, so the click that follows still
        // arrives and is absorbed through selectionLocked.
        holder.itemButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectionLocked = true;
                if(itemListener != null){
                    itemListener.onItemChecked(item);
                }
                item.setSelected(!item.isSelected());
                animateFlip(item, holder);
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Each call inflates its own pair of AnimatorSets; when the item is selected the thumbnail
     * leaves with the out animation and the choose image comes in, and otherwise the two roles
     * swap.
     */
    private void animateFlip (ImageItem item, StudioViewHolder holder){
        AnimatorSet animSetXOut = (AnimatorSet) AnimatorInflater.loadAnimator(
                context.getApplicationContext(), R.animator.flight_right_out);
        AnimatorSet animSetXIn = (AnimatorSet) AnimatorInflater.loadAnimator(
                context.getApplicationContext(), R.animator.flight_left_in);
        if(item.isSelected()) {
            animSetXOut.setTarget(holder.studioImage);
            animSetXIn.setTarget(holder.chooseImage);
            animSetXOut.start();
            animSetXIn.start();
        }else {
            animSetXOut.setTarget(holder.chooseImage);
            animSetXIn.setTarget(holder.studioImage);
            animSetXOut.start();
            animSetXIn.start();
        }

    }

    public class StudioViewHolder extends RecyclerView.ViewHolder {
        CircleImageView chooseImage;
        CircleImageView studioImage;
        TextView nameText;
        TextView sizeText;
        TextView dateText;
        RelativeLayout flipButton;
        LinearLayoutCompat itemButton;

        public StudioViewHolder(View itemView) {
            super(itemView);
            chooseImage = (CircleImageView) itemView.findViewById(R.id.img_choose);
            studioImage = (CircleImageView) itemView.findViewById(R.id.img_studio);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            sizeText = (TextView) itemView.findViewById(R.id.tv_size);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            flipButton = (RelativeLayout) itemView.findViewById(R.id.btn_flip);
            itemButton = (LinearLayoutCompat)itemView.findViewById(R.id.btn_item_studio);
        }
    }

    /**
     * onItemClicked comes from the flip button and onItemChecked from a long press; both fire
     * before the item's flag is toggled.
     */
    public interface StudioItemListener{
        void onItemClicked(ImageItem item);
        void onItemChecked(ImageItem item);
    }

    public interface OnItemOpenListener{
        void onItemOpen(int position);
    }
}
