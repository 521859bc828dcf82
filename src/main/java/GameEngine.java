/*
 * Runs the game's main loop, screen buffers, saved state and pause/resume handling through shared
 * static state. createCanvas and readAppProperties set up the display and flags, and resize
 * derives the half-size buffer from the canvas size. resumeGame starts a new thread and records it
 * in gameThread; runLoop claims the loop and then ticks, updates and repaints until gameThread no
 * longer matches it. pauseGame clears gameThread so the loop ends. Updates and painting both lock
 * on _midlet, so a frame is never drawn halfway through an update.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameEngine {
    // index 0: upsell enabled, index 2: demo enabled
    public static final boolean[] enabledFeatures = new boolean[3];
    public static GameCanvas _canvas;
    public static Looney _midlet;
    /**
     * Largest tick gap in milliseconds before the loop forces a pause and resume; 0 turns the
     * check off.
     */
    private static int idleThreshold = 0;
    public static Thread[] threads = new Thread[4];
    /**
     * Set each tick the loop repaints and cleared after a frame is drawn without error, so
     * paintFrame skips extra repaints between ticks.
     */
    private static boolean repaintPending = true;
    /**
     * Starts true, so the loop only sleeps until resumeGame clears it.
     */
    private static boolean paused = true;
    /**
     * Set by pauseGame and cleared at the start of each tick; while set, paintFrame blanks the
     * screen after Stage draws.
     */
    private static boolean overlayPending = false;
    public static Display display;
    public static int bufferHeight;
    public static int bufferWidth;
    public static int halfHeight;
    public static int halfWidth;
    private static boolean doubleBuffer;
    private static Image bufferImage = null;
    private static Graphics bufferGraphics = null;
    /**
     * Raw back-buffer pixels, bufferWidth * bufferHeight entries, read back from bufferImage
     * before scaling.
     */
    private static int[] pixels;
    /**
     * Output of the two-times upscale, (2 * bufferWidth) * (2 * bufferHeight) entries.
     */
    private static int[] scaledPixels;
    public static String pendingLaunchUrl = null;
    private static long lastTickTime;
    private static long lastDelta;
    private static long totalTime;
    public static int mode = 0;
    /**
     * The thread that is allowed to run the loop; runLoop exits once this differs from loopThread.
     */
    private static Thread gameThread;
    /**
     * The thread currently inside runLoop, or null when no thread holds the loop.
     */
    private static Thread loopThread;
    public static String demoURL;
    public static String demoUpgradePrompt;
    public static String demoUnavailableText;
    public static String demoInfoText;
    public static String demoPlayExp;
    public static String demoTimeExpPrompt;
    public static int demoPlayLimit;
    public static int demoPlayCount;
    public static int demoTimeLimit;
    public static int demoCounter;
    public static int demoGameLimit;
    public static boolean demoFlag;
    public static String cloudSaveString;
    private static String wapType;
    public static String upsellURL;
    public static boolean cheatsEnabled;
    public static boolean cheatsUnlocked = false;
    public static int eventCount = 0;
    public static int eventTotal = 0;
    public static boolean ignoreNotify = true;
    private static int canvasVariance;
    public static String midletVersion;
    public static boolean needsFirstDraw = true;
    public static boolean releaseAllKeys = false;
    /**
     * Landscape message split into words, loaded on first use and kept for later frames.
     */
    private static String[] rotateWords;

    /**
     * Makes the canvas its own command listener and reads the vertical variance before resize,
     * which needs it. resize only allocates buffers if doubleBuffer is already set, so
     * readAppProperties must run first for double buffering to work; _midlet must also be set
     * before this call.
     */
    public static GameCanvas createCanvas() {
        GameCanvas cv = new GameCanvas();
        _canvas = cv;
        cv.setCommandListener(cv);
        display = Display.getDisplay(_midlet);
        canvasVariance = Integer.parseInt(_midlet.getProperty("Glu-Canvas-Variance", "0"));
        resize(_canvas.getWidth(), _canvas.getHeight());
        return _canvas;
    }

    public static void collectGarbage() {
        System.gc();
    }

    public static void readAppProperties(boolean first) {
        midletVersion = _midlet.getProperty("MIDlet-Version", "1.0.0");
        TextResources.setLocale(_midlet.getProperty("Glu-Locale", null));
        // Both soft-key codes are parsed and the values dropped, so a non-numeric property makes
        // this method throw.
        Integer.parseInt(_midlet.getProperty("Glu-Left-Key-Code", String.valueOf(-6)));
        Integer.parseInt(_midlet.getProperty("Glu-Right-Key-Code", String.valueOf(-7)));
        KeyHandler.backKeyCode = Integer.parseInt(_midlet.getProperty("Glu-Back-Key-Code", String.valueOf(-11)));
        // Space-separated integers stored as a flat array; an odd count or any bad number leaves
        // the previous translation unchanged.
        String keyTrans = _midlet.getProperty("Glu-Key-Trans", null);
        if (keyTrans != null && !keyTrans.equals("")) {
            try {
                String[] parts = StringUtil.split(keyTrans, ' ');
                // key codes come in pairs
                if ((parts.length & 1) == 0) {
                    int[] codes = new int[parts.length];
                    for (int i = 0; i < codes.length; i++) {
                        codes[i] = Integer.parseInt(parts[i]);
                    }
                    KeyHandler.keyTranslation = codes;
                }
            } catch (Exception e) {
            }
        }
        KeyHandler.setSoftkeysReversed(StringUtil.toBoolean(_midlet.getProperty("Glu-Softkey-Reverse", null)));
        wapType = _midlet.getProperty("Glu-Wap-Type", "0");
        // Demo mode needs both a push-capable WAP type ("push" or "2") and the enabling property;
        // the same rule gates upsell below.
        enabledFeatures[2] = (wapType.equals("push") || wapType.equals("2")) && StringUtil.toBoolean(_midlet.getProperty("Glu-Demo-Enabled", null));
        if (enabledFeatures[2]) {
            demoURL = _midlet.getProperty("Glu-Demo-URL", null);
            Stage.menuItems[3] = _midlet.getProperty("Glu-Demo-Menu", TextResources.get(570360526));
            demoPlayLimit = Integer.parseInt(_midlet.getProperty("Glu-Demo-Play-Limit", "0"));
            demoTimeLimit = Integer.parseInt(_midlet.getProperty("Glu-Demo-Time-Limit", "0"));
            demoGameLimit = Integer.parseInt(_midlet.getProperty("Glu-Demo-Game-Limit", "0"));
            demoInfoText = _midlet.getProperty("Glu-Demo-Info-Text", TextResources.get(570360558));
            demoPlayExp = _midlet.getProperty("Glu-Demo-Play-Exp", TextResources.get(570360892));
            demoTimeExpPrompt = _midlet.getProperty("Glu-Demo-Time-Exp-Prompt", TextResources.get(570360968));
            demoUpgradePrompt = _midlet.getProperty("Glu-Demo-Upgrade-Prompt", TextResources.get(570360890));
            demoUnavailableText = _midlet.getProperty("Glu-Demo-Unavailable-Text", TextResources.get(570360868));
        }
        enabledFeatures[0] = (wapType.equals("push") || wapType.equals("2")) && StringUtil.toBoolean(_midlet.getProperty("Glu-Upsell-Enabled", null));
        if (enabledFeatures[0]) {
            upsellURL = _midlet.getProperty("Glu-Upsell-URL", null);
        }
        ignoreNotify = StringUtil.toBoolean(_midlet.getProperty("Glu-Ignore-Notify", null));
        StringUtil.toBoolean(_midlet.getProperty("Glu-No-Vibration", null));
        doubleBuffer = StringUtil.toBoolean(_midlet.getProperty("Glu-Use-Double-Buffer", null));
        cheatsEnabled = StringUtil.toBoolean(_midlet.getProperty("Glu-Cheats-Enable", null));
        TextResources.testLocalisation = StringUtil.toBoolean(_midlet.getProperty("Glu-Test-Localisation", null));
        idleThreshold = Integer.parseInt(_midlet.getProperty("Glu-Idle-Threshold", "0"));
        releaseAllKeys = StringUtil.toBoolean(_midlet.getProperty("Glu-Release-All-Keys", null));
    }

    /**
     * Record 0 holds a boolean flag followed by SaveData. A read error deletes the record, and any
     * failure falls back to a reset with the cloud save string as initial text.
     */
    public static void loadState() {
        boolean ok = false;
        if (RecordStorage.hasRecord(0)) {
            try {
                byte[] raw = RecordStorage.readRecord(0, 1);
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(raw));
                GameState.enabled = in.readBoolean();
                SaveData.load(in);
                ok = true;
            } catch (IOException e) {
                RecordStorage.deleteRecord(0);
            }
        }
        if (!ok) {
            GameState.enabled = false;
            SaveData.initialText = cloudSaveString;
            SaveData.reset();
        }
        // With no stored demo record the player starts with the full play limit; otherwise the
        // count comes from the first byte of record 2.
        if (enabledFeatures[2]) {
            if (RecordStorage.hasRecord(2)) {
                demoPlayCount = RecordStorage.readRecord(2, 1)[0];
            } else {
                demoPlayCount = demoPlayLimit;
            }
        }
    }

    /**
     * Writes the flag, then SaveData only when demo mode is off, and stores the result in record
     * 0. Write errors are ignored and the previous record stays.
     */
    public static void saveState() {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream(512);
            DataOutputStream out = new DataOutputStream(buf);
            out.writeBoolean(GameState.enabled);
            if (!enabledFeatures[2]) {
                SaveData.save(out);
            }
            // pad the record to a fixed size of 512 bytes
            int remaining = 512 - buf.size();
            while (remaining-- > 0) {
                buf.write(0);
            }
            buf.close();
            RecordStorage.writeRecord(0, 1, buf.toByteArray());
        } catch (IOException e) {
        }
    }

    /**
     * The buffer is half the canvas on each axis, with half the variance added to the height. For
     * example 240x320 with variance 0 gives 120x160, halfWidth 60 and halfHeight 80. Buffers are
     * rebuilt only when double buffering is on and the size changed.
     */
    public static void resize(int w, int h) {
        int bw = w / 2;
        int bh = (h / 2) + (canvasVariance / 2);
        if (doubleBuffer && (bufferImage == null || bh != bufferHeight || bw != bufferWidth)) {
            bufferImage = null;
            bufferImage = Image.createImage(bw, bh);
            bufferGraphics = bufferImage.getGraphics();
            pixels = null;
            scaledPixels = null;
            pixels = new int[bw * bh];
            // Shifting left twice gives four times the width, matching a buffer doubled in both
            // directions.
            scaledPixels = new int[((bw << 1) << 1) * bh];
        }
        bufferWidth = bw;
        halfWidth = bw >>> 1;
        bufferHeight = bh;
        halfHeight = bh >>> 1;
        // Landscape means the buffer is wider than tall; 120x160 stays portrait.
        if (bw > bh) {
            Layout.landscape = true;
        } else {
            Layout.landscape = false;
        }
        if (4 == Stage.state) {
            Stage.setState(4);
        }
        // In landscape, pauseGame(false) only raises the overlay and stops GameState without
        // pausing, and the method stops here.
        if (Layout.landscape) {
            pauseGame(false);
            return;
        }
        if (29 == Stage.state) {
            Stage.setState(29);
        } else if (30 == Stage.state && Stage.selection == 7 && Stage.targetState == 8) {
            Stage.setState(6);
        }
        // Back in portrait, GameState is stopped and then restarted for the same states that
        // resumeGame restarts.
        GameState.stop();
        switch (Stage.state) {
            case 14:
                if (Stage.mode != 2) {
                    break;
                }
                GameState.start(184550002, true);
                break;
            case 18:
            case 39:
            case 123:
                GameState.start(184550002, true);
                break;
            case 104:
                Scene.reset();
                break;
        }
        ThreadUtil.sleep(50L);
    }

    /**
     * Only one thread may run the loop. A caller that is the current gameThread waits until the
     * previous loop thread releases its slot, and any other caller returns at once.
     */
    public static void runLoop() {
        long tick;
        long delta;
        Thread thread = Thread.currentThread();
        synchronized (_canvas) {
            while (loopThread != null) {
                if (gameThread == thread) {
                    ThreadUtil.sleep(50L);
                } else {
                    return;
                }
            }
            loopThread = thread;
        }
        while (true) {
            overlayPending = false;
            // wait until at least 10 ms have passed since the last tick
            while (true) {
                tick = System.currentTimeMillis();
                delta = tick - lastTickTime;
                if (delta >= 10) {
                    break;
                }
            }
            lastTickTime = tick;
            // A gap over the threshold (for example 600 ms with a threshold of 500) runs a manual
            // pause and resume. That starts a new gameThread, so this thread leaves the loop at
            // the end of the tick.
            if (idleThreshold > 0 && delta > idleThreshold) {
                pauseGame(true);
                resumeGame();
            }
            // Deltas over one second are replaced by the previous delta, so a long stall does not
            // make Stage jump ahead.
            if (delta > 1000) {
                delta = lastDelta;
            }
            lastDelta = delta;
            if (paused) {
                ThreadUtil.sleep(50L);
            } else {
                synchronized (_midlet) {
                    if (Layout.landscape && 5 < Stage.state) {
                        Updater.updateRotated();
                    } else {
                        Updater.update();
                        KeyHandler.update();
                        Stage.update((int) delta);
                    }
                }
                // State 38 ends the game: clearing gameThread makes this loop exit after the tick.
                // Then either the pending URL is launched or the MIDlet is destroyed.
                if (Stage.state == 38) {
                    gameThread = null;
                    if (pendingLaunchUrl != null) {
                        GameCanvas.launch(_midlet, pendingLaunchUrl);
                        pendingLaunchUrl = null;
                    } else {
                        GameState.stop();
                        _midlet.notifyDestroyed();
                    }
                }
            }
            if (!paused) {
                repaintPending = true;
                // With double buffering the frame is drawn into the back buffer here; the canvas
                // paint later scales it onto the screen.
                if (doubleBuffer && bufferGraphics != null) {
                    paintFrame(bufferGraphics);
                }
                _canvas.repaint();
                _canvas.serviceRepaints();
            }
            long sleepTime = 100;
            // In mode 0 the sleep works out to 45 ms, because -delta is at most -10; other modes
            // sleep 100 ms.
            if (mode == 0) {
                sleepTime = Math.max(0 - delta, 45L);
            }
            totalTime += delta;
            if (sleepTime > 0) {
                ThreadUtil.sleep(sleepTime);
            }
            if (gameThread != loopThread) {
                loopThread = null;
                return;
            }
        }
    }

    /**
     * Called in two ways: with the canvas graphics, where it scales the back buffer, or with
     * bufferGraphics or a direct canvas, where Stage draws the frame. Exceptions in either path
     * are swallowed, and repaintPending then stays set.
     */
    public static void paintFrame(Graphics g) {
        try {
            if (doubleBuffer && g != bufferGraphics) {
                // scale the back buffer up by two in both directions
                bufferImage.getRGB(pixels, 0, bufferWidth, 0, 0, bufferWidth, bufferHeight);
                // bufIndex fills the even output row and j fills the odd row below it. Each source
                // pixel is written twice into both rows, and after each source row both indices
                // skip the row the other filled.
                int bufIndex = 0;
                int i = 0;
                int j = 2 * bufferWidth;
                for (int y = 0; y < bufferHeight; y++) {
                    // Handles four source pixels per pass; with bufferWidth 120 that is 30 passes
                    // giving 240 output pixels in each of two rows.
                    for (int x = 0; x < bufferWidth / 4; x++) {
                        int pixel = pixels[i++];
                        scaledPixels[bufIndex++] = pixel;
                        scaledPixels[bufIndex++] = pixel;
                        scaledPixels[j++] = pixel;
                        scaledPixels[j++] = pixel;
                        int pixel2 = pixels[i++];
                        scaledPixels[bufIndex++] = pixel2;
                        scaledPixels[bufIndex++] = pixel2;
                        scaledPixels[j++] = pixel2;
                        scaledPixels[j++] = pixel2;
                        int pixel3 = pixels[i++];
                        scaledPixels[bufIndex++] = pixel3;
                        scaledPixels[bufIndex++] = pixel3;
                        scaledPixels[j++] = pixel3;
                        scaledPixels[j++] = pixel3;
                        int pixel4 = pixels[i++];
                        scaledPixels[bufIndex++] = pixel4;
                        scaledPixels[bufIndex++] = pixel4;
                        scaledPixels[j++] = pixel4;
                        scaledPixels[j++] = pixel4;
                    }
                    bufIndex += 2 * bufferWidth;
                    j += 2 * bufferWidth;
                }
                g.drawRGB(scaledPixels, 0, 2 * bufferWidth, 0, 0, 2 * bufferWidth, 2 * bufferHeight, false);
            } else {
                if (!repaintPending) {
                    return;
                }
                if (needsFirstDraw) {
                    Background.resetClip(g);
                    Background.fill(g, 0);
                    needsFirstDraw = false;
                }
                // Same lock as the update in runLoop, so Stage and KeyHandler are never painted
                // mid-update.
                synchronized (_midlet) {
                    Stage.paint(g);
                    KeyHandler.paint(g);
                }
                if (overlayPending) {
                    Background.resetClip(g);
                    Background.fill(g, 0);
                }
                // in landscape, show a word-wrapped message over the screen
                if (Layout.landscape && Stage.state > 4) {
                    if (rotateWords == null) {
                        rotateWords = StringUtil.split(TextResources.get(570360580), ' ');
                    }
                    Background.resetClip(g);
                    Background.fill(g, 1383500);
                    if (rotateWords != null) {
                        String str = "";
                        // Lines are drawn two font heights apart, starting two heights above the
                        // centre: count goes 2, 0, -2, so y is halfHeight - 2h, halfHeight,
                        // halfHeight + 2h.
                        int count = 2;
                        for (int index = 0; index < rotateWords.length; index++) {
                            str = str + rotateWords[index] + " ";
                            // A line is flushed once it grows wider than halfWidth, including the
                            // word that crossed the limit, or when the last word is reached.
                            if (index == rotateWords.length - 1 || Layout.font.stringWidth(str) > halfWidth) {
                                Layout.font.drawString(g, str, halfWidth, halfHeight - (Layout.font.height() * count), Graphics.HCENTER | Graphics.VCENTER);
                                str = "";
                                count -= 2;
                            }
                        }
                    }
                }
            }
            repaintPending = false;
        } catch (Exception e) {
        }
        // Drawn after the frame whatever happened above: four 40-pixel-tall boxes across the width
        // labelled 1, 3, 7, 9. With bufferWidth 120 each box is 29 wide, at x 1, 30, 60, 89.
        if (cheatsEnabled) {
            g.setColor(255, 0, 0);
            g.setClip(0, 0, bufferWidth, bufferHeight);
            g.setFont(Font.getDefaultFont());
            String[] labels = {"1", "3", "7", "9"};
            for (int col = 0; col < 4; col++) {
                g.drawRect(1 + ((col * (bufferWidth - 2)) / 4), 1, (bufferWidth - 2) / 4, 40);
                g.drawString(labels[col], (col * (bufferWidth - 2)) / 4 + ((bufferWidth - 2) / 8), 20, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Only a manual pause sets paused and clears gameThread, which ends runLoop. A non-manual call
     * while running just forces a full redraw and key reset. Both kinds set the overlay and stop
     * GameState.
     */
    protected static void pauseGame(boolean manual) {
        if (!paused) {
            if (manual) {
                gameThread = null;
                paused = true;
                TextResources.suspended = true;
            }
            Layout.fullRedraw = true;
            KeyHandler.reset();
            needsFirstDraw = true;
            Flags.refreshNeeded = true;
        }
        overlayPending = true;
        GameState.stop();
    }

    /**
     * Does nothing beyond flagging a refresh unless paused. It resets lastTickTime so the first
     * delta is small and starts a new thread on the canvas as gameThread. It then restarts
     * GameState for the states that need it.
     */
    protected static void resumeGame() {
        Flags.refreshNeeded = true;
        if (paused) {
            paused = false;
            TextResources.suspended = false;
            lastTickTime = System.currentTimeMillis();
            // Used if the first gap after resuming exceeds one second, which caps that delta at
            // 1000 ms.
            lastDelta = 1000;
            gameThread = new Thread(_canvas);
            gameThread.start();
            switch (Stage.state) {
                case 14:
                    if (Stage.mode != 2) {
                        break;
                    }
                    GameState.start(184550002, true);
                    break;
                case 18:
                case 39:
                case 123:
                    GameState.start(184550002, true);
                    break;
                case 104:
                    Scene.reset();
                    break;
            }
        }
    }

    /**
     * Runs the MIDlet itself on a new thread, kept in slot 0 of threads.
     */
    public static void startThread() {
        threads[0] = new Thread(_midlet);
        threads[0].start();
    }
}
