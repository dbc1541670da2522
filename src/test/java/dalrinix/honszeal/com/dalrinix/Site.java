package dalrinix.honszeal.com.dalrinix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import dalrinix.honszeal.com.dalrinix.util.AppConfig;
import site.SiteServer;

/**
 * The stubs/ site server on a free port, and what the tests read off the main screen.
 */
final class Site {
    private static String url;

    /** Starts the site once and points AppConfig.HostUrl at it. */
    static String start() throws Exception {
        if (url == null) {
            url = "http://localhost:" + SiteServer.start(0).getAddress().getPort();
        }
        AppConfig.HostUrl = url + "/api/get_category_posts/";
        return url;
    }

    /** Runs the main looper until the condition holds; Volley and Glide answer on other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static Fragment fragment(MainActivity main, int index) {
        ViewPager pager = main.findViewById(R.id.mViewPager);
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    static PullToRefreshListView page(MainActivity main, int index) {
        return (PullToRefreshListView) fragment(main, index).getView();
    }

    /** The list's own adapter, inside the header wrapper. */
    static ListAdapter rows(PullToRefreshListView page) {
        return ((HeaderViewListAdapter) page.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    /** The fragment's banner threads still running: its own anonymous Thread subclasses. */
    static long carousels(Object fragment) {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getClass().getName().startsWith("fragment.")).filter(thread -> {
                    try {
                        Field outer = thread.getClass().getDeclaredField("this$0");
                        outer.setAccessible(true);
                        return outer.get(thread) == fragment;
                    } catch (ReflectiveOperationException e) {
                        return false;
                    }
                }).count();
    }

    @SuppressWarnings("unchecked")
    static PullToRefreshBase.OnRefreshListener2<ListView> pull(PullToRefreshListView page) throws Exception {
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        return (PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(page);
    }
}
