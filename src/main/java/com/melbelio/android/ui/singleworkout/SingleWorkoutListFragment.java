/*
 * Lists one category's workouts and, on a tap, opens either the payment screen or the workout
 * details. The workouts are set through newInstance, saved to and restored from the instance
 * state, and wrapped in a new adapter on every start. A tap runs checkPayment on a background
 * thread, which then hands off to a UI-thread method that starts the chosen activity.
 */
package com.melbelio.android.ui.singleworkout;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melbelio.android.R;
import com.melbelio.android.main.MainApplication;
import com.melbelio.android.ui.Workout.WorkoutDetails_;
import com.melbelio.android.ui.payment.PaymentService;
import com.melbelio.android.utils.InventoryUtils;
import com.melbelio.android.utils.JsonMapper;
import com.melbelio.dto.model.WorkoutMobile;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;

import roboguice.util.temp.Ln;

@EFragment(R.layout.fragment_single_workout_list)
public class SingleWorkoutListFragment extends ListFragment {


    private List<WorkoutMobile> workouts;

    @RestService
    PaymentService paymentService;

    @Pref
    SingleWorkoutPrefs_ singleWorkoutPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system recreates gets its workouts back from the saved state.
        if (savedInstanceState != null) {
            workouts = (List<WorkoutMobile>) savedInstanceState.getSerializable("workouts");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is copied into an ArrayList so the bundle always gets a Serializable list,
        // whatever List type was set.
        outState.putSerializable("workouts", new ArrayList<WorkoutMobile>(workouts));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root gets no layout params from the
        // container.
        return inflater.inflate(R.layout.fragment_single_workout_list,null);
    }

    @Override
    public void onStart() {
        super.onStart();

        final WorkoutArrayAdapter workoutArrayAdapter = new WorkoutArrayAdapter(getActivity(),workouts);
        setListAdapter(workoutArrayAdapter);
    }

    public static Fragment newInstance(List<WorkoutMobile> workouts){
        Ln.d("Getting new instance");

        // The workouts are set on the instance directly, not through an arguments bundle. After
        // the system recreates the fragment, they come back only through the saved instance state.
        SingleWorkoutListFragment_ fragment = new SingleWorkoutListFragment_();
        fragment.setWorkouts(workouts);

        return fragment;
    }

    public void setWorkouts(List<WorkoutMobile> workouts) {
        this.workouts = workouts;
    }

    public List<WorkoutMobile> getWorkouts() {
        return workouts;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        checkPayment(l, position);
    }

    @Background
    public void checkPayment(ListView l, int position){
        final MainApplication mainApplication = (MainApplication) getActivity().getApplication();

        if(!InventoryUtils.isFreeWorkoutPayed(mainApplication.getInventory()) && !paymentService.hasFreeWorkoutsLeft() ){
            startPayment();
        }else {
            startWorkout(l, position);
        }
    }

    @UiThread
    public void startPayment() {
            Intent startIntent = new Intent(getActivity(), SingleWorkoutPaymentOptions_.class);
            startActivity(startIntent);
    }

    @UiThread
    public void startWorkout(ListView l, int position) {
        // The item is read back from the tapped ListView, which is backed by this fragment's
        // adapter. It is sent to the details activity as JSON, together with the
        // workout_details_vdot_changeable extra set to true.
        final WorkoutMobile selected = (WorkoutMobile)l.getItemAtPosition(position);
        String workoutAsJson = JsonMapper.mapToString(selected);
        Intent showWorkoutActivity = new Intent(getActivity(), WorkoutDetails_.class);
        showWorkoutActivity.putExtra("com.melbelio.workout.json", workoutAsJson);
        showWorkoutActivity.putExtra("workout_details_vdot_changeable",true);
        startActivity(showWorkoutActivity);
    }
}
