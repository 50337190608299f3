package ixtazo.hubedition.util;

/**
 * Holds one value, so that it can be handed in and set by another method.
 */
public class RefParmHolder {
    private Object val;

    public RefParmHolder(Object val) {
        this.val = val;
    }

    public static RefParmHolder createGenericRefParmHolder(TypeInformation<?> type) {
        return new RefParmHolder(type.getDefaultValue());
    }

    public Object getVal() {
        return val;
    }

    public <T> T setValAndReturn(T val) {
        this.val = val;
        return val;
    }
}
