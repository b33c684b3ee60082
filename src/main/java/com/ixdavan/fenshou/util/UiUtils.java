/*
 * Static UI helpers. Toasts are short and use either the given context or the MyApp instance. A
 * network-error toast also logs the response in chunks. The other helpers read the status-bar
 * height by reflection, convert dp to pixels with rounding, and reshape TabLayout tabs to their
 * text width with fixed margins.
 */
package com.ixdavan.fenshou.util;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavan.fenshou.MyApp;

import java.lang.reflect.Field;

public class UiUtils {
	//显示Toast
	public static void showToast(String msg,Context context) {
        Toast.makeText(context,msg, Toast.LENGTH_SHORT).show();
		
	}
	
	public static void showMessage(String msg) {
		// When Checks.isEmpty reports the message empty, a fixed fallback text is shown instead,
		// so the toast is never blank.
		if (Checks.isEmpty(msg)) {
			msg = "未知错误";
		}
		Toast.makeText(MyApp.getInstance(),msg, Toast.LENGTH_SHORT).show();
		
	}
	public static void showToastRes(int resId) { 
		showToast(MyApp.getInstance().getResources().getString(resId),MyApp.getInstance());
		
	}
	
	static void showNetworkError(Context context, String responseString) {
		Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
        Logger.logChunked("网络连接失败", responseString);
	}
	/*
	 * 通过反射拿去状态栏高度
	 */
	public static int getStatusBarHeight(Context context) {
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0, sbar = 0;
		try {
			// Reads the resource id from the internal dimen class's status_bar_height field, then
			// resolves it to pixels; any exception is printed and 0 is returned.
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			sbar = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return sbar;
	}

	public static int dpToPx(Context context,float dp)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, 50dp at density
		// 2.75 gives 137.5 + 0.5, which truncates to 138.
		int px = (int) (dp * scale + 0.5f) ; //(int)px
		return px;
	}
	//每个Tab的宽度设为其文字宽度，并设置左右边距
	public static void equalizeTabWidths(final TabLayout tabLayout)
	{
		// Posting defers the work until after the tab layout has been laid out, so text widths are
		// usually known.
		tabLayout.post(new Runnable() {
			@Override
			public void run() {
				try {
					// Takes the first child of the TabLayout as the strip holding the tab views.
					// If a tab lacks the private mTextView field, the exception is printed and the
					// remaining tabs are skipped.
					LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
					// Every tab gets this 50dp on both sides, so neighbouring tab texts end up
					// 100dp apart.
					int margin=UiUtils.dpToPx(tabLayout.getContext(),50);
					for(int i=0;i<tabStrip.getChildCount();i++)
					{
						View tabView=tabStrip.getChildAt(i);
						Field textViewField = tabView.getClass().getDeclaredField("mTextView");
						textViewField.setAccessible(true);

						TextView mTextView = (TextView)textViewField.get(tabView);

						tabView.setPadding(0, 0, 0, 0);

						int width=mTextView.getWidth();
						if (width == 0) {
							// A zero width means the text has not been laid out yet; measure(0, 0)
							// passes unspecified specs, which yield the text's natural width.
							mTextView.measure(0, 0);
							width=mTextView.getMeasuredWidth();
						}

						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
						//设置Tab之间的边距
						int leftMargin = margin;
						int rightMargin = leftMargin;
						//设置Tab的宽度
						params.width = width;
						params.leftMargin = leftMargin;
						params.rightMargin = rightMargin;
						tabView.setLayoutParams(params);
						tabView.invalidate();
					}

				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

			}
		});
	}

}
