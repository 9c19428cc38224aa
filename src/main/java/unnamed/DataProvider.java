/*
 * Supplies no app list: getApps always returns null.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;

public class DataProvider {
	public JSONArray getApps(Context ctx){
		return null;
	}
}
