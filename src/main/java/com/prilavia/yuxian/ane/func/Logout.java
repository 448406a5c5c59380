/*
 * Asks the SDK to log the user out and reports the outcome to ActionScript as status events with
 * TAG as the level. The Dorrevik instance is fetched with the ConfigParam values first. The call
 * itself returns an object with result 0 once the request is issued, or null if an exception is
 * thrown, and the real result comes later through the listener.
 */
package com.prilavia.yuxian.ane.func;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.DorrevikError;
import com.prilavia.yuxian.ane.ConfigParam;

public class Logout implements FREFunction{
    public static final String TAG = "com.prilavia.yuxian.ane.func.Logout";
    protected FREContext context;
     
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        this.context = context; 
        FREObject result = null;
        Dorrevik.freContext = this.context;
        Dorrevik dorrevik = Dorrevik.getInstance(this.context.getActivity(), ConfigParam.merchantId, ConfigParam.appId,
                ConfigParam.serverSeqNum,ConfigParam.appKey);
        
        try{
            result = FREObject.newObject( "Object", null );
            dorrevik.logout(this.context.getActivity(), new CallbackListener() {
            public void onLogoutSuccess() {
                // Success is a fixed message with code 0.
                String msg = "{code:0,msg:logout ok}";
                Logout.this.context.dispatchStatusEventAsync(msg, TAG);
            }

            public void onLogoutError(DorrevikError dorrevikError) {
                int code = dorrevikError.getMErrorCode();
                String errorMsg = dorrevikError.getMErrorMessage();
                // Logout errors keep the SDK's code and message, for example {code:5,msg:...}.
                String msg = "{code:" + code + ",msg:" + errorMsg + "}";
                Logout.this.context.dispatchStatusEventAsync(msg, TAG);
            }

            public void onError(Error error) {
                String errorMsg = error.getMessage();
                // General failures are reported with code 999.
                String msg = "{code:999,msg:" + errorMsg + "}";
                Logout.this.context.dispatchStatusEventAsync(msg, TAG);
               
            }
        });
            // Marks only that the request was issued without an exception.
            result.setProperty( "result", FREObject.newObject( 0 ));
        }
        catch(Exception ex){
            result = null;
            this.context.dispatchStatusEventAsync(ex.getMessage(), TAG);
        }
        return result;
    }

}
