package ixtazo.hubedition.runtimeplatform;

public class AppInfo {

    /**
     * The dependency that ties a cache entry to an eSpace, e.g. "eSpace12/tenant0".
     */
    public static String calculateCacheDependency(int eSpaceId, int tenantId) {
        return "eSpace" + eSpaceId + "/tenant" + tenantId;
    }
}
