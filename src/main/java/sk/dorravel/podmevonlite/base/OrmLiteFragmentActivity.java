/*
 * Base activity that takes the shared DbHelper on first use with the application context and
 * releases it in onDestroy, keeping the OpenHelperManager count balanced. It checks Play services
 * when created, and on each resume it loads an ad and shows the connection status. Its ITaskNotify
 * methods are empty, so subclasses override only the callbacks they need.
 */
package sk.dorravel.podmevonlite.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.ads.AdView;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import sk.dorravel.podmevonlite.R;

import unnamed.AdRequest;
import unnamed.AppUtils;
import unnamed.LicenseText;

public abstract class OrmLiteFragmentActivity extends FragmentActivity implements ITaskNotify {

	private DbHelper databaseHelper = null;

	public DbHelper getDbHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(getApplicationContext(), DbHelper.class);
		}
		return databaseHelper;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        int resultCode = LicenseText.getPlayServicesStatus(getApplicationContext());
    	if (LicenseText.isPlayServicesError(resultCode))
        	  AppUtils.checkGooglePlayServices(this, resultCode);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Layouts without an adview slot get no ad, since findViewById returns null there.
		AdView adView = (AdView)findViewById(R.id.adview);
		if (adView != null) {
			AdRequest.Builder builder = new AdRequest.Builder();
			AdRequest request = builder.build();
			adView.loadAd(request);
		}
		AppUtils.showConnectionStatus(this);
	}
	
	@Override
	public void onTaskStart() {
	}

	@Override
	public void onTaskFinish() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}
}
