/*
 * Abstract checked root of every exception the service interfaces declare, so one catch covers
 * them all. The constructors pass message and cause to Exception.
 */
package de.privinia.brainstorming;

public abstract class BrainstormingException extends Exception {

    private static final long serialVersionUID = 1886957030453613535L;

    public BrainstormingException(Throwable cause) {
        super(cause);
    }

    public BrainstormingException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public BrainstormingException(String msg) {
        super(msg);
    }

    public BrainstormingException() {
    }


}
