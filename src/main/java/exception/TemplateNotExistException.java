/*
 * Checked exception that getAFTemplateByPath throws when the template lookup answers 404.
 */
package exception;

public class TemplateNotExistException  extends Exception {
    public TemplateNotExistException() {
        super();
    }

    public TemplateNotExistException(String message) {
        super(message);
    }
}
