import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts the MIDlet in the emulator with no window, as the start command does in one, and plays
 * it: keys and commands go to the screens the MIDlet shows.
 */
final class Phone {

    static final int UP = -1;
    static final int DOWN = -2;
    static final int FIRE = -5;
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    /** Passes keys and taps to whatever screen the MIDlet shows. */
    static DisplayAccess screen;

    static TangoNumber_N240_320_TS start(String jad) {
        Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", jad, "TangoNumber_N240_320_TS"});
        TangoNumber_N240_320_TS midlet = (TangoNumber_N240_320_TS) MIDletBridge.getCurrentMIDlet();
        screen = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        waitFor(() -> midlet.gameCanvas.state.equals("intro"));
        return midlet;
    }

    static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void keys(int... keyCodes) {
        for (int keyCode : keyCodes) {
            screen.keyPressed(keyCode);
            screen.keyReleased(keyCode);
            settle();
        }
    }

    static void tap(int x, int y) {
        screen.pointerPressed(x, y);
        screen.pointerReleased(x, y);
        settle();
    }

    /**
     * Waits until the events passed so far have been handled, and then those that they queued,
     * such as a change of screen.
     */
    static void settle() {
        for (int round = 0; round < 2; ++round) {
            CountDownLatch handled = new CountDownLatch(1);
            screen.getDisplay().callSerially(handled::countDown);
            try {
                assertTrue("timed out", handled.await(5, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Types text into the form's nameField and chooses the command held in its field commandName. */
    static void submit(Displayable form, String text, String commandName) throws Exception {
        if (text != null) {
            ((TextField) field(form, "nameField")).setString(text);
        }
        ((CommandListener) form).commandAction((Command) field(form, commandName), form);
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
