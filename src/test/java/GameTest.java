/*
 * Plays through Game on one MIDlet started once: the intro, Start Game, the intro text and the
 * level page lead into play. Each test then sets a level, resets the round and forces the answers
 * to 26, 134 and 57, so keyed digits have known results. The Game object is shared, so tests
 * compare score against the value read at their start. The tests cover the answer rule, the gauge
 * and time bonus, the clock that stops while the game is hidden, level and game end, and the pause
 * submenu.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Playing: the answer rule, the gauge, the clock, the level-end popup, pause and the game's end.
 */
public class GameTest {

    private static TangoNumber_N240_320_TS midlet;
    private static Game game;
    private static GameCanvas canvas;

    @BeforeClass
    public static void startGame() {
        midlet = Phone.start("tangonumber.jad");
        game = midlet.game;
        canvas = midlet.gameCanvas;
        // intro, Start Game, the intro text, the level page
        Phone.keys(Phone.FIRE, Phone.FIRE, Phone.FIRE);
        assertEquals("level_page", canvas.state);
        assertEquals(1, game.gameStarted);
        Phone.keys(Phone.FIRE);
        assertSame(game, midlet.display.getCurrent());
    }

    /** A fresh round of the given level, shown, with fish whose answers are 26, 134 and 57. */
    private static void play(int level) {
        // The level is set before resetLevel so the fish sums drawn are of that level's kind. The
        // answers are overwritten next, but the drawn question texts stay on screen.
        game.level = level;
        game.resetLevel();
        // None of these is a prefix of another, as newFish requires, so each keyed prefix points
        // at one fish.
        game.answers = new int[] {26, 134, 57};
        midlet.display.setCurrent(game);
        Phone.settle();
    }

    private static void key(String digits) {
        for (int i = 0; i < digits.length(); ++i) {
            // KEY_NUM0 to KEY_NUM9 are the character codes of '0' to '9', which Game.keyPressed
            // casts back to the digit.
            Phone.keys(Canvas.KEY_NUM0 + digits.charAt(i) - '0');
        }
    }

    @Test
    public void answersHookTheirFishAndWrongDigitsAreCleared() {
        play(1);
        int score = game.score;
        key("26");
        // Level 1 scores 10 points an answer.
        assertEquals(score + 10, game.score);
        assertEquals(1, game.gauge);
        key("13");
        assertEquals("13", game.typed);
        key("4");
        assertEquals(score + 20, game.score);
        assertEquals(2, game.gauge);
        assertEquals("", game.typed);
        // "5" could still begin 57, so it is kept; "59" begins no answer, so typed is cleared and
        // neither score nor gauge moves.
        key("5");
        key("9");
        assertEquals("", game.typed);
        assertEquals(score + 20, game.score);
        assertEquals(2, game.gauge);
    }

    @Test
    public void fullGaugeCompletesTheLevelAndLeadsToTheNextLevelPage() {
        play(1);
        // One short of GAUGE_FULL, so the next hooked fish fills the gauge.
        game.gauge = Game.GAUGE_FULL - 1;
        int score = game.score;
        key("57");
        assertTrue(game.levelComplete);
        assertTrue(game.timeBonus > 0);
        // The bonus is 5 points for each second left: on level 1, with 90 seconds and only a few
        // frames played, about 450.
        assertEquals(5 * game.secondsLeft(), game.timeBonus);
        assertEquals(score + 10 + game.timeBonus, game.score);
        assertEquals("gamepopup", canvas.state);
        assertSame(canvas, midlet.display.getCurrent());
        Phone.keys(Canvas.KEY_NUM5);
        assertEquals("levelendtext", canvas.state);
        Phone.keys(Phone.FIRE, Phone.FIRE);
        assertEquals("level_page", canvas.state);
        assertEquals(2, game.level);
        // Level 2 comes with a 120-second limit.
        assertEquals(120, game.timeLimit);
        assertFalse(game.levelComplete);
        Phone.keys(Phone.FIRE);
        assertSame(game, midlet.display.getCurrent());
    }

    @Test
    public void clockRunsOnlyWhileShownAndItsEndFailsTheGame() throws Exception {
        play(3);
        // The new limit still counts because secondsLeft reads timeLimit every frame. One second
        // is 20 frames.
        game.timeLimit = 1;
        Phone.keys(Phone.RIGHT_SOFT);
        assertEquals("submenu", canvas.state);
        int frames = game.frames;
        // 1.2 s on the submenu is longer than the whole limit, yet frames does not move, because
        // Game steps only while it is the shown canvas.
        Thread.sleep(1200);
        assertEquals(frames, game.frames);
        // After resuming, 20 painted frames bring secondsLeft to 0, and step sets levelFailed.
        Phone.keys(Phone.FIRE);
        Phone.waitFor(() -> game.levelFailed);
        assertEquals(0, game.secondsLeft());
        assertEquals("gamepopup", canvas.state);
        Phone.settle();
        assertSame(canvas, midlet.display.getCurrent());
        // FIRE on the fail popup ends the game and opens the name form.
        Phone.keys(Phone.FIRE);
        assertEquals(1, game.gameOver);
        assertTrue(midlet.display.getCurrent() instanceof TopScoreForm);
    }

    @Test
    public void completingLevelFiveEndsTheGame() {
        play(5);
        game.gauge = Game.GAUGE_FULL - 1;
        key("134");
        // After level 5, FIRE on the popup raises level to 6 and ends the game instead of showing
        // a level page.
        Phone.keys(Phone.FIRE);
        assertEquals(6, game.level);
        assertEquals(1, game.gameOver);
        assertTrue(midlet.display.getCurrent() instanceof TopScoreForm);
    }

    @Test
    public void pauseSubmenuRows() {
        play(2);
        // The right soft key pauses, and FIRE on row 0 resumes.
        Phone.keys(Phone.RIGHT_SOFT, Phone.FIRE);
        assertSame(game, midlet.display.getCurrent());
        // New Game
        game.score = 70;
        // Score is set to 70 first so that the reset to 0 can be seen.
        Phone.keys(Phone.LEFT_SOFT, Phone.DOWN, Phone.FIRE);
        assertSame(game, midlet.display.getCurrent());
        assertEquals(1, game.level);
        assertEquals(0, game.score);
        // Menu, where row 0 now continues the game
        Phone.keys(Phone.RIGHT_SOFT, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals("menu", canvas.state);
        Phone.keys(Phone.FIRE);
        assertSame(game, midlet.display.getCurrent());
        // Exit
        Phone.keys(Phone.RIGHT_SOFT, Phone.UP, Phone.FIRE);
        // Up from row 0 wraps to the Exit row.
        assertEquals("exit", canvas.state);
    }
}
