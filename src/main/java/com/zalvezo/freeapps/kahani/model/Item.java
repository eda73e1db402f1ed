/*
 * Holds one story record persisted through Sugar ORM: a title, short preview text, full text, a
 * read flag and an integer new marker, each with a plain getter and setter.
 */
package com.zalvezo.freeapps.kahani.model;

import com.orm.SugarRecord;

public class Item extends SugarRecord<Item> {
    public String ItemShortText;
    public String ItemText;
    public String ItemTitle;
    public boolean isReaded;
    /**
     * The adapter shows the new label for 1 and hides it for 0, and DetailActivity resets it to 0
     * once the story is viewed.
     */
    public int isnew;

    public Item() {
    }

    /**
     * Parameter order is title, short text, full text, read flag, new marker, which differs from
     * the field order.
     */
    public Item(String ItemTitle, String ItemShortText, String ItemText, boolean isReaded, int isNew) {
        this.ItemText = ItemText;
        this.ItemTitle = ItemTitle;
        this.isReaded = isReaded;
        this.ItemShortText = ItemShortText;
        this.isnew = isNew;
    }

    public String getItemShortText() {
        return this.ItemShortText;
    }

    public void setItemShortText(String itemShortText) {
        this.ItemShortText = itemShortText;
    }

    public String getItemTitle() {
        return this.ItemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.ItemTitle = itemTitle;
    }

    public boolean isReaded() {
        return this.isReaded;
    }

    public void setReaded(boolean isReaded) {
        this.isReaded = isReaded;
    }

    public String getItemText() {
        return this.ItemText;
    }

    public void setItemText(String itemText) {
        this.ItemText = itemText;
    }

    public int getIsnew() {
        return this.isnew;
    }

    public void setIsnew(int isnew) {
        this.isnew = isnew;
    }
}
