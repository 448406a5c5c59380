/*
 * Entry point of the AIR native extension: the runtime calls createContext with a context type,
 * and only the name UNZIPANEPROXY yields a UNZIPANEProxy context, while any other name is logged
 * and gets null.
 */
package com.prilavia.yuxian.ane.unzip;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class UNZIPANE implements FREExtension{

    public static final String TAG = "com.prilavia.yuxian.ane.unzip.UNZIPANE";

	@Override
	public FREContext createContext(String contextType) {
		FREContext c = null;
        if (ANEContext.UNZIPANEPROXY.toString().equals(contextType)) { 
            c = new UNZIPANEProxy();
        }else{
        	 Log.d(TAG, "createContext:proxy name is error!");
        }
		return c;
	}

	@Override
	public void dispose() {
		Log.d(TAG, "UNZIP dispose");
	}

	@Override
	public void initialize() {
		Log.d(TAG, "UNZIP initialize");
	}
	
	public enum ANEContext{
    	UNZIPANEPROXY
    }
}
