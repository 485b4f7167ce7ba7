/*
 * Checked exception offering the standard message and cause constructors, plus one that takes a
 * message and an int.
 */
package app.error;

public final class AppException extends Exception {
    public AppException(String message) {
        super(message);
    }

    public AppException() {
    }

    /**
     * Only the message reaches Exception, and the int is not stored anywhere.
     */
    public AppException(String message, int code) {
        super(message);
    }

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }

    public AppException(Throwable cause) {
        super(cause);
    }
}
