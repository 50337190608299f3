package ixtazo.hubedition.util.cache;

/**
 * How readily the runtime cache may drop an entry before it expires. This cache drops none.
 */
public enum CacheItemPriority {
    NotRemovable
}
