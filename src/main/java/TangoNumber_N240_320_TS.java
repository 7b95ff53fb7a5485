/*
 * Runs the game. The first start gets the display, loads the splash and intro images and the intro
 * MIDI player, restores the stored top scores, builds Game and GameCanvas, and shows GameCanvas.
 * Every start then launches a frame thread that repaints the shown screen each FRAME_MILLIS if it
 * is a canvas. pauseApp and destroyApp end that thread and stop the intro music. The other screens
 * reach shared state through this object's package fields.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. It builds every screen once, shows the loading screen and then repaints whichever
 * canvas is shown, one frame every FRAME_MILLIS, because the canvases only move when painted.
 */
public final class TangoNumber_N240_320_TS extends MIDlet implements Runnable {

    /**
     * 50 ms a frame gives Game 1000 / 50 = 20 frames a second, and Game's clock divides its frame
     * count by that.
     */
    static final int FRAME_MILLIS = 50;
    Display display;
    Game game;
    GameCanvas gameCanvas;
    Image splashImage;
    Image introImage;
    Player introPlayer;
    /**
     * Read by CountryPage as the second line of the score entry it posts.
     */
    String country;
    CountryPage countryPage;
    GlobalScorePage globalScorePage;
    CompetePage competePage;
    /**
     * The running frame loop keeps going only while this field still names its thread, so clearing
     * or replacing the field ends the old loop at its next check.
     */
    private Thread frameThread;

    public void startApp() {
        // startApp runs again after pauseApp; the screens are built only the first time
        if (display == null) {
            display = Display.getDisplay(this);
            try {
                splashImage = Image.createImage("/splash.png");
                introImage = Image.createImage("/intro/intro.png");
                // One failing load skips the rest of this block, leaving those fields null; the
                // catch only logs.
                introPlayer = Manager.createPlayer(getClass().getResourceAsStream("/intro/intro.mid"), "audio/midi");
            } catch (Exception e) {
                System.out.println("Exception caught " + e);
            }
            // A store that cannot be read leaves the table at its defaults, since load logs and
            // swallows the error.
            HighScores.load();
            game = new Game(this);
            game.setFullScreenMode(true);
            gameCanvas = new GameCanvas(this);
            gameCanvas.setFullScreenMode(true);
            display.setCurrent(gameCanvas);
        }
        // A fresh thread on every start, including after pauseApp, because stop cleared the field
        // and the old loop has ended.
        frameThread = new Thread(this);
        frameThread.start();
    }

    public void run() {
        Thread thread = Thread.currentThread();
        while (frameThread == thread) {
            // Only canvases are repainted, and Game steps only in paint, so play halts while a
            // form, alert or GameCanvas is shown.
            Displayable current = display.getCurrent();
            if (current instanceof Canvas) {
                ((Canvas) current).repaint();
            }
            try {
                Thread.sleep(FRAME_MILLIS);
            } catch (InterruptedException e) {
                // An interrupt ends the loop at once.
                return;
            }
        }
    }

    public void pauseApp() {
        stop();
    }

    public void destroyApp(boolean unconditional) {
        stop();
    }

    private void stop() {
        // This makes the loop condition in run false, so the frame thread exits within one sleep.
        frameThread = null;
        try {
            if (introPlayer != null) {
                introPlayer.stop();
            }
        } catch (Exception e) {
            System.out.println("Exception caught " + e);
        }
    }
}
