/*
 * Robolectric tests of the settings screen reached from home's menu. The list shows language, font
 * size and about rows, and the about row opens a dialog. Changing the language or font size
 * restarts home with the new choice, leaving without a change keeps home, and the about screen
 * shows the version. openSettings and choose drive the screens by hand: they pass home the
 * RESULT_OK it would get and follow the restart it starts. texts gathers every visible text so
 * assertions can search it for strings.
 */
package com.zenrotec.android;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrotec.android.dao.CustomerDataDAO;
import com.zenrotec.android.model.CustomerDataModel;
import com.zenrotec.android.ui.activity.AboutActivity;
import com.zenrotec.android.ui.activity.HomeActivity;
import com.zenrotec.android.ui.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsListAboutLanguageAndFontSize() {
        Device.installPlayServices();
        CustomerDataModel customer = new CustomerDataModel();
        customer.setCustomerCode("0215551234");
        customer.setCustomerName("Budi Santoso");
        // The stored customer gives the favourites list a row whose text size is measured later.
        CustomerDataDAO.insert(customer);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        ActivityController<SettingActivity> settings = openSettings(home);
        String list = texts(listOf(settings));
        String about = settings.get().getString(R.string.version) + " 1.0";
        // texts ends each TextView with a newline, so this proves the about title sits directly
        // above its version summary.
        assertTrue(list, list.contains("Bahasa") && list.contains("Ukuran huruf") && list.contains("Tentang\n" + about));
        listOf(settings).getChildAt(2).performClick();
        idle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(settings.get().getString(R.string.about_text)));

        // Row 0 is the language list. Entry 1 brings the English tab title, and entry 0 below
        // brings back the language the list starts in.
        home = choose(home, settings, 0, 1);
        assertTrue(texts(home.getWindow().getDecorView()).contains("Bill inquiry"));
        home = choose(home, openSettings(home), 0, 0);
        assertTrue(texts(home.getWindow().getDecorView()).contains("Cek tagihan"));

        home = choose(home, openSettings(home), 1, 4); // 20 sp
        ListView rows = home.findViewById(R.id.listFavorite);
        TextView code = rows.getChildAt(0).findViewById(R.id.customer_code);
        // Entry 4 must set the favourite row's code text to 20 sp, converted to pixels with the
        // device's metrics and compared within 0.01.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                home.getResources().getDisplayMetrics()), code.getTextSize(), 0.01f);
    }

    @Test
    public void leavingUnchangedSettingsKeepsHome() {
        Device.installPlayServices();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        openSettings(home).pause().stop().destroy();
        shadowOf(home).receiveResult(new Intent(home, SettingActivity.class), SettingActivity.RESULT_OK, null);
        // Even though RESULT_OK arrives, home starts nothing when no setting changed.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aboutShowsVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView version = about.findViewById(R.id.txtVersion);
        assertEquals(about.getString(R.string.version) + " 1.0", version.getText().toString());
    }

    /** Opens settings from home's menu. */
    private static ActivityController<SettingActivity> openSettings(HomeActivity home) {
        // Clicking the menu item only records the started intent, so the settings screen is built
        // from that intent by hand.
        shadowOf(home).clickMenuItem(HomeActivity.MENU_SETTING);
        Intent intent = shadowOf(home).getNextStartedActivity();
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        // Idling lets the preference list lay out its rows before they are clicked.
        idle();
        return c;
    }

    /** Picks an entry of the list preference in the given row, leaves settings and follows home's restart. */
    private static HomeActivity choose(HomeActivity home, ActivityController<SettingActivity> settings,
                                       int row, int entry) {
        listOf(settings).getChildAt(row).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The entry index serves as both the position and the id.
        dialog.getListView().performItemClick(null, entry, entry);
        idle();
        settings.pause().stop().destroy();
        // Home is handed RESULT_OK by hand, and it answers by starting a fresh HomeActivity, which
        // is then built from that intent.
        shadowOf(home).receiveResult(new Intent(home, SettingActivity.class), SettingActivity.RESULT_OK, null);
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        home = Robolectric.buildActivity(HomeActivity.class, restart).setup().get();
        idle();
        return home;
    }

    private static RecyclerView listOf(ActivityController<SettingActivity> settings) {
        // The preference fragment lives in mainFrameLayout, and getChildAt indexes the rows
        // currently laid out.
        return ((PreferenceFragmentCompat) settings.get().getSupportFragmentManager()
                .findFragmentById(R.id.mainFrameLayout)).getListView();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the view tree depth first and appends each TextView's text followed by a newline, so
     * sibling texts appear in layout order.
     */
    private static String texts(View v) {
        StringBuilder s = new StringBuilder();
        if (v instanceof TextView) {
            s.append(((TextView) v).getText()).append('\n');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }
}
