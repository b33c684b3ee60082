package com.ixdavan.fenshou.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 倒计时控件
 */

public class SmsCountDownTimer extends CountDownTimer {

    private TextView textView;
    private FinishListener finishListener;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public SmsCountDownTimer(long millisInFuture, long countDownInterval, TextView textView) {
        // With no FinishListener this counts down for an SMS resend. With one, it counts down to
        // another round.
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (finishListener == null) {
            // Integer division rounds down, so 4999 ms shows "4". The view stays unclickable until
            // onFinish.
            textView.setText(millisUntilFinished / 1000 + "");
            textView.setClickable(false);
        } else {
            textView.setText("再来一局" + millisUntilFinished / 1000 + "");
        }
    }

    @Override
    public void onFinish() {
        if (finishListener != null) {
            finishListener.onFinished();
        } else {
            // Makes the view clickable again so the user can ask for a new code.
            textView.setText("重新获取");
            textView.setClickable(true);
        }
    }


    public interface FinishListener {
        public void onFinished();
    }


}
