/*
 * Application object that holds the logged-in person, saved as JSON in the "login" preferences so
 * it survives restarts. It also keeps the person's status, the Play inventory and the Google Play
 * information, in memory only, so these are lost when the process ends.
 */
package com.melbelio.android.main;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.melbelio.android.billing.util.Inventory;
import com.melbelio.android.singletons.TrainingPlanSingleton;
import com.melbelio.android.utils.JsonMapper;
import com.melbelio.dto.PersonStatus;
import com.melbelio.dto.login.PersonMobile;
import com.melbelio.dto.payment.GooglePlayInformation;

import java.io.IOException;

import roboguice.util.temp.Ln;

/**
 * Holds the logged-in person, remembered across restarts, and what was last loaded for them: the
 * person status, the Google Play information and the Play inventory.
 */
public class MainApplication extends Application {
    private static final String PREFS = "login";
    private static final String PERSON = "personMobile";

    private static Context context;

    private PersonMobile personMobile;
    private PersonStatus personStatus;
    private Inventory inventory;
    private GooglePlayInformation googlePlayInformation;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set in onCreate, so getContext returns null until the application has been created.
        context = this;
        String json = getSharedPreferences(PREFS, MODE_PRIVATE).getString(PERSON, null);
        if (json != null) {
            try {
                // A stored JSON that cannot be read is logged, and the person stays null.
                personMobile = JsonMapper.mapper.readValue(json, PersonMobile.class);
            } catch (IOException e) {
                Ln.e(e, "Stored person could not be read");
            }
        }
    }

    public static Context getContext() {
        return context;
    }

    public PersonMobile getPersonMobile() {
        return personMobile;
    }

    public void setPersonMobile(PersonMobile personMobile) {
        this.personMobile = personMobile;
        SharedPreferences.Editor editor = getSharedPreferences(PREFS, MODE_PRIVATE).edit();
        // Null removes the stored entry instead of saving it, so the next start finds no person.
        if (personMobile == null) {
            editor.remove(PERSON);
        } else {
            editor.putString(PERSON, JsonMapper.mapToString(personMobile));
        }
        // commit writes synchronously, so the person is on disk before this method returns.
        editor.commit();
    }

    public PersonStatus getPersonStatus() {
        return personStatus;
    }

    public void setPersonStatus(PersonStatus personStatus) {
        this.personStatus = personStatus;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    public GooglePlayInformation getGooglePlayInformation() {
        return googlePlayInformation;
    }

    public void setGooglePlayInformation(GooglePlayInformation googlePlayInformation) {
        this.googlePlayInformation = googlePlayInformation;
    }

    /**
     * Forgets the person, also across restarts, and their status, also the one the status
     * singleton keeps.
     */
    public void logout() {
        // Clears the stored person and both copies of the status. The inventory and the Google
        // Play information are kept.
        setPersonMobile(null);
        personStatus = null;
        TrainingPlanSingleton.getInstance(this).setPersonStatus(null);
    }
}
