/*
 * Array adapter that renders each TrainingProgramMobile as a row showing its name, description,
 * week range and workout span. Each row also has a price area that opens a
 * PriceInfoFragmentDialog_. The dialog takes its prices from the Inventory held by
 * MainApplication, or "n/a" when none is loaded. It is shown through the FragmentManager passed in
 * by the hosting activity.
 */
package com.melbelio.android.ui.select;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbelio.android.R;
import com.melbelio.android.analytics.AnalyticsUtil;
import com.melbelio.android.billing.util.Inventory;
import com.melbelio.android.main.MainApplication;
import com.melbelio.dto.model.TrainingProgramMobile;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import roboguice.util.temp.Ln;

public class CategoryArrayAdapter extends ArrayAdapter<TrainingProgramMobile> {
	private final FragmentManager supportFragmentManager;

	public CategoryArrayAdapter(Context context, FragmentManager supportFragmentManager, List<TrainingProgramMobile> objects) {
		super(context, R.layout.activity_program_select_category_items, objects);
        this.supportFragmentManager = supportFragmentManager;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is not reused, so each row's views
		// and click listener belong to that row alone.
		View rowView = inflater.inflate(
				R.layout.activity_program_select_category_items, parent, false);

		final TrainingProgramMobile trainingProgramMobile = getItem(position);

        TextView categoryName = (TextView) rowView.findViewById(R.id.category_name);
        TextView categoryDesc = (TextView) rowView.findViewById(R.id.category_desc);
        TextView categoryDuration = (TextView) rowView.findViewById(R.id.category_duration);
        TextView categoryWorkouts = (TextView) rowView.findViewById(R.id.category_workouts);
        RelativeLayout priceContainer = (RelativeLayout) rowView.findViewById(R.id.category_price_container);

        // The listener captures this row's program, so the analytics event and the log carry that
        // program's SKU.
        priceContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PriceInfoFragmentDialog priceInfoDialog = new PriceInfoFragmentDialog_();

                Inventory inventory = ((MainApplication) getContext().getApplicationContext()).getInventory();
                if (inventory != null) {
                    String skuId = trainingProgramMobile.getSkuId();
                    AnalyticsUtil.trackProgramOrder(getContext(), "Show Price Info", skuId);

                    Ln.d("looking for sku : " + skuId);
                    if (!inventory.hasDetails(skuId)) {
                        Ln.d("Didn't find sku's");
                    }

                    // In this branch the prices come from the fixed 12-month and 1-month
                    // subscription SKUs, not from the program's own SKU, which is only tracked and
                    // checked.
                    priceInfoDialog.setPriceInfo(inventory.getSkuDetails("subscription_12m").getPrice(),
                            inventory.getSkuDetails("subscription_1m").getPrice());

                } else {
                    priceInfoDialog.setPriceInfo("n/a", "n/a");
                }


                priceInfoDialog.show(supportFragmentManager, "delete");

            }
        });


        categoryName.setText(trainingProgramMobile.getName());
        categoryDesc.setText(trainingProgramMobile.getDescription());
        // Shows the week range; for example, min 8 and max 12 become "8-12".
        categoryDuration.setText(trainingProgramMobile.getMinWeeks() + "-" + trainingProgramMobile.getMaxWeeks());

        // isNotEmpty is false for both null and "", so either one shows a dash.
        if (StringUtils.isNotEmpty(trainingProgramMobile.getWorkoutSpan())) {
            categoryWorkouts.setText(trainingProgramMobile.getWorkoutSpan());
        } else {
            categoryWorkouts.setText("-");
        }

		return rowView;
	}
}
