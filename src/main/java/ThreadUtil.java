/**
 * Sleeps for ms milliseconds, returning early and quietly if interrupted.
 */
public final class ThreadUtil {
    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}
