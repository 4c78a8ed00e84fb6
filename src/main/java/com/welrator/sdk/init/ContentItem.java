package com.welrator.sdk.init;

/**
 * 内容选项
 */
public class ContentItem {
    private String title;
    private String content;
    private String url;
    private String extra;
    private int id;
    public ContentItem() {

    }

    /**
     * Argument order matters: id comes third, between content and url.
     */
    public ContentItem(String title, String content, int id, String url, String extra) {
        this.title = title;
        this.content = content;
        this.id = id;
        this.url = url;
        this.extra = extra;
    }

    /**
     * Only id is set; title, content, url and extra stay null.
     */
    public ContentItem(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public String getExtra() {
        return extra;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

}
