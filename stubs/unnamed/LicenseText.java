// Stand-in for Google Play services' availability check and legal notices: always available, a short notices text.
package unnamed;

import android.content.Context;

public final class LicenseText {

	/** Like ConnectionResult.SUCCESS. */
	public static final int SUCCESS = 0;

	public static int getPlayServicesStatus(Context context) {
		return SUCCESS;
	}

	public static boolean isPlayServicesError(int status) {
		return status != SUCCESS;
	}

	public static String getLicenseInfo(Context context) {
		return "Google Play services legal notices: this build uses a local stand-in for Google Play services, with no third-party notices.";
	}
}
