package com.zalvidex.fresh.bean;

/** What the page asks to share, as it sends it in JSON. */
public class ShareConfig {
    /**
     * There are no setters; the values come only from parsing the page's JSON into these field
     * names.
     */
    private boolean shareAble;
    private String iconUrl;
    private String link;
    private String desc;
    private String title;

    public boolean isShareAble() {
        return shareAble;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLink() {
        return link;
    }

    public String getDesc() {
        return desc;
    }

    public String getTitle() {
        return title;
    }
}
