/*
 * A plain menu row model. For resource-based items, id holds the title string resource, while
 * backend items use 0. isHeader chooses the header layout and disables the row.
 */
package com.melbelio.android.ui.frontpage.model;

public class MainMenuItemModel {

    public int id;
    public String title;
    public String subTitle;
    public int iconRes;
    public boolean isHeader;

    public MainMenuItemModel(int pId, String pTitle, String pSubTitle, int pIconRes, boolean pIsHeader) {
        id = pId;
        title = pTitle;
        iconRes = pIconRes;
        isHeader = pIsHeader;
        subTitle = pSubTitle;
    }

}
