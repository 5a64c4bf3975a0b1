/*
 * Mutable holder for one list item's title, name, content, code and a selected flag, with plain
 * getters and setters; unlike CheckInHistoryBean it is not Serializable.
 */
package com.torvivex.appointment.bean;

/**
 * Item
 */
public class ItemBean {

    private String title;
    private String name;
    private String content;
    private String code;
    /**
     * Defaults to false, so a new item starts unselected until setSelected(true) is called.
     */
    private boolean selected;


    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
