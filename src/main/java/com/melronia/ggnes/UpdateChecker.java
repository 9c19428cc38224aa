/*
 * Runs the app update flow from a Context: checkUpdate spawns a thread running
 * UpdateCheckRunnable, which calls isSdCardMounted, fetchUpdateUrl and startUpdateService on this
 * object. fetchUpdateUrl queries the server with the package name and version, and its response
 * body becomes the URL handed to PPYUpdateService through the "urlstring" extra. stopUpdateService
 * stops that same service.
 */
package com.melronia.ggnes;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.jalvedex.base.PapayaConfig;
import com.jalvedex.utils.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class UpdateChecker {
	/**
	 * Package-visible so UpdateCheckRunnable can build its dialog on it; also used for package
	 * info and service start and stop.
	 */
	Context context;
	private final String updateUrl;
	
	public UpdateChecker(Context context){
		this.context = context;
		// Fixed once here; fetchUpdateUrl appends the id and v query parameters to it.
		updateUrl = PapayaConfig.baseUrl + "social/json_get_app_update_url";
	}
	
	final void startUpdateService(String url)
	{
        Intent intent = new Intent(context, PPYUpdateService.class);
        intent.putExtra("urlstring", url);
        context.startService(intent);
        Logger.info("UpdateApp starting update service");
	}
	
	final boolean isSdCardMounted(){
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	final String fetchUpdateUrl(){
		String updateurljson = null;
		
	    try {
		    //connection params
		     BasicHttpParams params = new BasicHttpParams();
		     // Connect and read waits are both capped at 20 seconds, so a stalled server ends in a
		     // caught exception and a null result instead of hanging the checker thread.
		     HttpConnectionParams.setConnectionTimeout(params, 20000);
		     HttpConnectionParams.setSoTimeout(params, 20000);
		     HttpConnectionParams.setSocketBufferSize(params, 8192);
	
		    try {
			    //get version name
			    String pkgname = context.getPackageName();
				String ver = this.context.getPackageManager().getPackageInfo(pkgname, 0).versionName;
				String url = updateUrl+"?id="+pkgname+"&v="+ver;
				
				Logger.debug("UpdateApp checkUpdateUrl : %s", url);
				
		        DefaultHttpClient httpClient = new DefaultHttpClient(params);
		        HttpGet get = new HttpGet(url);
		        HttpResponse response = httpClient.execute(get);
		        Logger.debug("UpdateApp status code : %d", response.getStatusLine().getStatusCode());
		        // Any other status leaves the result null, which UpdateCheckRunnable treats as no
		        // update; an empty body is treated the same way.
		        if(response.getStatusLine().getStatusCode() == 200)
		        updateurljson = EntityUtils.toString(response.getEntity());
		        Logger.debug("UpdateApp response content : %s", updateurljson);
		        httpClient.getConnectionManager().shutdown();
		        
			} catch (Exception e) {
		        Logger.error("UpdateApp getVersion error : %s", e.toString());
			}
		} catch (Exception e) {
	        Logger.error("UpdateApp check update error : %s", e.toString());
		}
		return updateurljson;
	}
	
	public void checkUpdate()
	{
		try
		{
			new Thread(new UpdateCheckRunnable(this)).start();
		}catch(Exception e)
		{
			Logger.error("UpdateApp checkupdate error : %s", e.toString());
		}

	}
	
	public void stopUpdateService()
	{
		try{
			Intent intent = new Intent(this.context, PPYUpdateService.class);
			this.context.stopService(intent);
		}catch(Exception e)
		{
			Logger.error("stop Update Service error:%s", e.toString());
		}
	}
	
	
}
