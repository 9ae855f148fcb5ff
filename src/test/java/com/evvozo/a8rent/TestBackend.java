package com.evvozo.a8rent;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

/**
 * Starts stubs/backend afresh, in its own process, from its seed data, and waits for the app's
 * background work. The backend's process is kept in the system properties, since Robolectric loads
 * this class once per sandbox.
 */
public final class TestBackend {

    private static final String KEY = "a8rent.backend";

    private TestBackend() {
    }

    public static synchronized void restart() throws Exception {
        Process old = (Process) System.getProperties().get(KEY);
        if (old != null) {
            old.destroy();
            old.waitFor();
        }
        String dir = System.getProperty("build.dir");
        ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("backend.classpath"), "Backend",
                System.getProperty("backend.ip", "127.0.0.1"), dir + "/backend.p12", "changeit",
                "stubs/backend/data.json", "stubs/backend/files");
        pb.redirectErrorStream(true);
        Process process = pb.start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.contains("backend ready")) {
            System.out.println("backend: " + line);
        }
        if (line == null) {
            throw new IllegalStateException("the backend did not start");
        }
        Thread drain = new Thread(() -> out.lines().forEach(System.out::println));
        drain.setDaemon(true);
        drain.start();
        System.getProperties().put(KEY, process);
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
    }

    /** Signs in through SignInTypeActivity: answers the activity it then starts, or null after its message. */
    public static Intent signIn(String login, String password) throws InterruptedException {
        SignInTypeActivity activity = Robolectric.setupActivity(SignInTypeActivity.class);
        ((EditText) activity.findViewById(R.id.signin_login)).setText(login);
        ((EditText) activity.findViewById(R.id.signin_password)).setText(password);
        ShadowActivity shadow = shadowOf(activity);
        while (shadow.getNextStartedActivity() != null) {
            // drops what earlier steps started
        }
        ShadowToast.reset();
        activity.findViewById(R.id.signin_button).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null || ShadowToast.getLatestToast() != null);
        return next[0];
    }

    public static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("8set", Context.MODE_PRIVATE);
    }

    /** Waits until the app's background tasks have finished, without running the main looper. */
    public static void waitForBackground() throws Exception {
        // AsyncTask.execute runs the tasks one after another, so this one runs once they are done
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get();
    }

    /** Runs the main looper until the condition holds, while the app's requests finish. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(25);
        }
    }
}
