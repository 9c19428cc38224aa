/*
 * Task that opens AFPanelActivity in a new task. It passes the show type, plus the launching
 * activity's title bar, orientation and full-screen state, as extras.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.jalvedex.appflood.AFPanelActivity;

public final class PanelLauncher implements AdConfig.Task {

	private Activity activity;
	/**
	 * Forwarded unchanged as the showType extra.
	 */
	private int showType;

	public PanelLauncher(Activity activity, int showType) {
		this.activity = activity;
		this.showType = showType;
	}

	@Override
	public final void run() {
		Intent intent = new Intent(activity, AFPanelActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("showType", showType);
		intent.putExtra("titlebar", Util.getTitlebar(activity));
		intent.putExtra("isPortrait", Util.isPortrait(activity));
		intent.putExtra("isFull", Util.isFullScreen(activity));
		
		Util.startActivity(activity, intent);
	}
}
