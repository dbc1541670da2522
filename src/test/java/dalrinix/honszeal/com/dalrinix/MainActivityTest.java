/*
 * Drives MainActivity on Robolectric against a site started by Site.start for each test, checking
 * the three pages, the side menu, the banners, paging, failures, the article screen, network
 * changes and the back key. Most checks wait with Site.waitFor for answers that arrive on other
 * threads. Post counts in the comments give the expected row totals: posts with app 0 are left out
 * of the banners and lists, and posts without a thumbnail are left out of the lists.
 */
package dalrinix.honszeal.com.dalrinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import dalrinix.honszeal.com.dalrinix.util.AppConfig;
import dalrinix.honszeal.com.dalrinix.util.NetUtil;
import fragment.MessageFragment;
import fragment.TeacherFragment;
import fragment.VideoFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The base address returned by Site.start; the error test builds a non-posts address from it.
     */
    private String site;
    /**
     * Kept so the banner test can pause, stop and destroy the activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void startMain() throws Exception {
        site = Site.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    private PullToRefreshListView loaded(int index, int rows) throws InterruptedException {
        PullToRefreshListView page = Site.page(main, index);
        // Waits for an exact count, so extra rows from a repeated page make the wait fail rather
        // than pass early.
        Site.waitFor(() -> Site.rows(page).getCount() == rows);
        return page;
    }

    private static View row(ListAdapter rows, int position) {
        // Null convertView and parent make the adapter build a fresh row view.
        return rows.getView(position, null, null);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private Intent openedArticle() {
        // getNextStartedActivity also removes the intent, so each call checks a different started
        // activity.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void pagesInOrderWithMenuButtonWhiteOnVideo() {
        ViewPager pager = main.findViewById(R.id.mViewPager);
        android.support.v4.app.FragmentPagerAdapter pages = (android.support.v4.app.FragmentPagerAdapter) pager.getAdapter();
        assertEquals(3, pages.getCount());
        assertTrue(pages.getItem(0) instanceof MessageFragment);
        assertTrue(pages.getItem(1) instanceof VideoFragment);
        assertTrue(pages.getItem(2) instanceof TeacherFragment);
        ImageView showleft = main.findViewById(R.id.showleft);
        // Only the video page, index 1, gets the white menu button.
        int[] buttons = {R.drawable.btn_black, R.drawable.btn_white, R.drawable.btn_black};
        // The order 1, 2, 0 changes the expected drawable at every step, including the change back
        // to black.
        for (int index : new int[]{1, 2, 0}) {
            pager.setCurrentItem(index, false);
            assertEquals(buttons[index], shadowOf(showleft.getDrawable()).getCreatedFromResId());
        }
    }

    private void drag(View layout, int fromX, int toX) {
        long start = android.os.SystemClock.uptimeMillis();
        // One finger: down at fromX, ten moves 10 ms apart to toX, up at 110 ms, all at y 300.
        layout.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        for (int step = 1; step <= 10; step++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 10, 300, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, toX, 300, 0));
        // A second of looper time lets the settle animation run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void menuOpensByButtonAndDragAndSelectsPage() {
        View dl = main.findViewById(R.id.dl);
        View content = ((ViewGroup) dl).getChildAt(1);
        main.findViewById(R.id.showleft).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The same three-fifths-of-width range DragLayout opens to.
        int open = dl.getWidth() * 3 / 5;
        assertEquals(open, content.getLeft());
        // Starting at open + 20 puts the finger on the slid-aside content, the only child the drag
        // helper captures.
        drag(dl, open + 20, 20);
        assertEquals(0, content.getLeft());
        drag(dl, 20, open);
        assertEquals(open, content.getLeft());

        ListView lv = main.findViewById(R.id.lv);
        ListAdapter menu = lv.getAdapter();
        assertEquals(3, menu.getCount());
        // Choosing menu entry 1 closes the menu and moves the pager to page 1.
        lv.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, content.getLeft());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.mViewPager)).getCurrentItem());
        String[] names = {"资讯", "影像", "教程"};
        int[] icons = {R.drawable.news_e, R.drawable.video_w, R.drawable.world_e};
        // The chosen entry is white with the _w icon; the others are grey with the _e icons.
        int[] colours = {0xffa3a3a1, 0xffffffff, 0xffa3a3a1};
        for (int i = 0; i < 3; i++) {
            View entry = menu.getView(i, null, lv);
            assertEquals(names[i], text(entry, R.id.id_icon_text));
            assertEquals(colours[i], ((TextView) entry.findViewById(R.id.id_icon_text)).getCurrentTextColor());
            assertEquals(icons[i], shadowOf(((ImageView) entry.findViewById(R.id.id_icon_image)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void newsBannerLeavesOutAppZeroTurnsFollowsSwipesAndOpensArticle() throws Exception {
        // Position 1 of the list's own adapter, above the rows, is the banner head.
        View head = loaded(0, 5).getRefreshableView().getAdapter().getView(1, null, null);
        ViewPager vp = head.findViewById(R.id.vp);
        RadioGroup rg = head.findViewById(R.id.rg);
        // Page 1 of News holds posts 22 down to 13; 20 and 15 have app 0.
        Site.waitFor(() -> rg.getChildCount() == 8);
        assertEquals(8, vp.getAdapter().getCount());
        assertEquals("新闻 第22篇", text(head, R.id.title));
        vp.getChildAt(0).performClick();
        assertEquals("新闻 第22篇", openedArticle().getStringExtra("Title"));

        // Waiting for the first automatic turn, then timing the second one, checks the banner
        // turns by itself in under three seconds.
        Site.waitFor(() -> vp.getCurrentItem() == 1);
        long turned = System.currentTimeMillis();
        Site.waitFor(() -> vp.getCurrentItem() == 2);
        assertTrue(System.currentTimeMillis() - turned < 3000);
        vp.setCurrentItem(3);
        // Banner index 3 is post 18: 22, 21, 19, 18 once 20 is left out.
        assertEquals("新闻 第18篇", text(head, R.id.title));
        assertTrue(((RadioButton) rg.getChildAt(3)).isChecked());
    }

    @Test
    public void newsListPagesFromTwoAndOpensRowsBelowTheHeaders() throws Exception {
        PullToRefreshListView news = loaded(0, 5);
        // Page 2 of 15 holds posts 7 down to 1; 5 has app 0, 3 no thumbnail.
        View first = row(Site.rows(news), 0);
        assertEquals("新闻 第7篇", text(first, R.id.id_item_title));
        assertEquals("2026-11-07", text(first, R.id.id_item_time));

        ListView list = news.getRefreshableView();
        // Position 1 is above the rows and opens nothing; position 3 is row 1, post 6, so two
        // positions sit above the rows.
        list.performItemClick(null, 1, 1);
        assertNull(shadowOf(main).getNextStartedActivity());
        list.performItemClick(null, 3, 3);
        assertEquals("新闻 第6篇", openedArticle().getStringExtra("Title"));

        // Page 3 is empty: a repeated page 2 would double the rows.
        Site.pull(news).onPullUpToRefresh(news);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        Site.waitFor(() -> !loading.isShowing());
        assertEquals(5, Site.rows(news).getCount());
        Site.pull(news).onPullDownToRefresh(news);
        // Pulling down empties the list at once, before the reload arrives.
        assertEquals(0, Site.rows(news).getCount());
        // Laying out the emptied list while the reload is pending, then waiting for exactly 5 rows
        // again.
        list.layout(0, 0, 480, 800);
        Site.waitFor(() -> Site.rows(news).getCount() == 5);
    }

    @Test
    public void siteErrorOrBadAnswerClosesDialogAndRefresh() throws Exception {
        PullToRefreshListView news = loaded(0, 5);
        // The socket is closed when the try ends, so nothing listens on that port and the request
        // fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            AppConfig.HostUrl = "http://localhost:" + closed.getLocalPort() + "/";
        }
        // First a failed connection, then an address that answers with an image instead of posts;
        // both must end the dialog and the refresh.
        for (String host : new String[]{AppConfig.HostUrl, site + "/images/news.png"}) {
            AppConfig.HostUrl = host;
            // Resets the refresh state so each pass starts from a list that is not refreshing.
            news.setRefreshing(false);
            Site.pull(news).onPullDownToRefresh(news);
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing() && news.isRefreshing());
            Site.waitFor(() -> !loading.isShowing() && !news.isRefreshing());
        }
    }

    @Test
    public void tutorialsShowTheirBannerAndList() throws Exception {
        PullToRefreshListView teacher = loaded(2, 5);
        assertEquals("教程 第7课", text(row(Site.rows(teacher), 0), R.id.id_item_title));
        View head = teacher.getRefreshableView().getAdapter().getView(1, null, null);
        // The tutorials page has the same banner head, with 8 pages from its first page.
        Site.waitFor(() -> ((RadioGroup) head.findViewById(R.id.rg)).getChildCount() == 8);
        assertEquals("教程 第22课", text(head, R.id.title));
    }

    @Test
    public void videoListPagesFromOne() throws Exception {
        // Page 1 of 15 holds posts 22 down to 8 less 20 and 15; page 2 posts 7 down to 1 less 5
        // and 3, which has no thumbnail; 1 has no custom_fields, which ends the page.
        PullToRefreshListView video = loaded(1, 13);
        assertEquals("影像 第22期", text(row(Site.rows(video), 0), R.id.id_item_title));
        Site.pull(video).onPullUpToRefresh(video);
        Site.waitFor(() -> Site.rows(video).getCount() == 17);
        // Row 16, the last of 17, is post 2.
        assertEquals("影像 第2期", text(row(Site.rows(video), 16), R.id.id_item_title));
        video.getRefreshableView().layout(0, 0, 480, 800);
        // Pulling down starts again from page 1, so the count returns to 13 rather than growing.
        Site.pull(video).onPullDownToRefresh(video);
        video.getRefreshableView().layout(0, 0, 480, 800);
        Site.waitFor(() -> Site.rows(video).getCount() == 13);
        // Position 2 is row 1, post 21: here only one position sits above the rows.
        video.getRefreshableView().performItemClick(null, 2, 2);
        assertEquals("影像 第21期", openedArticle().getStringExtra("Title"));
    }

    @Test
    public void bannerTurnsOnOneThreadThroughPullDownUntilTheScreenCloses() throws Exception {
        for (int index : new int[]{0, 2}) {
            // Runs for the news and tutorials pages, the two with banners.
            PullToRefreshListView page = loaded(index, 5);
            ViewPager vp = page.getRefreshableView().getAdapter().getView(1, null, null).findViewById(R.id.vp);
            Site.waitFor(() -> vp.getAdapter() != null);
            Object banner = vp.getAdapter();
            Site.pull(page).onPullDownToRefresh(page);
            // Before the answer the emptied list lays out and the old banner takes a swipe.
            page.getRefreshableView().layout(0, 0, 480, 800);
            // The old banner is swiped after the reload has begun and before its answer arrives.
            vp.setCurrentItem(vp.getCurrentItem() + 1);
            Site.waitFor(() -> vp.getAdapter() != banner);
            // Once the new banner is in place, one turning task must remain for the page, not two.
            Site.waitFor(() -> Site.carousels(Site.fragment(main, index)) == 1);
        }
        // Destroying the activity must stop the turning on both pages.
        controller.pause().stop().destroy();
        Site.waitFor(() -> Site.carousels(Site.fragment(main, 0)) + Site.carousels(Site.fragment(main, 2)) == 0);
    }

    @Test
    public void articleShowsTheRowItOpensAndGoesBack() throws Exception {
        // Position 2 on the news page is row 0, post 7.
        loaded(0, 5).getRefreshableView().performItemClick(null, 2, 2);
        // The article is started with the intent MainActivity sent, so it shows the row that was
        // clicked.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, openedArticle()).setup().get();
        assertEquals("新闻 第7篇", text(detail.getWindow().getDecorView(), R.id.id_title));
        assertEquals("新闻 第7篇", text(detail.getWindow().getDecorView(), R.id.id_title_1));
        assertEquals("2026-11-07", text(detail.getWindow().getDecorView(), R.id.id_time));
        WebView content = detail.findViewById(R.id.id_detail);
        // The body goes in through loadDataWithBaseURL, and its HTML must contain the post's
        // paragraph.
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("<p>新闻 第7篇 的正文。</p>"));
        ImageView top = detail.findViewById(R.id.id_topimage);
        Site.waitFor(() -> top.getDrawable() != null);
        detail.findViewById(R.id.id_goback).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void networkChangeReachesNewestActivityAndReloadsShownPage() throws Exception {
        PullToRefreshListView video = loaded(1, 13);
        PullToRefreshListView news = loaded(0, 5);
        ShadowConnectivityManager network = shadowOf(main.getSystemService(ConnectivityManager.class));
        // No active network: the broadcast must mark the activity offline and leave the shown
        // video list at 13.
        network.setActiveNetworkInfo(null);
        ((ViewPager) main.findViewById(R.id.mViewPager)).setCurrentItem(1, false);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isNetConnect());
        assertEquals(13, Site.rows(video).getCount());

        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The switch to Wi-Fi reaches the newest activity and reloads page 1 of the shown page: 13
        // + 13 = 26 rows.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The video page shows, so it reloads its page again; the news page stays as it was.
        Site.waitFor(() -> Site.rows(video).getCount() == 26);
        assertEquals(5, Site.rows(news).getCount());
        assertTrue(main.isNetConnect());
    }

    @Test
    public void networkCodesAndIsNetConnect() {
        ShadowConnectivityManager network = shadowOf(main.getSystemService(ConnectivityManager.class));
        int[] types = {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE};
        // code 1 checks Wi-Fi and code 0 checks mobile data, through types[1 - code].
        for (int code = 1; code >= 0; code--) {
            network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    types[1 - code], 0, true, NetworkInfo.State.CONNECTED));
            assertEquals(code, NetUtil.getNetWorkState(main));
            assertTrue(main.inspectNet());
        }
        // A network that is present but disconnected gives -1.
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(-1, NetUtil.getNetWorkState(main));
        assertFalse(main.inspectNet());
        // onNetChange takes the code directly, without looking at the network.
        main.onNetChange(1);
        assertTrue(main.isNetConnect());
    }

    @Test
    public void backKeyToastsAndOnlyASecondPressWithinTwoSecondsWouldExit() throws Exception {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // 2.1 seconds is past the two-second window, so the second press counts as a new first
        // press: a second toast and no exit.
        Thread.sleep(2100);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
    }
}
