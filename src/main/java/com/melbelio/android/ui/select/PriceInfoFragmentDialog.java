/*
 * Shows two price strings in a dialog: setPriceInfo stores them, and once the views are bound
 * showPrices copies them into the two text views; the close button dismisses it.
 */
package com.melbelio.android.ui.select;

import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.melbelio.android.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * The subscription prices: annual and monthly.
 */
@EFragment(R.layout.dialog_price_info)
public class PriceInfoFragmentDialog extends DialogFragment {

    @ViewById(R.id.annual_price)
    TextView annualPrice;

    @ViewById(R.id.monthly_price)
    TextView monthlyPrice;

    private String annual;
    private String monthly;

    /**
     * Must run before the views are bound, since the strings are copied into the views only once.
     */
    public void setPriceInfo(String annual, String monthly) {
        this.annual = annual;
        this.monthly = monthly;
    }

    @AfterViews
    void showPrices() {
        annualPrice.setText(annual);
        monthlyPrice.setText(monthly);
    }

    @Click(R.id.close)
    void close() {
        dismiss();
    }
}
