/*
 * Checks two StringUtil helpers against their edge cases.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {
    @Test
    public void splitKeepsEmptyPieces() {
        // The double space yields an empty middle piece and the trailing space an empty last
        // piece, so four pieces come back.
        assertArrayEquals(new String[] {"1", "", "2", ""}, StringUtil.split("1  2 ", ' '));
        // Empty input gives one empty piece, not an empty array.
        assertArrayEquals(new String[] {""}, StringUtil.split("", ' '));
    }

    @Test
    public void toBooleanTakesTrueInAnyCaseOrOne() {
        assertTrue(StringUtil.toBoolean("TRUE"));
        assertTrue(StringUtil.toBoolean("1"));
        assertFalse(StringUtil.toBoolean("yes"));
        assertFalse(StringUtil.toBoolean(null));
    }
}
