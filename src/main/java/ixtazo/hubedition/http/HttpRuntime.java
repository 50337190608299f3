package ixtazo.hubedition.http;

import ixtazo.hubedition.util.cache.Cache;

public class HttpRuntime {
    private static final Cache cache = new Cache();

    /**
     * The one runtime cache of the process.
     */
    public static Cache getCache() {
        return cache;
    }
}
