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

  public final void setAccountName(String n)
  {
    if (n != null) this.accountName = n;
  }

  public final void setPasswordHash(String p)
  {
    if (p != null) this.passwordHash = p; 
  }

  public final void setDayKey(String d)
  {
    if (d != null) this.dayKey = d; 
  }

  public final void setToken(String t)
  {
    if (t != null)
      this.token = t;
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
