/*
 * Describes one dialog page as an unchanging set of title, content kind and value bean.
 */
package com.tuya.smart.uispecs.component.dialog.bean;

/**
 * One page of a dialog: its title, what it edits, and the bean with the values it edits.
 */
public class ContentViewPagerBean {
    private final CharSequence title;
    private final ContentTypeEnum contentType;
    /**
     * It is typed as Object, so a reader casts it according to contentType; a cast to the wrong
     * class fails with ClassCastException.
     */
    private final Object contentTypeViewBean;

    public ContentViewPagerBean(CharSequence title, ContentTypeEnum contentType, Object contentTypeViewBean) {
        this.title = title;
        this.contentType = contentType;
        this.contentTypeViewBean = contentTypeViewBean;
    }

    public CharSequence getTitle() {
        return title;
    }

    public ContentTypeEnum getContentType() {
        return contentType;
    }

    public Object getContentTypeViewBean() {
        return contentTypeViewBean;
    }
}
