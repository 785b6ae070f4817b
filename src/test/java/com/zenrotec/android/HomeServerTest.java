/*
 * Robolectric tests of home screen jobs that reach the bill server through BillServer, started on
 * the port taken from MyApplication.SERVER. They cover the update check, which may prompt for the
 * store page and stores changed fields in the settings, and the inquiry that an error reminder
 * runs. waitFor polls the background work while idling the main looper. update writes the reply
 * file into a temporary folder for each test.
 */
package com.zenrotec.android;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Looper;

import com.zenrotec.android.conn.CheckUpdateConn;
import com.zenrotec.android.model.SettingData;
import com.zenrotec.android.ui.activity.HomeActivity;
import com.zenrotec.android.ui.fragment.HomeFragment;
import com.zenrotec.stub.BillServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home screen jobs that talk to the stand-in bill server. */
@RunWith(RobolectricTestRunner.class)
public class HomeServerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    BillServer server;
    // 18089 as surefire sets it; another -Dbill.server moves app and server together
    static final int PORT = URI.create(MyApplication.SERVER).getPort();

    @After
    public void stopServer() {
        // A test that fails before starting the server leaves it null.
        if (server != null) server.stop();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 50 ms give the background work about ten seconds. Each round idles
        // the main looper so onPostExecute and posted results can run.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the condition still fails after the last round, the assertion fails the test.
        assertTrue(done.getAsBoolean());
    }

    static HomeActivity homeAfterUpdateCheck() throws InterruptedException {
        HomeActivity a = HomeActivityTest.home(null);
        // The idle runs the posted start-up work that creates the update connection, so
        // getCheckUpdateConn returns it afterwards.
        HomeActivityTest.idleFor(100);
        CheckUpdateConn conn = HomeActivity.getCheckUpdateConn(a);
        waitFor(() -> conn.getStatus() == AsyncTask.Status.FINISHED);
        return a;
    }

    @Test
    public void newerPublishedVersionPromptsForStorePage() throws Exception {
        // 1.10 is newer than 1.9, though it sorts before it as text
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.zenrotec.android").versionName = "1.9";
        server = BillServer.start(PORT, update("1.10|Phone Bill Info|2025-01-01|-|ca-app-pub-1/3"));
        HomeActivity a = homeAfterUpdateCheck();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt's message carries the published version from the reply's first field.
        assertTrue(shadowOf(prompt).getMessage().toString().contains("1.10"));
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button leads to the store page for the app's own package.
        assertEquals("market://details?id=com.zenrotec.android",
                shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void sameVersionNoPromptButChangedFieldsLandInSettings() throws Exception {
        // The published version equals the app's own 1.0, so no prompt appears.
        server = BillServer.start(PORT, update("1.0|Phone Bill Info|2025-01-01|-|ca-app-pub-1/3"));
        homeAfterUpdateCheck();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        SettingData stored = new SettingData(RuntimeEnvironment.getApplication());
        // The test reads back the fifth and ninth fields of the reply from the stored settings.
        assertEquals("ca-app-pub-1/3", stored.adUnitId);
        assertEquals("new@mail.example", stored.emailSender);
    }

    /** A data folder whose update reply starts with the given fields. */
    File update(String firstFields) throws Exception {
        File dir = tmp.newFolder();
        // The caller supplies the first five pipe-separated fields and the rest follow unchanged,
        // so every reply has twelve fields.
        Files.write(new File(dir, "update.txt").toPath(), (firstFields
                + "|smtp.mail.example|2525|-|new@mail.example|reply@mail.example|pw|Bill reminder").getBytes());
        return dir;
    }

    @Test
    public void errorReminderRunsTheInquiryForItsCustomer() throws Exception {
        server = BillServer.start(PORT);
        HomeActivity a = HomeActivityTest.home(HomeActivityTest.reminder("0215551234"));
        HomeActivityTest.idleFor(100);
        HomeFragment f = HomeActivityTest.inquiryTab(a);
        // A reminder without bill data puts the code in the field, and the inquiry reply then
        // brings up the invoice form.
        assertEquals("0215551234", f.inputField.getText().toString());
        waitFor(() -> f.getChildFragmentManager().findFragmentByTag("INVOICE_FORM") != null);
        // its update prompt must not land in the next test
        waitFor(() -> HomeActivity.getCheckUpdateConn(a).getStatus() == AsyncTask.Status.FINISHED);
    }
}
