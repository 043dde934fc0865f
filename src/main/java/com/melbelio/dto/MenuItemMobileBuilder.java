/*
 * Fluent builder for MenuItemMobile: each setter stores one value and returns the same builder so
 * calls chain, and createMenuItemMobile passes the collected values to the constructor.
 */
package com.melbelio.dto;

public class MenuItemMobileBuilder {
    private String icon;
    private String subTitle;
    private String title;
    private String url;

    public MenuItemMobileBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public MenuItemMobileBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public MenuItemMobileBuilder setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }


    public MenuItemMobileBuilder setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    /**
     * Arguments go in the order url, title, subTitle, icon, and any setter never called leaves its
     * value null; each call builds a new item from the current values.
     */
    public MenuItemMobile createMenuItemMobile() {
        return new MenuItemMobile(url, title, subTitle, icon);
    }
}
