package tordalor.inbox;

/**
 *
 * Enumeration aller Daten-Typen(String) für senden und empfangen.
 *
 */
public class In_BoxDataTypes {
    /**
     * The string value is what both peers compare, so it has to match on sender and receiver.
     */
    public static final String COPYPASTEDATA    = "COPYPASTEDATA";
}
