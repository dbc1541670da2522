/*
 * Shows a pull-to-refresh list of posts loaded 15 per page by POST from AppConfig.HostUrl with
 * AppConfig.Video as the id. initView builds the list and its adapter, initData asks for the first
 * page, pull-down clears the rows and starts again from page 1, and pull-up appends the next page.
 * Each response adds qualifying posts to mDataList and refreshes the adapter, and tapping a row
 * opens DetailActivity with that post's Title, Time, Content and TImage.
 */
package fragment;

import adapter.ListAdapter_2;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import dalrinix.honszeal.com.dalrinix.DetailActivity;
import dalrinix.honszeal.com.dalrinix.MyApplication;
import dalrinix.honszeal.com.dalrinix.R;
import dalrinix.honszeal.com.dalrinix.util.AppConfig;
import dalrinix.honszeal.com.dalrinix.util.MethodUtils;

public class VideoFragment extends BaseFragment {
    private PullToRefreshListView listViewForScrollView;
    private ListAdapter_2 listAdapter_2;
    /**
     * Page sent with the next request. It starts at 1, goes up on each pull-up and goes back to 1
     * on pull-down.
     */
    private int PageIndex = 1;
    private ArrayList<HashMap<String, String>> mDataList;

    // 初始化控件
    public View initView() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.frament_video, null);
        listViewForScrollView = mView.findViewById(R.id.id_NewsList);
        listViewForScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        // 刷新
        listViewForScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Rows are cleared first, because LoadData appends to mDataList.
                PageIndex = 1;
                mDataList.clear();
                listAdapter_2.notifyDataSetChanged();
                LoadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                PageIndex++;
                LoadData();
            }
        });
        // Created before the adapter, and before any refresh callback or click can reach it.
        mDataList = new ArrayList<>();
        listAdapter_2 = new ListAdapter_2(getContext(), mDataList);
        listViewForScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is a row above the data, so data row n sits at position n + 1. For
                // example, position 1 opens mDataList.get(0).
                if (position != 0) {
                    Intent intent = new Intent();
                    HashMap<String, String> itemMap = mDataList.get(position - 1);
                    intent.putExtra("Title", itemMap.get("Title"));
                    intent.putExtra("Time", itemMap.get("Time"));
                    intent.putExtra("Content", itemMap.get("Content"));
                    intent.putExtra("TImage", itemMap.get("TImage"));
                    intent.setClass(getContext(), DetailActivity.class);
                    startActivity(intent);
                }
            }
        });
        listViewForScrollView.setAdapter(listAdapter_2);
        return mView;
    }

    // 初始化数据
    public void initData() {
        LoadData();
    }


    // 获取数据
    public void LoadData() {
        MethodUtils.LoadingDialog(getContext(), "加载中...");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.HostUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The refresh spinner and dialog end before parsing starts. The catch repeats
                    // both calls, so a parse error also leaves them closed.
                    listViewForScrollView.onRefreshComplete();
                    MethodUtils.loadingDialogDismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray posts = jsonObject.getJSONArray("posts");
                    for (int i = 0; i < posts.length(); i++) {
                        HashMap<String, String> itemMap = new HashMap<>();
                        JSONObject item = posts.getJSONObject(i);
                        // Only posts whose custom_fields app array has a nonzero first value are
                        // listed. A post lacking any other key read here throws and ends parsing of
                        // this page, keeping the items already added.
                        if (item.getJSONObject("custom_fields").getJSONArray("app").getInt(0) != 0) {
                            // Posts without thumbnail_images are skipped instead of ending the
                            // page.
                            if (item.optJSONObject("thumbnail_images") != null) {
                                String imageUrl = item.getJSONObject("thumbnail_images").getJSONObject("full").getString("url");
                                // List images are requested at 500 x 399, while TImage keeps the
                                // full URL for DetailActivity.
                                itemMap.put("Image", AppConfig.getImageUrl(imageUrl, 500, 399));
                                itemMap.put("Title", item.getString("title"));
                                itemMap.put("Time", item.getString("date"));
                                itemMap.put("Content", item.getString("content"));
                                itemMap.put("TImage", imageUrl);
                                mDataList.add(itemMap);
                            }
                        }
                    }
                    listAdapter_2.notifyDataSetChanged();
                } catch (Exception e) {
                    listAdapter_2.notifyDataSetChanged();
                    listViewForScrollView.onRefreshComplete();
                    MethodUtils.loadingDialogDismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // The failed page is asked for again on the next pull-up.
                PageIndex--;
                listViewForScrollView.onRefreshComplete();
                MethodUtils.loadingDialogDismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                return map;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The Video id with 15 posts per page, so PageIndex 2 asks for posts 16 to 30.
                map.put("id", AppConfig.Video + "");
                map.put("page", PageIndex + "");
                map.put("count", "15");
                return map;
            }
        };
        MyApplication.getHttpQueue().add(stringRequest);
    }
}
