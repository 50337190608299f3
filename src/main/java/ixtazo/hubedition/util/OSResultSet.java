package ixtazo.hubedition.util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A reader over one JDBC result. dispose closes the result and its statement.
 */
public class OSResultSet {
    private final ResultSet resultSet;

    public OSResultSet(ResultSet resultSet) {
        this.resultSet = resultSet;
    }

    public ResultSet getResultSet() {
        return resultSet;
    }

    public boolean next() throws SQLException {
        return resultSet.next();
    }

    public void dispose() throws SQLException {
        Statement statement = resultSet.getStatement();
        resultSet.close();
        statement.close();
    }
}
