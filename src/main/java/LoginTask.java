/*
 * Runs one login attempt for a LoginScreen. runLogin starts run on a new thread and waits for it
 * to finish. run signs the inputs, calls AuditionApi.checkAccount and stores the resulting Session
 * on the screen. runLogin then either builds the static UserSession, saves the credentials and
 * changes canvas mode, or shows a failure message. In both cases it clears the stored result
 * afterwards, and the pending flag and lock are shared by the two threads.
 */
import org.bouncycastle.util.encoders.Base64;

final class LoginTask
  implements Runnable
{
  private final LoginScreen screen;
  private AuditionApi apiClient;
  private Object lock;
  private boolean pending;
  private boolean aborted;

  public LoginTask(LoginScreen outer, LoginScreen screen)
  {
    this.screen = outer;
    this.aborted = false;
    this.lock = new Object();
  }

  public final void runLogin()
  {
    // Set before the thread starts, so a stale false from an earlier attempt cannot end the wait
    // early.
    this.pending = true;
    this.aborted = false;
    this.apiClient = new AuditionApi(this.screen);
    Thread thread = new Thread(this);
    thread.start();

    try {
      // join returns after run has ended, and run's finally has cleared pending by then, so the
      // loop below waits only while pending is still true.
      thread.join();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    while (this.pending) {
      synchronized (this.lock) {
        try {
          this.lock.wait();
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
    this.lock = null;

    if (LoginScreen.getLoginResult(this.screen) != null) {
      // The UserSession constructor clears the static logged-in flag, so setLoggedIn(true) must
      // come after it.
      LoginScreen.session = new UserSession();
      LoginScreen.session.setAccountName(LoginScreen.getLoginResult(this.screen).getAccountName());
      LoginScreen.session.setPasswordHash(LoginScreen.getEncodedPassword(this.screen));
      UserSession.setLoggedIn(true);
      try
      {
        // The token is the Base64 of a freshly built session key, the same value that run sent as
        // the data signature.
        LoginScreen.session.setToken(new String(
          Base64.encode(LoginScreen.buildSessionKey(this.screen))));
      } catch (Exception e) {
        e.printStackTrace();
      }
      LoginScreen.session.setDayKey(LoginScreen.getDayMd5(this.screen));
      LoginScreen.getCanvas(this.screen).messages[0] = "15628B7FE08B806D9EE0A2805E8B80E06F928B7F";
      LoginScreen.getCanvas(this.screen).messages[1] = "";
      LoginScreen.getCanvas(this.screen).messageShown = true;

      // Credentials are saved only after a successful login.
      CredentialStore store = new CredentialStore();
      store.saveCredentials(this.screen.usernameField.getString(), 
        this.screen.passwordField.getString());

      if (GameCanvas.screenState == 33) {
        LoginScreen.getCanvas(this.screen).setMode(31);
      } else {
        GameCanvas.playerStats = 
          AuditionApi.fetchPlayerStats(
          LoginScreen.session.getAccountName(), 
          GameCanvas.uploadName);
        LoginScreen.getCanvas(this.screen).setMode(37);
      }
    } else {
      LoginScreen.getCanvas(this.screen).messages[0] = "15628B7FE08B806D9EE0A28069A2E06E6181";
      LoginScreen.getCanvas(this.screen).messages[1] = "";
      LoginScreen.getCanvas(this.screen).messageShown = true;

      if (GameCanvas.screenState == 33)
        LoginScreen.getCanvas(this.screen).setMode(33);
      else {
        LoginScreen.getCanvas(this.screen).setMode(38);
      }

    }

    // Clearing the result keeps a later attempt from seeing this attempt's session.
    LoginScreen.setLoginResult(this.screen, null);
  }

  public final void run()
  {
    try
    {
      String dataSign = new String(
        Base64.encode(LoginScreen.buildSessionKey(this.screen)));
      // A blank session holds the slot until checkAccount returns and is then replaced by its
      // result, which is null on failure.
      LoginScreen.setLoginResult(this.screen, new Session(this.screen));
      LoginScreen.setLoginResult(this.screen, this.apiClient.checkAccount(
        this.screen.usernameField.getString(), 
        LoginScreen.getEncodedPassword(this.screen), 
        LoginScreen.getDayMd5(this.screen), dataSign));
    } catch (Exception e) {
      e.printStackTrace();
      LoginScreen.setLoginResult(this.screen, null);
    } finally {
      // Cleared in finally so that runLogin's wait ends after success, failure or exception. The
      // notify and the canvas busy reset are done under the lock that runLogin waits on.
      this.pending = false;
      synchronized (this.lock) {
        this.lock.notify();
        LoginScreen.getCanvas(this.screen).busy = false;
      }
    }
  }
}
