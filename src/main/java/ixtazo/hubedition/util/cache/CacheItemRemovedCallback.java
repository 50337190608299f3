package ixtazo.hubedition.util.cache;

/**
 * Told by the runtime cache when an entry leaves it.
 */
public abstract class CacheItemRemovedCallback {
    protected abstract void executeImpl(String key, Object value, CacheItemRemovedReason reason) throws Exception;
}
