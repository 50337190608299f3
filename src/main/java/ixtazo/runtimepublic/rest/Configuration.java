/*
 * Loads the effective URL, credentials and trace flags of a REST web reference for one eSpace from
 * the system database, and caches the result per eSpace and key. getCustomClientConfiguration
 * wraps the query in an initializer that ConfigurationCache runs only on a cache miss. The cache
 * is a static map guarded by locking on the map itself. Each newly cached key is also registered
 * in the HTTP runtime cache, whose removal callback deletes the key from the map, so the next
 * lookup queries the database again.
 */
package ixtazo.runtimepublic.rest;

import java.sql.Types;
import java.util.HashMap;

import ixtazo.hubedition.http.HttpRuntime;
import ixtazo.hubedition.runtimeplatform.AppInfo;
import ixtazo.hubedition.runtimeplatform.DataReaderUtils;
import ixtazo.hubedition.util.CollectionUtils;
import ixtazo.hubedition.util.DateTime;
import ixtazo.hubedition.util.OSResultSet;
import ixtazo.hubedition.util.RefParmHolder;
import ixtazo.hubedition.util.TimeSpan;
import ixtazo.hubedition.util.TypeInformation;
import ixtazo.hubedition.util.WrappedException;
import ixtazo.hubedition.util.cache.CacheItemPriority;
import ixtazo.hubedition.util.cache.CacheItemRemovedCallback;
import ixtazo.hubedition.util.cache.CacheItemRemovedReason;
import ixtazo.hubedition.util.delegates.Action;
import ixtazo.hubedition.util.delegates.Func;
import ixtazo.internal.db.Command;
import ixtazo.internal.db.DatabaseAccess;
import ixtazo.internal.db.Transaction;

/**
 * Has no setters. The defaults are empty strings and both trace flags false, which is also what a
 * missing database row yields.
 */
public class Configuration {
    String url = "";
    String username = "";
    String password = "";
    boolean traceErrors = false;
    boolean traceAll = false;

    public Configuration() {
    }
    public Configuration(String url, String username, String password, boolean traceErrors, boolean traceAll) {
        this.url = url;
        this.username = username;
        this.password = password;
        this.traceErrors = traceErrors;
        this.traceAll = traceAll;
    }

    public String getUrl() {
        return url;
    }
    public String getUsername() {
        return username;
    }
    public String getPassword() {
        return password;
    }
    public boolean getTraceErrors() {
        return traceErrors;
    }
    public boolean getTraceAll() {
        return traceAll;
    }
    /**
     * True when either flag is on, for callers that only need to know whether any tracing applies.
     */
    public boolean getTrace() {
        return traceErrors || traceAll;
    }

    public static Configuration getCustomClientConfiguration(final String restwebrefSSKey, final int eSpaceId) {
        // The database read is built on each call but invoked only from the cache initializer, so
        // it runs only when the key is not yet cached.
        final RefParmHolder fetchFromDb = new RefParmHolder(new Func.Func0<Configuration>() {
            @Override
            protected Configuration executeImpl() throws Exception {
                // The read-only transaction is disposed in the outer finally, after the result set
                // is disposed in the inner one.
                final Transaction tran = DatabaseAccess.forSystemDatabase().getReadOnlyTransaction();

                try {
                    OSResultSet rs = getCustomClientConfigFields(tran, restwebrefSSKey, eSpaceId);
                    try
                    {
                        // Only the first matching row is used. String columns fall back to empty
                        // and are trimmed, and flags fall back to false.
                        if (rs.next()) {
                            String url = ((String)DataReaderUtils.safeGet(TypeInformation.String, rs, "Effective_URL", "")).trim();
                            String username = ((String)DataReaderUtils.safeGet(TypeInformation.String, rs, "Effective_Username", "")).trim();
                            String password = ((String)DataReaderUtils.safeGet(TypeInformation.String, rs, "Effective_Password", "")).trim();

                            boolean traceErrors = (Boolean) DataReaderUtils.safeGet(TypeInformation.Boolean, rs, "TraceErrors", false);
                            boolean traceAll = (Boolean) DataReaderUtils.safeGet(TypeInformation.Boolean, rs, "TraceAll", false);

                            return new Configuration(url, username, password, traceErrors, traceAll);
                        }
                    }
                    finally {
                        rs.dispose();
                    }

                    // When no row matches this eSpace and key, a default configuration is
                    // returned, and it is cached just like a found one.
                    return new Configuration();
                }
                finally {
                    tran.dispose();
                }
            }});

        // The cache key joins the cache name, eSpace id and key; for example, eSpace 12 and key
        // abc give RestConfigCache12abc.
        return ConfigurationCache.getESpaceCachedValue(TypeInformation.String, TypeInformation.Object, restwebrefSSKey, "RestConfigCache", eSpaceId, new Func.Func1<String, Configuration>() {
            @Override
            protected Configuration executeImpl(String key) throws Exception {
                return ((Func.Func0<Configuration>)fetchFromDb.getVal()).execute();
            }});
    }

    /**
     * Returns an open result set that the caller must dispose. Both values are bound as
     * parameters, the id as INTEGER and the key as VARCHAR.
     */
    public static OSResultSet getCustomClientConfigFields(Transaction transaction, String webrefSSKey, int espaceId) throws Exception{
        String selectString = "SELECT Effective_URL, Effective_Username, Effective_Password, TraceErrors, TraceAll" +
                " FROM ossys_Rest_Web_Reference WHERE Espace_Id = @espaceId AND SS_Key = @webrefSSKey";

        Command cmd = transaction.createCommand(selectString);

        cmd.createParameter("@espaceId", Types.INTEGER, espaceId);

        cmd.createParameter("@webrefSSKey", Types.VARCHAR, webrefSSKey);

        return cmd.executeReader();
    }

    public static class ConfigurationCache {
        /**
         * Shared by all threads; it is also the lock object for every read and write of the map.
         */
        private static HashMap<String, Object> configCache = new HashMap<String, Object>();
        /**
         * True only while an initializer runs under the lock. A nested lookup from the same
         * thread, which the reentrant monitor would let through, is rejected instead.
         */
        private static boolean reentrantCall = false;

        private static void insertESpaceCache(String key, int espaceId) throws IllegalStateException {
            // The entry depends on the eSpace, expires one day after insertion with no sliding
            // window, and is marked not removable by priority. When it is removed, the callback
            // evicts the same key from the map.
            HttpRuntime.getCache().insert(key, espaceId, AppInfo.calculateCacheDependency(espaceId, 0), DateTime.getUtcNow().addDays(1.0), TimeSpan.Zero, CacheItemPriority.NotRemovable, new CacheItemRemovedCallback() {
                protected void executeImpl(String key, Object value, CacheItemRemovedReason reason) throws Exception {
                    cacheRemovedCallback(key, value, reason);
                }
            });
        }
        private static void cacheRemovedCallback(String key, Object value, CacheItemRemovedReason reason) {
            synchronized (configCache) {
                CollectionUtils.removeFromMap(configCache, key);
            }
        }

        public static Configuration getESpaceCachedValue(TypeInformation<String> keyType, TypeInformation<Object> valueType,
                                                         String ssKey, String cacheName, int espaceId, Func.Func1<String, Configuration> initializer) throws IllegalArgumentException, IllegalStateException {
            final String key = cacheName + espaceId + ssKey;
            return innerGetCachedValue(keyType, valueType, TypeInformation.Integer, key, cacheName, initializer, new Action.Action2<String, Integer>() {
                @Override
                protected void executeImpl(String key, Integer espaceId) throws Exception {
                    insertESpaceCache(key, espaceId);
                }
            }, espaceId);
        }

        private static Configuration innerGetCachedValue(TypeInformation<String> keyType,
                                                         TypeInformation<Object> valueType, TypeInformation<Integer> extraInfoType, String key, String cacheName,
                                                         Func.Func1<String, Configuration> initializer, Action.Action2<String, Integer> onInsert, Integer extraInfo)
        throws IllegalArgumentException, IllegalStateException {
            // Receives the cached value on a hit, or the newly loaded one on a miss.
            RefParmHolder valueRef = RefParmHolder.createGenericRefParmHolder(valueType);
            synchronized(configCache) {
                if (reentrantCall) {
                    throw new IllegalStateException("Reentrant call in AppCache for key: " + key);
                }

                if (!CollectionUtils.tryGetValueFromMap(keyType, valueType, configCache, key, valueRef)) {
                    try {
                        reentrantCall = true;
                        // The value goes into the holder and the map in one step, before the
                        // runtime cache entry is registered below.
                        CollectionUtils.addToMap(configCache, key, valueRef.setValAndReturn(initializer.execute(key)));
                    } catch(Exception ex) {
                        Exception exception = WrappedException.unwrapExceptionIfNeeded(ex);
                        // An IllegalArgumentException, such as one from adding a key already in
                        // the map, is rethrown with the key, the map contents and a fresh lookup
                        // result to help diagnose it.
                        if (exception instanceof IllegalArgumentException) {
                            throw new IllegalArgumentException
                            ("DuplicateKey was: " + key
                             + ", map contents was: " + configCache
                             + ", TryGetValue was: " + CollectionUtils.tryGetValueFromMap(
                                             keyType, valueType, configCache, key, valueRef), exception);
                        }

                        return (Configuration) WrappedException.wrapExceptionIfNeeded(exception);
                    } finally {
                        // Cleared on success and on failure, so one failed load does not block
                        // later lookups.
                        reentrantCall = false;
                    }

                    // Runs only after a successful load and still under the lock, so the new map
                    // entry gets a matching runtime cache entry whose removal evicts it.
                    onInsert.execute(key, extraInfo);
                }

                return (Configuration) valueRef.getVal();
            }
        }
    }
}
