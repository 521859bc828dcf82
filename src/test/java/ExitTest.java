import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.BeforeClass;
import org.junit.Test;

public class ExitTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start("Glu-Key-Trans: 49 x");
    }

    @Test
    public void exitSavesAndEndsTheMidlet() throws Exception {
        Phone.menu();
        Phone.press(GameEngine._canvas.getKeyCode(Canvas.UP));
        assertEquals(4, Stage.selection);
        Phone.press(-6);
        Phone.await(() -> Phone.loop() == null);
        assertEquals(38, Stage.state);
        assertTrue(RecordStorage.hasRecord(0));
    }

    @Test
    public void badKeyTranslationIsIgnored() {
        assertEquals(0, KeyHandler.keyTranslation.length);
    }
}
