/*
 * Shows a pull-to-refresh list of posts under a header carousel of featured posts, with both
 * filled by POST requests to AppConfig.HostUrl through the queue from MyApplication. initView
 * builds the views, then initData calls LoadHeadData for the carousel and LoadData for the list,
 * whose Volley responses fill hDataList and mDataList. LoadHeadData's response rebuilds the slides
 * and dots in initHeadView, which starts a background thread that steps the ViewPager through
 * handler. Pull-down empties both lists, stops the carousel and reloads both, while pull-up asks
 * for the next list page. Tapping a list row or a slide opens DetailActivity with that post's
 * Title, Time, Content and TImage.
 */
package fragment;

import adapter.ListAdapter_1;
import adapter.MyAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import dalrinix.honszeal.com.dalrinix.DetailActivity;
import dalrinix.honszeal.com.dalrinix.MyApplication;
import dalrinix.honszeal.com.dalrinix.R;
import dalrinix.honszeal.com.dalrinix.util.AppConfig;
import dalrinix.honszeal.com.dalrinix.util.MethodUtils;

import view.ViewPagerScroller;

public class TeacherFragment extends BaseFragment {
    private PullToRefreshListView pullToRefreshLayout;
    /**
     * Next list page to request. It starts at 2, so the list never asks for page 1, which
     * LoadHeadData requests for the carousel.
     */
    private int PageIndex = 2;
    private ListView listViewForScrollView;
    private ListAdapter_1 listAdapter_1;
    /**
     * Rows shown in the list, each map holding Image, TImage, Title, Time and Content. hDataList
     * holds the carousel posts, one per slide and dot.
     */
    private ArrayList<HashMap<String, String>> mDataList;
    private ArrayList<HashMap<String, String>> hDataList;
    private ViewPager vp;
    private List<ImageView> headImgs;
    private MyAdapter adapter;
    private TextView title;
    private RadioGroup rg;
    /**
     * Index of the slide the carousel shows next. The carousel thread wraps it to 0, and
     * onPageSelected sets it to the slide after the one shown.
     */
    private int page = 0;
    /**
     * While true, the carousel loop exits on its next check. Pull-down and the view's end set it,
     * and each new carousel thread clears it again.
     */
    private volatile boolean isStop = false;
    /**
     * The carousel thread now running; one that a newer thread replaces exits on its next check.
     */
    private volatile Thread carousel;
    /**
     * Created when the fragment is constructed, so runnables posted from the carousel thread run
     * on that thread's looper.
     */
    private Handler handler = new Handler();

    // 初始化控件
    public View initView() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.frament_teacher, null);
        pullToRefreshLayout = mView.findViewById(R.id.refresh_view);
        // BOTH turns on pull-down (reload from the start) and pull-up (next page).
        pullToRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        // 刷新
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Empties both lists in place before reloading, because LoadHeadData and LoadData
                // append to them. Without hDataList.clear() the slides would double on every
                // pull-down. isStop halts the old carousel so it stops stepping through slides
                // whose data is gone.
                PageIndex = 2;
                mDataList.clear();
                listAdapter_1.notifyDataSetChanged();
                hDataList.clear();
                page = 0;
                isStop = true;
                LoadHeadData();
                LoadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The new page's rows are appended after the ones already in mDataList.
                PageIndex++;
                LoadData();
            }
        });
        listViewForScrollView = pullToRefreshLayout.getRefreshableView();
        listViewForScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list puts two rows above the data, one of them headView, so data row n sits
                // at position n + 2. For example, position 2 opens mDataList.get(0).
                if (position > 1) {
                    Intent intent = new Intent();
                    HashMap<String, String> itemMap = mDataList.get(position - 2);
                    intent.putExtra("Title", itemMap.get("Title"));
                    intent.putExtra("Time", itemMap.get("Time"));
                    intent.putExtra("Content", itemMap.get("Content"));
                    intent.putExtra("TImage", itemMap.get("TImage"));
                    intent.setClass(getContext(), DetailActivity.class);
                    startActivity(intent);
                }
            }
        });
        // initListView needs listViewForScrollView, which is set above. It adds the header view
        // before initAdapter sets the adapter, the order older Android releases require for
        // addHeaderView.
        initListView();
        initAdapter();
        return mView;
    }

    // 初始化数据
    public void initData() {
        // The two requests run independently and can answer in either order, since each fills its
        // own list.
        LoadHeadData();
        LoadData();
    }

    private void initListView() {
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.headview, null, false);
        vp = headView.findViewById(R.id.vp);

        // 实例化VIewPager弹性动画
        ViewPagerScroller scroller = new ViewPagerScroller(getContext());
        // Each page change of the ViewPager animates over 1500 ms.
        scroller.setScrollDuration(1500);
        scroller.initViewPagerScroll(vp);

        // 如果想改变Viewpager的高度
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) vp.getLayoutParams();
        // The carousel height is three fifths of the screen width, so a 1080 px wide screen gives
        // 648 px. The cast requires vp's parent in headview to be a RelativeLayout.
        linearParams.height = width * 3 / 5;
        vp.setLayoutParams(linearParams);

        // 初始化轮播图标题
        title = headView.findViewById(R.id.title);
        // 初始化小圆点的位置
        rg = headView.findViewById(R.id.rg);

        listViewForScrollView.addHeaderView(headView);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // position indexes hDataList and the dots alike, since initHeadView adds one dot
                // per entry. Until a pull-down's slides arrive, the old slides have no entry left.
                if (position >= hDataList.size()) return;
                title.setText(hDataList.get(position).get("Title"));
                // 改变小圆点的样式
                ((RadioButton) rg.getChildAt(position)).setChecked(true);
                // A swipe also moves the carousel on. After swiping to slide 2, page becomes 3, so
                // the next timed step goes to slide 3.
                page = position + 1;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Rebuilds the carousel from hDataList on each head response. It drops the old images and
     * dots, makes one full-size ImageView and one RadioButton per entry, sets a new MyAdapter and
     * restarts the carousel. If hDataList is empty, get(0) throws, LoadHeadData's catch logs it,
     * and no carousel starts.
     */
    private void initHeadView() {
        headImgs.clear();
        rg.removeAllViews();
        title.setText(hDataList.get(0).get("Title"));
        for (int i = 0; i < hDataList.size(); i++) {
            ImageView iv = new ImageView(getActivity());
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // Each slide's click listener keeps its own index and reads hDataList when tapped.
            final int finalI = i;
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    HashMap<String, String> itemMap = hDataList.get(finalI);
                    intent.putExtra("Title", itemMap.get("Title"));
                    intent.putExtra("Time", itemMap.get("Time"));
                    intent.putExtra("Content", itemMap.get("Content"));
                    intent.putExtra("TImage", itemMap.get("TImage"));
                    intent.setClass(getContext(), DetailActivity.class);
                    startActivity(intent);
                }
            });
            // Slides load the full TImage URL at 1000 x 600, while list rows use the 300 x 300
            // Image value.
            headImgs.add(iv);
            // 加载图片
            Glide.with(getContext()).load(AppConfig.getImageUrl(hDataList.get(i).get("TImage"), 1000, 600)).into(iv);
            // 初始化小圆点
            RadioButton rb = new RadioButton(getActivity());
            // Each dot is 15 x 15 px with a 10 px margin on every side.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(15, 15);
            params.setMargins(10, 10, 10, 10);
            rb.setLayoutParams(params);
            // 设置背景
            rb.setBackgroundResource(R.drawable.rb_select);
            // 将小圆点加入到RadioGruop中
            rg.addView(rb);
        }
        // 准备适配器
        adapter = new MyAdapter(headImgs);
        // 把图片加入到viewpager
        vp.setAdapter(adapter);
        // 把第0个小圆点选中
        ((RadioButton) rg.getChildAt(0)).setChecked(true);
        // 开启图片轮播的功能
        startAnimation();
    }


    //  初始化适配器
    private void initAdapter() {
        // The lists are created here, after initListView, and are never reassigned. Pull-down
        // clears them in place.
        mDataList = new ArrayList<>();
        hDataList = new ArrayList<>();
        headImgs = new ArrayList<>();
        listAdapter_1 = new ListAdapter_1(getContext(), mDataList);
        listViewForScrollView.setAdapter(listAdapter_1);
    }

    // 获取数据,产生频道的轮播图
    public void LoadHeadData() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.HostUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray posts = jsonObject.getJSONArray("posts");
                    for (int i = 0; i < posts.length(); i++) {
                        HashMap<String, String> itemMap = new HashMap<>();
                        JSONObject item = posts.getJSONObject(i);
                        // Only posts whose custom_fields app array has a nonzero first value
                        // become slides. Unlike LoadData there is no thumbnail check: a post
                        // without thumbnail_images throws, the catch logs it, and initHeadView is
                        // skipped for this response.
                        if (item.getJSONObject("custom_fields").getJSONArray("app").getInt(0) != 0) {
                            String imageUrl = item.getJSONObject("thumbnail_images").getJSONObject("full").getString("url");
                            itemMap.put("Image", AppConfig.getImageUrl(imageUrl, 300, 300));
                            itemMap.put("Title", item.getString("title"));
                            itemMap.put("Time", item.getString("date"));
                            itemMap.put("Content", item.getString("content"));
                            itemMap.put("TImage", imageUrl);
                            hDataList.add(itemMap);
                        }
                    }
                    // Runs once after all posts are parsed, so the slides, dots and carousel are
                    // rebuilt a single time per response.
                    initHeadView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Failure is ignored. After a pull-down, the carousel stays stopped with an empty
            // hDataList until a later head load succeeds.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                return map;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The carousel always asks for page 1 with the Teacher id and sends no count.
                Map<String, String> map = new HashMap<>();
                map.put("id", AppConfig.Teacher + "");
                map.put("page", "1");
                return map;
            }
        };
        MyApplication.getHttpQueue().add(stringRequest);
    }

    // 获取数据
    public void LoadData() {
        // The dialog shown here is dismissed on every response path: success, parse failure and
        // network error.
        MethodUtils.LoadingDialog(getContext(), "加载中...");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.HostUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MethodUtils.loadingDialogDismiss();
                Log.e("--", response);
                pullToRefreshLayout.onRefreshComplete();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray posts = jsonObject.getJSONArray("posts");
                    // A post lacking any other key read below throws. The catch keeps the items
                    // already added from this page and drops the rest.
                    for (int i = 0; i < posts.length(); i++) {
                        HashMap<String, String> itemMap = new HashMap<>();
                        JSONObject item = posts.getJSONObject(i);
                        if (item.getJSONObject("custom_fields").getJSONArray("app").getInt(0) != 0) {
                            // Posts without thumbnail_images are skipped instead of ending the
                            // page.
                            if (item.optJSONObject("thumbnail_images") != null) {
                                String imageUrl = item.getJSONObject("thumbnail_images").getJSONObject("full").getString("url");
                                itemMap.put("Image", AppConfig.getImageUrl(imageUrl, 300, 300));
                                itemMap.put("TImage", imageUrl);
                                itemMap.put("Title", item.getString("title"));
                                itemMap.put("Time", item.getString("date"));
                                itemMap.put("Content", item.getString("content"));
                                mDataList.add(itemMap);
                            }
                        }
                    }
                    // The adapter redraws once per page, after all qualifying rows are appended.
                    listAdapter_1.notifyDataSetChanged();
                } catch (Exception e1) {
                    listAdapter_1.notifyDataSetChanged();
                    pullToRefreshLayout.onRefreshComplete();
                    MethodUtils.loadingDialogDismiss();
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // The failed page is asked for again on the next pull-up.
                PageIndex--;
                pullToRefreshLayout.onRefreshComplete();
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
                map.put("id", AppConfig.Teacher + "");
                // Pages hold 15 posts, so PageIndex 3 asks for the third group of 15.
                map.put("page", PageIndex + "");
                map.put("count", "15");
                return map;
            }
        };
        MyApplication.getHttpQueue().add(stringRequest);
    }

    /**
     * 开始轮播图切换
     */
    private void startAnimation() {
        // Background loop that advances the carousel every 2000 ms until it sees isStop or a newer
        // carousel thread. ViewPager calls go through handler so they run on the fragment's thread.
        isStop = false;
        carousel = new Thread() {
            @Override
            public void run() {
                super.run();
                while (true) {
                    // A pull-down sets isStop, and initHeadView later installs a newer carousel
                    // thread. Either way an old thread leaves within one 2000 ms sleep, so at most
                    // the newest thread keeps stepping.
                    if (isStop || carousel != this) {
                        break;
                    }
                    // With 3 slides, page steps 0, 1, 2, then 3 is reset to 0 here and the next
                    // step jumps back to slide 0.
                    if (page >= headImgs.size()) {
                        page = 0;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The wrap to slide 0 jumps without animation instead of scrolling
                            // back across every slide, while other moves animate. page++ then
                            // points at the following slide, as onPageSelected does.
                            if (page == 0) {
                                vp.setCurrentItem(page++, false);
                            } else {
                                vp.setCurrentItem(page++, true);
                            }
                        }
                    });
                    try {
                        // An interruption is only logged and the loop goes on. Only isStop or a
                        // newer carousel thread ends it.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        carousel.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The carousel ends with the slides' view; the next view's initData starts it again.
        isStop = true;
    }

}
