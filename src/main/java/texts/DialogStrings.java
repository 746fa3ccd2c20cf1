package texts;

/** The texts of one of the scanner screen's dialogs. */
public class DialogStrings {
    public final String title;
    public final String message;
    public final String buttonText;

    public DialogStrings(String title, String message, String buttonText) {
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
    }
}
