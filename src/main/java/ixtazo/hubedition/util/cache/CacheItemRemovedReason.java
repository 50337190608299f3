package ixtazo.hubedition.util.cache;

/**
 * Why an entry left the runtime cache: replaced by another insert of its key, or expired.
 */
public enum CacheItemRemovedReason {
    Removed,
    Expired
}
