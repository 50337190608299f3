/*
 * Checks how Configuration.getCustomClientConfiguration reads a REST web reference's settings from
 * the system database and keeps them in the process-wide runtime cache. Rows are written straight
 * into an in-memory H2 database through write, then read back through Configuration. Each test
 * uses its own eSpace id so that cached entries don't mix between tests. The runtime cache drops
 * an entry when its key is inserted again or when it expires, and the later tests drive both
 * directly.
 */
package ixtazo.runtimepublic.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ixtazo.hubedition.http.HttpRuntime;
import ixtazo.hubedition.util.DateTime;
import ixtazo.hubedition.util.TimeSpan;
import ixtazo.hubedition.util.TypeInformation;
import ixtazo.hubedition.util.cache.CacheItemPriority;
import ixtazo.hubedition.util.cache.CacheItemRemovedCallback;
import ixtazo.hubedition.util.cache.CacheItemRemovedReason;
import ixtazo.hubedition.util.delegates.Func;

public class ConfigurationTest {
    // The system database of src/test/resources/systemdb.properties
    private static Connection db;

    @BeforeClass
    public static void open() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so connections
        // that Configuration opens through systemdb.properties see the rows written here. INIT
        // builds the schema from the classpath script.
        db = DriverManager.getConnection("jdbc:h2:mem:systemdb;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:ossys_schema.sql'", "sa", "");
    }

    @AfterClass
    public static void close() throws Exception {
        db.close();
    }

    /**
     * MERGE with KEY updates the row for that eSpace and key, or inserts it, so a test can rewrite
     * a reference. The fifth and seventh columns are always written as NULL.
     */
    private static void write(int espaceId, String key, String url, String username, Boolean traceErrors) throws Exception {
        try (PreparedStatement st = db.prepareStatement("MERGE INTO ossys_Rest_Web_Reference KEY (Espace_Id, SS_Key) VALUES (?, ?, ?, ?, NULL, ?, NULL)")) {
            st.setInt(1, espaceId);
            st.setString(2, key);
            st.setString(3, url);
            st.setString(4, username);
            // A null traceErrors leaves that column NULL, as in the missing-row test.
            st.setObject(5, traceErrors);
            st.executeUpdate();
        }
    }

    /**
     * Expects url and username to be trimmed, the NULL password to read as empty and the NULL
     * trace-all flag as false. getTrace is expected true with only trace-errors set.
     */
    @Test
    public void settingsAreReadTrimmedWithNullsAsEmptyOrFalse() throws Exception {
        write(1, "orders", "  http://orders.example/api ", " joe ", true);
        Configuration config = Configuration.getCustomClientConfiguration("orders", 1);
        assertEquals("http://orders.example/api", config.getUrl());
        assertEquals("joe", config.getUsername());
        assertEquals("", config.getPassword());
        assertTrue(config.getTraceErrors());
        assertFalse(config.getTraceAll());
        assertTrue(config.getTrace());
    }

    /**
     * An absent reference yields the defaults, and that result is cached too, so a row written
     * afterwards is not seen.
     */
    @Test
    public void aMissingRowGivesTheDefaultsAndIsCachedToo() throws Exception {
        Configuration config = Configuration.getCustomClientConfiguration("absent", 2);
        assertEquals("", config.getUrl());
        assertFalse(config.getTrace());
        write(2, "absent", "http://late.example", "", null);
        // assertSame shows that the second call returned the cached instance, not a fresh read.
        assertSame(config, Configuration.getCustomClientConfiguration("absent", 2));
    }

    /**
     * After the row changes, the old URL is still served from the cache until the runtime cache
     * entry for the key is replaced.
     */
    @Test
    public void theCachedValueStaysUntilTheRuntimeCacheDropsItsEntry() throws Exception {
        write(3, "users", "http://old.example", "", false);
        assertEquals("http://old.example", Configuration.getCustomClientConfiguration("users", 3).getUrl());
        write(3, "users", "http://new.example", "", false);
        assertEquals("http://old.example", Configuration.getCustomClientConfiguration("users", 3).getUrl());

        // Another insert of the key replaces the runtime cache's entry, which tells its callback
        HttpRuntime.getCache().insert("RestConfigCache3users", 3, null, DateTime.getUtcNow().addDays(1.0), TimeSpan.Zero, CacheItemPriority.NotRemovable, null);
        // Expects the next read to reach the database again. The replacing entry has no callback
        // and expires after one day, 86,400,000 ms.
        assertEquals("http://new.example", Configuration.getCustomClientConfiguration("users", 3).getUrl());
    }

    /**
     * The expiration is the current time, so the Timer runs the entry at once on its own thread.
     * run removes the entry only if it is still mapped to its key, and then the callback gets
     * Expired.
     */
    @Test
    public void aRuntimeCacheEntryLeavesAtItsExpirationAndTellsItsCallback() throws Exception {
        // A BlockingQueue carries the reason from the timer thread to the test. poll waits at most
        // five seconds and returns null on timeout, which fails the assertion.
        final BlockingQueue<CacheItemRemovedReason> reasons = new LinkedBlockingQueue<CacheItemRemovedReason>();
        HttpRuntime.getCache().insert("expiring", 1, null, DateTime.getUtcNow(), TimeSpan.Zero, CacheItemPriority.NotRemovable, new CacheItemRemovedCallback() {
            @Override
            protected void executeImpl(String key, Object value, CacheItemRemovedReason reason) {
                reasons.add(reason);
            }
        });
        assertEquals(CacheItemRemovedReason.Expired, reasons.poll(5, TimeUnit.SECONDS));
    }

    /**
     * Expects IllegalStateException when the computing function calls back into the configuration
     * cache, even for a different key, "inner" rather than "outer".
     */
    @Test(expected = IllegalStateException.class)
    public void aReentrantCallForAnyKeyIsRefused() {
        Configuration.ConfigurationCache.getESpaceCachedValue(TypeInformation.String, TypeInformation.Object, "outer", "RestConfigCache", 4, new Func.Func1<String, Configuration>() {
            @Override
            protected Configuration executeImpl(String key) {
                return Configuration.getCustomClientConfiguration("inner", 4);
            }
        });
    }
}
