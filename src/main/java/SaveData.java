/*
 * Progress is one string, written and read as a single writeUTF entry; reset restores initialText,
 * or an empty string when that is null.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// The game's progress.
public final class SaveData {
    public static String initialText;
    private static String text = "";

    public static void reset() {
        text = initialText != null ? initialText : "";
    }

    public static void save(DataOutputStream out) throws IOException {
        out.writeUTF(text);
    }

    public static void load(DataInputStream in) throws IOException {
        text = in.readUTF();
    }
}
