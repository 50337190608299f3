package ixtazo.hubedition.util;

/**
 * Carries a checked exception through code that throws only unchecked ones.
 */
public class WrappedException extends RuntimeException {

    public WrappedException(Exception cause) {
        super(cause);
    }

    public static Exception unwrapExceptionIfNeeded(Exception ex) {
        if (ex instanceof WrappedException && ex.getCause() instanceof Exception) {
            return (Exception) ex.getCause();
        }
        return ex;
    }

    /**
     * Never returns: throws an unchecked exception as it is, and any other one wrapped. The return
     * type lets callers write it as a return statement.
     */
    public static Object wrapExceptionIfNeeded(Exception ex) {
        if (ex instanceof RuntimeException) {
            throw (RuntimeException) ex;
        }
        throw new WrappedException(ex);
    }
}
