package ixtazo.hubedition.util.delegates;

import ixtazo.hubedition.util.WrappedException;

/**
 * Functions as objects. Subclasses write executeImpl; callers call execute, which passes unchecked
 * exceptions as they are and wraps checked ones in WrappedException.
 */
public class Func {

    public static abstract class Func0<R> {
        protected abstract R executeImpl() throws Exception;

        @SuppressWarnings("unchecked")
        public R execute() {
            try {
                return executeImpl();
            } catch (Exception e) {
                return (R) WrappedException.wrapExceptionIfNeeded(e);
            }
        }
    }

    public static abstract class Func1<T, R> {
        protected abstract R executeImpl(T arg) throws Exception;

        @SuppressWarnings("unchecked")
        public R execute(T arg) {
            try {
                return executeImpl(arg);
            } catch (Exception e) {
                return (R) WrappedException.wrapExceptionIfNeeded(e);
            }
        }
    }
}
