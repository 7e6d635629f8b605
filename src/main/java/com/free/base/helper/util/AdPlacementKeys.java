/*
 * Looks up ad placement keys by network name from a map filled once at class load.
 */
package com.free.base.helper.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad network keys by name. Unknown names give "".
 */
public class AdPlacementKeys {
    private static final Map<String, String> KEYS = new HashMap<>();

    static {
        KEYS.put("audience", "audience_network_placement");
    }

    public static String getKey(String name) {
        String key = KEYS.get(name);
        // A null name also misses and gives "".
        return key == null ? "" : key;
    }
}
