package com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The named parameters of a study or drawing tool. Stored in shared preferences as JSON
 * (StudyParameters, ToolUtils) and copied by serialization.
 */
public class Parameters implements Serializable {

    public HashMap<String, Param> params = new HashMap<>();

    public void Add(String key, Param param) {
        params.put(key, param);
    }

    /** Adds an entry to a Renko price study's set, replacing any entry of that name. */
    public void AddRenkoParams(String key, Param param) {
        params.put(key, param);
    }

    /** The value under key, or null when the set has no such entry. */
    public Object GetValue(String key) {
        Param param = params.get(key);
        return param == null ? null : param.Value;
    }

    /**
     * Sets the value under key in a new entry, so a Param shared with another set keeps its value.
     * A Param given as the value becomes the entry itself.
     */
    public void SetValue(String key, Object value) {
        params.put(key, value instanceof Param ? (Param) value : new Param(value));
    }

    public void Delete(String key) {
        params.remove(key);
    }

    public boolean Contains(String key) {
        return params.containsKey(key);
    }
}
