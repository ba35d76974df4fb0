/**
 * Holds the logged-in account's name, password hash, day key and token, which LoginTask sets after
 * a successful login. The setters ignore null and keep the earlier value. The logged-in flag is
 * static and shared by all instances, and each constructor call resets it to false.
 */
public final class UserSession
{
  private String accountName;
  private String passwordHash;
  private String dayKey;
  private String token;
  private static boolean loggedIn = false;

  public UserSession()
  {
    loggedIn = false;
  }

  public final void setAccountName(String accountName)
  {
    if (accountName != null) this.accountName = accountName;
  }

  public final void setPasswordHash(String passwordHash)
  {
    if (passwordHash != null) this.passwordHash = passwordHash; 
  }

  public final void setDayKey(String dayKey)
  {
    if (dayKey != null) this.dayKey = dayKey; 
  }

  public final void setToken(String token)
  {
    if (token != null)
      this.token = token;
  }

  public final String getToken()
  {
    return this.token;
  }

  public final String getAccountName()
  {
    return this.accountName;
  }

  public final String getPasswordHash()
  {
    return this.passwordHash;
  }

  public final String getDayKey()
  {
    return this.dayKey;
  }

  public static void setLoggedIn(boolean flag) {
    loggedIn = flag;
  }

  public static boolean isLoggedIn() {
    return loggedIn;
  }
}
