/*
 * Task that opens AFFullScreenActivity from the given activity through Util.startActivity, passing
 * whether that activity is full screen and portrait as intent extras.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.jalvedex.appflood.AFFullScreenActivity;

public final class FullScreenLauncher implements AdConfig.Task {

	private Activity activity;

	public FullScreenLauncher(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Intent intent = new Intent(activity, AFFullScreenActivity.class);
		intent.putExtra("isFull", Util.isFullScreen(activity));
		intent.putExtra("isPortrait", Util.isPortrait(activity));
		
		Util.startActivity(activity, intent);
	}
}
