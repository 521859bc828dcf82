/*
 * Starts the phone with locale xx, test localisation on, an idle threshold of 300 and notify
 * ignored. The tests check the locale table and its missing texts, a new loop thread after the
 * loop is held up, and that hiding the canvas leaves the loop running.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Form;
import org.junit.BeforeClass;
import org.junit.Test;

public class SettingsTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start("Glu-Locale: xx", "Glu-Test-Localisation: true", "Glu-Idle-Threshold: 300", "Glu-Ignore-Notify: true");
    }

    @Test
    public void localeTableAndMissingTexts() {
        assertEquals("Jouer", TextResources.get(4));
        // Text 8 is absent from the xx table, so it shows its id while testLocalisation is on.
        assertEquals("8", TextResources.get(8));
        TextResources.testLocalisation = false;
        assertEquals("", TextResources.get(8));
        TextResources.testLocalisation = true;
        // zz has no file, so the default table loads; xx is set back for the other tests.
        TextResources.setLocale("zz");
        assertEquals("Play", TextResources.get(4));
        TextResources.setLocale("xx");
    }

    @Test
    public void idleGapPausesAndResumes() throws Exception {
        Thread before = Phone.loop();
        // The MIDlet's monitor is held for 500 ms, past the 300 threshold; afterwards the test
        // expects a loop thread other than the one before.
        synchronized (GameEngine._midlet) {
            Thread.sleep(500);
        }
        Phone.await(() -> Phone.loop() != null && Phone.loop() != before);
    }

    @Test
    public void ignoreNotifyKeepsTheLoopWhenHidden() throws Exception {
        Thread before = Phone.loop();
        GameEngine.display.setCurrent(new Form(""));
        Thread.sleep(300);
        // With notify ignored, the loop thread must be the same one after the canvas is hidden.
        assertEquals(before, Phone.loop());
        GameEngine.display.setCurrent(GameEngine._canvas);
    }
}
