/*
 * Renders each workout as a list row with its name and a plain-text description. The row count
 * comes from the list passed to the constructor. Each getView call inflates a new row instead of
 * reusing rowView.
 */
package com.melbelio.android.ui.singleworkout;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melbelio.android.R;
import com.melbelio.dto.model.WorkoutMobile;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WorkoutArrayAdapter extends ArrayAdapter<WorkoutMobile>{

    private final Context context;
    private final List<WorkoutMobile> workouts;

    public WorkoutArrayAdapter(Context context,List<WorkoutMobile> freeworkouts) {
        super(context, R.layout.freeworkoutlistitem, freeworkouts);
        this.context = context;
        this.workouts = freeworkouts;
    }

    @Override
    public int getCount() {
        return workouts.size();
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.freeworkoutlistitem, parent, false);
        TextView name = (TextView) rowView.findViewById(R.id.freeworkout_name);
        TextView description = (TextView) rowView.findViewById(R.id.training_plan_week_workout_list_description);

        name.setText(getItem(position).getName());

        // Html.fromHtml strips the tags, toString drops the styling, and trim removes the line
        // breaks that block tags add; for example, <p>Easy run</p> becomes Easy run. A null or
        // empty description clears the text instead.
        if(StringUtils.isNotEmpty(getItem(position).getDescription())) {
            Spanned strippedDescription = Html.fromHtml(getItem(position).getDescription());
            description.setText(strippedDescription.toString().trim());
        }else {
            description.setText(null);
        }

        return rowView;
    }

    static class ViewHolder {
        public TextView text;
    }
}
