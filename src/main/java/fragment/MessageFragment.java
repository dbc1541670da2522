/*
 * News list fragment: a pull-to-refresh ListView whose header is an auto-rotating image banner.
 * initView builds the list, header and adapters, then initData sends two POST requests to the same
 * host. LoadHeadData fills hDataList with flagged posts from page 1 and rebuilds the banner
 * through initHeadView, while LoadData appends a page of up to 15 posts to mDataList. Pulling down
 * clears both lists, stops rotation and reloads both, and pulling up asks for the next page.
 * Banner rotation runs on a background thread that posts a page switch to handler every 2 s and
 * shares the page index with onPageSelected.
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

public class MessageFragment extends BaseFragment {

    /**
     * ListView
     **/
    private PullToRefreshListView pullToRefreshLayout;
    /**
     * The ListView inside the pull-to-refresh wrapper; it carries both the banner header and the
     * news adapter.
     */
    private ListView listViewForScrollView;
    /**
     * PageIndex
     **/
    private int PageIndex = 2;
    /**
     * PageIndex, the list page, starts at 2 while the banner always asks for page 1. page is the
     * banner page the next rotation tick will show: the rotation thread wraps it to 0, and the
     * posted runnables and onPageSelected advance it.
     */
    private int page = 0;
    /**
     * 头部适配器、列表适配器、首页轮播广告列表
     **/
    private MyAdapter adapter;
    /**
     * Built on mDataList in initAdapter; every change to that list is followed by
     * notifyDataSetChanged.
     */
    private ListAdapter_1 listAdapter_1;
    /**
     * Banner items; entry i matches headImgs entry i and the i-th radio dot in rg.
     */
    private ArrayList<HashMap<String, String>> hDataList;

    /**
     * Ends the rotation loop when true; pull-down and the view's end set it, and a new rotation
     * thread clears it.
     */
    private volatile boolean isStop = false;
    /**
     * The rotation thread now running; one that a newer thread replaces ends at its next check.
     */
    private volatile Thread rotation;
    /**
     * A no-argument Handler is bound to the Looper of the thread that constructs the fragment. The
     * rotation thread posts its ViewPager changes here rather than touching vp itself.
     */
    private Handler handler = new Handler();
    /**
     * 轮播相关
     **/
    private ViewPager vp;
    /**
     * rg holds one dot per banner image, and title shows the current banner item's title.
     */
    private RadioGroup rg;
    private TextView title;
    private List<ImageView> headImgs;
    /**
     * 数据源
     **/
    private ArrayList<HashMap<String, String>> mDataList;

    /**
     * Builds the view hierarchy. Mode.BOTH enables both pull-down refresh and pull-up paging.
     */
    @Override
    public View initView() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_layout, null);
        pullToRefreshLayout = mView.findViewById(R.id.refresh_view);
        pullToRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets to the first list page and banner page. isStop ends the current
                // rotation, and the next one starts only when the banner response reaches
                // initHeadView.
                PageIndex = 2;
                mDataList.clear();
                // Notifies right after clearing so the list does not draw rows from the emptied
                // data while the new requests are in flight.
                listAdapter_1.notifyDataSetChanged();
                hDataList.clear();
                page = 0;
                isStop = true;
                LoadHeadData();
                LoadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before LoadData so getParams sends the new value; for example, 2
                // becomes 3 and page 3 is requested.
                PageIndex++;
                LoadData();
            }
        });

        listViewForScrollView = pullToRefreshLayout.getRefreshableView();
        listViewForScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 are headers (pull-to-refresh, then the banner), so mDataList
                // item n sits at list position n + 2.
                if (position > 1) {
                    // Opens DetailActivity with the item's title, time, content and image URL,
                    // using the same keys as the map.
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
        // Order matters. initListView adds the header before initAdapter calls setAdapter, because
        // older Android versions reject addHeaderView after setAdapter. initAdapter also creates
        // the lists that the responses from initData fill.
        initListView();
        initAdapter();
        return mView;
    }

    @Override
    public void initData() {
        // Both requests are queued at once, and their responses are handled independently in
        // whatever order they arrive.
        LoadHeadData();
        LoadData();
    }

    private void initListView() {
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.headview, null, false);
        vp = headView.findViewById(R.id.vp);

        //控制图片的切换效果的时间
        ViewPagerScroller scroller = new ViewPagerScroller(getContext());
        // Each slide animates over 1500 ms, which is shorter than the 2 s rotation interval, so a
        // slide finishes before the next tick.
        scroller.setScrollDuration(1500);
        scroller.initViewPagerScroll(vp);

        //根据屏幕的尺寸来修改ViewPager的大小
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) vp.getLayoutParams(); //取控件vp当前的布局参数
        // For example, a 1080 px wide screen gives a banner 648 px tall.
        linearParams.height = width * 3 / 5;// 控件的高设为屏幕宽度的3/5
        vp.setLayoutParams(linearParams);//使设置好的布局参数应用到控件vp上

        title = headView.findViewById(R.id.title);
        rg = headView.findViewById(R.id.rg);
        listViewForScrollView.addHeaderView(headView);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps title, dot and page in step with manual swipes, so rotation carries on
                // from the page the user swiped to. Until a pull-down's banner arrives, the old
                // pages have no data left.
                if (position >= hDataList.size()) return;
                // For example, swiping to position 2 sets page to 3, so the next tick either
                // slides to the fourth image or wraps to 0.
                title.setText(hDataList.get(position).get("Title"));
                ((RadioButton) rg.getChildAt(position)).setChecked(true);
                page = position + 1;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Needs a non-empty hDataList: get(0) throws on an empty list, the caller's catch absorbs it,
     * and no new banner or rotation results. Old images and dots are cleared first so a rebuild
     * does not append to them.
     */
    private void initHeadView() {
        headImgs.clear();
        rg.removeAllViews();
        this.title.setText(hDataList.get(0).get("Title"));
        for (int i = 0; i < hDataList.size(); i++) {
            final ImageView iv = new ImageView(getActivity());
            iv.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // Captures the loop index for the click listener, which reads hDataList at click time
            // and so sees whatever the list holds then.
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
            headImgs.add(iv);
            // Glide fills each image asynchronously from the TImage URL passed through
            // AppConfig.getImageUrl with 1000 and 600.
            Glide.with(getContext()).load(AppConfig.getImageUrl(hDataList.get(i).get("TImage"), 1000, 600)).into(iv);
            RadioButton rb = new RadioButton(getActivity());
            // Each dot is 15x15 px with 10 px margins on every side.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(15, 15);
            params.setMargins(10, 10, 10, 10);
            rb.setLayoutParams(params);
            rb.setBackgroundResource(R.drawable.rb_select);
            rg.addView(rb);
        }
        // A new adapter replaces the previous pages on each rebuild.
        adapter = new MyAdapter(headImgs);
        vp.setAdapter(adapter);
        ((RadioButton) rg.getChildAt(0)).setChecked(true);
        // Each rebuild starts a new rotation thread, which ends the one before.
        startAnimation();
    }

    /**
     * Creates the lists once per view. The requests and pull-down clear and refill these same list
     * objects rather than replacing them.
     */
    private void initAdapter() {
        mDataList = new ArrayList<>();
        hDataList = new ArrayList<>();
        headImgs = new ArrayList<>();
        listAdapter_1 = new ListAdapter_1(getContext(), mDataList);
        listViewForScrollView.setAdapter(listAdapter_1);

    }

    /**
     * Requests page 1 of the feed and appends each post whose first custom_fields.app value is
     * non-zero. Pull-down clears hDataList first so the banner is not doubled. Request errors are
     * ignored and leave the banner as it was.
     */
    public void LoadHeadData() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.HostUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray array = jsonObject.getJSONArray("posts");


                            for (int i = 0; i < array.length(); i++) {
                                HashMap<String, String> itemMap = new HashMap<>();
                                JSONObject itemObject = array.getJSONObject(i);
                                //当首页轮播字段不为0时显示
                                JSONArray jsonArray = itemObject.getJSONObject("custom_fields").getJSONArray("app");
                                // A missing field in any post throws, which ends the loop and
                                // skips initHeadView, though items already added stay in
                                // hDataList.
                                if (jsonArray.getInt(0) == 0) continue;
                                //全面图片
                                String imgUrl = itemObject.getJSONObject("thumbnail_images")
                                        .getJSONObject("full").getString("url");
                                // Image holds the result of getImageUrl(imgUrl, 300, 300), and
                                // TImage holds the raw URL, which the banner and the detail intent
                                // use.
                                itemMap.put("Image", AppConfig.getImageUrl(imgUrl, 300, 300));
                                itemMap.put("Title", itemObject.getString("title"));
                                itemMap.put("Time", itemObject.getString("date"));
                                itemMap.put("Content", itemObject.getString("content"));
                                itemMap.put("TImage", imgUrl);
                                hDataList.add(itemMap);
                            }
                            initHeadView();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No extra headers are sent, only the form parameters.
                Map<String, String> map = new HashMap<>();
                return map;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The feed id comes from AppConfig.News, and the banner always asks for page 1.
                map.put("id", "" + AppConfig.News);
                map.put("page", "1");
                return map;
            }
        };
        MyApplication.getHttpQueue().add(stringRequest);
    }

    public void LoadData() {
        // The loading dialog is dismissed on every path below: after a response, again in the
        // parse catch, and on error.
        MethodUtils.LoadingDialog(getContext(), "加载中...");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.HostUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Ends the pull indicator whether or not parsing succeeds.
                        pullToRefreshLayout.onRefreshComplete();
                        Log.e("--", response);
                        MethodUtils.loadingDialogDismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray array = jsonObject.getJSONArray("posts");

                            for (int i = 0; i < array.length(); i++) {
                                HashMap<String, String> itemMap = new HashMap<>();
                                JSONObject itemObject = array.getJSONObject(i);
                                //当首页轮播字段不为0时显示
                                JSONArray jsonArray = itemObject.getJSONObject("custom_fields").getJSONArray("app");
                                // Unlike the banner loader, this loop skips posts that lack a
                                // thumbnail_images object instead of throwing. optJSONObject
                                // returns null when the key is missing or is not an object.
                                if (jsonArray.getInt(0) == 0) continue;
                                //全面图片
                                if (itemObject.optJSONObject("thumbnail_images") == null) continue;
                                String imgUrl = itemObject.getJSONObject("thumbnail_images")
                                        .getJSONObject("full").getString("url");
                                itemMap.put("Image", AppConfig.getImageUrl(imgUrl, 300, 300));
                                itemMap.put("Title", itemObject.getString("title"));
                                itemMap.put("Time", itemObject.getString("date"));
                                itemMap.put("Content", itemObject.getString("content"));
                                itemMap.put("TImage", imgUrl);
                                mDataList.add(itemMap);
                            }
                            listAdapter_1.notifyDataSetChanged();
                        } catch (Exception e) {
                            // Items parsed before the failing post are kept and shown.
                            listAdapter_1.notifyDataSetChanged();
                            pullToRefreshLayout.onRefreshComplete();
                            MethodUtils.loadingDialogDismiss();
                            e.printStackTrace();
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // The failed page is asked for again on the next pull-up.
                PageIndex--;
                // Ends the pull indicator and loading dialog even though no page arrived.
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
                map.put("id", "" + AppConfig.News);
                // PageIndex is read when Volley builds the request body, and count asks for 15
                // posts per page.
                map.put("page", "" + PageIndex);
                map.put("count", "15");

                return map;
            }
        };
        MyApplication.getHttpQueue().add(stringRequest);
    }

    /**
     * 自动翻页
     */
    private void startAnimation() {
        // Background loop that posts one page change to the main thread every 2 s while isStop is
        // false and no newer rotation thread has started.
        isStop = false;
        // Assigned before start so the new thread's rotation == this check passes while the
        // previous thread's check fails.
        rotation = new Thread() {
            @Override
            public void run() {
                super.run();
                while (!isStop && rotation == this) {
                    // Wraps on this thread before posting. With 3 images: 0 jumps without
                    // animation and page becomes 1, then 1 and 2 slide and page reaches 3, and the
                    // next tick resets it to 0.
                    if (page >= headImgs.size()) {
                        page = 0;
                    }
                    handler.post(new Runnable() {

                        @Override
                        public void run() {

                            // The jump back to page 0 is not animated; other pages slide. page is
                            // advanced after use, and onPageSelected keeps it one ahead, so the
                            // next tick moves on.
                            if (page == 0) {
                                vp.setCurrentItem(page++, false);
                            } else {
                                vp.setCurrentItem(page++, true);
                            }
                        }
                    });

                    try {
                        // An interrupt only shortens this wait; the loop continues until isStop is
                        // set or a newer thread replaces this one.
                        Thread.sleep(2000); //两秒轮播一次
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        rotation.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Rotation ends with the banner's view; the next view's initData starts it again.
        isStop = true;
    }
}
