/*
 * Tests HighScores and the screens around it on one started MIDlet. The tests assign the static
 * names and scores arrays directly, so each sets up its own table. The tests check stable sorting
 * with ties, a save and load round trip through the record store, the end-of-game name form
 * refusing an empty name and storing a given one, the Top Score screen sorting in a late entry,
 * and cancelling.
 */
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The top-score table: sorting, storing, the name entry at the end of a game and the Top Score
 * screen.
 */
public class HighScoresTest {

    private static TangoNumber_N240_320_TS midlet;

    @BeforeClass
    public static void start() {
        midlet = Phone.start("tangonumber.jad");
    }

    @Test
    public void sortOrdersBothArraysHighestFirstKeepingTies() {
        // b and d both score 30 and keep their order afterwards, because the insertion sort shifts
        // only strictly lower scores.
        String[] names = {"a", "b", "c", "d", "e", "f"};
        int[] scores = {5, 30, 10, 30, 0, 20};
        HighScores.sort(names, scores);
        assertArrayEquals(new int[] {30, 30, 20, 10, 5, 0}, scores);
        assertArrayEquals(new String[] {"b", "d", "f", "c", "a", "e"}, names);
    }

    @Test
    public void savedTableIsLoadedBack() {
        HighScores.names = new String[] {"a", "b", "c", "d", "e", "f"};
        HighScores.scores = new int[] {1, 6, 2, 5, 3, 4};
        HighScores.save(HighScores.names, HighScores.scores);
        // New empty arrays show that load fills them from the store; save has already sorted the
        // old arrays in place.
        HighScores.names = new String[6];
        HighScores.scores = new int[6];
        HighScores.load();
        assertArrayEquals(new int[] {6, 5, 4, 3, 2, 1}, HighScores.scores);
        assertArrayEquals(new String[] {"b", "d", "f", "e", "c", "a"}, HighScores.names);
    }

    @Test
    public void nameEntryStoresTheScoreAndTheTableShowsIt() throws Exception {
        HighScores.names = new String[] {"a", "b", "c", "d", "e", "f"};
        // The table is full, and 35 belongs between 40 and 30, at index 2.
        HighScores.scores = new int[] {50, 40, 30, 20, 10, 0};
        midlet.game.score = 35;
        midlet.game.endGame();
        Phone.settle();
        Displayable form = midlet.display.getCurrent();
        assertTrue(form instanceof TopScoreForm);

        // An empty name brings an Alert; the wait lasts until the alert times out and the form is
        // shown again.
        Phone.submit(form, "", "okCommand");
        Phone.settle();
        assertTrue(midlet.display.getCurrent() instanceof Alert);
        Phone.waitFor(() -> midlet.display.getCurrent() == form);

        Phone.submit(form, "Ann", "okCommand");
        Phone.settle();
        assertSame(midlet.gameCanvas, midlet.display.getCurrent());
        assertEquals("wannacompete", midlet.gameCanvas.state);
        // With the lowest entry, f at 0, pushed out, the table reads a, b, Ann, c, d, e.
        assertEquals("Ann", HighScores.names[2]);
        assertEquals(35, HighScores.scores[2]);

        // Top Score from the menu: a later entry in the last slot is sorted in when drawn
        HighScores.names[5] = "Bob";
        // 45 sits between 50 and 40, so after sorting, Bob is second and e drops off the end.
        HighScores.scores[5] = 45;
        midlet.gameCanvas.state = "menu";
        midlet.gameCanvas.selectedIndex = 3;
        Phone.keys(Phone.FIRE);
        assertEquals("topscore", midlet.gameCanvas.state);
        // The sort happens in paint, so the test paints once into an offscreen image.
        midlet.gameCanvas.paint(Image.createImage(240, 320).getGraphics());
        assertArrayEquals(new String[] {"a", "Bob", "b", "Ann", "c", "d"}, HighScores.names);
        Phone.keys(Canvas.KEY_POUND);
        assertEquals("menu", midlet.gameCanvas.state);
    }

    @Test
    public void cancelLeavesTheTableAlone() throws Exception {
        // 999 would top this table, so any 999 in it would have to come from this entry.
        midlet.game.score = 999;
        midlet.game.endGame();
        Phone.settle();
        // Cancel, with no name given, still moves on to "wannacompete" but stores nothing.
        Phone.submit(midlet.display.getCurrent(), null, "cancelCommand");
        Phone.settle();
        assertEquals("wannacompete", midlet.gameCanvas.state);
        assertFalse(Arrays.toString(HighScores.scores).contains("999"));
    }
}
