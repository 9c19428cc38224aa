/*
 * Downloads an APK in the background with resume support, then offers to install it.
 * doInBackground first asks the server for the full size, picks a start offset by comparing the
 * APK with its .cfg sidecar, then requests the rest with a range header, appending and publishing
 * percentages. onPostExecute, on the UI thread, either shows the install prompt or saves total and
 * offset for a later resume.
 */
package com.melronia.ggnes;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.ggnes.soreyukedaiundoukai.R;
import com.jalvedex.view.CustomDialog;
import com.jalvedex.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateDownloadTask extends AsyncTask<Integer, Integer, String>
{

    private String url;
    private File apkFile;
    private File configFile;
	private UpdateNotification notifier;
    /**
     * Bytes already in apkFile; the download loop advances it and onPostExecute compares it with
     * total or saves it.
     */
    private Integer offset;
    private Integer total;
    
    /**
     * Volatile because cancelDownload sets it from another thread while the download loop polls it
     * after each chunk.
     */
    private volatile boolean cancelled;
	private Context context;

	public UpdateDownloadTask(Context context,String url, String path,UpdateNotification notify)
	{ 
            this.context=context;
            this.url=url;
            this.apkFile=new File(path);
            // Sidecar of two 4-byte ints, total then offset; its presence next to the APK marks
            // the download as unfinished.
            this.configFile=new File(path+".cfg");
            this.notifier=notify;
            total=0;
            offset=0;
	}
	

	
    
	 /**
	  * Little-endian, the inverse of intToBytes: bytes {0x10,0x27,0,0} give 0x2710 = 10000. Needs
	  * at least four bytes.
	  */
	 public static int bytesToInt(byte[] bytes) {
		    int ret = 0;
		    ret |= bytes[0]  & 0xFF;
		    ret |= (bytes[1] << 8)  & 0xFF00;
		    ret |= (bytes[2] << 16)  & 0xFF0000;
		    ret |= (bytes[3] << 24)  & 0xFF000000;
		    return ret;
		}

	 public static byte[] intToBytes(int intVal) {
		    byte[] bytes=new byte[4];
		    bytes[0]= (byte) (intVal & 0x000000FF);
		    bytes[1]= (byte) ((intVal & 0x0000FF00)>>8);
		    bytes[2]= (byte) ((intVal & 0x00FF0000)>>16);
		    bytes[3]= (byte) ((intVal & 0xFF000000)>>24);
		    		    return bytes;
		}
	 
    void openApk()
    {
    	try{
    		Intent intent = new Intent();
    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		intent.setAction(Intent.ACTION_VIEW);
    		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
    		context.startActivity(intent);
    	}catch(Exception e)
    	{
    		Logger.error("Update Service failed to open file:%s", e.toString());
    	}
    }
    
    /**
     * Builds the install prompt whose buttons either open the APK or just close it; runs on the UI
     * thread because onPostExecute calls it.
     */
    private void showUpdateDialog()
    {
		CustomDialog.Builder dialog=new CustomDialog.Builder(context);
		dialog.setTitle(R.string.ppy_update_title);
		dialog.setMessage(R.string.ppy_update_message);
		dialog.setIcon(R.drawable.ppy_alert_icon_check);
		dialog.setNegativeButton(R.string.ppy_update_button_negative, new CancelConfirmListener(this)).
			setPositiveButton(R.string.ppy_update_button_positive, new InstallConfirmListener(this));
		dialog.create().show();
    }
    
	@Override
	protected String doInBackground(Integer... values)
	{

	    	// This first request only reads the content length, which becomes the expected total;
	    	// getContentLength gives -1 when the length is unknown.
	    	int totalsize=-1;
	    	HttpURLConnection pconn=null;
	    	try {
	        URL metaurl = new URL(url);
	        pconn = (HttpURLConnection) metaurl.openConnection();
	        pconn.connect();
	    		Logger.debug("getResponseCode : %d", pconn.getResponseCode());
	        if (pconn.getResponseCode() != HttpURLConnection.HTTP_OK) 
	        {
	        	Logger.error("Update Service response code:%d  url:%s", pconn.getResponseCode(),url);
	        	pconn.disconnect();
	        	return null;
	        }
	        totalsize = pconn.getContentLength();
	        pconn.disconnect();
		} catch (Exception e) 
		{
			Logger.error("PPYUpdateDownloadTask http connection : %s", e.toString());
			return null;
		}
	    	
	    	try
	    	{
				// Both files mean resume, the APK alone means a finished or broken download,
				// anything else starts from scratch.
				if(apkFile.exists() && configFile.exists())
				{
					//continue last download state
					FileInputStream configInput=new FileInputStream(configFile);
					byte[] totalbytes=new byte[4];
					configInput.read(totalbytes,0,4);
					total=bytesToInt(totalbytes);
					configInput.read(totalbytes,0,4);
					offset=bytesToInt(totalbytes);
					configInput.close();
					
					// A size change on the server, e.g. saved total 5000 against a new 6000,
					// discards the partial file and restarts at 0.
					if(total!=totalsize)
					{
						apkFile.delete();
						apkFile.createNewFile();
						total=totalsize;
						offset=0;
					}else{
				    	//check that the partial apk still matches the saved offset
						FileInputStream apkInput=new FileInputStream(apkFile);
				    	// available() stands in for the file length; if it differs from the saved
				    	// offset, e.g. 3000 against 4000, the download restarts from 0.
				    	int availsize=apkInput.available();
				    	apkInput.close();
				    	if(availsize!=offset)
				    	{
				    		offset=0;
				    		apkFile.delete();
				    		apkFile.createNewFile();
				    		total=totalsize;
				    		
				    	}
					}
				}else if(apkFile.exists() && !configFile.exists())
				{
					//check complete
					FileInputStream apkInput=new FileInputStream(apkFile);
			    	int availsize=apkInput.available();
			    	apkInput.close();
			    	// Returning here leaves offset and total at their initial 0, so onPostExecute
			    	// sees them equal and shows the install prompt.
			    	if(availsize==totalsize)
			    	{
			    		return null;
			    	}else
			    	{
				    	//if apk is broken.
			    		apkFile.delete();
						apkFile.createNewFile();
			    		offset=0;
			    		total=totalsize;
			    	}
				}else
				{
					if(apkFile.exists())apkFile.delete();
					if(configFile.exists())configFile.delete();
					
					apkFile.createNewFile();
					configFile.createNewFile();
					
					total=totalsize;
					offset=0;
				}
			} catch (Exception e) {
				Logger.error("PPYUpdateDownloadTask file init : %s", e.toString());
				return null;
			} 
	    	
	   
	    	
	       	Logger.info("Update Service downloading total:%d offset:%d",total,offset);
	        try {
	        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
	        // Requests from offset to the end; e.g. offset 4000 sends bytes=4000- and the reply is
	        // appended to the existing file.
	        conn.setRequestProperty("RANGE", "bytes=" + offset + "-");
	        conn.connect();
	        int statusCode = conn.getResponseCode();
	        Logger.debug("status code : %d", statusCode);
	        Logger.debug("offset:%d\ttotal:%d",offset,total);
	        // Only a 206 reply is written, since a plain 200 resends the whole file and appending
	        // it would corrupt the APK.
	        if (statusCode == HttpURLConnection.HTTP_PARTIAL) //206
	        {
	            InputStream is = conn.getInputStream();
	            FileOutputStream fos = new FileOutputStream(apkFile, true);
	            byte[] buf = new byte[10240];
	            int ch = -1;
	            while ((ch = is.read(buf)) > 0) 
	            {
	                offset += ch;	 
	                fos.write(buf, 0, ch);
	                fos.flush();
	                // Computed in long so offset*100 cannot overflow int; e.g. 2500 of 10000 gives
	                // 25.
	                publishProgress((int) (offset * 100L / total));
	                // Cancellation stops after the current chunk is written, keeping offset equal
	                // to the bytes on disk for a later resume.
	                if(cancelled)break;
	            }
	            
	            conn.disconnect();
	            fos.close();
	            is.close();
	        }else
	        {
	        	Logger.error("PPYUpdateDownloadTask service doesn't support redownload");
	        	conn.disconnect();
	        }
	    } catch (Exception e) {
            Logger.error("PPYUpdateDownloadTask downloading : %s", e.toString());
	     }
		return null;
	}
	
	public void cancelDownload()
	{
		cancelled=true;
	}
	
	@Override
	protected void onPostExecute(String result)
	{
       	Logger.info("Update Service onPostExecute total:%d offset:%d",total,offset);
		notifier.dismiss();
    	// Integer objects, so equals compares values; == would compare references beyond the
    	// small-value cache.
    	if(offset.equals(total))
    	{
    		Logger.info("Update Service APK has downloaded");
            try{
            	if(apkFile.exists()) 
            	{
                   	showUpdateDialog();
            	}
            }catch(Exception e)
            {
          		Logger.error("Update Service error on finished:%s", e.toString());
            }
            
   
           
            if(configFile.exists())configFile.delete();
    	
    	}else
    	{
    		// Saves e.g. total 10000 and offset 4000, so the next task resumes from byte 4000.
    		try{
	    		//write config
    			Logger.info("Update Service ready to write to config file total:%d offset:%d",total,offset);
	    		FileOutputStream writer=new FileOutputStream(configFile);
	    		writer.write(intToBytes(total),0,4);
	    		writer.write(intToBytes(offset),0,4);
	    		writer.flush();
	    		writer.close();
    		
    		}catch(Exception e)
    		{
        		Logger.error("Update Service failed to write config file : %s", e.toString());
    		}
    	}
		super.onPostExecute(result);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values)
	{
		notifier.setProgress(values[0]);
		super.onProgressUpdate(values);
	}
}
