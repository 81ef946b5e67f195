package nortefen.nerdwarelabs.islamradio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

/** Writes what the stand-in server answers, and waits for the screens' background work. */
class Stub {
    static Path file(String name) {
        // This is the same folder StubServer answers from. Nothing clears it between tests, so a
        // file stays served until it is removed or rewritten.
        return Paths.get(System.getProperty("stub.data"), name);
    }

    static void serve(String name, String body) throws Exception {
        Files.createDirectories(file(name).getParent());
        Files.write(file(name), body.getBytes(StandardCharsets.UTF_8));
    }

    static void remove(String name) throws Exception {
        Files.deleteIfExists(file(name));
    }

    /** Runs the main looper until the condition holds; AsyncTasks finish on real threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Waits at most 15 s. Each pass idles the main looper, checks the condition, then sleeps
        // 20 ms so AsyncTask threads can progress.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
