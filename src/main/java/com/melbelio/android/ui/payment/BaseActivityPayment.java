package com.melbelio.android.ui.payment;

import com.melbelio.android.base.BaseActionBarActivity;
import com.melbelio.android.billing.util.IabHelper;

/**
 * A screen that buys through Play billing with its own IabHelper.
 */
public class BaseActivityPayment extends BaseActionBarActivity {

    protected IabHelper mHelper;
}
