/*
 * Checked exception that carries an optional detail message.
 */
package exception;

public class AttributeNotFoundException extends Exception {
    public AttributeNotFoundException() {
        super();
    }

    public AttributeNotFoundException(String message) {
        super(message);
    }

}
