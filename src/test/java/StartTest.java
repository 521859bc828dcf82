import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start("Glu-Key-Trans: 49 -5 50");
    }

    @Test
    public void titleShowsVersionThenAnyKeyOpensMenu() throws Exception {
        assertEquals(4, Stage.state);
        assertEquals("2.5.0", GameEngine.midletVersion);
        Phone.press('7');
        assertEquals(6, Stage.state);
    }

    @Test
    public void oddKeyTranslationIsIgnored() {
        assertEquals(0, KeyHandler.keyTranslation.length);
    }
}
