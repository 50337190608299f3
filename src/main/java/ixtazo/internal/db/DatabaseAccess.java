package ixtazo.internal.db;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * A database of the platform, reached over JDBC. The system database's url, user and password are
 * read from systemdb.properties on the classpath.
 */
public class DatabaseAccess {
    private static final String SYSTEM_DATABASE_SETTINGS = "/systemdb.properties";

    private final Properties settings;

    private DatabaseAccess(Properties settings) {
        this.settings = settings;
    }

    public static DatabaseAccess forSystemDatabase() throws IOException {
        Properties settings = new Properties();
        try (InputStream in = DatabaseAccess.class.getResourceAsStream(SYSTEM_DATABASE_SETTINGS)) {
            if (in == null) {
                throw new IOException("No " + SYSTEM_DATABASE_SETTINGS + " on the classpath");
            }
            settings.load(in);
        }
        return new DatabaseAccess(settings);
    }

    /**
     * A read-only transaction on a connection of its own, closed by its dispose.
     */
    public Transaction getReadOnlyTransaction() throws SQLException {
        Connection connection = DriverManager.getConnection(settings.getProperty("url"),
                settings.getProperty("user"), settings.getProperty("password"));
        connection.setReadOnly(true);
        connection.setAutoCommit(false);
        return new Transaction(connection);
    }
}
