/*
 * Copies the app id and app key passed from ActionScript into ConfigParam, where later
 * Dorrevik.getInstance calls receive them, and returns an object whose result property is 0.
 */
package com.prilavia.yuxian.ane.func;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.prilavia.yuxian.ane.ConfigParam;

public class DJInit implements FREFunction{
  public static final String TAG = "com.prilavia.yuxian.ane.func.DJInit";
  protected FREContext context;
  public FREObject call(FREContext context, FREObject[] args) {
	  
      this.context = context; 
      FREObject result = null;

      // With fewer than two arguments it sends status code 998 and returns null, leaving
      // ConfigParam unchanged.
      if( args == null || args.length < 2 ){
         String msg = "{code:998,msg:参数提供错误！}";
         this.context.dispatchStatusEventAsync(msg,TAG);
         return result;
      }
      
      try{
    	  result = FREObject.newObject( "Object", null );
    	
          String appId = args[0].getAsString();
          String appKey = args[1].getAsString();
          ConfigParam.appId = appId;
          ConfigParam.appKey = appKey;
          result.setProperty( "result", FREObject.newObject(0));
      }
      catch(Exception ex){
    	  // On any failure the caller gets null, and the exception message arrives as a status
    	  // event.
    	  result = null;
    	  this.context.dispatchStatusEventAsync(ex.getMessage(), TAG);
      }
      return result;
  }
}
