// Stand-in for the analytics library's entry point: records the application key, sends nothing.
package unnamed;

import android.content.Context;

public final class Analytics {

	private static String appKey;

	public static void init(Context context, String key) {
		appKey = key;
	}
}
