/*
 * Plays one looping background track, picked by the start intent, for as long as the service runs.
 * Each start releases the current player and builds a new one. A playback error releases the
 * player and stops the service, and onDestroy releases whatever player is left. The service cannot
 * be bound and is driven only by start and stop calls.
 */
package com.ixdavan.fenshou.assembly;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.ixdavan.fenshou.R;

public class MusicService extends Service
{

    /**
     * This is the only player the service holds. It is null before the first start and after a
     * playback error.
     */
    private MediaPlayer player=null;
    private boolean enabled = true;


    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // "0" to "3" pick bg1 to bg4. Any other value, or no extra or intent at all (a sticky
        // restart), falls back to game_bgm. A player from an earlier start is released first.
        String index=intent==null?null:intent.getStringExtra("Type");
        if(player!=null)
        {
            player.release();
        }
        if ("0".equals(index)) {
            player=MediaPlayer.create(this, R.raw.bg1);
        }else if ("1".equals(index)){
            player=MediaPlayer.create(this, R.raw.bg2);
        }else if ("2".equals(index)){
            player=MediaPlayer.create(this, R.raw.bg3);
        }
        else if ("3".equals(index)){
            player=MediaPlayer.create(this, R.raw.bg4);
        }
        else {
            player=MediaPlayer.create(this, R.raw.game_bgm);
        }
        // MediaPlayer.create hands back a player that is already prepared. Calling stop moves it
        // to the stopped state, which is why prepare runs again below before start.
        player.stop();
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mp.release();
                // Clearing the field stops onDestroy from releasing the same player a second time.
                player=null;
                MusicService.this.stopSelf();
                return false;
            }
        });
        // If prepare or start throws, the exception is only printed, and the service keeps running
        // without sound.
        try {
            player.setLooping(true);//设置循环
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Asks the system to recreate the service if the process is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported, so callers only start and stop this service.
        return null;
    }



    @Override
    public void onDestroy() {

        super.onDestroy();
        if(player!=null)
        {
            // stop is called only while the player is playing. release then frees the player in
            // either case.
            if(player.isPlaying())
            {
                player.stop();
            }
            player.release();
        }
    }

}
