/*
 * Walks the app from the launcher as a user would and dumps each screen; it asserts nothing. Each
 * step waits for the activity the previous screen started and builds it from that intent. On
 * MainActivity it waits until the feed has items, then pumps the main looper so images can arrive.
 * After the dump it acts: it fills and submits the sign-in form, or taps the first feed row. Any
 * other screen ends the walk. For example, if the launcher opens sign-in, screens 0, 1 and 2 are
 * sign-in, MainActivity and the listing opened from the first row.
 */
package com.evvozo.a8rent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of a start: launches LauncherActivity against stubs/backend, follows the
 * activities it starts (signing in as the seeded tenant and opening the first listing on the way),
 * prints each screen's class and visible texts and saves a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        TestBackend.restart();
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity activity = Robolectric.setupActivity(LauncherActivity.class);
        // At most four started screens are followed. Any screen that is neither sign-in nor
        // MainActivity stops the walk earlier.
        for (int screen = 0; screen < 4; screen++) {
            // The lambda needs an effectively final copy, because activity is reassigned further
            // down.
            Activity current = activity;
            Intent[] next = new Intent[1];
            TestBackend.waitFor(() -> (next[0] = shadowOf(current).getNextStartedActivity()) != null);
            activity = Robolectric.buildActivity(classOf(next[0]), next[0]).setup().get();
            Activity shown = activity;
            if (activity instanceof MainActivity) {
                RecyclerView feed = activity.findViewById(R.id.recyclerView);
                // The tap further down needs row 0, so the walk waits until the adapter reports at
                // least one item.
                TestBackend.waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
            }
            // 40 ticks, each moving looper time on by 50 ms and sleeping 25 ms of real time, give
            // about 2 s of looper time and 1 s of wall time.
            for (int tick = 0; tick < 40; tick++) { // lets Picasso deliver the images it fetched
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(25);
            }
            show(screen, shown);
            if (activity instanceof SignInTypeActivity) {
                ((EditText) activity.findViewById(R.id.signin_login)).setText("tenant@example.com");
                ((EditText) activity.findViewById(R.id.signin_password)).setText("tenant123");
                activity.findViewById(R.id.signin_button).performClick();
            } else if (activity instanceof MainActivity) {
                RecyclerView feed = activity.findViewById(R.id.recyclerView);
                // Tapping the first row's cview starts the next screen, which the loop then picks
                // up.
                feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cview).performClick();
            } else {
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
        // The intent is assumed to name an explicit component whose class is an Activity; the cast
        // is unchecked.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /**
     * Texts are listed depth-first in view order. The bitmap takes the decor view's laid-out size;
     * with the configured w360dp-h640dp at xhdpi (2x) that is 720 by 1280 pixels. A file is named,
     * for example, "1-MainActivity.png".
     */
    private static void show(int screen, Activity activity) throws Exception {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getName() + ": " + String.join(" | ", texts));
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The output folder sits under the build.dir system property and is created if missing.
        File dir = new File(System.getProperty("build.dir"), "screens");
        dir.mkdirs();
        File png = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png);
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not shown is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Any TextView subclass counts, including buttons and edit fields; empty texts are left
        // out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
