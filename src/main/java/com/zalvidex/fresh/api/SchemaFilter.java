package com.zalvidex.fresh.api;

/** The schemes the page was opened with; the bridge serves the page only when they allow it. */
public class SchemaFilter {
    private final String[] schemas;

    public SchemaFilter(String[] schemas) {
        this.schemas = schemas;
    }

    public String[] getSchemas() {
        return schemas;
    }
}
