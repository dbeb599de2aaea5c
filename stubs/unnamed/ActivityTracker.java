// Stand-in for the analytics library's activity tracker: records registered and started activities, sends nothing.
package unnamed;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class ActivityTracker {

	private static ActivityTracker instance;

	private final List<Activity> registered = new ArrayList<Activity>();
	private final List<Activity> started = new ArrayList<Activity>();

	public static synchronized ActivityTracker getInstance(Context context) {
		if (instance == null) {
			instance = new ActivityTracker();
		}
		return instance;
	}

	public void register(Activity activity) {
		registered.add(activity);
	}

	public void unregister(Activity activity) {
		registered.remove(activity);
	}

	public void activityStart(Activity activity) {
		started.add(activity);
	}

	public void activityStop(Activity activity) {
		started.remove(activity);
	}
}
