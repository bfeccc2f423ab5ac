// Stand-in for the mobiliteam OData query builder (no public artifact): builds an OData query URL: entity set, $filter, $expand, $top and $skip.
package com.mobiliteam.oqbuilder;

import java.util.ArrayList;
import java.util.List;

public class QueryBuilder {
    private final String baseUrl;
    private String entity = "";
    private String filter;
    private String expand;
    private Integer top;
    private Integer skip;

    public QueryBuilder(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public QueryBuilder entity(String entity) {
        this.entity = entity;
        return this;
    }

    public QueryBuilder from(String entity) {
        return entity(entity);
    }

    public QueryBuilder table(String entity) {
        return entity(entity);
    }

    public QueryBuilder filter(Filter... filters) {
        StringBuilder out = new StringBuilder();
        for (Filter f : filters) {
            if (out.length() > 0) {
                out.append(' ').append(f.joiner).append(' ');
            }
            out.append(f.condition);
        }
        this.filter = out.toString();
        return this;
    }

    public QueryBuilder filter(FilterInfo... filters) {
        this.filter = FilterInfo.join(filters);
        return this;
    }

    public QueryBuilder expand(Expand... expands) {
        this.expand = Expand.join(expands);
        return this;
    }

    public QueryBuilder expand(ExpandOption... expands) {
        this.expand = Expand.join(expands);
        return this;
    }

    public QueryBuilder top(int top) {
        this.top = top;
        return this;
    }

    public QueryBuilder skip(int skip) {
        this.skip = skip;
        return this;
    }

    public String build() {
        List<String> options = new ArrayList<>();
        if (filter != null && !filter.isEmpty()) {
            options.add("$filter=" + filter);
        }
        if (expand != null && !expand.isEmpty()) {
            options.add("$expand=" + expand);
        }
        if (top != null) {
            options.add("$top=" + top);
        }
        if (skip != null) {
            options.add("$skip=" + skip);
        }
        return baseUrl + entity + (options.isEmpty() ? "" : "?" + String.join("&", options));
    }
}
