/*
 * Loads the game's texts from a resource file into a table keyed by the numeric id as a string,
 * and looks them up by id. setLocale replaces the whole table, so no text from an earlier locale
 * lingers. With testLocalisation on, a missing text shows its id, so gaps in a locale file can be
 * seen on screen.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public final class TextResources {
    public static boolean testLocalisation;
    public static boolean suspended;
    private static Hashtable texts = new Hashtable();

    // Loads /text_<locale>.txt when it exists, else /text.txt: UTF-8, one id=text a line.
    public static void setLocale(String locale) {
        InputStream in = null;
        if (locale != null) {
            in = TextResources.class.getResourceAsStream("/text_" + locale + ".txt");
        }
        // A null locale, or one without its own file, falls back to the default file.
        if (in == null) {
            in = TextResources.class.getResourceAsStream("/text.txt");
        }
        texts = new Hashtable();
        try {
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            StringBuffer line = new StringBuffer();
            int c;
            do {
                c = reader.read();
                // End of stream also ends the last line, so a file without a final newline still
                // keeps its last entry.
                if (c == '\n' || c == -1) {
                    String s = line.toString();
                    int eq = s.indexOf('=');
                    // eq > 0 skips lines with no '=' or with an empty id; the text keeps all that
                    // follows the first '=', so 4=a=b maps 4 to a=b.
                    if (eq > 0) {
                        texts.put(s.substring(0, eq), s.substring(eq + 1));
                    }
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            } while (c != -1);
            reader.close();
        } catch (IOException e) {
        }
    }

    // A missing text is "", or its id when testLocalisation is on.
    public static String get(int id) {
        String text = (String) texts.get(String.valueOf(id));
        if (text != null) {
            return text;
        }
        return testLocalisation ? String.valueOf(id) : "";
    }
}
