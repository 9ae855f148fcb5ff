package com.evvozo.a8rent;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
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
        String target = new File("target").getAbsolutePath();
        String dir = System.getProperty("build.dir", target);
        String gson = new File(com.google.gson.Gson.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", dir + "/test-classes" + File.pathSeparator + gson, "Backend",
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
