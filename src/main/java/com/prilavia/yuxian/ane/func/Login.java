/*
 * Opens the SDK login dialog for the AIR app and turns its callbacks into status events. The
 * Dorrevik instance is fetched with the ConfigParam values and the dialog is opened. An object
 * with result 0 is returned at once, and the login outcome arrives later as a status event. That
 * event's level is TAG, so ActionScript listeners can tell it apart from other functions' events.
 */
package com.prilavia.yuxian.ane.func;

import android.os.Bundle;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.DorrevikError;
import com.prilavia.yuxian.ane.ConfigParam;

public class Login implements FREFunction {

    public static final String TAG = "com.prilavia.yuxian.ane.func.Login";
    protected FREContext context;

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        this.context = context;
        FREObject result = null;
        Log.d(TAG, "enter login function");
        // Static field shared by SDK code; each function overwrites it with its own context before
        // using the SDK.
        Dorrevik.freContext = this.context;
        final Dorrevik dorrevik = Dorrevik.getInstance(this.context.getActivity(), ConfigParam.merchantId, ConfigParam.appId,
                ConfigParam.serverSeqNum,ConfigParam.appKey);
        Log.d(TAG, "after instance dorrevik");
        try {
            result = FREObject.newObject("Object", null);

            dorrevik.openLoginDialog(this.context.getActivity(), new CallbackListener() {
                public void onLoginSuccess(Bundle bundle) {
                    String mid = bundle.getString("dj_mid");
                    String username = bundle.getString("dj_username");
                    String nickname = bundle.getString("dj_nickname");
                    String token = bundle.getString("dj_token");
                    // Brace-delimited text with unquoted keys: for example, mid 7 and username u1
                    // give {code:0,mid:7,username:u1,nickname:...,token:...}. Commas or braces
                    // inside values are not escaped.
                    String msg = "{code:0,mid:" + mid + ",username:" + username
                            + ",nickname:" + nickname + ",token:" + token + "}";
                    // you can get detail userinfo by calling dorrevik.getInfo()
                    Login.this.context.dispatchStatusEventAsync(msg, TAG);
                }

                public void onLoginError(DorrevikError dorrevikError) {
                    int code = dorrevikError.getMErrorCode();
                    String errorMsg = dorrevikError.getMErrorMessage();
                    String msg = "{code:" + code + ",msg:" + errorMsg + "}";
                    Login.this.context.dispatchStatusEventAsync(msg, TAG);
                }

                // General failures use code 999, while login errors keep the SDK's own code.
                public void onError(Error error) {
                    String errorMsg = error.getMessage();
                    String msg = "{code:999,msg:" + errorMsg + "}";
                    Login.this.context.dispatchStatusEventAsync(msg, TAG);
                }
            });
            // result 0 only means the dialog was opened without an exception, not that login
            // succeeded.
            result.setProperty("result", FREObject.newObject(0));
        } catch (Exception ex) {
            // On an exception the caller gets null and the exception message as a status event.
            result = null;
            this.context.dispatchStatusEventAsync(ex.getMessage(), TAG);
        }
        return result;
    }
}
