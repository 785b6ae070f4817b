/*
 * Runs as a test or through main as a program: it asks the package manager for the launcher
 * intent, builds that activity, waits for it to start the next screen, and builds that one too. It
 * then prints the screen's class, title, tab labels and every shown nonempty text, and draws the
 * window into target/home.png. Native graphics mode lets drawing produce real pixels, and launch
 * only works for intents that name their activity class.
 */
package com.zenrotec.android.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrotec.android.Device;
import com.zenrotec.android.MyApplication;
import com.zenrotec.android.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host as a launcher does, and prints what the screen it lands on shows:
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.zenrotec.android.start.StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MyApplication.class)
public class StartApp {
    public static void main(String[] args) {
        // The test runs through JUnitCore, and each failure's stack trace goes to standard error.
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // Robolectric leaves a non-daemon thread behind, so the JVM is ended here.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.installPlayServices();

        // The launcher intent names the activity the manifest marks for launching.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = launch(intent);
        System.out.println("launcher: " + activity.getClass().getSimpleName());

        // The splash opens the next screen from its own thread after a short delay.
        long end = System.currentTimeMillis() + 10000;
        Intent next;
        // Polls for up to 10 s, running the main looper each time, so the splash thread's
        // runOnUiThread task can start the next screen.
        while ((next = shadowOf(app).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        if (next == null)
            throw new AssertionError("the launcher opened no screen");
        activity = launch(next);
        // Advances the main looper's clock by one second, so tasks the new screen posts with a
        // short delay have run before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        System.out.println("screen: " + activity.getClass().getSimpleName());
        System.out.println("title: " + activity.getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // If the screen has no tab layout, tabs is null and nothing is printed.
        for (int i = 0; tabs != null && i < tabs.getTabCount(); i++)
            System.out.println("tab: " + tabs.getTabAt(i).getText());
        printTexts(activity.getWindow().getDecorView());

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the size the decor view got when setup laid it out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        png.getParentFile().mkdirs();
        // The stream is closed even when compress throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The intent must name a component; its class is loaded by name and must be an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        // A view that is not shown is skipped together with all its children.
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("text: " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
