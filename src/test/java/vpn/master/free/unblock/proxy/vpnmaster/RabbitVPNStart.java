/*
 * Launches the app's launcher activity as a user would, following each activity it starts until a
 * screen other than a welcome screen opens, then prints that screen's visible texts and renders it
 * to a PNG file. The qualifiers fix a 360×640dp xhdpi screen, and native graphics mode makes the
 * draw produce real pixels. Servers and device shadows are set up as in the other tests.
 */
package vpn.master.free.unblock.proxy.vpnmaster;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import vpn.master.free.unblock.proxy.vpnmaster.widgets.RabbitVPNArcProgress;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): runs the app in its host, Robolectric, as a user launches it, with the API stand-in
 * and ss-server on this machine. Prints the screen the launcher leads to and writes target/start-screen.png.
 * Run by name only: mvn -B test -Dtest=RabbitVPNStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RabbitVPNDevice.ShadowBuilder.class, RabbitVPNDevice.ShadowService.class}, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RabbitVPNStart {
    @Test
    public void start() throws Exception {
        RabbitVPNHost.start();
        Application app = RuntimeEnvironment.getApplication();
        RabbitVPNDevice.setUp(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class is resolved from the launch Intent, so whatever the manifest marks as
        // launcher is run.
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // the launcher screen moves on by itself, once the API server has answered
        while (true) {
            Activity current = screen;
            // Waits up to 30 s for the screen to either start another or finish; on a timeout, the
            // current screen is the result.
            if (!RabbitVPNHost.waitFor(() -> shadowOf(current).peekNextStartedActivity() != null || current.isFinishing(), 30000)) break;
            Intent next = shadowOf(current).getNextStartedActivity();
            // A screen that finished without starting anything leaves the current screen as the
            // result.
            if (next == null) break;
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Follows only chains of welcome screens; the first other screen is the one printed.
            if (!next.getComponent().getClassName().endsWith("WelcomeActivity")) break;
        }
        // Three seconds of looper time for late server replies and view updates before the screen
        // is read.
        RabbitVPNHost.waitFor(() -> false, 3000);
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName());
        print(root);
        // Sized to the decor view, which at 360×640dp and xhdpi's density of 2 is 720×1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The system property rabbitvpn.screenshot overrides the path; a relative path resolves
        // against the working directory.
        File png = new File(System.getProperty("rabbitvpn.screenshot", "target/start-screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    // Walks the tree depth first. isShown is false when the view or any ancestor is hidden, so a
    // hidden group skips its whole subtree. Empty texts are left out, and RabbitVPNArcProgress,
    // which is not a TextView, is printed through its own getters.
    static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof RabbitVPNArcProgress) {
            RabbitVPNArcProgress arc = (RabbitVPNArcProgress) view;
            System.out.println("  RabbitVPNArcProgress: " + arc.getTipsText() + " " + arc.getBottomText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
