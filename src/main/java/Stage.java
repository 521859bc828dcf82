/*
 * Runs the game's screens as a state machine. update reads this frame's key bits and moves between
 * the title, menu, play and message screens, and paint draws the current screen. setState is the
 * one way into a state and prepares it: it fills the menu texts or restarts the scene and its
 * looping music. Menu choices go through choose, which may start play, flip and save the sound
 * option, show a message, or call leave to hand a URL to the engine. Message screens return to
 * targetState on select.
 */
import javax.microedition.lcdui.Graphics;

// The screens: 4 title, 6 main menu, 18 playing, 30 message, 38 leaving.
// They paint in buffer coordinates.
public final class Stage {
    public static int state;
    /**
     * Index into menuItems of the highlighted item; the step loop in update keeps it on a non-null
     * entry.
     */
    public static int selection;
    /**
     * Where select on the message screen leads; showMessage sets it to 6.
     */
    public static int targetState;
    public static int mode;
    // [0] play, [1] sound, [2] more games, [3] demo, [4] exit; null ones are not shown
    public static String[] menuItems = new String[5];
    static String message;

    public static void setState(int s) {
        state = s;
        // The texts are refilled on each entry, so the sound label follows the current option;
        // menuItems[3] is not touched here.
        if (s == 6) {
            menuItems[0] = TextResources.get(4);
            menuItems[1] = TextResources.get(GameState.enabled ? 5 : 6);
            menuItems[2] = GameEngine.enabledFeatures[0] ? TextResources.get(7) : null;
            menuItems[4] = TextResources.get(8);
        } else if (s == 18) {
            // Each entry into play restarts the scene time and the music.
            Scene.reset();
            GameState.start(184550002, true);
        }
    }

    // select and back both lead to the menu
    private static void showMessage(String text) {
        message = text;
        targetState = 6;
        setState(30);
    }

    // saves and leaves the game; the loop then opens url, if any
    private static void leave(String url) {
        GameEngine.pendingLaunchUrl = url;
        GameEngine.saveState();
        setState(38);
    }

    private static void choose() {
        switch (selection) {
            case 0:
                // the demo's plays are counted down, and the count is kept in slot 2
                if (GameEngine.demoPlayLimit > 0) {
                    if (GameEngine.demoPlayCount <= 0) {
                        showMessage(GameEngine.demoPlayExp + " " + GameEngine.demoUpgradePrompt);
                        break;
                    }
                    GameEngine.demoPlayCount--;
                    // Example: with a count of 3, three plays write 2, 1 and 0, and a fourth shows
                    // the expired message instead; one byte keeps only the low eight bits.
                    RecordStorage.writeRecord(2, 1, new byte[] {(byte) GameEngine.demoPlayCount});
                }
                setState(18);
                break;
            case 1:
                GameState.enabled = !GameState.enabled;
                // Saving at once keeps the option across restarts, and setState(6) then refreshes
                // the label in menuItems[1].
                GameEngine.saveState();
                setState(6);
                break;
            case 2:
                leave(GameEngine.upsellURL);
                break;
            case 3:
                if (GameEngine.demoURL != null) {
                    leave(GameEngine.demoURL);
                } else {
                    showMessage(GameEngine.demoUnavailableText);
                }
                break;
            case 4:
                leave(null);
                break;
        }
    }

    public static void update(int delta) {
        int keys = KeyHandler.keys;
        switch (state) {
            case 4:
                // Any key leaves the title; with feature 2 on, demoInfoText comes first, and
                // select on it leads on to the menu.
                if (keys != 0 && GameEngine.enabledFeatures[2]) {
                    showMessage(GameEngine.demoInfoText);
                } else if (keys != 0) {
                    setState(6);
                }
                break;
            case 6:
                // UP steps by 4, which modulo 5 is one back: from 0 it goes to 4, from 1 to 0.
                // With items 2 and 3 null, DOWN from 1 tries 2 and 3, then stops at 4. The do loop
                // needs at least one non-null item.
                int step = (keys & KeyHandler.UP) != 0 ? 4 : (keys & KeyHandler.DOWN) != 0 ? 1 : 0;
                if (step != 0) {
                    do {
                        selection = (selection + step) % 5;
                    } while (menuItems[selection] == null);
                }
                if ((keys & KeyHandler.SELECT) != 0) {
                    choose();
                }
                break;
            case 18:
                if ((keys & KeyHandler.BACK) != 0) {
                    GameState.stop();
                    setState(6);
                } else {
                    Scene.update(delta);
                    // demoTimeLimit is in seconds and Scene.time in milliseconds; a limit of 30
                    // ends play once time reaches 30000, and 0 or less means no limit.
                    if (GameEngine.demoTimeLimit > 0 && Scene.time >= GameEngine.demoTimeLimit * 1000) {
                        GameState.stop();
                        showMessage(GameEngine.demoTimeExpPrompt);
                    }
                }
                break;
            case 30:
                if ((keys & KeyHandler.SELECT) != 0) {
                    setState(targetState);
                } else if ((keys & KeyHandler.BACK) != 0) {
                    setState(6);
                }
                break;
        }
    }

    public static void paint(Graphics g) {
        // Screens draw in the buffer's coordinates, so the clip is set to the buffer, not to the
        // canvas.
        g.setClip(0, 0, GameEngine.bufferWidth, GameEngine.bufferHeight);
        Background.fill(g, 0);
        GameFont font = Layout.font;
        int h = font.height();
        int x = GameEngine.halfWidth;
        int top = Graphics.HCENTER | Graphics.TOP;
        switch (state) {
            case 4:
                font.drawString(g, TextResources.get(3), x, GameEngine.halfHeight - h, Graphics.HCENTER | Graphics.VCENTER);
                font.drawString(g, GameEngine.midletVersion, x, GameEngine.halfHeight + h, Graphics.HCENTER | Graphics.VCENTER);
                break;
            case 6:
                // Shown items stack from one line down, so null items leave no gap; the selected
                // one gets a full-width blue bar behind its text.
                int y = h;
                for (int i = 0; i < menuItems.length; i++) {
                    if (menuItems[i] != null) {
                        if (i == selection) {
                            g.setColor(0x3050C0);
                            g.fillRect(0, y, GameEngine.bufferWidth, h);
                        }
                        font.drawString(g, menuItems[i], x, y, top);
                        y += h;
                    }
                }
                break;
            case 18:
                Scene.paint(g);
                break;
            case 30:
                // wrapped at spaces to the buffer width, less a margin
                String[] words = StringUtil.split(message, ' ');
                String line = "";
                int lineY = h;
                for (int i = 0; i < words.length; i++) {
                    String longer = line.length() == 0 ? words[i] : line + " " + words[i];
                    // A break only follows a non-empty line, so a word wider than the limit still
                    // gets a line of its own. Example: with bufferWidth 120, a 110-pixel line that
                    // would grow to 125 is drawn, and the word starts the next line.
                    if (line.length() > 0 && font.stringWidth(longer) > GameEngine.bufferWidth - 4) {
                        font.drawString(g, line, x, lineY, top);
                        lineY += h;
                        longer = words[i];
                    }
                    line = longer;
                }
                // The last line is drawn after the loop.
                font.drawString(g, line, x, lineY, top);
                break;
        }
    }
}
