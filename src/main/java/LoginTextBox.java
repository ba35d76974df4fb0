/*
 * Full-screen text input for one login field, with a delete command and a confirm command. Both
 * commands set the canvas mode to 33 when the screen state is 33 and to 38 otherwise. Delete also
 * removes the character before the caret and leaves the box on screen, while confirm puts the
 * canvas back on the display.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

final class LoginTextBox extends TextBox implements CommandListener {
  private final LoginScreen loginScreen;
  private Command confirmCommand;
  private Command deleteCommand;

  public LoginTextBox(LoginScreen loginScreen, String title, String text, int maxSize, int constraints) {
    super(title, text, maxSize, constraints);
    this.loginScreen = loginScreen;

    this.confirmCommand = new Command("Xác nhận", Command.OK, 1);
    this.deleteCommand = new Command("Xóa", Command.CANCEL, 1);

    this.addCommand(this.deleteCommand);
    this.addCommand(this.confirmCommand);

    this.setCommandListener(this);
  }

  public final void commandAction(Command cmd, Displayable d) {
    if (cmd == this.deleteCommand) {
      if (GameCanvas.screenState == 33)
        LoginScreen.getCanvas(this.loginScreen).setMode(33);
      else {
        LoginScreen.getCanvas(this.loginScreen).setMode(38);
      }
      // With the caret at 0, nothing is deleted.
      if (getCaretPosition() > 0)
        delete(getCaretPosition() - 1, 1);
    }
    else if (cmd == this.confirmCommand) {
      if (GameCanvas.screenState == 33)
        LoginScreen.getCanvas(this.loginScreen).setMode(33);
      else {
        LoginScreen.getCanvas(this.loginScreen).setMode(38);
      }
      Midlet.instance.display.setCurrent(LoginScreen.getCanvas(this.loginScreen));
    }
  }
}
