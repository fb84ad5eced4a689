/*
 * RecyclerView adapter that lays out two asset patterns per row, taking index i from each of two
 * path lists, and reports the tapped pattern's path to a ColorSelectListener. The row count comes
 * from pattern1Paths alone, so pattern2Paths needs at least as many entries.
 */
package dallavan.com.lidow.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import dallavan.com.lidow.listener.ColorSelectListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.picture.photoeditor.lidow.R;

import java.util.ArrayList;

public class PatternAdapter extends RecyclerView.Adapter<PatternAdapter.PatternViewHolder> {

    /**
     * These initial empty lists are replaced by the constructor arguments.
     */
    private ArrayList<String> pattern1Paths = new ArrayList<>();
    private ArrayList<String> pattern2Paths = new ArrayList<>();
    private ColorSelectListener listener = null;
    private Context context = null;

    public PatternAdapter(Context context, ArrayList<String> pattern1Paths,
                          ArrayList<String> pattern2Paths) {
        this.context = context;
        // The caller's lists are stored as given, so later changes to them show up on the next
        // bind.
        this.pattern1Paths = pattern1Paths;
        this.pattern2Paths = pattern2Paths;
    }
    public PatternAdapter setListener(ColorSelectListener listener) {
        this.listener = listener;
        return this;
    }
    @Override
    public PatternViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).
                inflate(R.layout.pattern_item, parent, false);
        return new PatternViewHolder(v);
    }
    @Override
    public void onBindViewHolder(PatternViewHolder holder, final int position) {
        ImageLoader.getInstance().displayImage("assets://" + pattern1Paths.get(position), holder.patternView1);
        ImageLoader.getInstance().displayImage("assets://" + pattern2Paths.get(position), holder.patternView2);

        // The paths without the scheme are captured for the click listeners, so listeners receive
        // the plain asset path.
        final String pattern1Path = pattern1Paths.get(position);
        final String pattern2Path = pattern2Paths.get(position);

        holder.patternView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each half of the row reports its own path, and with no listener set, taps do
                // nothing.
                if (listener != null)
                    listener.onPatternSelected(pattern1Path);
            }
        });

        holder.patternView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onPatternSelected(pattern2Path);
            }
        });
    }

    @Override
    public int getItemCount() {
        return pattern1Paths.size();
    }

    public class PatternViewHolder extends RecyclerView.ViewHolder {
        private ImageView patternView1,patternView2;
        public PatternViewHolder(View itemView) {
            super(itemView);
            patternView1 = (ImageView) itemView.findViewById(R.id.img_pattern_1);
            patternView2 = (ImageView) itemView.findViewById(R.id.img_pattern_2);
        }
    }

}
