/*
 * Entry point of the AIR native extension. createContext returns a new DorrevikProxy only when the
 * requested type equals the DOWNJOYPROXY name, and null for any other type; initialize and dispose
 * only log.
 */
package com.prilavia.yuxian.ane;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class DorrevikANE implements FREExtension {

    public static final String TAG="com.prilavia.yuxian.ane.DorrevikANE";
	@Override
	public FREContext createContext(String contextType) {
		if (ANEContext.DOWNJOYPROXY.toString().equals(contextType)) {
			return new DorrevikProxy();
		}
		else {
			return null;
		}
	}

	@Override
	public void dispose() {
	    Log.d(TAG,"DorrevikANE dispose");
	}

	@Override
	public void initialize() {
	    Log.d(TAG,"DorrevikANE initialize");
	}

	public static enum ANEContext {
		DOWNJOYPROXY,
	}

}
