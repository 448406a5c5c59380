/*
 * Queues one archive name, taken from the first argument, in a static list shared by the whole
 * process; UnZIP copies the list into a ZipTask, which also reads it to count entries and clears
 * it when done. On success it returns an object whose result is 0; null arguments or a failure
 * send a code 998 or 997 event and return null.
 */
package com.prilavia.yuxian.ane.unzip.func;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.Vector;

public class PushFile implements FREFunction {
    public static final String TAG = "com.prilavia.yuxian.ane.unzip.func.PushFile";

	private static Vector<String> _fileList = new Vector<String>();
    protected FREContext _context;
    
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		String info;
		if(args == null)
		{
			info = "{code:998,msg:参数提供错误！}";
			_context.dispatchStatusEventAsync(info, PushFile.TAG);
			return null;
		}
		
		try
		{
			String aFileName = args[0].getAsString();
			_fileList.add(aFileName);
			FREObject result = FREObject.newObject("Object", null); 
			FREObject code = FREObject.newObject(0);
			result.setProperty("result", code);
			return result;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			info = "{code:997,msg:"+e.getMessage()+"}";
			_context.dispatchStatusEventAsync(info, PushFile.TAG);
		}
		return null;
	}
	
	public static Vector<String> getFileList()
    {
    	return _fileList;
    }
	
	public static void clearFileList()
	{
		if(_fileList != null)
		{
			_fileList.clear();
		}
	}
}
