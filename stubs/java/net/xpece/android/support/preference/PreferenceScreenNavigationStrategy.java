// Stand-in for PreferenceScreenNavigationStrategy of net.xpece.android support-preference, which the
// registry does not serve; only ReplaceFragment.onCreatePreferences, which SettingsFragment calls.
package net.xpece.android.support.preference;

import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;

public class PreferenceScreenNavigationStrategy {

    public static class ReplaceFragment {

        /** With a root key, the fragment shows that subscreen instead of the whole tree. */
        public static void onCreatePreferences(PreferenceFragmentCompat fragment, String rootKey) {
            if (rootKey != null) {
                fragment.setPreferenceScreen((PreferenceScreen) fragment.findPreference(rootKey));
            }
        }
    }
}
