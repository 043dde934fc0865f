/*
 * A menu item that carries a URL. Its id is always 0, and it is built from backend menu data.
 */
package com.melbelio.android.ui.frontpage.model;

public class BackEndMenuItemModel extends MainMenuItemModel {
    public String url;
    public BackEndMenuItemModel(String pTitle, String pSubTitle, int pIconRes, boolean pIsHeader, String pUrl) {
        super(0, pTitle, pSubTitle, pIconRes, pIsHeader);
        url = pUrl;
    }


}
