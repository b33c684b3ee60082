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

import com.scwang.smartrefresh.layout.a.e;
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.b.b;

/**
 * The first child that implements {@link e} is the header, laid out at the top behind the
 * content; the other child is the content, which is moved down by the pull.
 */
public class SmartRefreshLayout extends FrameLayout implements h, g {
    private static final int ANIMATION_MS = 250;

    private e header;
    private View content;
    private com.scwang.smartrefresh.layout.d.c listener;
    private boolean enableRefresh = true;
    private b state = b.None;
    private int offset;
    private boolean headerInitialized;
    private boolean dragging;
    private float downY;
    private float startY;
    private final int touchSlop;
    private ValueAnimator animator;

    private final Runnable autoRefresh = new Runnable() {
        @Override
        public void run() {
            if (enableRefresh && state == b.None) {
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

    /** autoRefresh: runs once the layout is attached and laid out, then calls the listener. */
    public void h() {
        removeCallbacks(autoRefresh);
        post(autoRefresh);
    }

    /** finishRefresh. */
    public void g() {
        removeCallbacks(autoRefresh);
        if (state != b.Refreshing) {
            return;
        }
        setState(b.RefreshFinish);
        int delay = header == null ? 0 : header.a(this, true);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateTo(0, false);
            }
        }, delay);
    }

    /** setOnRefreshListener. */
    public void a(com.scwang.smartrefresh.layout.d.c listener) {
        this.listener = listener;
    }

    /** setEnableRefresh. */
    public void a(boolean enable) {
        enableRefresh = enable;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header == null && child instanceof e) {
                header = (e) child;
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
            header.a((g) this, headerHeight(), maxDragHeight());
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
                    moveTo(Math.max(0, Math.min(maxDragHeight(), (int) ((ev.getY() - startY) / 2))));
                    setState(offset >= height ? b.ReleaseToRefresh : b.PullDownToRefresh);
                    header.a((float) offset / height, offset, height, maxDragHeight());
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
                && state == b.None && (animator == null || !animator.isRunning());
    }

    private void startRefresh() {
        setState(b.Refreshing);
        int height = headerHeight();
        if (header != null) {
            header.a((h) this, height, maxDragHeight());
        }
        animateTo(height, false);
        if (header != null) {
            header.b(this, height, maxDragHeight());
        }
        if (listener != null) {
            listener.a_(this);
        }
    }

    private void setState(b newState) {
        if (newState != state) {
            b oldState = state;
            state = newState;
            if (header != null) {
                header.a(this, oldState, newState);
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
                    header.b(height == 0 ? 0 : (float) offset / height, offset, height, maxDragHeight());
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (target == 0) {
                    setState(b.None);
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
            view.setVisibility(offset > 0 || state != b.None ? VISIBLE : INVISIBLE);
            if (header.getSpinnerStyle() == com.scwang.smartrefresh.layout.b.c.Translate) {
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
