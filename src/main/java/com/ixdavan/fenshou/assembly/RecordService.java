/*
 * Records the screen, with microphone audio, to an MP4 file in a folder on external storage. A
 * caller first hands in a MediaProjection, then calls startRecording. startRecording prepares the
 * single MediaRecorder created in onCreate and mirrors the screen into the recorder's surface
 * through a 720 by 1080 virtual display. onDestroy stops an active recording and releases the
 * recorder, the display and the projection. Once recording has started it ends only when the
 * service is destroyed.
 */
package com.ixdavan.fenshou.assembly;

import android.app.Service;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.IBinder;
import android.support.annotation.RequiresApi;

import com.ixdavan.fenshou.util.Checks;

import java.io.File;
import java.io.IOException;

public class RecordService extends Service {
    /**
     * This is the output name without its extension. When Checks.isEmpty judges it empty, the
     * current time in milliseconds is used instead. The field is static, so it is shared by every
     * instance.
     */
    public static String fileName;
    private MediaProjection mediaProjection;
    private MediaRecorder mediaRecorder;
    private VirtualDisplay virtualDisplay;
    /**
     * Screen density, passed to the virtual display.
     */
    private int dpi;
    private HandlerThread serviceThread;
    /**
     * Set by a successful startRecording and cleared only in onDestroy, so a second startRecording
     * on the same service returns false.
     */
    private boolean recording;
    /**
     * Used for both the encoded video size and the virtual display size, so the two always match.
     */
    private int width = 720;
    private int height = 1080;


    @Override
    public IBinder onBind(Intent intent) {
        return new RecordBinder();
    }

    /**
     * Returned from onBind, and carries no methods.
     */
    public class RecordBinder extends Binder{

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A background thread started here and quit in onDestroy.
        serviceThread = new HandlerThread("service_thread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        serviceThread.start();
        dpi = getResources().getDisplayMetrics().densityDpi;
        recording = false;
        // One recorder serves the whole life of the service; onDestroy releases it.
        mediaRecorder = new MediaRecorder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // MediaRecorder.stop throws if the recorder never started, so it is called only after a
        // successful start.
        if (recording) {
            mediaRecorder.stop();
            recording = false;
        }
        mediaRecorder.release();
        if (virtualDisplay != null) {
            virtualDisplay.release();
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
        }
        serviceThread.quit();
    }


    /**
     * Must be called before startRecording, which returns false while this is null.
     */
    public void setMediaProjection(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
    }

    /**
     * Returns false without a projection, while already recording, without a save folder or when
     * the recorder cannot be prepared. The recorder must be prepared before its surface exists,
     * and the display needs that surface before start.
     */
    public boolean startRecording() {
        if (mediaProjection == null || recording || getSavePath() == null) {
            return false;
        }
        if (!prepareRecorder()) {
            return false;
        }
        setupVirtualDisplay();
        mediaRecorder.start();
        recording = true;
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setupVirtualDisplay() {
        // With AUTO_MIRROR the default display is mirrored into the recorder's surface, which
        // exists only after prepare.
        virtualDisplay = mediaProjection.createVirtualDisplay("MainScreen", width, height, dpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mediaRecorder.getSurface(), null, null);
    }

    private boolean prepareRecorder() {
        // MediaRecorder requires the sources first, then the output format, then the file, size
        // and encoders. Changing this order makes the setters throw.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // With fileName "clip1", the file is the save folder plus clip1.mp4. With an empty name it
        // is the folder plus the current milliseconds, such as 123456.mp4.
        mediaRecorder.setOutputFile(getSavePath() + (Checks.isEmpty(fileName) ? System.currentTimeMillis() : fileName) + ".mp4");
        mediaRecorder.setVideoSize(width, height);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // 1024 * 1024 * 5 = 5,242,880 bits per second.
        mediaRecorder.setVideoEncodingBitRate(1024 * 1024 * 5);
        mediaRecorder.setVideoFrameRate(30);


        try {
            // An IOException is printed and turned into false, so startRecording stops before
            // creating a display.
            mediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public String getSavePath() {
        // A path is returned only when external storage is mounted. The folder is created if it is
        // missing, and null is returned if creating it fails. The returned path ends with a slash,
        // so a file name can be appended directly.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String dir = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/抓娃娃视频/";
            File file = new File(dir);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    return null;
                }
            }
            return dir;
        }
        return null;
    }

}
