/*
 * Robolectric tests of the home screen: the dialog shown without Google Play services, the toolbar
 * and tabs, exiting on a second back press, the rate prompt on the seventh launch, the theme
 * switch, and opening a bill reminder. home installs Play services before setup, so those tests
 * skip the missing-services dialog. idleFor moves the main looper's clock forward so posted and
 * delayed work runs. reminder and inquiryTab are shared with HomeServerTest.
 */
package com.zenrotec.android;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenrotec.android.model.TransactionResponse;
import com.zenrotec.android.service.NotifyService;
import com.zenrotec.android.ui.activity.HomeActivity;
import com.zenrotec.android.ui.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    static HomeActivity home(Intent intent) {
        Device.installPlayServices();
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void missingPlayServicesDialogDownloadAndNo() {
        // No Play services are installed here, so setup shows the dialog, and its positive button
        // opens the store page for the services package.
        HomeActivity first = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("market://details?id=com.google.android.gms",
                shadowOf(first).getNextStartedActivity().getDataString());

        HomeActivity second = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // The negative button finishes the activity instead.
        assertTrue(second.isFinishing());
    }

    @Test
    public void withPlayServicesToolbarAndTabsShow() {
        HomeActivity a = home(null);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(a.getString(R.string.app_name), a.getSupportActionBar().getTitle());
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(a.getString(R.string.bill_inquiry), tabs.getTabAt(0).getText());
        assertEquals(a.getString(R.string.favorites), tabs.getTabAt(1).getText());
    }

    @Test
    public void backToastsThenExitsAndCountResetsAfter5s() {
        HomeActivity a = home(null);
        a.onBackPressed();
        assertEquals(a.getString(R.string.press_back_again_to_exit), ShadowToast.getTextOfLatestToast());
        // After the five-second window the next back press counts as a first press again: it shows
        // a second toast instead of exiting. A third press inside the window then finishes the
        // activity.
        idleFor(5000);
        a.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void seventhLaunchShowsRatePrompt() {
        for (int launch = 1; launch <= 7; launch++) {
            ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class);
            // Play services are installed before each setup, so no missing-services dialog is
            // mistaken for the prompt.
            Device.installPlayServices();
            c.setup();
            // The launch count outlives the destroyed activities, so only the seventh setup shows
            // a dialog.
            assertEquals(launch == 7, ShadowDialog.getLatestDialog() != null);
            c.pause().stop().destroy();
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void themeItemSwitchesAndHoldsAfterRestart() {
        HomeActivity a = home(null);
        // Runs pending main-thread work before the menu item is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem item = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(HomeActivity.MENU_CHANGE_THEME);
        assertEquals(a.getString(R.string.change_theme), item.getTitle());
        a.onOptionsItemSelected(item);
        // Choosing the item starts HomeActivity again, and that intent is later used to build the
        // restarted screen.
        Intent restart = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());

        // a new process reads the saved choice
        a.getApplication().onCreate();
        // Starting from the light theme that FreshProcessApplication sets, one switch must give
        // the dark no-action-bar theme.
        assertEquals(R.style.ThemeDark_NoActionBar, home(restart).getThemeResId());
    }

    /**
     * Builds the intent a reminder delivers. Without bill data, the home screen runs the inquiry
     * itself, as HomeServerTest checks.
     */
    static Intent reminder(String customerCode) {
        return new Intent().putExtra(NotifyService.INTENT_NOTIFY, true)
                .putExtra(NotifyService.INTENT_CUSTOMER_CODE, customerCode);
    }

    static HomeFragment inquiryTab(HomeActivity a) {
        return (HomeFragment) HomeActivity.getPagerAdapter(a).getItem(HomeActivity.TAB_BILL_INQUIRY);
    }

    @Test
    public void billReminderOpensItsInvoiceAndBackPopsIt() {
        TransactionResponse bill = new TransactionResponse();
        bill.bill_number = "0215551234";
        bill.bill_name = "Budi Santoso";
        bill.bill_amount = 125000;
        HomeActivity a = home(reminder("0215551234").putExtra(NotifyService.INTENT_BILL_DATA, bill));
        // The short idle lets the posted work run, which fills the field and shows the invoice.
        idleFor(100);
        HomeFragment f = inquiryTab(a);
        assertEquals("0215551234", f.inputField.getText().toString());
        assertNotNull(f.getChildFragmentManager().findFragmentByTag("INVOICE_FORM"));

        // This back press pops the invoice off the child back stack, and no exit toast appears for
        // it.
        a.onBackPressed();
        assertEquals(0, f.getChildFragmentManager().getBackStackEntryCount());
        assertNull(ShadowToast.getLatestToast());
    }
}
