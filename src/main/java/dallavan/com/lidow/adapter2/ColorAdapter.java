/*
 * RecyclerView adapter that shows one swatch per int in the colors array and reports taps to a
 * ColorSelectListener. Each row tints its btn_color image with its color, and the array length
 * sets the item count.
 */
package dallavan.com.lidow.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import dallavan.com.lidow.listener.ColorSelectListener;

import com.picture.photoeditor.lidow.R;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

    private Context context = null;

    private int[] colors = null;

    private ColorSelectListener listener = null;

    public ColorAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
    }
    /**
     * Returns this so the listener can be set in the same expression as the constructor.
     */
    public ColorAdapter setListener(ColorSelectListener listener) {
        this.listener = listener;
        return this;
    }
    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).
                inflate(R.layout.menu_item_color_bg,null,false);
        return new ColorViewHolder(v);
    }
    @Override
    public void onBindViewHolder(ColorViewHolder holder, final int position) {

        // setColorFilter tints the swatch image with this row's color value.
        holder.colorView.setColorFilter(colors[position]);
        holder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, taps are ignored. Otherwise the color at the bound position
                // goes to onColorSelected.
                if (listener != null)
                    listener.onColorSelected(colors[position]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        private ImageView colorView;
        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = (ImageView) itemView.findViewById(R.id.btn_color);
        }
    }

}
