/*
 * List adapter that shows one row per name, each row an icon and a colored text label. The values
 * come from three parallel lists indexed by row position, and rows are inflated from item_text and
 * recycled through a ViewHolder stored as the view's tag.
 */
package drag.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import dalrinix.honszeal.com.dalrinix.R;

public class ListAdapter extends BaseAdapter {
    private LayoutInflater laInflater;

    private Context mContext;


    private ArrayList<String> mNameList;//文字

    private ArrayList<Integer> mDrawableList; //图标

    private ArrayList<String> mColorList;  //文字颜色

    /**
     * Stores the given list objects themselves, so changes the caller makes show up after
     * notifyDataSetChanged. The icon and color lists need at least as many entries as the name
     * list.
     */
    public ListAdapter(Context context, ArrayList<String> NameList, ArrayList<Integer> DrawableList, ArrayList<String> colorList) {


        mContext = context;

        mNameList = NameList;

        mDrawableList = DrawableList;

        mColorList = colorList;

        laInflater = LayoutInflater.from(context);


    }


    @Override

    public int getCount() {

        // The row count comes from the name list alone.
        return mNameList.size();

    }


    @Override

    public Object getItem(int position) {

        return mNameList.get(position);

    }


    @Override

    public long getItemId(int position) {

        return position;

    }


    @Override

    public View getView(int position, View convertView, ViewGroup parent) {

        // Binds the icon, name and color for this position. Color strings go through
        // Color.parseColor, so each must be a format it accepts, such as #RRGGBB, or it throws.
        ViewHolder viewHolder;

        // A new row is inflated once, and its two child views are looked up and kept in the tag; a
        // recycled row reuses them without new lookups.
        if (convertView == null) {

            viewHolder = new ViewHolder();

            convertView = laInflater.inflate(R.layout.item_text, parent, false);

            viewHolder.icon_Image = convertView.findViewById(R.id.id_icon_image);

            viewHolder.icon_text = convertView.findViewById(R.id.id_icon_text);

            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();

        }

        //设置Image

        viewHolder.icon_Image.setImageResource(mDrawableList.get(position));

        //设置名称

        viewHolder.icon_text.setText(mNameList.get(position));

        //设置字体的颜色

        viewHolder.icon_text.setTextColor(Color.parseColor(mColorList.get(position)));

        return convertView;

    }


    class ViewHolder {

        ImageView icon_Image;
        TextView icon_text;

    }


}
