/*
 * Wraps Glide behind a singleton. Every entry point funnels into load, which builds one request
 * with placeholder and error images, picks a transformation from the style code and starts it into
 * the ImageView. Style codes are plain ints shared among several names, so only their value
 * matters to load.
 */
package com.ixdavan.fenshou.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Loads image URLs into ImageViews through Glide.
 */
public class ImageLoader {
    /**
     * Only the values 1 and 2 change what load does. Every name equal to 0 (the DEFAULT_ names and
     * STYLE_PICTURE) loads without a transformation. STYLE_AVATAR and HEAD_OPTIONS behave exactly
     * like TRANSFORM_CIRCLE.
     */
    public static final int DEFAULT_MODE = 0;
    public static final int DEFAULT_OPTIONS = 0;
    public static final int DEFAULT_STYLE = 0;
    public static final int DEFAULT_TYPE = 0;
    public static final int STYLE_PICTURE = 0;
    public static final int TRANSFORM_CIRCLE = 1;
    public static final int STYLE_AVATAR = 1;
    public static final int HEAD_OPTIONS = 1;
    public static final int TRANSFORM_CENTER_CROP = 2;

    /**
     * Created eagerly when the class loads, so getInstance always returns the same object.
     */
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    /**
     * Shows placeholderRes while loading and errorRes on failure. radius is not used (every
     * caller passes 0). Loads are tied to the application, so a reply that arrives after its
     * activity is destroyed does not throw.
     */
    public void load(Context context, String url, ImageView view, int placeholderRes, int errorRes, int style, float radius) {
        DrawableRequestBuilder<String> request = Glide.with(context.getApplicationContext()).load(url).placeholder(placeholderRes).error(errorRes);
        // Any style other than 1 or 2 adds no transformation, leaving Glide's default fitting for
        // the view.
        if (style == TRANSFORM_CIRCLE) {
            request = request.bitmapTransform(new CircleTransform(context));
        } else if (style == TRANSFORM_CENTER_CROP) {
            request = request.centerCrop();
        }
        request.into(view);
    }

    /**
     * loadImage and display are plain aliases that pass their arguments straight to load.
     */
    public void loadImage(Context context, String url, ImageView view, int placeholderRes, int errorRes, int style, float radius) {
        load(context, url, view, placeholderRes, errorRes, style, radius);
    }

    public void display(Context context, String url, ImageView view, int placeholderRes, int errorRes, int style, float radius) {
        load(context, url, view, placeholderRes, errorRes, style, radius);
    }

    /**
     * Crops a bitmap to the centred circle of its shorter side. outWidth and outHeight are not
     * used, so the output size follows the source.
     */
    private static class CircleTransform extends BitmapTransformation {
        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // The square side is the shorter edge, so a non-square source loses the ends of its
            // longer edge.
            int size = Math.min(source.getWidth(), source.getHeight());
            Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            // Shifts the source so its centre lands on the square's centre; e.g. a 200x100 source
            // gives size 100 and an offset of -50 in x and 0 in y.
            matrix.setTranslate((size - source.getWidth()) / 2f, (size - source.getHeight()) / 2f);
            shader.setLocalMatrix(matrix);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(shader);
            // Only the circle is painted, so the corners of the square stay transparent in the
            // ARGB_8888 result.
            new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide folds this id into its cache key, so all CircleTransform results share the key
            // part "circle".
            return "circle";
        }
    }
}
