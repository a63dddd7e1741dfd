package com.calneza.hifiplayer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calneza.dlna.DLNAManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stubs.SambaProcess;
import stubs.Wait;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the app on Robolectric as Android starts it. The application
 * (TestHiFiPlayerApp, i.e. HiFiPlayerApp with the server process and the S5 stand-in started)
 * is up before this runs; Samba is started here. The launcher activity comes from the launcher
 * intent; on this first launch the agreement is agreed to; then the main looper runs until the
 * main screen shows the S5's name. Prints each screen's texts and writes the main screen to a
 * PNG (-Dstart.png, default target/start.png). Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        SambaProcess.ensureStarted();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo;
        launcher.setClassName(info.packageName, info.name);
        Activity splash = open(launcher);
        print(splash);
        View agree = splash.findViewById(R.id.btn_agree);
        if (agree.isShown()) {
            System.out.println("[start] first launch: tapping \"" + ((TextView) agree).getText() + "\"");
            agree.performClick();
        }
        Wait.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity main = open(shadowOf(splash).getNextStartedActivity());
        String s5 = "AUNE S5 存取设备";
        TextView title = main.findViewById(R.id.tv_center_name);
        Wait.until(() -> DLNAManager.getInstance().getCurrentRendererDevice() != null
                && s5.equals(title.getText().toString()));
        long end = System.currentTimeMillis() + 2000; // the tabs' first browse of the S5 comes back
        Wait.until(() -> System.currentTimeMillis() > end);
        print(main);
        View decor = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/start.png"));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screenshot: " + png.getAbsolutePath());
    }

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("[start] " + type.getSimpleName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(Activity activity) {
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("[start]   " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
