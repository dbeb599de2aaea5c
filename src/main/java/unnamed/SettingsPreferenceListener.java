/*
 * Preference change listener that forwards each change to
 * NastaveniaActivity.handlePreferenceChange; its boolean result tells Android whether to store the
 * new value.
 */
package unnamed;

import android.preference.Preference;

import sk.dorravel.podmevonlite.NastaveniaActivity;

public class SettingsPreferenceListener implements Preference.OnPreferenceChangeListener {

    public SettingsPreferenceListener() {
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return NastaveniaActivity.handlePreferenceChange(preference, newValue);
    }
}
