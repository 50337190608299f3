/*
 * Holds one connection for a unit of read-only work. Commands made by createCommand all share it
 * until dispose.
 */
package ixtazo.internal.db;

import java.sql.Connection;
import java.sql.SQLException;

public class Transaction {
    private final Connection connection;

    Transaction(Connection connection) {
        this.connection = connection;
    }

    public Command createCommand(String sql) {
        return new Command(connection, sql);
    }

    /**
     * Ends the transaction, which only reads, and closes its connection.
     */
    public void dispose() throws SQLException {
        try {
            // Nothing was written, so the transaction is rolled back, not committed. The finally
            // closes the connection even if the rollback throws.
            connection.rollback();
        } finally {
            connection.close();
        }
    }
}
