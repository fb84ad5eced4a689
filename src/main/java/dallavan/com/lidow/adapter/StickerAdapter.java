/*
 * Binds a list of sticker image paths, loaded from the app's assets through ImageLoader, into
 * RecyclerView rows, and reports which row was tapped through StickerListener. Only the row
 * position is passed back, so the caller resolves it against the same path list it gave the
 * constructor.
 */
package dallavan.com.lidow.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.picture.photoeditor.lidow.R;

import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder>{
    private Context context;
    private ArrayList<String> imagePaths = new ArrayList<>();
    private StickerListener listener;

    public StickerAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        // The list is held by reference, so later changes by the caller appear only after the
        // adapter is notified.
        this.imagePaths = imagePaths;
    }

    public StickerAdapter setListener(StickerListener listener){
        this.listener = listener;
        return this;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sticker_item, parent, false);
        return new StickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StickerViewHolder holder, final int position) {
        ImageLoader.getInstance().displayImage("assets://" + imagePaths.get(position), holder.image);
        // Clicks are taken on the surrounding layout, not on the image; the position is fixed at
        // bind time, and a tap does nothing while no listener is set.
        holder.iconLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null)
                    listener.onStickerClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return imagePaths.size() ;
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private LinearLayoutCompat iconLayout;

        public StickerViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img_sticker);
            iconLayout = (LinearLayoutCompat) itemView.findViewById(R.id.btn_icon_sticker);
        }
    }

    public interface StickerListener{
        void onStickerClick(int position);
    }
}
