/*
 * Wraps an internal ViewPager and a ViewPagerIndicator overlaid at bottom centre, and advances
 * pages on a timer. Nothing is shown until setAdapter runs: it builds the indicator, adds both
 * children, hooks the adapter's count changes to the indicator and posts the first auto-roll. The
 * class listens to its own ViewPager: scroll offsets slide the indicator's dot, a selection
 * records currentPosition and restarts the delay, and scroll state tells the timer whether the
 * user is dragging. Window visibility stops and restarts the timer, and the saved state carries
 * the current page across recreation.
 */
package com.ixdavan.fenshou.view.carousel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BannerViewPager extends FrameLayout implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private ViewPagerIndicator indicator;
    /**
     * setAdapter, onPageSelected and onWindowVisibilityChanged read this flag, so it must be set
     * before setAdapter to stop the first roll being posted.
     */
    private boolean autoRolling = true;
    private int autoRollingTime = 4000;
    private BannerAdapter adapter;

    private Context context;

    /**
     * Changed only by onPageSelected, so it stays 0 until the first selection.
     */
    private int currentPosition;
    private boolean skipNextStart;
    /**
     * Starts at 0, which is SCROLL_STATE_IDLE; only DRAGGING and IDLE are ever stored.
     */
    private int scrollState;
    /**
     * 0 means no scroll has come to rest yet; other values are the millisecond clock truncated to
     * int.
     */
    private int lastScrollTime = 0;

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPager();
    }

    /**
     * The pager is only created here; it joins the layout in setAdapter.
     */
    private void initPager() {
        viewPager = new ViewPager(context);
        ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;
        viewPager.setLayoutParams(lp);
    }

    public void setAutoRolling(boolean autoRolling) {
        this.autoRolling = autoRolling;
    }

    public void setAutoRollingTime(int autoRollingTime) {
        this.autoRollingTime = autoRollingTime;
    }

    public void setAdapter(BannerAdapter bannerAdapter) {
        indicator = new ViewPagerIndicator(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // Plain pixels, not scaled by density.
        layoutParams.bottomMargin = 20;
        indicator.setLayoutParams(layoutParams);
        // setAdapter already posts the first roll, so the first VISIBLE event in
        // onWindowVisibilityChanged must not post a second one. A window that is already visible
        // sends no such event, so then nothing is skipped.
        skipNextStart = getWindowVisibility() != View.VISIBLE;
        viewPager.setAdapter(bannerAdapter);
        viewPager.addOnPageChangeListener(this);
        adapter = bannerAdapter;
        // Fires only when the adapter is told its data changed; the indicator's first count comes
        // from defaultItemCount.
        adapter.addCountListener(new ItemCountListener() {
            @Override
            public void onItemCountChanged(int count) {
                indicator.setItemCount(count);
            }
        });
        addView(viewPager);
        addView(indicator);

        if (autoRolling) {
            postDelayed(autoRollRunnable, autoRollingTime);
        }
    }

    private void updateIndicator(int position, float positionOffset) {
        if (indicator != null) {
            indicator.setScrollPosition(position, positionOffset);
        }
    }

    // This runnable switches to the next page in the viewpager after the configured interval.
    private Runnable autoRollRunnable = new Runnable() {

        // A roll is skipped when the last scroll ended too recently: with 4000 ms, a swipe that
        // went idle 2000 ms ago gives 2000 < 3200, so this tick only reposts, while one 3500 ms
        // ago passes and the page advances. Automatic scrolls also end in IDLE and reset
        // lastScrollTime, so the next tick measures from that.
        @Override
        public void run() {
            int now = (int) System.currentTimeMillis();
            int interval = autoRollingTime;
            // not first time to roll
            if (lastScrollTime != 0) {
                interval = now - lastScrollTime;
            }
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                if (interval >= autoRollingTime * 0.8 && adapter != null) {
                    // Wraps around: with 5 pages, index 4 rolls to 0.
                    if (currentPosition == adapter.getCount() - 1) {
                        viewPager.setCurrentItem(0, true);
                    } else {
                        viewPager.setCurrentItem(currentPosition + 1, true);
                    }
                    postDelayed(autoRollRunnable, autoRollingTime);
                } else {
                    postDelayed(autoRollRunnable, autoRollingTime);
                }
            } else if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                // user is sliding viewpager manually, do not roll to next
                postDelayed(autoRollRunnable, autoRollingTime);
            }
        }
    };

    public int getCurrentPosition() {
        return currentPosition;
    }

    public BannerAdapter getAdapter() {
        return adapter;
    }


    /*
     * view pager change listener
     */

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page on the left edge and positionOffset its fraction scrolled, so the
        // dot slides between slots.
        updateIndicator(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        viewPager.setCurrentItem(position, true);
        // remove callbacks and repost to roll with full time
        removeCallbacks(autoRollRunnable);
        // Clears any pending roll first, so the delay restarts from this selection; with auto
        // rolling off nothing is posted.
        if (autoRolling) {
            postDelayed(autoRollRunnable, autoRollingTime);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // SETTLING is not recorded, so after a fling the state stays DRAGGING until the pager goes
        // idle, and the timer only reposts meanwhile.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            scrollState = ViewPager.SCROLL_STATE_DRAGGING;
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Marks when a scroll, by hand or automatic, came to rest, for the interval check in
            // the runnable.
            lastScrollTime = (int) System.currentTimeMillis();
            scrollState = ViewPager.SCROLL_STATE_IDLE;
        }
    }

    /**
     * Hiding drops any pending roll; showing again posts a fresh one unless setAdapter already
     * posted it.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (!autoRolling) {
            return;
        }
        if (visibility != View.VISIBLE) {
            Log.d("cylog", "remove callbacks");
            removeCallbacks(autoRollRunnable);
        } else {
            if (skipNextStart) {
                skipNextStart = false;
            } else {
                Log.d("cylog", "post runnable");
                postDelayed(autoRollRunnable, autoRollingTime);
            }
        }
    }

    /**
     * Carries the current page after the base state; the Parcel constructor must read fields in
     * the order writeToParcel writes them.
     */
    static class SavedState extends BaseSavedState {
        int position;

        public SavedState(Parcel in) {
            super(in);
            position = in.readInt();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(position);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.position = currentPosition;
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable superState) {
        // Expects the state this view returned from onSaveInstanceState.
        SavedState ss = (SavedState) superState;
        super.onRestoreInstanceState(ss.getSuperState());
        // Jumps to the saved page without animation.
        viewPager.setCurrentItem(ss.position);
    }

}
