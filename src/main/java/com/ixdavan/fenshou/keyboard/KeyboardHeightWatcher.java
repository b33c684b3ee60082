/*
 * Detects the soft keyboard showing or hiding by measuring the window's visible frame on every
 * global layout of the decor view. The first layout only records a height. After that, a drop of
 * more than 200 pixels reports the keyboard shown and a rise of more than 200 reports it hidden,
 * each with the size of the change. Smaller changes are ignored. attach builds a watcher and gives
 * it a listener in one step.
 */
package com.ixdavan.fenshou.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听输入框软键盘变化
 */
public class KeyboardHeightWatcher {
    private KeyboardHeightListener listener;

    public interface KeyboardHeightListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden(int keyboardHeight);
    }

    private View rootView;
    /**
     * The visible frame height at the last reported change. 0 means no layout has been seen yet.
     */
    int lastHeight;

    public KeyboardHeightWatcher(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        final ViewTreeObserver vto = rootView.getViewTreeObserver();

        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int height = r.height();
                System.out.println("" + height);
                if (lastHeight == 0) {
                    lastHeight = height;
                    return;
                }

                // Equal heights return early, so repeated layouts with an unchanged frame report
                // nothing.
                if (lastHeight == height) {
                    return;
                }
                // For example, 1920 down to 1100 is a change of 820, reported as
                // onKeyboardShown(820). A change of 200 or less passes both tests without updating
                // lastHeight, so small steps keep comparing against the older height.
                if (lastHeight - height > 200) {
                    if (listener != null) {
                        listener.onKeyboardShown(lastHeight - height);
                    }
                    lastHeight = height;
                    return;
                }
                if (height - lastHeight > 200) {
                    if (listener != null) {
                        listener.onKeyboardHidden(height - lastHeight);
                    }
                    lastHeight = height;
                    return;
                }

            }
        });
    }

    /**
     * Private, so attach is the only way to give a watcher a listener. Without one, changes are
     * still tracked but not reported.
     */
    private void setListener(KeyboardHeightListener listener) {
        this.listener = listener;
    }

    public static void attach(Activity activity, KeyboardHeightListener listener) {
        // The instance is not returned. It stays reachable through the layout listener it
        // registered on the view tree.
        new KeyboardHeightWatcher(activity).setListener(listener);
    }
}
