/*
 * Paints whole frames with paintFrame into images and checks their pixels: the double buffer
 * scaling, the cheat boxes and the landscape message. screen masks off alpha so pixels compare as
 * plain RGB values.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScreenTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start("Glu-Use-Double-Buffer: true", "Glu-Cheats-Enable: true");
        Phone.menu();
    }

    private static int[] screen(int w, int h) {
        int[] pixels = Phone.paint(w, h, GameEngine::paintFrame);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] &= 0xFFFFFF;
        }
        return pixels;
    }

    @Test
    public void doubleBufferScalesTheStageByTwo() {
        int[] pixels = screen(240, 320);
        boolean lowerRight = false;
        // below the cheat boxes, each 2x2 block is one buffer pixel
        for (int i = 42 * 240; i < pixels.length; i++) {
            int x = i % 240;
            int y = i / 240;
            assertEquals(pixels[(y & ~1) * 240 + (x & ~1)], pixels[i]);
            // White in the lower-right quarter shows the scaled stage reaches that corner.
            lowerRight |= x > 120 && y > 160 && pixels[i] == 0xFFFFFF;
        }
        assertTrue(lowerRight);
    }

    @Test
    public void cheatBoxesAreDrawnInRed() {
        int[] pixels = screen(240, 320);
        for (int col = 0; col < 4; col++) {
            // Samples row 20 at x 1, 30, 60 and 89, since col * 118 / 4 gives 0, 29, 59 and 88.
            assertEquals(0xFF0000, pixels[20 * 240 + 1 + col * 118 / 4]);
        }
    }

    @Test
    public void landscapeShowsTheMessageOverDarkBlue() throws Exception {
        Phone.resize(320, 240);
        int[] pixels = screen(320, 240);
        // The size is set back before the asserts, so a failure still leaves later tests in
        // portrait.
        Phone.resize(240, 320);
        assertEquals(1383500, pixels[120 * 320]);
        boolean text = false;
        for (int i = 0; i < pixels.length; i++) {
            text |= pixels[i] == 0xFFFFFF;
        }
        assertTrue(text);
    }
}
