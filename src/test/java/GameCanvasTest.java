/*
 * Checks GameCanvas screens through the Phone helper: leaving the start screen, menu cursor
 * wrapping and taps, scrolling of the instruction and about texts, and the sound toggle. One
 * MIDlet, and so one canvas, is started for the whole class. Most tests place the canvas on a menu
 * row by setting state and selectedIndex, but the first test relies on the canvas still being on
 * its start screen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The screens of GameCanvas: start, menu, text pages and sound.
 */
public class GameCanvasTest {

    private static TangoNumber_N240_320_TS midlet;
    private static GameCanvas canvas;

    @BeforeClass
    public static void start() {
        midlet = Phone.start("tangonumber.jad");
        canvas = midlet.gameCanvas;
        assertSame(canvas, midlet.display.getCurrent());
    }

    /**
     * Sets the fields directly instead of keying, so a test starts on a known row whatever the
     * previous test left.
     */
    private static void toMenu(int row) {
        canvas.state = "menu";
        canvas.selectedIndex = row;
    }

    @Test
    public void introLeadsToMenuByFireKey5OrTap() {
        // The state must still be "intro" here, because this test sets nothing before its first
        // key.
        Phone.keys(Phone.FIRE);
        assertEquals("menu", canvas.state);
        canvas.state = "intro";
        Phone.keys(Canvas.KEY_NUM5);
        assertEquals("menu", canvas.state);
        canvas.state = "intro";
        Phone.tap(120, 160);
        assertEquals("menu", canvas.state);
    }

    @Test
    public void menuCursorWrapsAndTapsOpenRows() {
        toMenu(0);
        Phone.keys(Phone.UP);
        // Up from row 0 wraps to row 6, which is the last row, and Down from there wraps back to
        // 0.
        assertEquals(6, canvas.selectedIndex);
        Phone.keys(Phone.DOWN);
        assertEquals(0, canvas.selectedIndex);
        Phone.keys(Canvas.KEY_NUM8, Canvas.KEY_NUM8);
        assertEquals(2, canvas.selectedIndex);
        Phone.keys(Canvas.KEY_NUM2);
        assertEquals(1, canvas.selectedIndex);
        // A tap both selects a row and opens it: y 240 is row 5, which opens "about".
        Phone.tap(120, 240);
        assertEquals(5, canvas.selectedIndex);
        assertEquals("about", canvas.state);
    }

    @Test
    public void instructionsScrollWithinTheTextAndGoBack() throws Exception {
        toMenu(1);
        Phone.keys(Phone.FIRE);
        assertEquals("instruction", canvas.state);
        assertEquals(0, canvas.scrollOffset);
        // held down, the text stops where its last line shows: 16 lines end 100 px too low
        Phone.screen.keyPressed(Phone.DOWN);
        Phone.waitFor(() -> canvas.scrollOffset == -100);
        // Holding the key 300 ms longer shows that the offset stays clamped at -100.
        Thread.sleep(300);
        Phone.screen.keyReleased(Phone.DOWN);
        assertEquals(-100, canvas.scrollOffset);
        // Key 2 scrolls back up and stops at 0, the top of the text.
        Phone.screen.keyPressed(Canvas.KEY_NUM2);
        Phone.waitFor(() -> canvas.scrollOffset == 0);
        Phone.screen.keyReleased(Canvas.KEY_NUM2);
        Phone.keys(Phone.RIGHT_SOFT);
        assertEquals("menu", canvas.state);

        toMenu(5);
        Phone.keys(Canvas.KEY_NUM5);
        assertEquals("about", canvas.state);
        // A held press low on the screen scrolls the about text down; the test only waits for the
        // offset to pass -20.
        Phone.screen.pointerPressed(120, 300);
        Phone.waitFor(() -> canvas.scrollOffset < -20);
        Phone.screen.pointerReleased(120, 300);
        Phone.keys(Canvas.KEY_POUND);
        assertEquals("menu", canvas.state);
    }

    @Test
    public void soundRowTogglesSoundAndItsImage() {
        toMenu(2);
        // Sound starts on, so the first FIRE turns it off and the row turns red; key 5 toggles it
        // back on and the row turns green.
        Phone.keys(Phone.FIRE);
        assertFalse(midlet.game.soundOn);
        assertEquals(0xD02020, rowColour());
        Phone.keys(Canvas.KEY_NUM5);
        assertTrue(midlet.game.soundOn);
        assertEquals(0x20C020, rowColour());
    }

    /** The colour of the middle of the selected sound row, as paint draws it. */
    private static int rowColour() {
        // Painting into an offscreen 240 x 320 image lets the test read a pixel without the
        // display.
        Image screen = Image.createImage(240, 320);
        canvas.paint(screen.getGraphics());
        int[] pixel = new int[1];
        // (120, 148) lies inside the sound row; the mask drops the alpha byte.
        screen.getRGB(pixel, 0, 1, 120, 148, 1, 1);
        return pixel[0] & 0xFFFFFF;
    }
}
