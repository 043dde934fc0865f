/*
 * Jackson bean of four strings: url, title, subtitle and icon; unknown JSON properties are skipped
 * when reading.
 */
package com.melbelio.dto;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MenuItemMobile {
    private String url;
    private String title;
    private String subTitle;
    private String icon;

    /**
     * The no-argument constructor lets Jackson create the object before calling the setters.
     */
    public MenuItemMobile() {
    }

    /**
     * Arguments follow field order: url, title, subTitle, icon.
     */
    public MenuItemMobile(String url, String title, String subTitle, String icon) {
        this.url = url;
        this.title = title;
        this.subTitle = subTitle;
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
