/*
 * Drives the phone-login form from start to end: reveal the form, request a code, copy the code
 * StandInServer recorded into the field, submit, then wait until the app holds a user and has
 * started a new screen.
 */
package com.ixdavan.fenshou;

import android.content.Intent;
import android.widget.EditText;

import com.ixdavan.fenshou.ui.activity.WechatLoginActivity;

import standin.StandInServer;

import static com.ixdavan.fenshou.AppTestBase.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** A user's steps on the login screen: SMS login with the code the stand-in "sent". */
public class LoginSteps {
    public static void smsLogin(WechatLoginActivity login, String phone, StandInServer server) throws Exception {
        login.findViewById(R.id.tv_phone_login).performClick();
        ((EditText) login.findViewById(R.id.et_wechatlogin_phone_num)).setText(phone);
        // Remembered so that the wait below needs a new code, not one left from an earlier request
        // for the same phone on this server.
        String earlier = server.lastSmsCode(phone);
        login.findViewById(R.id.tv_view_getmsgcode).performClick();
        waitFor(() -> server.lastSmsCode(phone) != null && !server.lastSmsCode(phone).equals(earlier));
        ((EditText) login.findViewById(R.id.et_awl_verification)).setText(server.lastSmsCode(phone));
        // Taken before the click; the wait below needs the next-started intent to be a different
        // object from this one.
        Intent before = shadowOf(login).peekNextStartedActivity();
        login.findViewById(R.id.btn_phone_login).performClick();
        // This login's own start of MainActivity: an earlier login may have set the user already.
        waitFor(() -> MyApp.mUserDataBean != null && shadowOf(login).peekNextStartedActivity() != before);
    }
}
