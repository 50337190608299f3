package ixtazo.hubedition.runtimeplatform;

import java.sql.SQLException;

import ixtazo.hubedition.util.OSResultSet;
import ixtazo.hubedition.util.TypeInformation;

public class DataReaderUtils {

    /**
     * The column's value as the given type, or the default for SQL NULL.
     */
    public static Object safeGet(TypeInformation<?> type, OSResultSet reader, String column, Object defaultValue) throws SQLException {
        Object value = reader.getResultSet().getObject(column, type.getType());
        return value == null ? defaultValue : value;
    }
}
