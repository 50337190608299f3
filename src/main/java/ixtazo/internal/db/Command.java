package ixtazo.internal.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ixtazo.hubedition.util.OSResultSet;

/**
 * One SQL statement whose parameters are written "@name" in its text.
 */
public class Command {
    private static final Pattern PARAMETER = Pattern.compile("@\\w+");

    private final Connection connection;
    private final String sql;
    private final Map<String, Integer> sqlTypes = new HashMap<String, Integer>();
    private final Map<String, Object> values = new HashMap<String, Object>();

    Command(Connection connection, String sql) {
        this.connection = connection;
        this.sql = sql;
    }

    /**
     * The name includes its '@'; sqlType is a java.sql.Types constant.
     */
    public void createParameter(String name, int sqlType, Object value) {
        sqlTypes.put(name, sqlType);
        values.put(name, value);
    }

    /**
     * Binds each "@name" where it stands in the SQL, so a name used twice is bound twice. The
     * caller disposes the reader.
     */
    public OSResultSet executeReader() throws SQLException {
        List<String> names = new ArrayList<String>();
        StringBuffer jdbcSql = new StringBuffer();
        Matcher matcher = PARAMETER.matcher(sql);
        while (matcher.find()) {
            names.add(matcher.group());
            matcher.appendReplacement(jdbcSql, "?");
        }
        matcher.appendTail(jdbcSql);

        PreparedStatement statement = connection.prepareStatement(jdbcSql.toString());
        for (int i = 0; i < names.size(); i++) {
            statement.setObject(i + 1, values.get(names.get(i)), sqlTypes.get(names.get(i)));
        }
        return new OSResultSet(statement.executeQuery());
    }
}
