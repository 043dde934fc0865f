/*
 * Adapts a list of SelectDate to rows of the given layout, each showing the week count through a
 * format string and the date in the device locale.
 */
package com.melbelio.android.ui.widget.horizontalscrollview;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melbelio.android.R;

import java.util.List;

/**
 * One row per selectable end date: the plan's week count and the date.
 */
public class CustomListAdapter extends ArrayAdapter<SelectDate> {
    /**
     * Layout resource for every row; the superclass gets it too.
     */
    private final int resource;

    public CustomListAdapter(Context context, int resource, List<SelectDate> dates) {
        super(context, resource, dates);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row, else inflates one without attaching it to the parent, as an
        // adapter row must be.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        // The date is formatted from its epoch milliseconds, with year and abbreviated month.
        SelectDate selectDate = getItem(position);
        ((TextView) row.findViewById(R.id.weekcount)).setText(getContext().getString(R.string.select_date_weeks, selectDate.getWeeks()));
        ((TextView) row.findViewById(R.id.select_date)).setText(DateUtils.formatDateTime(getContext(), selectDate.getDate().getTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH));
        return row;
    }
}
