/*
 * Builds a title-less About dialog from the about_view layout and fills a text view with the
 * installed package's version name. It also wires the legal-notices view and the OK button to
 * listener classes that hold this fragment. The version is read from the package manager each time
 * the view is created.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import sk.dorravel.podmevonlite.R;

public class AboutDialogFragment extends DialogFragment {

    public static AboutDialogFragment newInstance() {
        AboutDialogFragment instance = new AboutDialogFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features have to be requested before the dialog's content is added, so this comes
        // before anything else in the view setup.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        @SuppressLint("InflateParams") View rootView = getActivity().getLayoutInflater().inflate(R.layout.about_view, null);

        TextView versionText = (TextView) rootView.findViewById(R.id.about_app_version_text);
        // Starts empty, so a failed package lookup leaves the version text blank.
        String appVersion = "";
        try {
            PackageManager packageMgr = getActivity().getPackageManager();
            String packageName = getActivity().getPackageName();
            PackageInfo packageInfo = packageMgr.getPackageInfo(packageName, 0);
            appVersion = packageInfo.versionName;

        } catch (NameNotFoundException e) {
            // A lookup failure is only printed, and the dialog still opens.
            e.printStackTrace();
        }
        versionText.setText(appVersion);

        View legalNoticesText = rootView.findViewById(R.id.about_legal_notices);
        legalNoticesText.setOnClickListener(new LegalNoticesClickListener(this));

        View aboutOkButton = rootView.findViewById(R.id.about_ok_button);
        aboutOkButton.setOnClickListener(new AboutOkClickListener(this));

        return rootView;
    }


}
