/**
 * Holder for a single string value
 */
public class Session {

    private String token;

    Session(LoginScreen owner) {
    }

    public final String getToken() {
        return this.token;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public Session() {
    }
}
