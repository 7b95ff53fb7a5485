/*
 * Collects a player's name after a game and stores it, with the game's score, in slot 5 of the
 * shared HighScores arrays before saving them. The form handles its own commands. OK with an empty
 * name shows an error alert and then returns to the form. OK with a name, or Cancel, switches the
 * display back to the game canvas, sets its state to "wannacompete" and resets its scroll offset
 * to 0.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Form constructed to ask for the top scores name
 */
final class TopScoreForm extends Form implements CommandListener {

    private TangoNumber_N240_320_TS midlet;
    private TextField nameField;
    private Command okCommand;
    private Command cancelCommand;
    private Alert errorAlert;

    TopScoreForm(TangoNumber_N240_320_TS midlet) {
        super("Top Score");
        this.midlet = midlet;

        errorAlert = new Alert("Top Score");
        this.errorAlert.setString("Please enter your name.");
        this.errorAlert.setType(AlertType.ERROR);
        // The timeout is in milliseconds, so the alert closes itself after one second.
        errorAlert.setTimeout(1000);

        // Names are capped at 8 characters.
        this.nameField = new TextField("Enter your name", "", 8, TextField.ANY);
        this.okCommand = new Command("OK", Command.OK, 1);
        this.cancelCommand = new Command("Cancel", Command.CANCEL, 1);

        this.append(nameField);
        this.addCommand(okCommand);
        this.addCommand(cancelCommand);
        this.setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable d) {
        if (command == okCommand) {
            if (nameField.getString().equals("")) {
                // Passing this form as the next screen brings the user back to the field after the
                // alert, so they can retry.
                midlet.display.setCurrent(errorAlert, this);
            } else {
                // the new entry goes into the last slot before the table is sorted and stored
                HighScores.scores[5] = midlet.game.score;
                // Writing to index 5 requires both arrays to hold at least six entries.
                HighScores.names[5] = nameField.getString();

                HighScores.save(HighScores.names, HighScores.scores);

                nameField = null;
                okCommand = null;
                midlet.display.setCurrent(midlet.gameCanvas);
                midlet.gameCanvas.state = "wannacompete";
                midlet.gameCanvas.scrollOffset = 0;
            }
        } else if (command == cancelCommand) {
            okCommand = null;
            cancelCommand = null;
            nameField = null;
            // Cancel skips saving, so the table is left unchanged.
            midlet.gameCanvas.state = "wannacompete";
            midlet.gameCanvas.scrollOffset = 0;
            midlet.display.setCurrent(midlet.gameCanvas);
        }
    }
}
