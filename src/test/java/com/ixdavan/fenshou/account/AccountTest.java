/*
 * Robolectric tests that drive every account screen by real clicks against StandInServer. They
 * assert what a user would see: toasts, dialogs, field texts and the next started activity. WeChat
 * is simulated by calling the SDK's onResp on WXEntryActivity and WXPayEntryActivity directly. The
 * SMS inbox is simulated by a registered ContentProvider, which the register screen queries when
 * the inbox is notified of a change. Each test uses its own phone number, so codes and accounts
 * from one test do not reach another on the shared server.
 */
package com.ixdavan.fenshou.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdavan.fenshou.AppTestBase;
import com.ixdavan.fenshou.LoginSteps;
import com.ixdavan.fenshou.MyApp;
import com.ixdavan.fenshou.R;
import com.ixdavan.fenshou.ui.activity.ForgetPasswordActivity;
import com.ixdavan.fenshou.ui.activity.LoginActivity;
import com.ixdavan.fenshou.ui.activity.MainActivity;
import com.ixdavan.fenshou.ui.activity.RegisterActivity;
import com.ixdavan.fenshou.ui.activity.SplashActivity;
import com.ixdavan.fenshou.ui.activity.WechatLoginActivity;
import com.ixdavan.fenshou.wxapi.WXEntryActivity;
import com.ixdavan.fenshou.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screens from the start: logins, registration, password reset, daily sign-in, re-login. */
public class AccountTest extends AppTestBase {

    /** The phone's SMS inbox as the observer reads it: one message with the given body. */
    public static class Inbox extends ContentProvider {
        /**
         * Set by a test before it notifies the inbox. It is static because Robolectric creates the
         * provider instance itself.
         */
        static String body;

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as successfully loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores uri, projection and selection: every query gets one row with a single "body"
            // column, holding whatever the test set, or null if nothing was set.
            MatrixCursor cursor = new MatrixCursor(new String[]{"body"});
            cursor.addRow(new Object[]{body});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining methods are required abstract overrides and store nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * setText fires the field's text watchers just as typing would.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Passes once any toast with exactly this text has been shown during the test, not only the
     * latest one.
     */
    private static void toast(String text) throws Exception {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    @Test
    public void smsLoginOpensMainAndDailySignInRaisesBalance() throws Exception {
        WechatLoginActivity login = start(WechatLoginActivity.class, new Intent());
        LoginSteps.smsLogin(login, "13811110001", server);
        // Consumes the MainActivity that the login started and brings it up; the sign-in dialog
        // appears only after this.
        next(login, MainActivity.class);
        // Another dialog may be the latest at first, so the wait also needs the sign-in button to
        // be inside it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_view_sign) != null);
        Dialog sign = ShadowDialog.getLatestDialog();
        TextView gold = (TextView) sign.findViewById(R.id.tv_view_sign_gold);
        // Exact match including the leading space: the new user starts at 100, and signing in adds
        // 5, giving " 105" below.
        waitFor(() -> " 100".equals(gold.getText().toString()));

        sign.findViewById(R.id.tv_view_sign).performClick();
        waitFor(() -> " 105".equals(gold.getText().toString()));
        // After signing in, the button's label changes and the streak counter reads 1 for a first
        // sign-in.
        assertEquals("已签到", ((TextView) sign.findViewById(R.id.tv_view_sign)).getText().toString());
        assertEquals("1", ((TextView) sign.findViewById(R.id.tv_view_sign_continuity)).getText().toString());
        // A second dialog, the reward dialog, opens on top of the first; its "+5" matches 105
        // minus 100.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_task_dialog_fenshoubi) != null
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("+5", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_task_dialog_fenshoubi)).getText().toString());
    }

    @Test
    public void wechatLoginAsksWechatAndLogsInOnItsAnswer() throws Exception {
        // An earlier login screen, gone (as after a forced re-login), no longer takes WeChat's answer.
        WechatLoginActivity gone = Robolectric.buildActivity(WechatLoginActivity.class).setup().destroy().get();
        assertFalse(EventBus.getDefault().isRegistered(gone));
        WechatLoginActivity login = start(WechatLoginActivity.class, new Intent());
        // The switch shows the phone form, and tapped again WeChat's button.
        login.findViewById(R.id.tv_phone_login).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_phone_login).getVisibility());
        login.findViewById(R.id.tv_phone_login).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_wechat_login).getVisibility());
        login.findViewById(R.id.tv_wechat_login).performClick();
        // No WeChat package exists under Robolectric, so the tap ends in the not-installed toast
        // and no user is set.
        assertEquals("微信未安装", ShadowToast.getTextOfLatestToast());
        assertNull(MyApp.mUserDataBean);

        // WeChat's answer, as the SDK hands it to WXEntryActivity.
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 is the SDK's success code. The entry activity is only created, not resumed,
        // because onResp is called on it directly.
        resp.errCode = 0;
        resp.code = "wx-code-1";
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        // The answer reaches the live login screen, which logs in and starts MainActivity; its
        // loading dialog must already be closed by then.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        next(login, MainActivity.class);
    }

    @Test
    public void shareAndPayRewardDialogsShowOnTheirLiveScreens() throws Exception {
        // Logs a user in first, so that the reward requests have an account to go to.
        LoginSteps.smsLogin(start(WechatLoginActivity.class, new Intent()), "13811110007", server);
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = 0;
        // setup() makes each entry screen live, so the reward dialog can show on it.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(shared);
        rewardDialogClosesItsScreen(entry);
        PayResp paid = new PayResp();
        paid.errCode = 0;
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        pay.onResp(paid);
        rewardDialogClosesItsScreen(pay);
    }

    private static void rewardDialogClosesItsScreen(Activity screen) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_task_dialog_fenshoubi) != null);
        Dialog reward = ShadowDialog.getLatestDialog();
        // The entry screen must stay open while the reward dialog shows, and finish only once the
        // dialog's close button is tapped. Idling runs the work that the close posts.
        assertFalse(screen.isFinishing());
        reward.findViewById(R.id.iv_task_dialog_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void registerFromLoginScreenWithCodeFilledFromSms() throws Exception {
        // With READ_SMS granted and Inbox registered under the sms authority, the register screen
        // can read the inbox when it is notified.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        Robolectric.setupContentProvider(Inbox.class, "sms");
        LoginActivity login = start(LoginActivity.class, new Intent());
        login.findViewById(R.id.btn_phone_loginactivity_register).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.tv_view_phone, "13811110003");
        register.findViewById(R.id.tv_view_getmsgcode).performClick();
        // A code recorded for this phone shows that the code request reached the server.
        waitFor(() -> server.lastSmsCode("13811110003") != null);

        // The body wraps the code in other text, and the wait below needs the field to hold
        // exactly the code, so the screen has to pick the code out of the message.
        Inbox.body = "【粉兽】您的验证码是" + server.lastSmsCode("13811110003");
        // Notifying the inbox URI is what makes the screen query Inbox.
        register.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        EditText code = (EditText) register.findViewById(R.id.tv_view_codemsg);
        waitFor(() -> server.lastSmsCode("13811110003").equals(code.getText().toString()));

        type(register, R.id.tv_view_password, "secret12");
        register.findViewById(R.id.btn_registeractivity_regist).performClick();
        waitFor(() -> MyApp.mUserDataBean != null);
        next(register, MainActivity.class);
    }

    @Test
    public void resetPasswordThenWrongAndRightPasswordLogins() throws Exception {
        // The SMS login creates the account. The in-memory user is then forgotten, so the password
        // login starts signed out.
        LoginSteps.smsLogin(start(WechatLoginActivity.class, new Intent()), "13811110004", server);
        MyApp.mUserDataBean = null;
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.tv_view_phone, "13811110004");
        login.findViewById(R.id.btn_loginactivity_forget_password).performClick();
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        // Compared with the code the login above used, so only a newly sent code ends the wait.
        String earlier = server.lastSmsCode("13811110004");
        forget.findViewById(R.id.tv_view_getmsgcode).performClick();
        waitFor(() -> !server.lastSmsCode("13811110004").equals(earlier));
        type(forget, R.id.tv_view_codemsg, server.lastSmsCode("13811110004"));
        type(forget, R.id.tv_view_password, "newpass1");
        forget.findViewById(R.id.btn_forget_psw_updata).performClick();
        toast("密码修改成功");
        // A successful reset finishes the reset screen and leaves the login activity still running
        // underneath.
        assertTrue(forget.isFinishing());

        // Back on that same login activity, a wrong password shows the error toast and sets no
        // user.
        type(login, R.id.tv_view_password, "wrongpw1");
        login.findViewById(R.id.btn_loginactivity_login).performClick();
        toast("密码错误");
        assertNull(MyApp.mUserDataBean);
        type(login, R.id.tv_view_password, "newpass1");
        login.findViewById(R.id.btn_loginactivity_login).performClick();
        waitFor(() -> MyApp.mUserDataBean != null);
        next(login, MainActivity.class);
    }

    @Test
    public void screensOwnChecksShowToastAndSendNothing() throws Exception {
        WechatLoginActivity wechat = start(WechatLoginActivity.class, new Intent());
        wechat.findViewById(R.id.tv_phone_login).performClick();
        // This number fails the screen's own phone check. The assertion at the end shows that no
        // code request for it ever reached the server.
        type(wechat, R.id.et_wechatlogin_phone_num, "16000000000");
        wechat.findViewById(R.id.tv_view_getmsgcode).performClick();
        assertEquals("请检查手机号", ShadowToast.getTextOfLatestToast());

        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.tv_view_phone, "16000000000");
        type(login, R.id.tv_view_password, "secret12");
        login.findViewById(R.id.btn_loginactivity_login).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.tv_view_phone, "13811110005");
        // The phone is valid, but a five-character password fails the length check.
        type(login, R.id.tv_view_password, "12345");
        login.findViewById(R.id.btn_loginactivity_login).performClick();
        assertEquals("密码应为6到12位", ShadowToast.getTextOfLatestToast());

        RegisterActivity register = start(RegisterActivity.class, new Intent());
        type(register, R.id.tv_view_phone, "13811110005");
        // No SMS code has been typed, so the register screen stops at its empty-code check.
        type(register, R.id.tv_view_password, "secret12");
        register.findViewById(R.id.btn_registeractivity_regist).performClick();
        assertEquals("短信验证码为空", ShadowToast.getTextOfLatestToast());

        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, new Intent());
        type(forget, R.id.tv_view_phone, "13811110005");
        type(forget, R.id.tv_view_codemsg, "123456");
        // The reset screen also rejects a five-character new password itself, before sending
        // anything.
        type(forget, R.id.tv_view_password, "12345");
        forget.findViewById(R.id.btn_forget_psw_updata).performClick();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        // Every check stops before the loading dialog and the request.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(server.lastSmsCode("16000000000"));
    }

    @Test
    public void badTokenSendsToLoginAndNoUserToSplash() throws Exception {
        LoginSteps.smsLogin(start(WechatLoginActivity.class, new Intent()), "13811110006", server);
        // With a broken token, the main screen must finish itself and open the login screen.
        MyApp.mUserDataBean.token = "bad";
        MainActivity main = start(MainActivity.class, new Intent());
        waitFor(main::isFinishing);
        next(main, WechatLoginActivity.class);

        MyApp.mUserDataBean = null;
        // Finished in onCreate, the activity goes no further (as Android skips onStart).
        MainActivity noUser = Robolectric.buildActivity(MainActivity.class, new Intent()).create().get();
        assertTrue(noUser.isFinishing());
        next(noUser, SplashActivity.class);
    }
}
