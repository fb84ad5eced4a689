/*
 * Backs a grid of icon images loaded from asset paths with a BaseAdapter, and reports the tapped
 * icon's path, not its position, through OnIconClickListener.
 */
package dallavan.com.lidow.adapter.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import dallavan.com.lidow.util.Logger;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.picture.photoeditor.lidow.R;

import java.util.ArrayList;

public class IconAdapter extends BaseAdapter{

  private Context context;
  private ArrayList<String> iconPaths  = new ArrayList<>();
  /**
   * Overwritten by every getView call, so it only ever refers to the most recently built cell.
   */
  private ImageView iconView;
  private OnIconClickListener listener;

  public IconAdapter(Context context, ArrayList<String> iconPaths){
      this.context = context;
      this.iconPaths = iconPaths;
  }

  public IconAdapter setListener(OnIconClickListener listener){
      this.listener = listener;
      return this;
  }

  @Override
  public int getCount() {
    return iconPaths.size();
  }

  @Override
  public Object getItem(int position) {
    return iconPaths.get(position);
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    // Kept final so each cell's click listener captures and reports its own path, even though
    // iconView is shared.
    final String path;
    LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
    // A new cell view is inflated on every call, with no parent passed to the inflater.
    View gridView = inflater.inflate(R.layout.icon_item, null);
    iconView = (ImageView) gridView.findViewById(R.id.img_icon);
    path = iconPaths.get(position);
    Logger.log("onItemIconClickListener 11111" + path);
      ImageLoader.getInstance().displayImage("assets://" + iconPaths.get(position), iconView);
      iconView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              if (listener != null){
                  listener.onIconClick(path);
              }
          }
      });
    return gridView;
  }
  public interface  OnIconClickListener{
    void  onIconClick(String path);
}
}
