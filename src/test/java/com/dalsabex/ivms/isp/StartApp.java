/*
 * Drives the app outside the test suite as a JUnit test under Robolectric. It starts an
 * IspStubServer and stores its URL in the default shared preferences under
 * IspHttpClient.PREF_SERVER_URL. It then resolves the package's launch intent and passes it to
 * show. show builds and sets up the activity, pumps the main looper so background loads can post
 * back, prints every visible text, renders the decor view into a 720x1280 PNG under target/ and
 * returns the activity. start then clicks close_btn on that first activity and shows any activity
 * the click started; the finally block stops the server however the run ends.
 */
package com.dalsabex.ivms.isp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsabex.ivms.isp.http.IspHttpClient;
import com.hikvision.ivms.isp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import ispserver.IspStubServer;

/**
 * The app's start, run by the README's start command (not part of the test suite): starts the stub server, launches the
 * manifest's launcher activity as the host does, prints what each screen shows and saves screenshots under target/.
 * Then it taps the guide's close button and shows the next screen the same way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as a phone has it, for the album
        // The port comes from the ispserver.port system property, falling back to 18080 when it is
        // unset.
        IspStubServer server = IspStubServer.start(Integer.getInteger("ispserver.port", 18080));
        try {
            Context context = RuntimeEnvironment.getApplication();
            // commit writes synchronously, so the server URL is stored before the launched
            // activity is built and reads it.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(IspHttpClient.PREF_SERVER_URL, server.url()).commit();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity guide = show(launch, "start-1");
            // close_btn must be in the first activity's layout; if findViewById finds nothing, the
            // click throws a NullPointerException.
            guide.findViewById(R.id.close_btn).performClick();
            // getNextStartedActivity returns null when the click started nothing, and then only
            // start-1 is produced.
            Intent next = shadowOf(guide).getNextStartedActivity();
            if (next != null) {
                show(next, "start-2");
            }
        } finally {
            server.stop();
        }
    }

    private static Activity show(Intent intent, String name) throws Exception {
        // The class is loaded by name from the intent's component, so the intent must name one
        // explicitly; asSubclass throws ClassCastException if the class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        for (int i = 0; i < 20; i++) { // lets the background loads finish and post back
            // Sleeping lets worker threads run, and idle then runs whatever they posted to the
            // main looper; twenty rounds of 150 ms give background work about three seconds.
            Thread.sleep(150);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + name + ": " + type.getName() + " is showing:");
        printTexts(root);
        int width = 720, height = 1280;
        // EXACTLY specs plus layout at 0,0,720,1280 force the decor view to the bitmap's size, so
        // the drawing fills the whole image.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and mkdirs creates target/ when it does
        // not exist yet.
        File file = new File("target", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screenshot: " + file.getPath());
        return activity;
    }

    private static void printTexts(View view) {
        // isShown is false if this view or any ancestor is not visible, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        // Subclasses such as Button and EditText also match and print under their own simple class
        // names; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
