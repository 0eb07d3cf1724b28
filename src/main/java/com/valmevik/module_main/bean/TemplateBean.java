/*
 * Describes one page template by id, title, thumbnail and content. The constructor sets only the
 * first three, so an entry built in code has a null content and no template JSON to load. Parsed
 * entries get content from the reply.
 */
package com.valmevik.module_main.bean;

/**
 * 模板; content is the URL of the template JSON.
 */
public class TemplateBean {
    /**
     * numeric; "0" = the built-in blank template
     */
    public String id;
    public String title;
    public String thumbnail;
    public String content;

    public TemplateBean(String id, String title, String thumbnail) {
        this.id = id;
        this.title = title;
        this.thumbnail = thumbnail;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getContent() {
        return content;
    }
}
