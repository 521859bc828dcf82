/*
 * Runs the game under Looney.jad with its demo settings and checks the demo flow: the info message
 * after the title, a save without progress, the counted plays, and leaving through the demo URL.
 * The tests share one running MIDlet and run in name order, so each begins on the screen the one
 * before left.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// The shipped JAD; the last test ends the MIDlet.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DemoTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.startJad("Looney.jad");
    }

    @Test
    public void afterTheTitleComesTheDemoInfo() throws Exception {
        // Any key leaves the title and shows the demo info; select on it reaches the menu, where
        // the test expects item 3 to be filled.
        Phone.press('1');
        assertEquals(TextResources.get(570360558), Stage.message);
        Phone.press(-6);
        assertEquals(6, Stage.state);
        assertEquals(TextResources.get(570360526), Stage.menuItems[3]);
    }

    @Test
    public void demoSaveLeavesOutSaveData() {
        // The test expects a demo save of 512 bytes whose byte 2 stays 0 although progress text is
        // set.
        SaveData.initialText = "x";
        SaveData.reset();
        GameEngine.saveState();
        byte[] record = RecordStorage.readRecord(0, 1);
        assertEquals(512, record.length);
        assertEquals(0, record[2]);
    }

    @Test
    public void playsAreCountedDownAndKept() throws Exception {
        // With slot 2 gone, the test expects a fresh count of 3.
        RecordStorage.deleteRecord(2);
        GameEngine.loadState();
        assertEquals(3, GameEngine.demoPlayCount);
        Phone.menu();
        Stage.selection = 0;
        // Each play writes the count left to slot 2 at once, before back (-7) ends it.
        for (int left = 2; left >= 0; left--) {
            Phone.press(-6);
            assertEquals(18, Stage.state);
            assertEquals(left, RecordStorage.readRecord(2, 1)[0]);
            Phone.press(-7);
        }
        // as after a restart
        GameEngine.demoPlayCount = 3;
        GameEngine.loadState();
        Phone.press(-6);
        assertEquals(GameEngine.demoPlayExp + " " + GameEngine.demoUpgradePrompt, Stage.message);
    }

    @Test
    public void urlOfTheDemoItemIsLaunchedAndTheMidletEnds() throws Exception {
        // Slot 0 is deleted first, so hasRecord proves that leaving saved.
        RecordStorage.deleteRecord(0);
        Phone.choose(3);
        // The host must report the demo URL and the loop must have ended.
        Phone.await(() -> Phone.hostMessage.endsWith(" http://localhost:8080/looney") && Phone.loop() == null);
        assertTrue(RecordStorage.hasRecord(0));
    }
}
