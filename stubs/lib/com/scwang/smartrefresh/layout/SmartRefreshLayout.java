// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout.SmartRefreshLayout): pull-down refresh container.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * The first child that implements {@link RefreshHeader} is the header, laid out at the top behind the
 * content; the other child is the content, which is moved down by the pull.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout, RefreshKernel {
    private static final int ANIMATION_MS = 250;

    /**
     * Only a header and one content view are picked up; the library also takes a footer for
     * loading more, and here any further child is neither header nor content.
     */
    private RefreshHeader header;
    private View content;
    private OnRefreshListener listener;
    private boolean enableRefresh = true;
    private RefreshState state = RefreshState.None;
    private int offset;
    private boolean headerInitialized;
    private boolean dragging;
    private float downY;
    private float startY;
    private final int touchSlop;
    private ValueAnimator animator;

    private final Runnable autoRefreshTask = new Runnable() {
        @Override
        public void run() {
            if (enableRefresh && state == RefreshState.None) {
                startRefresh();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Runs once the layout is attached and laid out, then calls the listener. */
    public void autoRefresh() {
        removeCallbacks(autoRefreshTask);
        post(autoRefreshTask);
    }

    /**
     * The header is always told the refresh succeeded; the library also offers finishRefresh
     * overloads taking a delay or a success flag.
     */
    public void finishRefresh() {
        removeCallbacks(autoRefreshTask);
        if (state != RefreshState.Refreshing) {
            return;
        }
        setState(RefreshState.RefreshFinish);
        int delay = header == null ? 0 : header.onFinish(this, true);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateTo(0, false);
            }
        }, delay);
    }

    /**
     * Returns nothing, while the library's setter returns the layout for chaining.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header == null && child instanceof RefreshHeader) {
                header = (RefreshHeader) child;
            } else if (content == null) {
                content = child;
            }
        }
        applyOffset();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (header != null && !headerInitialized) {
            headerInitialized = true;
            header.onInitialized(this, headerHeight(), maxDragHeight());
        }
        applyOffset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev.getY());
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkDragStart(ev.getY());
                }
                if (dragging) {
                    int height = headerHeight();
                    // The pull rate is fixed at one half and the limit at 2.5 header heights, the
                    // library's defaults, which it lets callers change with setDragRate and
                    // setHeaderMaxDragRate.
                    moveTo(Math.max(0, Math.min(maxDragHeight(), (int) ((ev.getY() - startY) / 2))));
                    setState(offset >= height ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    header.onPulling((float) offset / height, offset, height, maxDragHeight());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (offset >= headerHeight()) {
                        startRefresh();
                    } else {
                        animateTo(0, true);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void checkDragStart(float y) {
        if (canPull() && y - downY > touchSlop && !content.canScrollVertically(-1)) {
            dragging = true;
            startY = y;
        }
    }

    private boolean canPull() {
        return enableRefresh && header != null && content != null && headerHeight() > 0
                && state == RefreshState.None && (animator == null || !animator.isRunning());
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        int height = headerHeight();
        if (header != null) {
            header.onReleased(this, height, maxDragHeight());
        }
        animateTo(height, false);
        if (header != null) {
            header.onStartAnimator(this, height, maxDragHeight());
        }
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private void setState(RefreshState newState) {
        if (newState != state) {
            RefreshState oldState = state;
            state = newState;
            if (header != null) {
                header.onStateChanged(this, oldState, newState);
            }
        }
    }

    /** Animates the offset; going back to 0 ends in state None. */
    private void animateTo(final int target, final boolean releasing) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target).setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
                if (releasing && header != null) {
                    int height = headerHeight();
                    header.onReleasing(height == 0 ? 0 : (float) offset / height, offset, height, maxDragHeight());
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (target == 0) {
                    setState(RefreshState.None);
                    applyOffset();
                }
            }
        });
        animator.start();
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        applyOffset();
    }

    private void applyOffset() {
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (header != null) {
            View view = header.getView();
            view.setVisibility(offset > 0 || state != RefreshState.None ? VISIBLE : INVISIBLE);
            if (header.getSpinnerStyle() == SpinnerStyle.Translate) {
                view.setTranslationY(offset - headerHeight());
            }
        }
    }

    private int headerHeight() {
        return header == null ? 0 : header.getView().getMeasuredHeight();
    }

    private int maxDragHeight() {
        return headerHeight() * 5 / 2;
    }
}
