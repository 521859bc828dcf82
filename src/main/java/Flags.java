/**
 * One static flag, refreshNeeded, false until some code sets it.
 */
public final class Flags {
    public static boolean refreshNeeded;
}
