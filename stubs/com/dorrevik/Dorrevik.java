/*
 * Stand-in for the game platform's sign-in and billing client, which no registry serves. Sign-in,
 * billing and the member centre are not rebuilt: the account that signs in is the platform's
 * sign-in answer in stubs/account.json (the system property dorrevik.account names another file),
 * read with the project's own ResParser; payment opens the project's own ChargeDialog on a page of
 * this machine that nothing serves, so it never pays.
 */
package com.dorrevik;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.adobe.fre.FREContext;
import com.dorrevik.data.ResParser;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserTO;
import com.dorrevik.widget.pay.ChargeDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Keeps one shared instance whose signed-in user, set by openLoginDialog and cleared by logout,
 * gates the other account calls: getInfo, logout, openMemberCenterDialog and openPaymentDialog
 * report error 1001 through the listener until a sign-in succeeds. getInstance ignores all of its
 * arguments, and payment stores a random order number under orderNo in the default shared
 * preferences before opening the dialog.
 */
@SuppressWarnings("deprecation")
public class Dorrevik {
    public static FREContext freContext;

    private static final int NOT_SIGNED_IN = 1001;
    private static final String PAYMENT_PAGE = "http://localhost/payment";
    private static Dorrevik instance;
    private UserTO user;

    public static synchronized Dorrevik getInstance(Context context, String merchantId, String appId,
            String serverSeqNum, String appKey) {
        if (instance == null) {
            instance = new Dorrevik();
        }
        return instance;
    }

    public void openLoginDialog(Activity activity, CallbackListener listener) {
        ResTO answer;
        try {
            String account = System.getProperty("dorrevik.account", "stubs/account.json");
            answer = new ResParser().parseObject(new JSONObject(
                    new String(Files.readAllBytes(Paths.get(account)), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            listener.onError(new Error(e.toString()));
            return;
        }
        if (answer instanceof UserTO) {
            user = (UserTO) answer;
            Bundle bundle = account();
            bundle.putString("dj_token", user.token);
            listener.onLoginSuccess(bundle);
        } else {
            listener.onLoginError(new DorrevikError(answer.errorCode, answer.errorMsg));
        }
    }

    public void getInfo(Activity activity, CallbackListener listener) {
        if (user == null) {
            listener.onInfoError(notSignedIn());
            return;
        }
        Bundle bundle = account();
        bundle.putString("dj_gender", user.gender);
        bundle.putString("dj_level", String.valueOf(user.level));
        bundle.putString("dj_avatarUrl", user.icon);
        bundle.putString("dj_createdDate", String.valueOf(user.createdDate));
        listener.onInfoSuccess(bundle);
    }

    public void logout(Activity activity, CallbackListener listener) {
        if (user == null) {
            listener.onLogoutError(notSignedIn());
            return;
        }
        user = null;
        listener.onLogoutSuccess();
    }

    public void openMemberCenterDialog(Activity activity, CallbackListener listener) {
        if (user == null) {
            listener.onMemberCenterError(notSignedIn());
        } else {
            listener.onMemberCenterBack();
        }
    }

    public void openPaymentDialog(Activity activity, float money, String productName,
            String productDesc, CallbackListener listener) {
        if (user == null) {
            listener.onPaymentError(notSignedIn(), null);
            return;
        }
        String orderNo = UUID.randomUUID().toString();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("orderNo", orderNo).apply();
        String url = Uri.parse(PAYMENT_PAGE).buildUpon().appendQueryParameter("order_no", orderNo)
                .appendQueryParameter("money", String.valueOf(money))
                .appendQueryParameter("product_name", productName)
                .appendQueryParameter("product_desc", productDesc).build().toString();
        new ChargeDialog(activity, url, ChargeDialog.PAYMENT_MODULE_NAME, orderNo, listener).show();
    }

    private Bundle account() {
        Bundle bundle = new Bundle();
        bundle.putString("dj_mid", String.valueOf(user.mid));
        bundle.putString("dj_username", user.userName);
        bundle.putString("dj_nickname", user.nickName);
        return bundle;
    }

    private static DorrevikError notSignedIn() {
        return new DorrevikError(NOT_SIGNED_IN, "用户未登录");
    }
}
