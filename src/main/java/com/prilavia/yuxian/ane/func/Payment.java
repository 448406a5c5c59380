/*
 * Opens the SDK payment dialog with an amount, product name and description from ActionScript, and
 * relays the outcome as status events tagged with TAG. Arguments are checked after the Dorrevik
 * instance is fetched. The function returns an object with result 0 once the dialog opens, null on
 * bad arguments or an exception. Success and failure arrive later through the listener.
 */
package com.prilavia.yuxian.ane.func;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.DorrevikError;
import com.prilavia.yuxian.ane.ConfigParam;

public class Payment implements FREFunction{

    public static final String TAG = "com.prilavia.yuxian.ane.func.Payment";
    protected FREContext context;
    
    
    //调用充值，需要提供三个参数，1充值金额，2产品名称，3产品描述
    public FREObject call(FREContext context, FREObject[] args) {
        this.context = context;
        FREObject result = null;
        Dorrevik.freContext = this.context;
        
        // Fetched before the argument check, so the instance is obtained even when the call is
        // then rejected.
        final Dorrevik dorrevik = Dorrevik.getInstance(this.context.getActivity(), ConfigParam.merchantId, ConfigParam.appId,
                ConfigParam.serverSeqNum,ConfigParam.appKey);
        // With fewer than three arguments it sends code 998 and returns null without opening a
        // dialog.
        if( args == null || args.length < 3 ){
            String msg = "{code:998,msg:参数提供错误！}";
            this.context.dispatchStatusEventAsync(msg,TAG);
            return result;
         }
        
        try{
            result = FREObject.newObject( "Object", null );
            
            // The ActionScript Number is read as a double and narrowed to float: 6.0 stays 6.0,
            // while 0.1 becomes the nearest float value.
            float money = (float) args[0].getAsDouble();
            String productName = args[1].getAsString();
            String productDesc = args[2].getAsString();
            dorrevik.openPaymentDialog(this.context.getActivity(), money, productName, productDesc, new CallbackListener() {
                
                public void onPaymentSuccess(String orderNo) {
                    // For example, order A1 gives {code:0,msg:payment success!,orderNo:A1}.
                    String msg = "{code:0,msg:payment success!,orderNo:"+orderNo+"}";
                    Payment.this.context.dispatchStatusEventAsync(msg, TAG);
                }
    
                public void onPaymentError(DorrevikError dorrevikError, String orderNo) {
                    int code = dorrevikError.getMErrorCode();
                    String errorMsg = dorrevikError.getMErrorMessage();
                    // The orderNo argument is not put into this message; only the SDK code and
                    // text are, such as 103 when ChargeDialog reports a user cancel.
                    String msg = "{code:" + code + ",msg:" + errorMsg + "}";
                    Payment.this.context.dispatchStatusEventAsync(msg, TAG);
                }
    
                public void onError(Error error) {
                    // General failures are reported with code 999.
                    String msg = "{code:999,msg:" + error.getMessage() + "}";
                    Payment.this.context.dispatchStatusEventAsync(msg, TAG);
                }
            });
            
            result.setProperty( "result", FREObject.newObject( 0 ));
        }
        catch(Exception ex){
            result = null;
            this.context.dispatchStatusEventAsync(ex.getMessage(), TAG);
        }
        return result;
    }

}
