/*
 * Pairs a Java class with the value used when none is read. The constructor is private, so the
 * four shared constants are the only instances.
 */
package ixtazo.hubedition.util;

/**
 * A value type as the runtime reads it: its class and its default value.
 */
public class TypeInformation<T> {
    public static final TypeInformation<java.lang.String> String = new TypeInformation<java.lang.String>(java.lang.String.class, "");
    public static final TypeInformation<java.lang.Boolean> Boolean = new TypeInformation<java.lang.Boolean>(java.lang.Boolean.class, false);
    public static final TypeInformation<java.lang.Integer> Integer = new TypeInformation<java.lang.Integer>(java.lang.Integer.class, 0);
    /**
     * Object's default is null, so a holder made by RefParmHolder.createGenericRefParmHolder from
     * it starts empty.
     */
    public static final TypeInformation<java.lang.Object> Object = new TypeInformation<java.lang.Object>(java.lang.Object.class, null);

    private final Class<T> type;
    private final T defaultValue;

    private TypeInformation(Class<T> type, T defaultValue) {
        this.type = type;
        this.defaultValue = defaultValue;
    }

    /**
     * DataReaderUtils.safeGet passes this to ResultSet.getObject, so it picks the Java type a
     * column is read as.
     */
    public Class<T> getType() {
        return type;
    }

    public T getDefaultValue() {
        return defaultValue;
    }
}
