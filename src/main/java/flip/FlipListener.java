package flip;

/** The flip guidance as the overlay's flip button and the scanner drive it. */
public interface FlipListener {
    /** Shows the guidance when hidden, hides it when shown. */
    void toggle();

    /** Back to the start once the document was seen flipped: the guidance hidden. */
    void refresh();
}
