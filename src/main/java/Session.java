/**
 * Holder for a single string value
 */
public class Session {

    private String accountName;

    /**
     * Keeps no reference to owner; accountName stays null until setAccountName is called.
     */
    Session(LoginScreen owner) {
    }

    public final String getAccountName() {
        return this.accountName;
    }

    public final void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public Session() {
    }
}
