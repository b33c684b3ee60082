/*
 * Builds and immediately shows the app's two dialog kinds: a translucent loading dialog inflated
 * from a layout, and a two-button confirm dialog. Each method returns the dialog it showed, and
 * the caller owns dismissing it. HttpClient.post can dismiss a loading dialog passed to it once
 * its request ends.
 */
package com.ixdavan.fenshou.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ixdavan.fenshou.R;

/**
 * 自定义dialog辅助类
 */

public class DialogHelper {
    private static DialogHelper instance;
    private DialogHelper(){}
    /**
     * Created on first call; the helper keeps no other fields, so every caller shares one
     * stateless object.
     */
    public static DialogHelper getInstance(){
        if (instance==null){
            instance= new DialogHelper();
        }
        return instance;
    }

    //loading对话框
    public Dialog showLoading(Context context , String title){
        Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
        View view = View.inflate(context, R.layout.view_dialog_loading, null);
        // A null, empty or "null" title leaves the text the layout defines.
        if (!Checks.isEmpty(title)){
            TextView tv_loadingdialog = (TextView) view.findViewById(R.id.tv_view_loadingdialog);
            tv_loadingdialog.setText(title);
        }
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    //显示双按钮强提示
    public AlertDialog showConfirm(Context context, String title, String msg, DialogInterface.OnClickListener clickListener,
                                   DialogInterface.OnClickListener clickListener1){
        // Defaults the labels to 确定 (confirm) for the first button and 取消 (cancel) for the second.
        return showConfirm(context,title,msg,clickListener,clickListener1,"确定", "取消");
    }

    //显示双按钮强提示
    public AlertDialog showConfirm(Context context, String title, String msg, DialogInterface.OnClickListener clickListener,
                                   DialogInterface.OnClickListener clickListener1, String btn1, String btn2){
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        if(!Checks.isEmpty(title)){
            builder.setTitle(title);
        }
        // Blank lines before and after the message pad it vertically inside the dialog.
        builder.setMessage("\n" + msg + "\n");
        // The first label and listener go to the negative slot and the second pair to the neutral
        // slot; no positive button is set.
        builder.setNegativeButton(btn1, clickListener);
        builder.setNeutralButton(btn2, clickListener1);
        AlertDialog dialog = builder.create();
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
