/*
 * Starts extraction from a save path and an in-APK flag: it copies the names queued by PushFile
 * into an array and runs a ZipTask on them, returning an object with result 0 as soon as the task
 * starts. Progress and the outcome arrive later as status events; fewer than two arguments send a
 * code 998 event, other failures code 997.
 */
package com.prilavia.yuxian.ane.unzip.func;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.prilavia.yuxian.ane.unzip.ZipTask;

public class UnZIP implements FREFunction {

	public static final String TAG = "com.prilavia.yuxian.ane.unzip.func.UnZIP";

	protected FREContext _context;

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		String info;
		if (args == null || args.length < 2) {
			info = "{code:998,msg:参数提供错误！}";
			_context.dispatchStatusEventAsync(info, UnZIP.TAG);
			return null;
		}
		try {
			String savePath = args[0].getAsString();
			boolean isInApk = args[1].getAsBool();
			ZipTask zipTask = new ZipTask(_context, savePath, isInApk);
			String[] fileList = new String[PushFile.getFileList().size()];
			for(int indx = 0; indx < fileList.length;indx++){
				fileList[indx] = PushFile.getFileList().get(indx);
				Log.d(TAG, "file:"+fileList[indx]);
			}
			zipTask.execute(fileList);
			FREObject result = FREObject.newObject("Object", null);
			FREObject code = FREObject.newObject(0);
			result.setProperty("result", code);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			info = "{code:997,msg:" + e.getMessage() + "}";
			_context.dispatchStatusEventAsync(info, UnZIP.TAG);
		}
		return null;
	}

}
