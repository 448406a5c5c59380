/*
 * Extracts the queued zip archives on an AsyncTask and reports through status events on the
 * context. onPreExecute sends START, and doInBackground counts the entries of every archive
 * PushFile holds, then extracts each archive passed as a parameter. It reads either APK assets or
 * disk files, by the isInApk flag. Each extracted entry raises progress, and onPostExecute
 * compares the running count with the total, sets SUCCESS or FAILURE, clears the PushFile list and
 * sends FINISH. Failures are collected in a shared list rather than thrown.
 */
package com.prilavia.yuxian.ane.unzip;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.prilavia.yuxian.ane.unzip.func.PushFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipTask extends AsyncTask<String, Integer, Integer> {
	public static final String TAG = "com.prilavia.yuxian.ane.unzip.ZipTask";
	/**
	 * Running count over all archives of the run, folder entries included; it becomes the task
	 * result.
	 */
	private int _curFileCount = 0;
	private int _totalFileNumber = 0;
	public final int FILE_MAX_BYTES = 4096;// 缓冲区
	
	/**
	 * Set in onPreExecute; getTimeSpan stays 0 until onPostExecute fills _timeSpan.
	 */
	private long _startTick = 0;
	private long _timeSpan = 0;
	
	private String _savePath = "/mnt/ziptask/";//保存路径
	private ZipStatus _status = ZipStatus.WAIT;
	
	private FREContext _context;
	private boolean _isInApk = false;
	private AssetManager _am;
	private Activity _activity = null;
	/**
	 * Written on the background thread and read in onPostExecute on the main thread.
	 */
	private Vector<String> _exceptionList = new Vector<String>();

	public ZipTask(FREContext context, String aSavePath, boolean isInApk) {
		_context = context;
		_savePath = aSavePath;
		_isInApk = isInApk;
		
		// If there is no activity, _am stays null and assets cannot be opened.
		_activity = _context.getActivity();
		if(_activity != null)
		{
			Log.d(TAG, "get activity");
			_am = _activity.getAssets();
		}
	}
	
	private int calcTotalFileNumber()
	{
		_totalFileNumber = 0;
		long start = System.currentTimeMillis();
		Vector<String> fileList = PushFile.getFileList();
		for(int tIndex = 0; tIndex < fileList.size() ; tIndex++)
		{
			int tCount = 0;
			ZipInputStream in = null;
			try 
			{  
	           
	            String tFileName = fileList.get(tIndex);
	            // An asset gives only a stream, so its entries are counted by walking it; a disk
	            // file lets ZipFile read the count directly.
	            if(_isInApk)
	            {
	            	in = new ZipInputStream(new BufferedInputStream(_am.open(tFileName)));// 带缓冲的
	            	
	            	ZipEntry e;  
		            while ( ( e = in.getNextEntry()) != null) {  
		                ++tCount;
		                in.closeEntry();  
		            }
		            in.close();  
	            }
	            else
	            {
	            	ZipFile zipFile = new ZipFile(tFileName);
		            tCount = zipFile.size();
		            zipFile.close();
	            }
	
	        } 
			catch (IOException e) 
			{  
				// A failing archive adds only the entries counted before the error; the error is
				// sent at once with WAIT status and also recorded.
				e.printStackTrace();  
				_status = ZipStatus.WAIT;
				_context.dispatchStatusEventAsync(e.toString(), _status.name());
				_exceptionList.add(e.toString());
				if(in != null) try { in.close(); } catch (IOException e1) {}
			}
			_totalFileNumber += tCount;
		}
		long elapsed = System.currentTimeMillis() - start;
		Log.d(TAG, "SPAN:" + elapsed);
		return _totalFileNumber;
	}
	
	public String getSavePath()
	{
		return _savePath;
	}
	
	public long getTimeSpan()
	{
		return _timeSpan;
	}
	
	/**
	 * On IOException the error is recorded and null is returned.
	 */
	private ZipInputStream getStream(String zipFileName)
	{
		ZipInputStream in = null;
		try 
		{
			if(_isInApk)
			{
				in = new ZipInputStream(new BufferedInputStream(_am.open(zipFileName)));
			}
			else
			{
				in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFileName)));// 带缓冲的
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			processException(e);
		}
		return in;
	}
	
	private void processException(Exception e)
	{
		_exceptionList.add(e.toString());
	}

	/**
	 * Compares canonical paths, which resolve ".." parts. With save path "/data/out", entry "../x"
	 * resolves to "/data/x" and fails; the added separator also keeps "/data/outer/y" from passing
	 * as inside "/data/out".
	 */
	private boolean isInsideSavePath(File target) throws IOException
	{
		String base = new File(getSavePath()).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.getCanonicalPath().startsWith(prefix);
	}

	/**
	 * Entry names are appended straight to getSavePath(), so it needs a trailing separator. An
	 * entry resolving outside it is recorded and skipped, so the count falls short of the total.
	 */
	private void UnZip(String zipFileName) {
		ZipInputStream in = null;
		BufferedOutputStream dest = null;
		try
		{
		        Log.d(TAG, "UnZip function:"+"start");  
				in = getStream(zipFileName);
		
		        ZipEntry ze;  
		        while ( ( ze = in.getNextEntry()) != null) 
		        {  
		        	String tFileName = ze.getName();
		        	if(!isInsideSavePath(new File(getSavePath() + tFileName)))
		        	{
		        		processException(new IOException("Entry is outside of the target dir: " + tFileName));
		        		in.closeEntry();
		        		continue;
		        	}
		        	// For "img/a.png" lastSlash is 3 and the folder is savePath + "img"; for
		        	// "a.png" it is -1, clamped to 0.
		        	int lastSlash = tFileName.lastIndexOf('/');
		        	// entries at the archive root have no folder part
		        	String tFolderPath = getSavePath() + tFileName.substring(0, Math.max(lastSlash, 0));
		        	File folder = new File(tFolderPath);
		            if(!folder.exists()){
		            	folder.mkdirs();
		            }
		            if(ze.isDirectory())
		            {
		            	// a folder entry, made above, counts as one extracted entry
		            	publishProgress(++_curFileCount);
		            	continue;
		            }
       	       
			     	 dest = new BufferedOutputStream(new FileOutputStream(getSavePath() + tFileName));
			         int count;  
			         byte data[] = new byte[FILE_MAX_BYTES];  
			         while ((count = in.read(data)) != -1) {  
			        	 dest.write(data, 0, count);  
			         }                                                                                     
			         _curFileCount++;
		        	 publishProgress(_curFileCount);
		             dest.flush();  
		             dest.close();      
		             
		             in.closeEntry();
		      	}
		        in.close();  
		}
		catch (Exception e) 
		{
			// A failure ends this archive only; entries written before it still count, and
			// doInBackground moves on to the next archive.
			e.printStackTrace();
			processException(e);
			// close what the failed entry left open
			if(dest != null) try { dest.close(); } catch (IOException e1) {}
			if(in != null) try { in.close(); } catch (IOException e1) {}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		_startTick = System.currentTimeMillis();
		_status = ZipStatus.WAIT;
		_context.dispatchStatusEventAsync("START", _status.name());
	}

	@Override
	protected Integer doInBackground(String... params) {
		Log.d(TAG, "start in background");
		calcTotalFileNumber();
		Log.d(TAG, "file total number:" + _totalFileNumber);
		// With no entries counted, nothing is extracted and a result of 0 ends as FAILURE.
		if(_totalFileNumber > 0)
		{
			for (int i = 0; i < params.length; i++) 
			{
				UnZip(params[i]);
			}
		}
		return _curFileCount;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		_timeSpan = System.currentTimeMillis() - _startTick;
		// A total of 10 with 10 extracted gives SUCCESS; 8 extracted, or 0 even with a total of 0,
		// gives FAILURE.
		if(result == 0 || result != _totalFileNumber)
		{
			_status = ZipStatus.FAILURE;
			// only the first recorded exception is reported
			if(_exceptionList.size() > 0)
			{
				String info = _exceptionList.get(0);
				_context.dispatchStatusEventAsync(info, _status.name());
			}
		}
		else
		{
			_status = ZipStatus.SUCCESS;
		}
		// Clearing here lets later PushFile calls start a new batch.
		PushFile.clearFileList();
		_context.dispatchStatusEventAsync("FINISH", _status.name());
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// Text is extracted:total, such as "3:10".
		String info = values[0].toString()+":"+_totalFileNumber; 
		_context.dispatchStatusEventAsync(info, ZipStatus.DOING.name());
	}
	
}
