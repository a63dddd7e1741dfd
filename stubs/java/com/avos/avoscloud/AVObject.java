package com.avos.avoscloud;

import java.util.Map;

/**
 * Stand-in for LeanCloud's AVObject: one row of a class, as the LeanCloud service stand-in
 * returned it.
 */
public class AVObject {

    private final Map<String, Object> fields;

    AVObject(Map<String, Object> fields) {
        this.fields = fields;
    }

    public String getString(String key) {
        Object value = fields.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
