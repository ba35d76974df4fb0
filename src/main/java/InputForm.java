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

    private TextField m_Input = null;
    public int result = -1;
    public String text = null;
    private static Command delBtnOk = new Command("Xóa", 3, 1);
    private static Command confirmCommand = new Command("Xác nhận", 4, 0);

    InputForm(Display display, GameCanvas canvas, String title, String initialText, int maxSize, int inputType, String currentText) {
        super(title);
        m_Input = new TextField("", initialText, maxSize, 0);
        m_Input.setString(currentText);
        m_Input.setMaxSize(maxSize);
        append(m_Input);
        addCommand(delBtnOk);
        addCommand(confirmCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        switch (command.getCommandType()) {
            case 3: // '\003'
                if (m_Input.getCaretPosition() > 0) {
                    m_Input.delete(m_Input.getCaretPosition() - 1, 1);
                }
                result = 3;
                break;

            case 4: // '\004'
                text = m_Input.getString();
                text = text.trim();
                result = 4;
                return;

            default:
                break;
        }
    }
}
