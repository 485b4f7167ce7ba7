/*
 * Walks the app from its launcher activity along the activities each screen starts, one screen per
 * pass of start's loop. A pass builds the activity and idles the main looper in slices until
 * nextStarted finds an intent with a component from any activity started so far. It then hands the
 * screen to show, which prints the texts collectTexts gathers depth-first and draws the decor view
 * into a fixed-size bitmap. The walk ends when a screen starts nothing within its wait, or after
 * MAX_SCREENS screens.
 */
package launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.ixvoro.free.vpn.proxy.WithBackend;


import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start (README: the start command): Robolectric creates the application from
 * the manifest, this starts the launcher activity, runs the main looper, follows the activities that
 * get started, and prints each screen reached with its visible texts, saving a PNG of it under
 * target/screens/. It presses nothing. The local backend stand-in serves the app first. With
 * -Dagreed=true the privacy choice stands as an earlier run left it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher extends WithBackend {
    /**
     * Bounds the walk, so an app that keeps starting activities still ends after eight screens.
     */
    private static final int MAX_SCREENS = 8;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only -Dagreed=true takes this branch, since Boolean.getBoolean reads a system property.
        // packageName + "_preferences" in mode 0 is the file that default shared preferences use,
        // and commit() writes it before any activity exists.
        if (Boolean.getBoolean("agreed")) {
            app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                    .putBoolean("agree_privacy_state", true).commit();
        }
        System.out.println("== application started: " + app.getClass().getName());
        WithBackend.bindVpnService(app);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        if (found.isEmpty()) {
            System.out.println("== no launcher activity in the manifest");
            return;
        }
        Intent next = launch.setClassName(app, found.get(0).activityInfo.name);
        List<Activity> started = new ArrayList<>();
        for (int screen = 1; next != null && screen <= MAX_SCREENS; screen++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume and makes it visible
            // before the looper is run.
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            started.add(activity);
            // Cleared so that only an intent found during this screen's wait continues the walk;
            // if none turns up within 40 steps, the outer loop ends.
            next = null;
            // Run the main looper for up to ten seconds of app time, until an activity is started.
            for (int step = 0; step < 40 && next == null; step++) {
                Thread.sleep(50); // lets network and worker threads post their results
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                next = nextStarted(started);
            }
            // The screen is captured after the wait, so it shows the state the looper reached,
            // even when this activity has already started the next one.
            show(screen, activity);
        }
    }

    /**
     * Asks every started activity, not only the newest, because an earlier screen may start the
     * next one late. getNextStartedActivity removes each intent it returns, so an intent without a
     * component is dropped, not seen again.
     */
    private static Intent nextStarted(List<Activity> started) {
        for (Activity activity : started) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                return intent;
            }
        }
        return null;
    }

    private static void show(int screen, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        String name = activity.getClass().getSimpleName();
        System.out.println("== screen " + screen + ": " + name + (activity.isFinishing() ? " (finishing)" : ""));
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String text : texts) {
            System.out.println("   " + text);
        }
        int width = 720;
        int height = 1280;
        // An exact 720 by 1280 measure and layout give the drawing a size, whatever layout the
        // window had.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Zero-padded so the files sort in visit order: screen 3 of an activity named Main is
        // saved as 03-Main.png, replacing any earlier file of that name.
        File file = new File(dir, String.format("%02d-%s.png", screen, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (saved " + file.getPath() + ")");
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown() is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                // Whitespace-only texts are dropped and line breaks become spaces, so each text
                // prints on one line.
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
