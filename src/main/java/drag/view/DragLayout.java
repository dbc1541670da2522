/*
 * Slides the second child across to uncover the first, using ViewDragHelper both for finger drags
 * and for animated open and close. The main content's left edge is kept in mainLeft, clamped to 0
 * through range, and re-applied on every layout so a relayout does not snap it back. Each move
 * reports a 0-to-1 fraction to the DragListener, plus one onOpen or onClose when an end is
 * reached. The layout needs two children by the end of inflation and a size before the first open,
 * because range is 0 until onSizeChanged.
 */
package drag.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Side menu: the first child is the menu, the second the main content, which dragging, open() and
 * close() slide aside to show the menu, or back over it.
 */
public class DragLayout extends FrameLayout {
    private ViewDragHelper dragHelper;
    private View vgMain;
    /**
     * How far the main content slides: three fifths of the width.
     */
    private int range;
    /**
     * Current left of the main content; written by the helper and by the settle animation, read by
     * onLayout.
     */
    private int mainLeft;
    /**
     * Which end was last reported, so onOpen and onClose each fire once per arrival.
     */
    private boolean opened = false;
    private DragListener dragListener;

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the main content can be grabbed; touches on the menu child do not start a
                // drag.
                return child == vgMain;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return range;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // With width 1000, range is 600: a drag to -30 stays at 0 and one to 700 stops at
                // 600.
                return Math.max(0, Math.min(left, range));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                mainLeft = left;
                dispatchDragEvent();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // A fling decides; without one, the nearer end does.
                if (xvel > 0 || (xvel == 0 && mainLeft > range / 2)) {
                    open();
                } else {
                    close();
                }
            }
        });
    }

    public interface DragListener {
        void onOpen();

        void onDrag(float percent);

        void onClose();
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Index 1 is the main content; a layout with fewer than two children leaves vgMain null.
        vgMain = getChildAt(1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: width 1080 gives range 648.
        range = w * 3 / 5;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // FrameLayout places the child at its default left, so this shifts it back to mainLeft.
        vgMain.offsetLeftAndRight(mainLeft - vgMain.getLeft());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Always true, so the layout keeps getting the rest of a gesture it has taken.
        return true;
    }

    /**
     * Moves the main content one animation frame on, until it has settled.
     */
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            // True while the view still has distance to go; posting on the next frame keeps the
            // slide moving until it stops.
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(DragLayout.this, this);
            }
        }
    };

    private void dispatchDragEvent() {
        if (dragListener == null) {
            return;
        }
        // Guards against range 0 before the first size; for example mainLeft 324 over range 648
        // reports 0.5.
        dragListener.onDrag(range == 0 ? 0 : (float) mainLeft / range);
        if (!opened && mainLeft == range) {
            opened = true;
            dragListener.onOpen();
        } else if (opened && mainLeft == 0) {
            opened = false;
            dragListener.onClose();
        }
    }

    public void open() {
        slideTo(range);
    }

    public void close() {
        slideTo(0);
    }

    private void slideTo(int left) {
        // False when the view is already at left, so no animation is posted.
        if (dragHelper.smoothSlideViewTo(vgMain, left, 0)) {
            ViewCompat.postOnAnimation(this, settle);
        }
    }
}
