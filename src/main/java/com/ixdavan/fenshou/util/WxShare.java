/*
 * Shares a web page to WeChat through the shared MyApp.mWxApi. The message carries a URL, a title,
 * a description and the app's share icon compressed into a thumbnail. The scene argument passes
 * through unchanged and chooses where the share goes.
 */
package com.ixdavan.fenshou.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixdavan.fenshou.MyApp;
import com.ixdavan.fenshou.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;

public class WxShare {

    /**
     * 使用默认链接分享网页
     */
    public static void shareWebpage(int scene, String dialogTitle, String dialogText) {
        shareWebpage(scene, dialogTitle, dialogText, "http://server.example/share/fenshoushare.html");
    }

    public static void shareWebpage(int scene, String dialogTitle, String dialogText, String url) {
        // Shows a message and returns when WeChat is not installed, before any bitmap work.
        if (!MyApp.mWxApi.isWXAppInstalled()) {
            UiUtils.showMessage("微信未安装");
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        //跳转的url
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpage;
        //标题
        msg.title = dialogTitle;
        //内容
        msg.description = dialogText;
        Bitmap bmp = BitmapFactory.decodeResource(MyApp.getInstance().getResources(), R.mipmap.share_icon);
        // 30 * 1024 = 30720 bytes is the thumbnail size target.
        byte[] thumb = compressThumb(bmp, 30 * 1024);
        //缩略图
        msg.thumbData = thumb;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis()); //transaction字段用于标识一个请求
        req.message = msg;
        req.scene = scene;
        MyApp.mWxApi.sendReq(req);
    }

    /**
     * 压缩图片
     */
    public static byte[] compressThumb(Bitmap bitMap, int maxSize) {
        ByteArrayOutputStream results = new ByteArrayOutputStream();
        //自行设置压缩因子
        int options = 100;
        // Only JPEG is produced, so any transparency in the bitmap is lost.
        bitMap.compress(Bitmap.CompressFormat.JPEG, options, results);
        //循环判断如果压缩后图片是否大于maxSize,大于继续压缩
        while (results.toByteArray().length > maxSize && options != 10) {
            // Each pass re-encodes at the current quality and then lowers it by 10; once options
            // reaches 10 the loop stops, so the last encoding tried is at quality 20, and an image
            // still above maxSize is returned as it is.
            results.reset();
            bitMap.compress(Bitmap.CompressFormat.JPEG, options, results);
            options -= 10;
        }
        return results.toByteArray();
    }

}
