// Stands in for the Fyber offer-wall SDK's collection utilities (requests.CollectionUtils).
package requests;

import java.util.Map;

public class CollectionUtils {
    public static boolean isNotEmpty(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }
}
