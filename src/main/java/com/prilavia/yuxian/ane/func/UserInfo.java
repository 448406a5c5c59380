/*
 * Requests the signed-in user's profile from the SDK and passes it to ActionScript as a status
 * event tagged with TAG. The Dorrevik instance is fetched with the ConfigParam values, getInfo is
 * called with a listener, and an object with result 0 is returned at once. The profile, or an
 * error, arrives later through the listener. An exception while issuing the request makes the
 * function return null and dispatch the exception message.
 */
package com.prilavia.yuxian.ane.func;

import android.os.Bundle;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.DorrevikError;
import com.prilavia.yuxian.ane.ConfigParam;

public class UserInfo implements FREFunction {

    public static final String TAG = "com.prilavia.yuxian.ane.func.UserInfo";
    protected FREContext context;

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        this.context = context;
        FREObject result = null;
        Dorrevik.freContext = this.context;
        final Dorrevik dorrevik = Dorrevik.getInstance(this.context.getActivity(),  ConfigParam.merchantId, ConfigParam.appId,
                ConfigParam.serverSeqNum,ConfigParam.appKey);
        try {
            result = FREObject.newObject("Object", null);
            
            dorrevik.getInfo(this.context.getActivity(), new CallbackListener() {
                public void onInfoSuccess(Bundle bundle) {
                    String mid = bundle.getString("dj_mid");
                    String username = bundle.getString("dj_username");
                    String nickname = bundle.getString("dj_nickname");
                    String gender = bundle.getString("dj_gender");
                    // Level and creation date arrive as strings and are parsed. A missing or
                    // non-numeric value makes parseInt or parseLong throw NumberFormatException,
                    // and then no status event is sent.
                    int level = Integer.parseInt(bundle.getString("dj_level"));
                    String avatarUrl = bundle.getString("dj_avatarUrl");
                    long createdDate = Long.parseLong(bundle.getString("dj_createdDate"));
                    // Unquoted key/value text: for example, level "3" and createdDate "1000"
                    // appear as level:3 and createdDate:1000. String values are inserted
                    // unescaped.
                    String msg = "{code:0,mid:" + mid + ",username:" + username
                            + ",nickname:" + nickname + ",gender:" + gender
                            + ",level:" + level + ",avatarUrl:" + avatarUrl
                            + ",createdDate:" + createdDate + "}";
                    
                    UserInfo.this.context.dispatchStatusEventAsync(msg, TAG);
                }

                public void onInfoError(DorrevikError dorrevikError) {
                    int code = dorrevikError.getMErrorCode();
                    String errorMsg = dorrevikError.getMErrorMessage();
                    // Info errors keep the SDK's code and message.
                    String msg = "{code:" + code + ",msg:" + errorMsg + "}";
                    UserInfo.this.context.dispatchStatusEventAsync(msg, TAG);
                }

                public void onError(Error error) {
                    String errorMsg = error.getMessage();
                    // General failures are reported with code 999.
                    String msg = "{code:999,msg:" + errorMsg + "}";
                    UserInfo.this.context.dispatchStatusEventAsync(msg, TAG);
                }
            });
            // Marks only that the request was issued without an exception.
            result.setProperty("result", FREObject.newObject(0));
        } catch (Exception ex) {
            result = null;
            this.context.dispatchStatusEventAsync(ex.getMessage(), TAG);
        }
        return result;
    }

}
