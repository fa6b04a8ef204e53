// Stand-in for the maker's config-centre library (com.garvabex.configCenter), which no registry
// serves: config values by group and key, kept in memory; a value never set reads as the default.
package com.garvabex.configCenter;

import java.util.HashMap;
import java.util.Map;

public class HTConfigManager {
    private static final HTConfigManager INSTANCE = new HTConfigManager();
    private final Map<String, Map<String, Object>> groups = new HashMap<>();

    public static HTConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setConfig(String group, String key, Object value) {
        Map<String, Object> values = groups.get(group);
        if (values == null) groups.put(group, values = new HashMap<>());
        values.put(key, value);
    }

    public synchronized Object getRealConfig(String group, String key, Object defaultValue) {
        Map<String, Object> values = groups.get(group);
        Object value = values == null ? null : values.get(key);
        return value == null ? defaultValue : value;
    }
}
