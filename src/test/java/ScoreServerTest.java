/*
 * Runs the MIDlet's compete and global-score screens end to end against the score server, started
 * as a separate process. start finds a free port, launches the server on it, writes a JAD whose
 * Score-Server-URL points there, waits until the port accepts connections and only then boots the
 * MIDlet headless. Both tests share that one MIDlet and server: the first fills the server's
 * in-memory list and the second kills it. Helpers set GameCanvas state directly and press keys to
 * reach each page.
 */
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Compete and Global Score against the score-server stand-in, started on a free port. The tests
 * run in name order, since the last one stops the stand-in.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScoreServerTest {

    private static Process server;
    private static TangoNumber_N240_320_TS midlet;

    @BeforeClass
    public static void start() throws Exception {
        int port;
        // Port 0 lets the system pick a free port; closing the socket releases it so the child
        // process can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Runs the stub as a single-file source program under the same Java as the tests;
        // inheritIO puts its output in the test log.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java", String.valueOf(port))
                .inheritIO().start();
        File jad = File.createTempFile("tangonumber", ".jad");
        jad.deleteOnExit();
        try (FileWriter out = new FileWriter(jad)) {
            out.write("Score-Server-URL: http://localhost:" + port + "/scores\n");
        }
        // Polls every 100 ms for up to 30 seconds, since a refused connection only means the
        // server has not bound yet.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try (Socket probe = new Socket("127.0.0.1", port)) {
                break;
            } catch (IOException e) {
                assertTrue("score server did not start", System.currentTimeMillis() < end);
                Thread.sleep(100);
            }
        }
        midlet = Phone.start(jad.getPath());
    }

    @AfterClass
    public static void stop() {
        server.destroy();
    }

    private static String text(Form page) {
        try {
            // A page's text is its first item; an empty string while the item is replaced just
            // makes waitFor poll again.
            return ((StringItem) page.get(0)).getText();
        } catch (IndexOutOfBoundsException e) {
            // read while the page swaps its text
            return "";
        }
    }

    /** Shows GameCanvas in the given state, as after the name entry or on the menu. */
    private static void show(String state) {
        // State must be set before setCurrent so the canvas paints that state, and settle lets the
        // switch be handled before keys arrive.
        midlet.gameCanvas.state = state;
        midlet.display.setCurrent(midlet.gameCanvas);
        Phone.settle();
    }

    /** From the compete prompt, enters the name and picks a country by the given keys. */
    private static Form compete(int score, String name, int... countryKeys) throws Exception {
        midlet.game.score = score;
        show("wannacompete");
        Phone.keys(Phone.LEFT_SOFT);
        Form competePage = (Form) midlet.display.getCurrent();
        assertTrue(competePage instanceof CompetePage);
        Phone.submit(competePage, name, "okCommand");
        Phone.settle();
        assertEquals("setcountry", midlet.gameCanvas.state);
        // With no keys the first country stays chosen, which is how Ann gets Algeria.
        Phone.keys(countryKeys);
        Phone.keys(Phone.FIRE);
        return midlet.countryPage;
    }

    @Test
    public void competeEntriesAppearOnTheGlobalScorecard() throws Exception {
        midlet.game.score = 10;
        show("wannacompete");
        Phone.keys(Phone.LEFT_SOFT);
        Form competePage = (Form) midlet.display.getCurrent();
        // An empty name shows an Alert, which returns to the same page by itself.
        Phone.submit(competePage, "", "okCommand");
        Phone.settle();
        assertTrue(midlet.display.getCurrent() instanceof Alert);
        Phone.waitFor(() -> midlet.display.getCurrent() == competePage);
        // A null text leaves the name field as it is.
        Phone.submit(competePage, null, "backCommand");
        Phone.settle();
        assertEquals("menu", midlet.gameCanvas.state);

        Form first = compete(120, "Ann");
        Phone.waitFor(() -> text(first).contains("number 1 "));
        // key 6 moves to the countries under b
        Form second = compete(300, "Bob", Canvas.KEY_NUM6);
        Phone.waitFor(() -> text(second).contains("number 1 "));

        show("HOF");
        Phone.keys(Phone.LEFT_SOFT);
        Form card = midlet.globalScorePage;
        assertSame(card, midlet.display.getCurrent());
        // Bob's 300 is posted after Ann's 120, so the server puts him ahead of her: both pages
        // said number 1 when sent, but the card lists Bob first and Ann second.
        Phone.waitFor(() -> text(card).equals("1. Bob (Bahrain) 300\n2. Ann (Algeria) 120\n"));
        Phone.submit(card, null, "backCommand");
        Phone.settle();
        assertEquals("menu", midlet.gameCanvas.state);
    }

    @Test
    public void pagesSayWhenTheServerIsStopped() throws Exception {
        server.destroy();
        // Waiting for the process to end makes sure the next entry finds the port closed.
        server.waitFor();
        Form sent = compete(50, "Cy");
        Phone.waitFor(() -> text(sent).startsWith("Could not connect"));
        show("HOF");
        Phone.keys(Phone.LEFT_SOFT);
        Phone.waitFor(() -> text(midlet.globalScorePage).startsWith("Could not connect"));

        // The left soft key and the country list answer taps too, and Back still leaves.
        show("wannacompete");
        // (10, 310) is the left soft key's place and (230, 310) the right one's, which is Back.
        Phone.tap(10, 310);
        assertTrue(midlet.display.getCurrent() instanceof CompetePage);
        show("setcountry");
        Phone.tap(120, 75);
        assertSame(midlet.countryPage, midlet.display.getCurrent());
        show("HOF");
        Phone.tap(10, 310);
        assertSame(midlet.globalScorePage, midlet.display.getCurrent());
        show("HOF");
        Phone.tap(230, 310);
        assertEquals("menu", midlet.gameCanvas.state);
    }
}
