package com.rentevo.galaxyempire.google;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.device.GameSettings;
import com.rentevo.stub.StandInServer;

import gameserver.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the app from its launcher under Robolectric, doing the host's part only. It starts the
 * stand-in servers, builds the manifest's launcher activity, follows each activity the app starts, lets the
 * main looper run, writes target/start.png of the screen in front and prints its visible texts.
 *
 *   mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.screen=w480dp-h800dp]
 *
 * start.screen takes Robolectric qualifiers; its default is Robolectric's own small screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // An empty property leaves the qualifiers alone; they must be set before any activity is
        // built, or the launch uses the default screen.
        String screen = System.getProperty("start.screen", "");
        if (!screen.isEmpty())
            RuntimeEnvironment.setQualifiers(screen);
        StandInServer.startAll("stubs/com/rentevo/stub/data");
        GameServer server = GameServer.start(0);
        // The gateway URL has to be in place before launch(), since the app reads its server list
        // while it starts.
        GameSettings.serverUrls[0] = server.gatewayUrl();

        Activity front = launch(RuntimeEnvironment.getApplication());
        System.out.println("Screen in front: " + front.getClass().getName());
        for (String text : visibleTexts(front))
            System.out.println("  " + text);
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality argument has no effect for PNG, which is lossless.
            snapshot(front).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
        server.stop();
    }

    /** Builds the launcher activity and each activity started after it; returns the one in front. */
    public static Activity launch(Application app) throws Exception {
        // The ID is written before the first activity is created, so anything that reads
        // ANDROID_ID during startup sees it.
        setDevice(app);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        Activity front = null;
        // At most 20 activities are followed, so screens that keep starting one another still end
        // the loop; it also ends when nothing more was started, since getNextStartedActivity()
        // then returns null.
        for (int i = 0; intent != null && i < 20; i++) {
            ComponentName component = intent.getComponent();
            // The first intent is implicit (action and category only), so its class comes from the
            // package manager's resolution; an intent that resolves to nothing stops the chain.
            if (component == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                if (info == null)
                    break;
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible, and idling the
            // main looper afterwards runs what those callbacks posted, which is where a screen
            // usually starts the next one.
            Activity started = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The first activity is kept even if it finishes, so there is always one to return;
            // after that, a finishing one (say a splash that hands over to a login screen) does
            // not replace the front.
            if (front == null || !started.isFinishing())
                front = started;
            intent = shadowOf(app).getNextStartedActivity();
        }
        return front;
    }

    /** The device's identity, as every real device has one. */
    public static void setDevice(Application app) {
        // The registration checks in PlanetActivityTest look the device up by this same string.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c1e7b2d4086");
    }

    /** The texts shown on the activity's window and on its dialogs, top to bottom. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        // Texts come out in pre-order over the view tree, the window first, then dialogs in the
        // order Robolectric recorded them.
        collect(activity.getWindow().getDecorView(), texts);
        // getShownDialogs() lists every dialog shown so far, so dismissed ones are filtered out by
        // isShowing().
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing())
                collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown() is false when the view or any ancestor is not visible, so one hidden container
        // skips its whole subtree.
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }

    private static Bitmap snapshot(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // A window not yet laid out has zero size, and Bitmap.createBitmap rejects a zero width or
        // height, so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing())
                continue;
            View top = dialog.getWindow().getDecorView();
            canvas.save();
            // Dialogs are drawn centred over the window: a 400-pixel-wide dialog on a 480-pixel
            // bitmap is shifted 40 pixels right; save and restore keep the shift from carrying
            // over to the next dialog.
            canvas.translate((bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }
}
