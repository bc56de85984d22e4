package com.zalvidex.fresh.api;

/**
 * The address the page was opened with and the schemes given it; the bridge serves pages of that
 * address's origin only when the schemes allow it.
 */
public class SchemaFilter {
    private final String url;
    private final String[] schemas;

    public SchemaFilter(String url, String[] schemas) {
        this.url = url;
        // The array itself is kept, not a copy, so changes the caller makes to it show here.
        this.schemas = schemas;
    }

    public String getUrl() {
        return url;
    }

    public String[] getSchemas() {
        return schemas;
    }
}
