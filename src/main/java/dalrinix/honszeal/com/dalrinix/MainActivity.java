/*
 * Main screen of the app. A ViewPager holds three fragments, and a DragLayout side drawer holds a
 * three-row menu. Tapping a menu row highlights that row, closes the drawer and switches to the
 * matching page, so row i always maps to page i. Network changes reload only the fragment
 * currently shown. The back key must be pressed twice within two seconds to exit.
 */
package dalrinix.honszeal.com.dalrinix;

import adapter.ViewPagerFragmentAdapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import drag.adapter.ListAdapter;
import drag.view.DragLayout;

import fragment.MessageFragment;
import fragment.TeacherFragment;
import fragment.VideoFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import dalrinix.honszeal.com.dalrinix.util.MethodUtils;

public class MainActivity extends BaseActivity {
    private ViewPager mViewPager;
    /**
     * Insertion order sets the page index: 0 is messages, 1 is video, 2 is teacher. The menu
     * handler and onNetChange both rely on this mapping.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private FragmentManager mFragmentManager;
    private ViewPagerFragmentAdapter mViewPagerFragmentAdapter;
    private MessageFragment messageFrament;
    private TeacherFragment teacherFragment;
    private VideoFragment videoFragment;
    private DragLayout dl;
    private ImageView showleft;
    private ListView lv;
    private ListAdapter listAdapter;
    /**
     * Kept as a field and handed to the adapter. The click handler clears and refills it, together
     * with drawableList, and then notifies the adapter; this works only while the adapter keeps
     * the lists it was given.
     */
    private ArrayList<String> colorList;
    /**
     * Time of the last back press that showed the exit hint. Starting at 0 means the first press
     * always shows the hint rather than exiting.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // initView runs before initPageView so that showleft is assigned before the pager's scroll
        // listener can use it.
        initDragLayout();
        initView();
        initPageView();
    }

    private void initDragLayout() {
        dl = findViewById(R.id.dl);
        dl.setDragListener(new DragLayout.DragListener() {

            @Override
            public void onOpen() {
                // nextInt(30) yields 0 to 29, so each time the drawer opens, the menu list scrolls
                // toward a random position in that range.
                lv.smoothScrollToPosition(new Random().nextInt(30));
            }

            @Override
            public void onDrag(float percent) {

            }

            @Override
            public void onClose() {

            }
        });
    }

    private void initPageView() {
        mViewPager = findViewById(R.id.mViewPager);
        mFragmentManager = getSupportFragmentManager();
        messageFrament = new MessageFragment();
        teacherFragment = new TeacherFragment();
        videoFragment = new VideoFragment();
        mFragmentList.add(messageFrament);
        // Video is added before teacher, so page 1 is the video fragment even though the fields
        // are declared in a different order.
        mFragmentList.add(videoFragment);
        mFragmentList.add(teacherFragment);
        mViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(mFragmentManager, mFragmentList);
        mViewPager.setAdapter(mViewPagerFragmentAdapter);
        // A limit of 3 with only three pages keeps every fragment alive. Switching pages then does
        // not recreate them, and onNetChange can call initData on any of them.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the leftmost visible page. In a swipe from page 1 to page 2,
                // position stays 1 until page 2 fully settles, so the icon stays white; in a swipe
                // from 0 to 1, it turns white only once page 1 is the left page.
                if (position == 1) {
                    showleft.setImageResource(R.drawable.btn_white);
                } else {
                    showleft.setImageResource(R.drawable.btn_black);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Page 0 matches the menu's initial highlight, where row 0 is white with the news_w icon.
        mViewPager.setCurrentItem(0);
    }

    private void initView() {
        showleft = findViewById(R.id.showleft);

        showleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dl.open();
            }
        });


        lv = findViewById(R.id.lv);
        // Three parallel lists indexed by menu row: row i uses NameList[i], drawableList[i] and
        // colorList[i].
        ArrayList<String> NameList = new ArrayList<>();
        final ArrayList<Integer> drawableList = new ArrayList<>();
        colorList = new ArrayList<>();
        colorList.add("#ffffff");
        colorList.add("#a3a3a1");
        colorList.add("#a3a3a1");
        drawableList.add(R.drawable.news_w);
        drawableList.add(R.drawable.video_e);
        drawableList.add(R.drawable.world_e);
        NameList.add("资讯");
        NameList.add("影像");
        NameList.add("教程");
        listAdapter = new ListAdapter(this, NameList, drawableList, colorList);
        lv.setAdapter(listAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both lists are rebuilt so exactly one row is white (#ffffff) with its _w icon,
                // and the others are grey with _e icons. Tapping row 1, for example, gives grey,
                // white, grey and video_w, then shows page 1.
                colorList.clear();
                drawableList.clear();
                if (position == 0) {
                    colorList.add("#ffffff");
                    colorList.add("#a3a3a1");
                    colorList.add("#a3a3a1");
                    drawableList.add(R.drawable.news_w);
                    drawableList.add(R.drawable.video_e);
                    drawableList.add(R.drawable.world_e);
                    dl.close();
                    mViewPager.setCurrentItem(0);
                } else if (position == 1) {
                    colorList.add("#a3a3a1");
                    colorList.add("#ffffff");
                    colorList.add("#a3a3a1");
                    drawableList.add(R.drawable.news_e);
                    drawableList.add(R.drawable.video_w);
                    drawableList.add(R.drawable.world_e);
                    dl.close();
                    mViewPager.setCurrentItem(1);
                } else {
                    colorList.add("#a3a3a1");
                    colorList.add("#a3a3a1");
                    colorList.add("#ffffff");
                    drawableList.add(R.drawable.news_e);
                    drawableList.add(R.drawable.video_e);
                    drawableList.add(R.drawable.world_w);
                    dl.close();
                    mViewPager.setCurrentItem(2);
                }
                listAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onNetChange(int netMobile) {
        //请在这里根据网络状态，妥善地处理业务
        if (netMobile >= 0) {
            if (mViewPager.getCurrentItem() == 0) {
                messageFrament.initData();
            } else if (mViewPager.getCurrentItem() == 1) {
                videoFragment.initData();
            } else {
                teacherFragment.initData();
            }
        }
        // Called after the reload so the base class records the new state for isNetConnect.
        super.onNetChange(netMobile);
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: with exitTime at 0, a press at time t shows the hint and records t. A
            // second press at t+1500 ms finishes the activity and ends the process. A press at
            // t+2500 ms would instead show the hint again.
            if (System.currentTimeMillis() - exitTime > 2000) {
                MethodUtils.MyToast(this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
                return true;
            } else {
                finish();
                System.exit(0);
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
