import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Asks the name to put on the global scorecard, then hands over to the country choice. An empty
 * name is refused as on the top-score form; Back returns to the menu.
 */
final class CompetePage extends Form implements CommandListener {

    private TangoNumber_N240_320_TS midlet;
    private TextField nameField = new TextField("Enter your name", "", 8, TextField.ANY);
    private Command okCommand = new Command("OK", Command.OK, 1);
    private Command backCommand = new Command("Back", Command.BACK, 1);
    private Alert errorAlert = new Alert("Global Score", "Please enter your name.", null, AlertType.ERROR);
    /**
     * The accepted name, which CountryPage sends.
     */
    String name;

    CompetePage(TangoNumber_N240_320_TS midlet) {
        super("Global Score");
        this.midlet = midlet;
        errorAlert.setTimeout(1000);
        append(nameField);
        addCommand(okCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public void commandAction(Command command, Displayable d) {
        if (command == okCommand) {
            if (nameField.getString().equals("")) {
                midlet.display.setCurrent(errorAlert, this);
                return;
            }
            name = nameField.getString();
            midlet.gameCanvas.state = "setcountry";
        } else {
            midlet.gameCanvas.state = "menu";
        }
        midlet.display.setCurrent(midlet.gameCanvas);
    }
}
