/*
 * Starts the phone with the soft keys reversed, back key code 35 ('#') and a translation whose
 * target is no number. The tests check that keys and labels swap, that '#' leaves play, and that
 * the bad translation leaves the table empty.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class ReversedTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start("Glu-Softkey-Reverse: true", "Glu-Back-Key-Code: 35", "Glu-Key-Trans: 49 x");
    }

    @Test
    public void softKeysAndTheirLabelsSwap() throws Exception {
        Phone.menu();
        Stage.selection = 0;
        Phone.checkSoftKeys(-7, -6, 2);
    }

    @Test
    public void backKeyCodeGoesBack() throws Exception {
        Phone.choose(0);
        Phone.press('#');
        assertEquals(6, Stage.state);
    }

    @Test
    public void badKeyTranslationIsIgnored() {
        assertEquals(0, KeyHandler.keyTranslation.length);
    }
}
