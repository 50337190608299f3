package ixtazo.hubedition.util;

import java.util.Map;

public class CollectionUtils {

    /**
     * Unlike Map.put, refuses a key that is there already with IllegalArgumentException.
     */
    public static <K, V> void addToMap(Map<K, V> map, K key, V value) {
        if (map.containsKey(key)) {
            throw new IllegalArgumentException("An item with the same key has already been added: " + key);
        }
        map.put(key, value);
    }

    public static <K, V> void removeFromMap(Map<K, V> map, K key) {
        map.remove(key);
    }

    /**
     * True with the key's value put in the holder; false, the holder untouched, for a missing key.
     */
    public static <K, V> boolean tryGetValueFromMap(TypeInformation<K> keyType, TypeInformation<V> valueType, Map<K, V> map, K key, RefParmHolder holder) {
        if (!map.containsKey(key)) {
            return false;
        }
        holder.setValAndReturn(map.get(key));
        return true;
    }
}
