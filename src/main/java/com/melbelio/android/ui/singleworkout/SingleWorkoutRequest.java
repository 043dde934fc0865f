/*
 * Fetches the free-workout catalogue with an HTTP GET and maps the response into
 * FreeWorkoutResults. The spice service runs loadDataFromNetwork off the UI thread and hands the
 * result back to the listener.
 */
package com.melbelio.android.ui.singleworkout;

import com.melbelio.dto.model.FreeWorkoutResults;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

public class SingleWorkoutRequest extends SpringAndroidSpiceRequest<FreeWorkoutResults> {

    public SingleWorkoutRequest() {
        super(FreeWorkoutResults.class);
    }



    @Override
    public FreeWorkoutResults loadDataFromNetwork() throws Exception {
        return getRestTemplate().getForObject("http://www.running-app.example/mtd/rest/v1/singleworkouts", FreeWorkoutResults.class);
    }
}
