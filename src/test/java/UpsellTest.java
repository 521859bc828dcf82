/*
 * Starts the phone with demo and upsell enabled, a demo time limit and an upsell URL, and the
 * tests run in name order on one session. Choosing menu entries checks the unavailable message,
 * uncounted play, the end of play under the limit, and the hand-off of the upsell URL to the host.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// A demo with no URL and no play limit, and upsell; the last test ends the MIDlet.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UpsellTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start("Glu-Wap-Type: 2", "Glu-Demo-Enabled: 1", "Glu-Demo-Time-Limit: 1", "Glu-Upsell-Enabled: true", "Glu-Upsell-URL: http://localhost:8080/more");
    }

    @Test
    public void demoItemWithoutUrlShowsUnavailable() throws Exception {
        Phone.choose(3);
        // The expected text is looked up through TextResources by its id, so the check follows the
        // resource rather than a literal.
        assertEquals(TextResources.get(570360868), Stage.message);
    }

    @Test
    public void playWithoutLimitIsNotCounted() throws Exception {
        Phone.choose(0);
        assertEquals(18, Stage.state);
        assertFalse(RecordStorage.hasRecord(2));
    }

    @Test
    public void timeLimitEndsPlay() throws Exception {
        // This is set before choosing play, so this run differs from the previous test's play only
        // by this flag.
        GameState.enabled = true;
        Phone.choose(0);
        Phone.await(() -> Stage.state == 30);
        assertEquals(TextResources.get(570360968), Stage.message);
        assertNull(GameState.player);
    }

    @Test
    public void upsellItemLaunchesItsUrl() throws Exception {
        Phone.choose(2);
        // The wait needs both conditions, so the URL must reach the host before the loop stops.
        Phone.await(() -> Phone.hostMessage.endsWith(" http://localhost:8080/more") && Phone.loop() == null);
    }
}
