/*
 * Broadcast receiver that acts only when both the receiver config and the receiver URL are set. It
 * copies every intent extra into a JSON object, logs it, and sends it, encoded by
 * RequestFactory.encode, as the data parameter to the receiver URL.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

import org.json.JSONObject;

public final class UniqueReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any throwable is caught and logged here, so none leaves onReceive.
		try {
			if(!Util.isEmpty(AdConfig.receiverConfig) && !Util.isEmpty(AdConfig.receiverUrl)){
				if(intent == null) return;
				HashMap<String, Object> params = new HashMap<String, Object>();
				
				JSONObject object = new JSONObject();
				Bundle extras = intent.getExtras();
				if (extras != null) {
					for (String key: extras.keySet()) {
						Object value = extras.get(key);
						try {
							// An extra that JSONObject rejects is logged and skipped, so the
							// remaining extras are still sent.
							object.put(key, value);
						} catch (Throwable e) {
							Util.logException(e, "json add error in unique receiver");
						}
					}
				}
		        
				String message = "Receiver " + " data = " + object.toString();
				Util.logDebug(message);
				// 要编码！！！
				params.put("data", RequestFactory.encode(object.toString()));
				
				
				Request q = new Request(AdConfig.receiverUrl, params);
				q.start();
			}
		} catch (Throwable e) {
			Util.logException(e, "IDReceiver");
		}
	}
}
