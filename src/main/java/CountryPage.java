import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Sends the name from CompetePage, the chosen country and the game's score to the score server
 * and shows the place the server gives the entry. Back returns to the menu.
 */
final class CountryPage extends Form implements CommandListener, Runnable {

    private TangoNumber_N240_320_TS midlet;

    CountryPage(TangoNumber_N240_320_TS midlet) {
        super("Global Score");
        this.midlet = midlet;
        addCommand(new Command("Back", Command.BACK, 1));
        setCommandListener(this);
    }

    void init() {
        append("Sending your score...");
        new Thread(this).start();
    }

    public void run() {
        String text;
        try {
            // the entry is name, country and score, one a line; the server answers its place
            String place = GlobalScorePage.request(midlet, midlet.competePage.name + "\n" + midlet.country + "\n" + midlet.game.score);
            text = "Your score of " + midlet.game.score + " is number " + place.trim() + " on the global scorecard.";
        } catch (Exception e) {
            System.out.println("Exception caught " + e);
            text = "Could not connect to the score server.";
        }
        deleteAll();
        append(text);
    }

    public void commandAction(Command command, Displayable d) {
        midlet.gameCanvas.state = "menu";
        midlet.display.setCurrent(midlet.gameCanvas);
    }
}
