/*
 * Starts the phone once with a key translation, WAP type, demo and upsell properties, and the
 * three tests then share that running stage in name order. The menu test leaves the first state
 * with a key press and expects menu slots 2 and 3 to stay empty.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// The first test starts at the title, the last ends the MIDlet.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
    @BeforeClass
    public static void start() throws Exception {
        // with wap type 0, neither demo nor upsell
        Phone.start("Glu-Key-Trans: 49 -5 50", "Glu-Wap-Type: 0", "Glu-Demo-Enabled: true", "Glu-Upsell-Enabled: true");
    }

    @Test
    public void menuFollowsTheTitle() throws Exception {
        assertEquals(4, Stage.state);
        assertEquals("2.5.0", GameEngine.midletVersion);
        Phone.press('7');
        assertEquals(6, Stage.state);
        assertNull(Stage.menuItems[2]);
        assertNull(Stage.menuItems[3]);
    }

    @Test
    public void oddKeyTranslationIsIgnored() {
        // The property gives three values, an odd count, so no translation table is expected to be
        // kept.
        assertEquals(0, KeyHandler.keyTranslation.length);
    }

    @Test
    public void theExitItemSavesAndEnds() throws Exception {
        Phone.press(GameEngine._canvas.getKeyCode(Canvas.UP));
        assertEquals(4, Stage.selection);
        Phone.press(-6);
        // The test treats a null result from the loop as the MIDlet having stopped, and only then
        // checks the state and saved record.
        Phone.await(() -> Phone.loop() == null);
        assertEquals(38, Stage.state);
        assertTrue(RecordStorage.hasRecord(0));
    }
}
