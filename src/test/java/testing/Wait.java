package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper in 50 ms steps, with a little real time for the workers (Glide, HTTP). */
public class Wait {

    public static void idle(long millis) {
        for (long done = 0; done < millis; done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Idles until the condition holds, for ten seconds of looper time at most. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A finger from (x1, y1) to (x2, y2) in 60 ms: a tap when both points are the same, else a fling. */
    public static void touch(Activity activity, int x1, int y1, int x2, int y2, long idleAfter) {
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 3; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i,
                    i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 3f, y1 + (y2 - y1) * i / 3f, 0));
        }
        idle(idleAfter);
    }
}
