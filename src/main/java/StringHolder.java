/**
 * Wraps one mutable String, which is null until setText is called.
 */
public final class StringHolder {
    private String text;

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
    }
}
