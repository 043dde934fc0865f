package com.melbelio.android.ui.widget.horizontalscrollview;

import java.util.Date;

/**
 * A plan end date to choose and the number of weeks the plan then has.
 */
public class SelectDate {
    private final Date date;
    private final int weeks;

    public SelectDate(Date date, int weeks) {
        this.date = date;
        this.weeks = weeks;
    }

    public Date getDate() {
        return date;
    }

    public int getWeeks() {
        return weeks;
    }
}
