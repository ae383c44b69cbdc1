package tordalor.som.io;

/**
 * One entry of the {@link TripleStore}: a somID together with the model element and the JAXB
 * element that it names. Either element may be <code>null</code>.
 */
public class Triple {
    /**
     * Set only in the constructor, so an entry does not change after it is made.
     */
    private final String somID;
    private final Object smsElement;
    private final Object jElement;

    public Triple(String aSomID, Object aSmsElement, Object aJElement) {
        somID = aSomID;
        smsElement = aSmsElement;
        jElement = aJElement;
    }

    public String getSomID() {
        return somID;
    }

    public Object getSmsElement() {
        return smsElement;
    }

    public Object getJElement() {
        return jElement;
    }

    @Override
    public String toString() {
        // Null elements print as "null".
        return "Triple[" + somID + "; " + smsElement + "; " + jElement + "]";
    }
}
