/*
 * Declares an ImageView subtype with only the two constructors needed to create it in code and to
 * inflate it from XML layouts.
 */
package com.ixdavan.fenshou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The brand pictures' ImageView; it adds nothing to ImageView.
 */
public class ImageViewSubClass extends ImageView {
    public ImageViewSubClass(Context context) {
        super(context);
    }

    public ImageViewSubClass(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
