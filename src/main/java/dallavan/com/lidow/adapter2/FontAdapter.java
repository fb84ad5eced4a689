/*
 * RecyclerView adapter that lists fonts by name, renders each name in its own typeface and passes
 * a Typeface to OnFontSelectedListener on tap. The typeface source depends on position: the first
 * row uses Typeface.DEFAULT, later rows load from a file path, and the final assetFontCount rows
 * load from app assets. The same rule runs at bind time for the preview and again at click time
 * for the listener.
 */
package dallavan.com.lidow.adapter2;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dallavan.com.lidow.model.FontItem;
import dallavan.com.lidow.util.Logger;

import com.picture.photoeditor.lidow.R;

import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
    private static final String TAG = FontAdapter.class.getSimpleName();
    /**
     * Number of trailing list entries whose path is an asset path rather than a file path.
     */
    private int assetFontCount = 0;
    private Context context = null;
    private List<FontItem> fonts = null;
    private OnFontSelectedListener listener = null;
    /**
     * Shared across rows and overwritten on every bind, so it holds only the typeface of the last
     * bound row.
     */
    private Typeface currentTypeface;
    public FontAdapter(Context context, List<FontItem> fonts,
                          int assetFontCount) {
        this.context = context;
        this.fonts = fonts;
        this.assetFontCount = assetFontCount;
    }
    public FontAdapter setListener(OnFontSelectedListener listener) {
        this.listener = listener;
        return this;
    }
    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.text_font_item,
                null, false);
        return new FontViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, final int position) {
        final FontItem font = fonts.get(position);
        holder.preview.setText(font.name);
        // The first item is the system default; the last assetFontCount items are bundled assets
        if (position == 0) {
            currentTypeface = Typeface.DEFAULT;
        } else {
            // For 10 fonts with assetFontCount 3, the cut-off is 10 - 3 = 7: positions 1 to 6 use
            // createFromFile and positions 7 to 9 use createFromAsset.
            currentTypeface = (position < fonts.size() - assetFontCount) ?
                    Typeface.createFromFile(font.path) : Typeface
                    .createFromAsset(context.getAssets(), font.path);
        }

        Logger.log("path", "=>>" + font.path);

        holder.preview.setTypeface(currentTypeface);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    Typeface typeface;
                    if (position == 0)
                        typeface = Typeface.DEFAULT;
                    else {
                        // The typeface is rebuilt here with the same rule rather than read from
                        // currentTypeface, which by click time may belong to another row.
                        typeface = (position < fonts.size() - assetFontCount) ?
                                Typeface.createFromFile(font.path) : Typeface
                                .createFromAsset(context.getAssets(), font.path);
                    }

                    Logger.log("tmpTypeFace", "=>>" + typeface);
                    listener.onFontSelected(typeface);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {
        LinearLayoutCompat container;
        TextView preview;
        public FontViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayoutCompat) itemView.findViewById(R.id.btn_font);
            preview = (TextView) itemView.findViewById(R.id.preview_font);
        }
    }

    public interface OnFontSelectedListener {
        void onFontSelected(Typeface typeface);
    }

}
