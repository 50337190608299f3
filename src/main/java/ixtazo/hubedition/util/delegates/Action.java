/*
 * Wraps a two-argument procedure so that callers need not handle checked exceptions; execute runs
 * executeImpl and rethrows through WrappedException.
 */
package ixtazo.hubedition.util.delegates;

import ixtazo.hubedition.util.WrappedException;

/**
 * Procedures as objects, with the exception handling of Func.
 */
public class Action {

    public static abstract class Action2<T1, T2> {
        protected abstract void executeImpl(T1 arg1, T2 arg2) throws Exception;

        public void execute(T1 arg1, T2 arg2) {
            try {
                executeImpl(arg1, arg2);
            } catch (Exception e) {
                // This call always throws, so the method never completes normally after a failure.
                WrappedException.wrapExceptionIfNeeded(e);
            }
        }
    }
}
