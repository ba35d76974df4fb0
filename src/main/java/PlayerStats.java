/**
 * Plain holder for one player's account name, nickname, point, level and exp.
 * AuditionApi.fetchPlayerStats fills it from the server reply, and AuditionApi.updatePlayerStats
 * reads it to build its query.
 */
public final class PlayerStats
{
  private String accountName;
  private String nickname;
  private int point;
  private int level;
  private int exp;

  public final String getAccountName()
  {
    return this.accountName;
  }

  public final void setAccountName(String accountName) {
    this.accountName = accountName;
  }

  public final String getNickname() {
    return this.nickname;
  }

  public final void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public final int getPoint() {
    return this.point;
  }

  public final void setPoint(int point) {
    this.point = point;
  }

  public final int getLevel() {
    return this.level;
  }

  public final void setLevel(int level) {
    this.level = level;
  }

  public final int getExp() {
    return this.exp;
  }

  public final void setExp(int exp) {
    this.exp = exp;
  }
}
