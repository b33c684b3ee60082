/*
 * Plays the video whose path arrives in the "uri" extra in an in-app VideoView with standard
 * playback controls. initParms stores the path and initView finds the view; doBusiness then sets
 * the path and starts playback, so it needs both to have run first.
 */
package com.ixdavan.fenshou.ui.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ixdavan.fenshou.R;

public class WAWAVideoActivity extends BaseActivity {

    private String uri;
    private VideoView videoView;

    @Override
    public int bindLayout() {
        return R.layout.activity_wawavideo;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {
        videoView.setMediaController(new MediaController(this));
        Uri.parse(uri);
        videoView.setVideoPath(uri);
        videoView.start();
    }

    @Override
    public void initParms(Bundle parms) {
        uri = parms.getString("uri");
    }

    @Override
    public void initView(View view) {
        videoView = (VideoView) findViewById(R.id.vv_wawa_video);
    }
}
