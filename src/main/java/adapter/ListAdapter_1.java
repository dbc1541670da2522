/*
 * Binds a list of string maps to a list view, one row per map, showing a title, a date and an
 * image taken from the map's "Title", "Time" and "Image" keys. Rows are recycled: getView inflates
 * the layout only when no old view is passed, caches the three child views in a holder stored as
 * the view's tag, and refills them from the map at the given position on every call.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

import dalrinix.honszeal.com.dalrinix.R;
import dalrinix.honszeal.com.dalrinix.util.AppConfig;

public class ListAdapter_1 extends BaseAdapter
{

    //声明一个上下文实例
    private Context mContext;
    //声明一数据列表
    private ArrayList<HashMap<String, String>> mDataList;
    //装载并展开layout布局
    private LayoutInflater laInflater;
    //子项布局
    protected int layoutId = R.layout.list_item_1;

    //构造函数
    public ListAdapter_1(Context context, ArrayList<HashMap<String, String>> DataList)
    {
        //初始化实例变量
        this.mContext = context;
        // The list is kept by reference, so later changes to it affect what getCount and getView
        // return.
        this.mDataList = DataList;
        this.laInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        //返回数据项的数量
        return this.mDataList.size();
    }

    @Override
    public Object getItem(int position)
    {
        //根据下标，返回该数据项
        return this.mDataList.get(position);
    }

    /**
     * The ID is simply the position, so it follows the row's place and not the item itself.
     */
    @Override
    public long getItemId(int position)
    {
        //以下标作为该数据项的ID
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;

        //第一次进入该模板，或者该子项模板为空
        if (convertView == null)
        {
            // The parent is passed so the row gets its layout parameters, but with attachToRoot
            // false, because the list view adds the row itself.
            viewHolder = new ViewHolder();
            //将自定义的子项布局载入当前界面，并设置子项列表布局
            convertView = this.laInflater.inflate(
                    layoutId,
                    parent,
                    false);
            //通过findViewById()方法实例化子项中需要设置的对象
            viewHolder.item_ImageView = convertView.findViewById(
                    R.id.id_item_image);
            viewHolder.item_Title = convertView.findViewById(
                    R.id.id_item_title);
            viewHolder.item_Time = convertView.findViewById(
                    R.id.id_item_time);
            //将子项模板保存到convertView中
            convertView.setTag(viewHolder);
        }
        else
        {
            //获取已保存的子项模板
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //设置每个数据项中的item的值
        viewHolder.item_Time.setText(AppConfig.StringPattern(this.mDataList.get(position).get("Time"),
                "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        // A missing "Title" key gives null here.
        viewHolder.item_Title.setText(this.mDataList.get(position).get("Title"));

        // Glide ties the load to the image view, so a recycled row's older request gives way to
        // the new one.
        Glide.with(this.mContext)
                .load(this.mDataList.get(position).get("Image"))
                .into(viewHolder.item_ImageView);

        //返回View
        return convertView;

    }

    //数据容器表模板
    class ViewHolder
    {
        /**
         * Filled once per inflated row and reused on each recycle.
         */
        ImageView   item_ImageView;
        TextView    item_Title;
        TextView    item_Time;
    }

}
