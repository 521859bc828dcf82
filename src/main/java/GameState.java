import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// The music player.
public final class GameState {
    // the sound option
    public static boolean enabled;
    static Player player;

    // plays resource /<id>.mid when sound is on, replacing what played
    public static void start(int id, boolean loop) {
        if (!enabled) {
            return;
        }
        stop();
        try {
            player = Manager.createPlayer(GameState.class.getResourceAsStream("/" + id + ".mid"), "audio/midi");
            if (loop) {
                player.setLoopCount(-1);
            }
            player.start();
        } catch (Exception e) {
        }
    }

    public static void stop() {
        if (player != null) {
            player.close();
            player = null;
        }
    }
}
