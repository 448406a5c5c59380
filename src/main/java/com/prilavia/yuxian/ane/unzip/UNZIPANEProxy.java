/*
 * Extension context that maps the FUNS names to native functions: PUSHFILE queues an archive name
 * and UNZIP extracts the queued archives, so names are pushed before UNZIP is called. With nothing
 * queued, UNZIP counts no entries and ends in FAILURE.
 */
package com.prilavia.yuxian.ane.unzip;

import com.adobe.fre.FREFunction;
import com.prilavia.yuxian.ane.ContextBase;
import com.prilavia.yuxian.ane.unzip.func.PushFile;
import com.prilavia.yuxian.ane.unzip.func.UnZIP;

import java.util.HashMap;
import java.util.Map;

public class UNZIPANEProxy extends ContextBase {

    public static final String TAG = "com.prilavia.yuxian.ane.unzip.UNZIPANEProxy";

	@Override
	public Map<String, FREFunction> getFunctions() {
		 Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();

		 functionMap.put(FUNS.PUSHFILE.toString(), new PushFile());
		 functionMap.put(FUNS.UNZIP.toString(), new UnZIP());
        
		 return functionMap;
	}

	@Override
	public String getTag() {
		return TAG;
	}
	
	public enum FUNS {
        PUSHFILE,UNZIP
    }
}
