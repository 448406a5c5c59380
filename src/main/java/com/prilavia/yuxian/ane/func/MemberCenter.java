/*
 * Opens the SDK member-center dialog and forwards its callbacks to ActionScript as status events
 * tagged with TAG. The Dorrevik instance is fetched with the ConfigParam values, the dialog is
 * opened, and an object with result 0 is returned right away. Leaving the member center and errors
 * are reported later. An exception while opening makes the function return null and dispatch the
 * exception message.
 */
package com.prilavia.yuxian.ane.func;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.DorrevikError;
import com.prilavia.yuxian.ane.ConfigParam;

public class MemberCenter implements FREFunction {
    public static final String TAG = "com.prilavia.yuxian.ane.func.MemberCenter";
    protected FREContext context;

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        this.context = context; 
        FREObject result = null;
        Dorrevik.freContext = this.context;
        final Dorrevik dorrevik = Dorrevik.getInstance(this.context.getActivity(), ConfigParam.merchantId, ConfigParam.appId,
                ConfigParam.serverSeqNum,ConfigParam.appKey);
        try{
            result = FREObject.newObject( "Object", null );
            dorrevik.openMemberCenterDialog(this.context.getActivity(), new CallbackListener() {
                
                // Leaving the member center counts as success and sends code 0.
                public void onMemberCenterBack() {
                    String msg = "{code:0,msg:MemberCenterReturn}";
                    MemberCenter.this.context.dispatchStatusEventAsync(msg, TAG);
                }
                
                public void onMemberCenterError(DorrevikError dorrevikError) {
                    int code = dorrevikError.getMErrorCode();
                    String errorMsg = dorrevikError.getMErrorMessage();
                    // Member-center errors keep the SDK's own code and message text.
                    String msg = "{code:" + code + ",msg:" + errorMsg + "}";
                    MemberCenter.this.context.dispatchStatusEventAsync(msg, TAG);
                }

                public void onError(Error error) {
                    String errorMsg = error.getMessage();
                    // General failures are reported with code 999.
                    String msg = "{code:999,msg:" + errorMsg + "}";
                    MemberCenter.this.context.dispatchStatusEventAsync(msg, TAG);
                }
            });
            // result 0 only says the dialog was opened without an exception.
            result.setProperty( "result", FREObject.newObject( 0 ));
        }
        catch(Exception ex){
            result = null;
            this.context.dispatchStatusEventAsync(ex.getMessage(), TAG);
        }
        return result;
    }
  

}
