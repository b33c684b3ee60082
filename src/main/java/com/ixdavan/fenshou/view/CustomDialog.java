/*
 * Shows a non-cancelable dialog with three text values, a close icon and a button that opens the
 * task screen. All wiring happens in showTaskDialog, which sets the layout, looks up its views,
 * attaches the click handlers and then fills in the text.
 */
package com.ixdavan.fenshou.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.ui.activity.TaskActivity;

public class CustomDialog extends Dialog {
	protected Context context;
	protected TextView jifenText;
	protected TextView jibaiText;
	protected TextView fenshoubiText;
	protected TextView buttonText;
	public CustomDialog(Context context) {
		super(context, R.style.CustomDialogStyle);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Does not call show(); the caller shows the dialog. The TextView fields stay null until this
	 * runs, and each call sets the layout again.
	 */
	public void showTaskDialog(String jifen, String jibai, String fenshoubi){
		// Back press and outside touches do not close it; only the close icon dismisses it.
		this.setCancelable(false);

		//初始化布局
		setContentView(R.layout.task_dialog_layout);
		jibaiText = (TextView) findViewById(R.id.tv_task_dialog_jibai);
		fenshoubiText = (TextView) findViewById(R.id.tv_task_dialog_fenshoubi);
		buttonText = (TextView) findViewById(R.id.tv_task_dialog_button);
		jifenText = (TextView) findViewById(R.id.tv_task_dialog_jifen);

		//关闭按钮
		View close = findViewById(R.id.iv_task_dialog_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		//按钮
		buttonText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Starts the activity from the dialog's context and leaves the dialog open.
				Intent intent = new Intent(context,TaskActivity.class);
				context.startActivity(intent);
			}
		});
		//更新数据
		jifenText.setText(jifen);
		jibaiText.setText(jibai);
		fenshoubiText.setText(fenshoubi);
	}
}
