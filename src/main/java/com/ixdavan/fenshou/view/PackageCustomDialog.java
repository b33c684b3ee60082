/*
 * Shows a non-cancelable dialog with one message line; both the close icon and the button only
 * dismiss it. showMessage sets the layout and finds its views before filling in the text, so the
 * views exist before they are used.
 */
package com.ixdavan.fenshou.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixdavan.fenshou.R;

public class PackageCustomDialog extends Dialog {
	protected Context context;
	protected TextView messageText;

	public PackageCustomDialog(Context context) {
		super(context, R.style.CustomDialogStyle);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Does not call show(); the caller must show the dialog, and messageText stays null until this
	 * runs.
	 */
	public void showMessage(String message){
		this.setCancelable(false);

		//初始化布局
		setContentView(R.layout.package_dialog_layout);
		messageText = (TextView) findViewById(R.id.tv_package_dialog_bi);

		//关闭按钮
		View close = findViewById(R.id.iv_package_dialog_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		//按钮
		View button = findViewById(R.id.tv_package_dialog_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		//更新数据
		messageText.setText(message);
	}
}
