/*
 * Checked exception that carries an optional detail message.
 */
package exception;

public class SyncNameNotFoundException extends Exception {
    public SyncNameNotFoundException() {
        super();
    }

    public SyncNameNotFoundException(String message) {
        super(message);
    }
}
