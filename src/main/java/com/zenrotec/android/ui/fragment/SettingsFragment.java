/*
 * Builds the settings screen from pref_general using the XpPreference support library. It sets the
 * about entry's summary to the app version and makes a click on it show the about text, then
 * restyles the list. newInstance stores the root key under the argument key that
 * PreferenceFragmentCompat reads, and the ReplaceFragment navigation strategy handles nested
 * screens below that root.
 */
package com.zenrotec.android.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.preference.Preference;
import android.support.v7.preference.XpPreferenceFragment;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.zenrotec.android.R;
import com.zenrotec.android.utils.Utils;

import net.xpece.android.support.preference.PreferenceDividerDecoration;
import net.xpece.android.support.preference.PreferenceScreenNavigationStrategy;

@SuppressWarnings("ConstantConditions")
public class SettingsFragment extends XpPreferenceFragment {

    @SuppressWarnings("unused")
    public static final String TAG = "SettingsFragment";

    @NonNull
    public static SettingsFragment newInstance(@NonNull String rootKey) {
        final Bundle args = new Bundle();
        args.putString("android.support.v7.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", rootKey);
        final SettingsFragment f = new SettingsFragment();
        f.setArguments(args);
        return f;
    }

    @NonNull
    @Override
    public String[] getCustomDefaultPackages() {
        // Lists the app's package so that preference classes in the XML can be found without their
        // full package names.
        return new String[]{"com.zenrotec.android"};
    }

    @Override
    public void onCreatePreferences2(Bundle savedInstanceState, String rootKey) {
        // Inflate from xml
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getPreferenceManager().getContext()));
        addPreferencesFromResource(R.xml.pref_general);

        Preference aboutPref = findPreference("subs_screen_about");
        aboutPref.setSummary(getString(R.string.version) + " " + Utils.getAppVersion(getActivity()));
        aboutPref.setOnPreferenceClickListener(new android.support.v7.preference.Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(android.support.v7.preference.Preference preference) {
                Utils.showAlertMessage(getActivity(), getString(R.string.app_name),
                        getString(R.string.about_text));
                // Returning true marks the click as handled.
                return true;
            }
        });

        // Runs after the preferences are added, because it works on the screen built above.
        PreferenceScreenNavigationStrategy.ReplaceFragment.onCreatePreferences(this, rootKey);
    }

    @Override
    public void onViewCreated(View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Whole lot of cosmetic changes.

        final RecyclerView v = getListView();

        // Pad top and bottom only.
        final int paddingTopBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        v.setPadding(0, paddingTopBottom, 0, paddingTopBottom);

        // Divider decoration, not drawn between items.
        //noinspection deprecation
        v.addItemDecoration(new PreferenceDividerDecoration(getContext())
                .drawBetweenItems(false)
                .paddingDp(v.getContext(), 8f));

        // No default list divider.
        setDivider(null);

        // The list itself takes no focus.
        v.setFocusable(false);
    }

}
