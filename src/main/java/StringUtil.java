/*
 * String helpers: split cuts at every given character, and toBoolean reads "true" in any case or
 * "1" as true, and anything else, null included, as false.
 */
import java.util.Vector;

public final class StringUtil {
    // n separators give n + 1 pieces; empty pieces are kept
    public static String[] split(String s, int ch) {
        Vector pieces = new Vector();
        int start = 0;
        int end;
        // Example: "a,,b" split at ',' gives "a", "", "b", and "a," gives "a", "".
        while ((end = s.indexOf(ch, start)) >= 0) {
            pieces.addElement(s.substring(start, end));
            start = end + 1;
        }
        pieces.addElement(s.substring(start));
        String[] result = new String[pieces.size()];
        pieces.copyInto(result);
        return result;
    }

    public static boolean toBoolean(String s) {
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }
}
