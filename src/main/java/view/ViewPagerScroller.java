/*
 * A Scroller that gives every slide the same duration, 2000 ms unless setScrollDuration changes
 * it, and that can be placed into a ViewPager in place of the pager's own scroller.
 */
package view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A Scroller whose slides take setScrollDuration milliseconds, put into a ViewPager.
 */
public class ViewPagerScroller extends Scroller {
    private int mScrollDuration = 2000;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    /**
     * Takes effect from the next slide that starts.
     */
    public void setScrollDuration(int duration) {
        this.mScrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration the pager passes is ignored, so setCurrentItem with smooth scrolling always
        // takes mScrollDuration.
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // The four-argument form would use Scroller's default length, so it is routed to
        // mScrollDuration as well.
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    // ViewPager keeps its scroller in the private field mScroller
    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            // If the field cannot be found or set, the error is printed and the pager keeps its
            // normal scroller.
            field.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
