import org.junit.Test;

import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;

/**
 * The exit prompt, in a test class of its own because Yes ends the MIDlet.
 */
public class ExitTest {

    @Test
    public void exitNoReturnsToMenuAndYesQuits() {
        TangoNumber_N240_320_TS midlet = Phone.start("tangonumber.jad");
        GameCanvas canvas = midlet.gameCanvas;
        Phone.keys(Phone.FIRE, Phone.UP, Phone.FIRE);
        assertEquals("exit", canvas.state);
        Phone.keys(Phone.RIGHT_SOFT);
        assertEquals("menu", canvas.state);
        Phone.keys(Phone.FIRE);
        assertEquals("exit", canvas.state);
        Phone.screen.keyPressed(Phone.LEFT_SOFT);
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
