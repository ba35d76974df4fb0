/*
 * Draws the login panel on the game canvas and drives it from key codes. Focus moves among the
 * username box, the password box and the login button. Selecting a box shows its LoginTextBox, and
 * selecting the button runs a LoginTask, which blocks until the server replies. The static
 * accessors give LoginTask this screen's fields, including the MD5 of the day of month and the
 * encrypted session key built from the inputs. Once a session is logged in, paint switches the
 * canvas mode instead of drawing.
 */
import java.util.Calendar;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

public final class LoginScreen
{
  private int day;
  private String dayMd5;
  private Encryptor codec;
  LoginTextBox usernameField;
  LoginTextBox passwordField;
  /**
   * 0 is the username box, 1 the password box and 2 the login button.
   */
  private int focus = 0;

  /**
   * Saved by paint so that handleKey can draw the busy text, which means a paint must have run
   * before a login is selected.
   */
  private Graphics graphics;

  /**
   * Set by LoginTask after a successful login and shared across all screens.
   */
  public static UserSession session = null;

  /**
   * Written by LoginTask's worker thread and reset to null at the end of each login attempt.
   */
  private Session loginResult;

  private static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  private static Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
  private GameCanvas canvas;
  /**
   * Set by drawField and then read to place the password row.
   */
  private int rowHeight;
  private String sessionKey;

  public LoginScreen(GameCanvas canvas)
  {
    try {
      this.canvas = canvas;
      this.usernameField = new LoginTextBox(this, "Tên đăng nhập", "", 30, TextField.ANY);

      this.passwordField = new LoginTextBox(this, "Mật khẩu", "", 30, TextField.PASSWORD);

      CredentialStore store = new CredentialStore();
      // Fills both boxes with the last saved pair, if there is one.
      String[] saved = store.loadCredentials();
      if (saved != null) {
        this.usernameField.setString(saved[0]);
        this.passwordField.setString(saved[1]);
      }

      this.codec = new Encryptor();
      // The day is taken once, so the day key stays the one from construction for as long as this
      // screen lives.
      this.day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
      this.dayMd5 = new String(
        Encryptor.md5(
        String.valueOf(this.day).getBytes()));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static UserSession getSession() {
    return session;
  }

  public final void paint(Graphics g)
  {
    // When logged in, nothing is drawn: screen state 33 goes to mode 31, and any other state first
    // fetches player stats and then goes to mode 37.
    if ((session != null) && (UserSession.isLoggedIn())) { 
    	if (GameCanvas.screenState == 33) {
        this.canvas.setMode(31);
      } else {
    
        GameCanvas.playerStats = 
          AuditionApi.fetchPlayerStats(
          session.getAccountName(), GameCanvas.uploadName);
        this.canvas.setMode(37);
      }
      return; }
    this.graphics = g;
    g.setColor(0);

    this.canvas.drawScene(g, -1);

    g.setColor(GameCanvas.palette[9]);
    g.fillRoundRect(30, 70, 180, 180, 10, 10);

    // Only the length is needed, because the password is shown as that many asterisks.
    int len = this.passwordField.getString().length();
    if (this.focus == 0) {
      drawField(g, 85, 40, "Tên đăng nhập", this.usernameField.getString(), true);
      // 90 + rowHeight is evaluated after the username row's drawField call has set rowHeight.
      if (len > 0)
        drawField(g, 90 + this.rowHeight, 40, "Mật khẩu", maskPassword(len), false);
      else {
        drawField(g, 90 + this.rowHeight, 40, "Mật khẩu", "", false);
      }
      drawLoginButton(g, false);
    } else if (this.focus == 1) {
      drawField(g, 85, 40, "Tên đăng nhập", this.usernameField.getString(), false);
      if (len > 0)
        drawField(g, 90 + this.rowHeight, 40, "Mật khẩu", maskPassword(len), true);
      else {
        drawField(g, 90 + this.rowHeight, 40, "Mật khẩu", "", true);
      }
      drawLoginButton(g, false);
    } else if (this.focus == 2) {
      drawField(g, 85, 40, "Tên đăng nhập", this.usernameField.getString(), false);
      if (len > 0)
        drawField(g, 90 + this.rowHeight, 40, "Mật khẩu", maskPassword(len), false);
      else {
        drawField(g, 90 + this.rowHeight, 40, "Mật khẩu", "", false);
      }
      drawLoginButton(g, true);
    }
  }

  private static void drawLoginButton(Graphics g, boolean glowing)
  {
    g.setFont(boldFont);
    g.setColor(16777215);

    // Subtraction binds tighter than >>, so this is (240 - width) / 2, which centres the text on a
    // 240-pixel width; a width of 60 gives x = 90.
    int x = 240 - smallFont.stringWidth("Đăng nhập") >> 1;
    int w = boldFont.stringWidth("Đăng nhập") + 4;
    int h = boldFont.getHeight() + 4;
    if (glowing) {
      g.setColor(30975);
      g.fillRoundRect(x, 210, w, h, 6, 6);
      g.setColor(16777215);
    }
    g.drawString("Đăng nhập", x + 2, 212, Graphics.TOP | Graphics.LEFT);
  }

  /**
   * A length of 4 gives "****".
   */
  private static String maskPassword(int length) {
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < length; i++) {
      buf.append("*");
    }
    return buf.toString();
  }

  private void drawField(Graphics g, int y, int height, String label, String value, boolean focused) {
    int charWidth = smallFont.stringWidth("W");
    int textH = smallFont.getHeight();
    int lineH = textH + 2;
    // Two text lines plus 18 pixels, so a 12-pixel font gives lineH 14 and rowHeight 46.
    this.rowHeight = (lineH + lineH) + 18;
    if (focused) {
      g.setColor(30975);
      g.drawRoundRect(30, y, 180, this.rowHeight, 8, 8);
    }

    g.setFont(smallFont);
    g.setColor(30975);
    g.drawString(label, 240 - smallFont.stringWidth(label) >> 1, y + 6, Graphics.TOP | Graphics.LEFT);
    // The outline is one pixel larger on each side than the white fill drawn next.
    g.drawRect(29, y + 6 + lineH - 1, 181, lineH + 1);
    g.setColor(16777215);
    g.fillRect(30, y + 6 + lineH, 180, lineH);
    g.setColor(0);
    g.drawString(value, 240 - smallFont.stringWidth(value) >> 1, y + 6 + lineH + 1, Graphics.TOP | Graphics.LEFT);
  }

  public final void handleKey(int keyCode)
  {
    switch (keyCode) {
    // Code 5 acts on the focused item, 1 and 2 move focus up and down within 0..2, and 7 leaves to
    // mode 23 from state 33 or to mode 13 otherwise.
    case 5:
      switch (this.focus) {
      case 0:
        Midlet.instance.display.setCurrent(this.usernameField);
        break;
      case 1:
        Midlet.instance.display.setCurrent(this.passwordField);
        break;
      case 2:
        try {
          this.graphics.setColor(0);

          // Black lines on every even row from 0 to 318 darken the panel behind the busy text.
          for (int i = 0; i < 160; i++)
          {
            this.graphics.drawLine(0, i << 1, 240, i << 1);
          }
          this.graphics.setFont(GameCanvas.smallFont);
          this.graphics.drawString("Đăng nhập...", 90, 210, Graphics.TOP | Graphics.LEFT);

          LoginTask task;

          // The login starts only when both inputs have at least two characters; otherwise only
          // the darkening happens.
          if ((this.usernameField.getString().length() > 1) && 
            (this.passwordField.getString().length() > 1))
          {
            task = new LoginTask(this, this);
            // Blocks this thread until the attempt is over.
            task.runLogin();
          }
        }
        catch (Exception e) {
          e.printStackTrace();
        }
        break;
      }

      break;
    case 1:
      if (this.focus > 0) this.focus -= 1; break;
    case 2:
      if (this.focus < 2) this.focus += 1; 
      break;
    case 7:
      if (GameCanvas.screenState == 33)
        this.canvas.setMode(23);
      else
        this.canvas.setMode(13);
      break;
    default:
      break;
    }
  }

  static Session getLoginResult(LoginScreen screen)
  {
    return screen.loginResult;
  }

  static String getEncodedPassword(LoginScreen screen)
  {
    String s = screen.passwordField.getString();
    // This hash is sent to the server and stored in the session.
    return new String(Encryptor.md5(s.getBytes()));
  }

  static byte[] buildSessionKey(LoginScreen screen)
  {
    String s = screen.passwordField.getString();
    // The order is username, password MD5, day MD5, then a fixed suffix; reordering changes both
    // the key and the ciphertext.
    String dataToEncrypt = new StringBuffer().append(screen.usernameField.getString()).append(new String(Encryptor.md5(s.getBytes()))).append(screen.dayMd5).append("SALT_PLACEHOLDER").toString();

    String dataHash = new String(Encryptor.md5(dataToEncrypt.getBytes()));
    // The key is the first 24 characters of the hash, and its first 16 characters give encrypt's
    // third argument. A hash string shorter than 24 characters throws here.
    screen.sessionKey = new String(dataHash.substring(0, 24).getBytes());
    return screen.codec.encrypt(dataToEncrypt.getBytes(), 
      screen.sessionKey.toCharArray(), 
      screen.sessionKey.substring(0, 16).getBytes());
  }

  static String getDayMd5(LoginScreen screen)
  {
    return screen.dayMd5;
  }

  static GameCanvas getCanvas(LoginScreen screen)
  {
    return screen.canvas;
  }

  static Session setLoginResult(LoginScreen screen, Session result)
  {
    // Returns its argument so that the call can be chained.
    screen.loginResult = result;

    return result;
  }
}
