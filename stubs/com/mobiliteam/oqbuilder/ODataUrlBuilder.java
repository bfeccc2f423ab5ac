// Stand-in for the mobiliteam OData query builder (no public artifact): the URL of one OData entity, "Entity(key)".
package com.mobiliteam.oqbuilder;

public class ODataUrlBuilder {
    private final String baseUrl;
    private String entity = "";
    private Object key;

    public ODataUrlBuilder(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public ODataUrlBuilder entity(String entity) {
        this.entity = entity;
        return this;
    }

    public ODataUrlBuilder key(Object key) {
        this.key = key;
        return this;
    }

    public String build() {
        return baseUrl + entity + (key == null ? "" : "(" + Condition.literal(key) + ")");
    }
}
