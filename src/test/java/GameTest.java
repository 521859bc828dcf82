/*
 * Drives the game on an emulated 240x320 phone started with one key translation, code 51 ('3') to
 * -5. The tests check menu stepping and choosing, the music during play, the saved sound option,
 * the deletion of a damaged save, the freeze while in landscape, and how hiding the canvas or
 * pausing the MIDlet stops and restarts the frame loop. They share one running MIDlet, and each
 * test goes back to the menu or play before it checks anything.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start("Glu-Key-Trans: 51 -5");
    }

    private static void play() throws Exception {
        // Sound is turned on first, so reaching play must open a player.
        GameState.enabled = true;
        Phone.choose(0);
        assertEquals(18, Stage.state);
        // the first player of a run can take longer than a key press to open
        Phone.await(() -> GameState.player != null);
    }

    @Test
    public void menuKeysMoveAndChoose() throws Exception {
        Phone.menu();
        Stage.selection = 0;
        int up = GameEngine._canvas.getKeyCode(Canvas.UP);
        int down = GameEngine._canvas.getKeyCode(Canvas.DOWN);
        // DOWN from 0 gives 1; UP twice then goes from 1 to 0 and wraps to 4.
        Phone.press(down);
        assertEquals(1, Stage.selection);
        Phone.press(up);
        Phone.press(up);
        // items 2 and 3 are not shown
        assertEquals(4, Stage.selection);
        // DOWN wraps 4 back to 0, so the translated '3' must act as FIRE and pick Play, and -11
        // must then go back.
        Phone.press(down);
        Phone.press('3');
        assertEquals(18, Stage.state);
        Phone.press(-11);
        assertEquals(6, Stage.state);
        // Default soft keys: -6 selects, -7 goes back, and text 1 labels the bottom-left corner.
        Phone.checkSoftKeys(-6, -7, 1);
    }

    @Test
    public void playLoopsMusicUntilBack() throws Exception {
        play();
        // Scene time must grow while the loop runs on its own.
        Thread.sleep(200);
        assertTrue(Scene.time > 0);
        Phone.press(-7);
        assertEquals(6, Stage.state);
        // Back stops the music as well as leaving play.
        assertNull(GameState.player);
    }

    @Test
    public void soundOptionIsSaved() throws Exception {
        // From off, choosing item 1 turns sound on and saves it; after the field is cleared,
        // loading must bring it back from the save.
        GameState.enabled = false;
        Phone.choose(1);
        assertTrue(GameState.enabled);
        assertEquals(TextResources.get(5), Stage.menuItems[1]);
        GameState.enabled = false;
        GameEngine.loadState();
        assertTrue(GameState.enabled);
    }

    @Test
    public void damagedSaveIsDeleted() {
        // The test expects a load of a one-byte record to delete slot 0 and leave sound off.
        RecordStorage.writeRecord(0, 1, new byte[] {1});
        GameEngine.loadState();
        assertFalse(RecordStorage.hasRecord(0));
        assertFalse(GameState.enabled);
    }

    @Test
    public void rotationFreezesUntilPortrait() throws Exception {
        play();
        // Landscape stops the music and the back press meanwhile is dropped, so after the turn
        // back play goes on with music.
        Phone.resize(320, 240);
        assertTrue(Layout.landscape);
        assertNull(GameState.player);
        Phone.press(-7);
        Phone.resize(240, 320);
        assertEquals(18, Stage.state);
        assertNotNull(GameState.player);
        Phone.press(-7);
    }

    @Test
    public void hidingOrPausingStopsTheLoop() throws Exception {
        play();
        // Another screen must stop the loop thread and the music, and the canvas again must
        // restart both; pauseApp and startApp must do the same.
        GameEngine.display.setCurrent(new Form(""));
        Phone.await(() -> Phone.loop() == null);
        assertNull(GameState.player);
        GameEngine.display.setCurrent(GameEngine._canvas);
        Phone.await(() -> Phone.loop() != null && GameState.player != null);
        MIDletBridge.getMIDletAccess().pauseApp();
        Phone.await(() -> Phone.loop() == null);
        MIDletBridge.getMIDletAccess().startApp();
        Phone.await(() -> Phone.loop() != null);
        Phone.press(-7);
    }
}
