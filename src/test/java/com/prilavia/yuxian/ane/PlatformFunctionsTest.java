/*
 * Drives LOGIN, LOGOUT, USERINFO, MEMBERCENTER and PAYMENT through AirHostExample and checks the
 * status events each one dispatches. The account answer for a login comes from the file named by
 * the dorrevik.account system property. USERINFO and MEMBERCENTER report code 1001 until a login
 * succeeds. PAYMENT opens a ChargeDialog, and the tests exercise its WebView, back key, back
 * button and JavaScript bridge.
 */
package com.prilavia.yuxian.ane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrevik.util.Util;
import com.dorrevik.widget.base.SdkDetailTitle;
import com.dorrevik.widget.pay.ChargeDialog;
import com.prilavia.yuxian.ane.func.Login;
import com.prilavia.yuxian.ane.func.Logout;
import com.prilavia.yuxian.ane.func.MemberCenter;
import com.prilavia.yuxian.ane.func.Payment;
import com.prilavia.yuxian.ane.func.UserInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlatformFunctionsTest {
    /**
     * A user answer in the form ResParserTest checks: memberId 42 wins over mid 9 and username is
     * percent-decoded, so events carry mid:42 and "li lei".
     */
    private static final String PLAYER = "{\"memberId\":42,\"mid\":9,\"username\":\"li%20lei\",\"nickname\":\"Lei\","
            + "\"token\":\"t-1\",\"gender\":\"female\",\"level\":7,\"avatar_url\":\"http://localhost/a.png\","
            + "\"created_date\":1600000000}";
    /**
     * This is the event body that USERINFO and MEMBERCENTER dispatch when nobody is signed in.
     */
    private static final String NOT_SIGNED_IN = "{code:1001,msg:用户未登录}";
    /**
     * This event is expected once per cancelled payment, whichever way the payment was cancelled.
     */
    private static final String CANCELLED = Payment.TAG + ": {code:103,msg:用户取消支付}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AirHostExample host;

    /**
     * Logging out first makes every test start signed out, and clearing the logout's own event
     * leaves the assertions only the test's events.
     */
    @Before
    public void signOut() {
        host = new AirHostExample().start();
        host.call("LOGOUT");
        host.events.clear();
    }

    /**
     * System.setProperty affects the whole process, so each test that signs in writes its own
     * file; the TemporaryFolder rule deletes it after the test.
     */
    private void account(String answer) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), answer.getBytes(StandardCharsets.UTF_8));
        System.setProperty("dorrevik.account", file.getPath());
    }

    private void signIn() throws Exception {
        account(PLAYER);
        host.call("LOGIN");
        // This drops only the login's success event, the last one added, so tests assert only on
        // events that come after sign-in.
        host.events.remove(host.events.size() - 1);
    }

    @Test
    public void loginReportsTheAccount() throws Exception {
        account(PLAYER);
        // LOGIN returns result 0 and dispatches its event before returning, so no settle is needed
        // before reading events.
        assertEquals(0, host.call("LOGIN").getProperty("result").getAsInt());
        assertEquals(Arrays.asList(Login.TAG + ": {code:0,mid:42,username:li lei,nickname:Lei,token:t-1}"),
                host.events);
    }

    @Test
    public void loginReportsThePlatformsError() throws Exception {
        // error_code 203 makes this an error answer. LOGIN reports its code and message and leaves
        // the user signed out, as the USERINFO call that follows shows.
        account("{\"error_code\":203,\"error_msg\":\"密码错误\"}");
        host.call("LOGIN");
        host.call("USERINFO");
        assertEquals(Arrays.asList(Login.TAG + ": {code:203,msg:密码错误}", UserInfo.TAG + ": " + NOT_SIGNED_IN),
                host.events);
    }

    @Test
    public void userInfoOnlyWhileSignedIn() throws Exception {
        host.call("USERINFO");
        signIn();
        host.call("USERINFO");
        host.call("LOGOUT");
        host.call("USERINFO");
        // After sign-in, LOGOUT reports code 0 and USERINFO falls back to 1001. The info event
        // adds gender, level, avatarUrl and createdDate to the fields LOGIN reports.
        assertEquals(Arrays.asList(UserInfo.TAG + ": " + NOT_SIGNED_IN,
                UserInfo.TAG + ": {code:0,mid:42,username:li lei,nickname:Lei,gender:female,level:7,"
                        + "avatarUrl:http://localhost/a.png,createdDate:1600000000}",
                Logout.TAG + ": {code:0,msg:logout ok}",
                UserInfo.TAG + ": " + NOT_SIGNED_IN), host.events);
    }

    @Test
    public void memberCenterOnlyWhileSignedIn() throws Exception {
        host.call("MEMBERCENTER");
        signIn();
        host.call("MEMBERCENTER");
        assertEquals(Arrays.asList(MemberCenter.TAG + ": " + NOT_SIGNED_IN,
                MemberCenter.TAG + ": {code:0,msg:MemberCenterReturn}"), host.events);
    }

    @Test
    public void paymentFinishedByThePaymentPage() throws Exception {
        signIn();
        // The amount 6 is an Integer, so it is passed as an int FREObject. PAYMENT stores a new
        // order number under orderNo in the default shared preferences.
        assertEquals(0, host.call("PAYMENT", 6, "Gold", "60 gold coins").getProperty("result").getAsInt());
        ChargeDialog dialog = (ChargeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView webView = dialog.getWebView();
        // The dialog places an SdkDetailTitle as child 0 of the WebView's parent.
        assertTrue(((ViewGroup) webView.getParent()).getChildAt(0) instanceof SdkDetailTitle);
        String orderNo = Util.getFromSharedPreferences("orderNo", host.activity);
        assertNotNull(orderNo);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "djconnect://payment_finish?ret=0");
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(Payment.TAG + ": {code:0,msg:payment success!,orderNo:" + orderNo + "}"),
                host.events);
    }

    @Test
    public void paymentPageKeepsToItsSiteAndItsBridgeRunsOnTheUiThread() throws Exception {
        signIn();
        host.call("PAYMENT", 6, "Gold", "60 gold coins");
        ChargeDialog dialog = (ChargeDialog) ShadowDialog.getLatestDialog();
        WebView webView = dialog.getWebView();
        // File access is off, and the client keeps navigation on the page's site: the localhost
        // URL loads but the file and elsewhere.test URLs do not, so the last loaded URL stays the
        // localhost one.
        assertFalse(webView.getSettings().getAllowFileAccess());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.shouldOverrideUrlLoading(webView, "http://localhost/payment/card");
        client.shouldOverrideUrlLoading(webView, "file:///sdcard/page.html");
        client.shouldOverrideUrlLoading(webView, "http://elsewhere.test/page");
        assertEquals("http://localhost/payment/card", shadowOf(webView).getLastLoadedUrl());

        // The bridge named android is called here from a thread that is not the main thread, and
        // the handler captures anything it throws there.
        ChargeDialog.AndroidBridge bridge = (ChargeDialog.AndroidBridge) shadowOf(webView).getJavascriptInterface("android");
        Throwable[] failure = new Throwable[1];
        Thread page = new Thread(() -> bridge.showTip("支付中", 1));
        page.setUncaughtExceptionHandler((t, e) -> failure[0] = e);
        page.start();
        page.join();
        // Idling the main looper runs what the bridge posted, so the ProgressDialog from showTip
        // is showing only after this.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(failure[0]);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // hideTip dismisses the progress dialog and closeDialog dismisses the ChargeDialog, again
        // through the main thread.
        page = new Thread(() -> { bridge.hideTip(1); bridge.closeDialog(); });
        page.start();
        page.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void paymentCancelledByTheBackKeyOrTheBackButton() throws Exception {
        signIn();
        host.call("PAYMENT", 6, "Gold", "60 gold coins");
        ChargeDialog first = (ChargeDialog) ShadowDialog.getLatestDialog();
        String firstOrder = Util.getFromSharedPreferences("orderNo", host.activity);
        // The back key cancels the first payment.
        first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(first.isShowing());

        // 1.5 is a Number but not an Integer, so AirHostExample passes it as a double. This
        // PAYMENT stores a fresh order number that replaces the first.
        host.call("PAYMENT", 1.5, "Gem", "one gem");
        ChargeDialog second = (ChargeDialog) ShadowDialog.getLatestDialog();
        assertFalse(firstOrder.equals(Util.getFromSharedPreferences("orderNo", host.activity)));
        SdkDetailTitle title = (SdkDetailTitle) ((ViewGroup) second.getWebView().getParent()).getChildAt(0);
        // Child 0 of SdkDetailTitle is its back button, so this click cancels the second payment.
        title.getChildAt(0).performClick();
        assertFalse(second.isShowing());
        // Both ways of cancelling dispatch the same event with code 103.
        assertEquals(Arrays.asList(CANCELLED, CANCELLED), host.events);
    }

    @Test
    public void paymentWithWrongArguments() throws Exception {
        signIn();
        // PAYMENT needs three arguments: with two it returns null, dispatches 998 and builds no
        // dialog.
        assertNull(host.call("PAYMENT", 6, "Gold"));
        // A string in place of the amount passes the count check but fails when read, and is
        // reported as an event that starts with "type mismatch".
        assertNull(host.call("PAYMENT", "six", "Gold", "60 gold coins"));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Payment.TAG + ": {code:998,msg:参数提供错误！}", host.events.get(0));
        assertTrue(host.events.get(1).startsWith(Payment.TAG + ": type mismatch"));
        assertEquals(2, host.events.size());
    }
}
