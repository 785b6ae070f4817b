// Stand-in for XpPreferenceFragment of net.xpece.android support-preference, which the registry
// does not serve; only the members SettingsFragment uses, on the served PreferenceFragmentCompat.
package android.support.v7.preference;

import android.os.Bundle;

public abstract class XpPreferenceFragment extends PreferenceFragmentCompat {

    /** Packages the library's inflater searches for preference classes named without one. */
    public abstract String[] getCustomDefaultPackages();

    public abstract void onCreatePreferences2(Bundle savedInstanceState, String rootKey);

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        onCreatePreferences2(savedInstanceState, rootKey);
    }
}
