/*
 * Lets the user edit one string and records the outcome in public fields that a caller reads
 * afterwards. Delete acts as a backspace at the caret and sets result to CANCEL. Confirm stores
 * the trimmed text and sets result to OK. Until one of these runs, result stays -1.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Text input form with delete and confirm commands
 */
final class InputForm extends Form implements CommandListener {

    private TextField input = null;
    public int result = -1;
    public String text = null;
    private static Command deleteCommand = new Command("Xóa", Command.CANCEL, 1);
    private static Command confirmCommand = new Command("Xác nhận", Command.OK, 0);

    InputForm(Display display, GameCanvas canvas, String title, String initialText, int maxSize, int inputType, String currentText) {
        super(title);
        input = new TextField("", initialText, maxSize, TextField.ANY);
        input.setString(currentText);
        input.setMaxSize(maxSize);
        append(input);
        addCommand(deleteCommand);
        addCommand(confirmCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        switch (command.getCommandType()) {
            case Command.CANCEL:
                // At caret 0 there is nothing before the caret, so only result changes.
                if (input.getCaretPosition() > 0) {
                    input.delete(input.getCaretPosition() - 1, 1);
                }
                result = Command.CANCEL;
                break;

            case Command.OK:
                text = input.getString();
                text = text.trim();
                result = Command.OK;
                return;

            default:
                break;
        }
    }
}
