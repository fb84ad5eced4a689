/*
 * Shows a row of splash thumbnails loaded from the app's assets and keeps one selected row, whose
 * thumbnail is swapped for a selected-state drawable and whose style controls are shown. Taps go
 * out through SplashListener: a thumbnail tap moves the selection, the style button steps one
 * adapter-wide style index and reports the matching ShapeStyle, and the change button reports its
 * row. The adapter does not rebind rows when the selection moves, so the new highlight appears
 * only once rows are bound again.
 */
package dallavan.com.lidow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import dallavan.com.lidow.custom.view.splash.SplashShapeView;
import dallavan.com.lidow.utils.DisplayOptions;
import dallavan.com.lidow.util.Logger;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.picture.photoeditor.lidow.R;

import java.util.ArrayList;

public class SplashAdapter extends RecyclerView.Adapter<SplashAdapter.SplashViewHolder> {
    private Context context;
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Index of the highlighted row; it starts at 0, so the first row is drawn as selected until a
     * thumbnail is tapped.
     */
    private int selectedPosition;
    private SplashListener listener = null;

    /**
     * Shared by all rows rather than kept per row; values run 1 to 3, and applyStyle maps each one
     * to a ShapeStyle and an icon.
     */
    private int styleIndex = 1;
    /**
     * Null until applyStyle first runs, which happens when the selected row is bound or the style
     * button is tapped.
     */
    private SplashShapeView.ShapeStyle shapeStyle;

    public SplashAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public SplashAdapter setListener(SplashListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public SplashViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.splash_item, parent, false);
        return new SplashViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SplashViewHolder holder, final int position) {
        ImageLoader.getInstance().displayImage("assets://" + imagePaths.get(position), holder.image, DisplayOptions.getDefault());
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // The old position is saved before it is overwritten so the listener gets both
                    // rows; without a listener the selection does not move at all.
                    int oldPos = selectedPosition;
                    selectedPosition = position;
                    listener.onItemSelected(oldPos, position);
                }
            }
        });
        holder.styleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cycle through styles 1..3
                if (styleIndex == 3){
                    styleIndex = 0;
                }
                styleIndex++;
                applyStyle(holder);
                if(listener != null){
                    listener.onStyleChanged(shapeStyle);
                }

            }
        });
        holder.changeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onItemClick(position);
                }
            }
        });
        // Both branches set every visibility, because a recycled holder may still carry the other
        // state.
        if(position == selectedPosition) {
            applyStyle(holder);
            holder.styleContainer.setVisibility(View.VISIBLE);
            Logger.log("mSelectImgSplash ", "111111 " + selectedPosition + "_" + position);
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.img_splash_selected, holder.pressedImage);
            holder.image.setVisibility(View.INVISIBLE);
            holder.pressedImage.setVisibility(View.VISIBLE);
        }
        else {
            holder.styleContainer.setVisibility(View.GONE);
            Logger.log("mSelectImgSplash ", "22222 " + selectedPosition + "_" + position);
            ImageLoader.getInstance().displayImage("assets://" + imagePaths.get(position), holder.image);
            holder.image.setVisibility(View.VISIBLE);
            holder.pressedImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Maps styleIndex to a ShapeStyle and its button icon; a value outside 1 to 3 leaves both
     * unchanged.
     */
    private void applyStyle(SplashViewHolder holder){
        if (styleIndex == 1) {
            shapeStyle = SplashShapeView.ShapeStyle.B_W;
            holder.styleImage.setImageResource(R.drawable.img_splash_style_1);
        }
        else if (styleIndex == 2) {
            shapeStyle = SplashShapeView.ShapeStyle.MOSAIC;
            holder.styleImage.setImageResource(R.drawable.img_splash_style_2);
        }
        else if (styleIndex == 3) {
            shapeStyle = SplashShapeView.ShapeStyle.POLKA_DOT;
            holder.styleImage.setImageResource(R.drawable.img_splash_style_3);
        }
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    public class SplashViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ImageView pressedImage;
        private ImageView styleImage;
        private ImageView changeImage;
        private LinearLayout styleContainer;

        public SplashViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img_splash);
            pressedImage = (ImageView) itemView.findViewById(R.id.img_splash_press);
            styleImage = (ImageView) itemView.findViewById(R.id.img_stype);
            changeImage = (ImageView) itemView.findViewById(R.id.img_change);
            styleContainer = (LinearLayout) itemView.findViewById(R.id.container_stype);

        }
    }

    /**
     * A thumbnail tap sends the previous and new selected positions, the change button sends its
     * row, and a style tap sends the new ShapeStyle.
     */
    public interface SplashListener {
        void onItemSelected(int oldPosition, int newPosition);

        void onItemClick(int position);

        void onStyleChanged(SplashShapeView.ShapeStyle shapeStyle);
    }
}
