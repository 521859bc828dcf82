import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

// Starts Looney in MicroEmulator's headless launcher and drives its canvas.
final class Phone {
    // the last message of the host: it tells of each URL it is asked to open
    static volatile String hostMessage = "";

    static void start(String... properties) throws Exception {
        File jad = File.createTempFile("looney", ".jad");
        jad.deleteOnExit();
        FileWriter out = new FileWriter(jad);
        out.write("MIDlet-1: Looney, , Looney\nMIDlet-Name: Looney\nMIDlet-Vendor: Looney\nMIDlet-Version: 2.5.0\n");
        for (String line : properties) {
            out.write(line + "\n");
        }
        out.close();
        startJad(jad.getPath());
    }

    static void startJad(String jad) throws Exception {
        Message.addListener((level, title, text, cause) -> hostMessage = text);
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320", "--propertiesjad", jad, "Looney"});
        await(() -> Stage.state == 4 && GameEngine.display.getCurrent() == GameEngine._canvas);
    }

    static void press(int keyCode) throws Exception {
        GameEngine._canvas.keyPressed(keyCode);
        Thread.sleep(250);
    }

    // from the title, a message or play, to the main menu
    static void menu() throws Exception {
        while (Stage.state != 6) {
            press(Stage.state == 4 ? '1' : KeyHandler.backKeyCode);
        }
    }

    // chooses a main menu item with FIRE
    static void choose(int item) throws Exception {
        menu();
        Stage.selection = item;
        press(GameEngine._canvas.getKeyCode(javax.microedition.lcdui.Canvas.FIRE));
    }

    static void resize(int width, int height) throws Exception {
        ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, width, height));
        MIDletBridge.getMIDletAccess().getDisplayAccess().sizeChanged();
        Thread.sleep(300);
    }

    // from the menu on Play: select plays, back returns, and the bottom-left label is text leftLabel
    static void checkSoftKeys(int select, int back, int leftLabel) throws Exception {
        press(select);
        assertEquals(18, Stage.state);
        press(back);
        assertEquals(6, Stage.state);
        assertEquals(Layout.font.stringWidth(TextResources.get(leftLabel)), leftLabelWidth(), 2);
    }

    // how far the label in the bottom-left corner reaches
    static int leftLabelWidth() {
        int w = GameEngine.bufferWidth;
        int[] pixels = paint(w, GameEngine.bufferHeight, KeyHandler::paint);
        int width = 0;
        for (int i = 0; i < pixels.length; i++) {
            if (i % w < w / 2 && (pixels[i] & 0xFF) > 0x80) {
                width = Math.max(width, i % w + 1);
            }
        }
        return width;
    }

    // the pixels that painter draws on a black w x h image
    static int[] paint(int w, int h, Consumer<Graphics> painter) {
        Image image = Image.createImage(w, h);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, w, h);
        painter.accept(g);
        int[] pixels = new int[w * h];
        image.getRGB(pixels, 0, w, 0, 0, w, h);
        return pixels;
    }

    // the thread that runs the frame loop, or null while paused
    static Thread loop() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement e : t.getStackTrace()) {
                if (e.getMethodName().equals("runLoop")) {
                    return t;
                }
            }
        }
        return null;
    }

    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }
}
