import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * The global scorecard, fetched from the score server on a thread of its own. The server's
 * address is the Score-Server-URL application property. Back returns to the menu.
 */
final class GlobalScorePage extends Form implements CommandListener, Runnable {

    private TangoNumber_N240_320_TS midlet;
    private Command backCommand = new Command("Back", Command.BACK, 1);

    GlobalScorePage(TangoNumber_N240_320_TS midlet) {
        super("Global Score");
        this.midlet = midlet;
        append("Connecting...");
        addCommand(backCommand);
        setCommandListener(this);
        new Thread(this).start();
    }

    public void run() {
        String text;
        try {
            // the server answers the scorecard as lines of text, highest first
            text = request(midlet, null);
            if (text.length() == 0) {
                text = "No scores yet.";
            }
        } catch (Exception e) {
            System.out.println("Exception caught " + e);
            text = "Could not connect to the score server.";
        }
        deleteAll();
        append(text);
    }

    /**
     * One exchange with the score server: a GET when entry is null, else a POST of entry. Returns
     * the answer's text; any status but 200 is an IOException.
     */
    static String request(TangoNumber_N240_320_TS midlet, String entry) throws IOException {
        HttpConnection connection = (HttpConnection) Connector.open(midlet.getAppProperty("Score-Server-URL"));
        try {
            if (entry != null) {
                connection.setRequestMethod(HttpConnection.POST);
                OutputStream out = connection.openOutputStream();
                out.write(entry.getBytes("UTF-8"));
                out.close();
            }
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.openInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                bytes.write(b);
            }
            in.close();
            return new String(bytes.toByteArray(), "UTF-8");
        } finally {
            connection.close();
        }
    }

    public void commandAction(Command command, Displayable d) {
        midlet.gameCanvas.state = "menu";
        midlet.display.setCurrent(midlet.gameCanvas);
    }
}
