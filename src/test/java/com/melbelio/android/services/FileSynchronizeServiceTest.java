package com.melbelio.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.garmin.fit.LapTrigger;
import com.melbelio.android.AppHost;
import com.melbelio.android.main.MainApplication;
import com.melbelio.android.services.coach.Measure;
import com.melbelio.android.ui.history.details.TrainingDetailFragment_;
import com.melbelio.android.utils.JsonMapper;
import com.melbelio.dto.login.PersonMobile;
import com.melbelio.dto.model.ActivityUpload;
import com.melbelio.dto.model.TrainingMobile;
import com.melbelio.dto.model.WorkoutMobile;
import com.melbelio.stubs.BackendServer;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileSynchronizeServiceTest {

    private BackendServer.Account account;
    private MainApplication app;
    private WorkoutMobile easyRun;

    @Before
    public void setUp() {
        AppHost.start();
        account = AppHost.logIn("Rae", true);
        app = (MainApplication) RuntimeEnvironment.getApplication();
        easyRun = account.plan.getWeeks().get(0).getWorkoutMobiles().get(0);
    }

    /** An upload file as the coach leaves it: 1 km north in five minutes, in one lap. */
    private File upload(String name) throws Exception {
        File fit = new File(app.getFilesDir(), name);
        Measure measure = new Measure();
        measure.reset();
        long start = measure.getStartTime();
        TrackingFileEncoder encoder = new TrackingFileEncoder(fit);
        for (int i = 0; i <= 10; i++) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(55 + i * 100 / 111195.0);
            location.setLongitude(12);
            encoder.saveLocation(new LocationWithTime(location, start + i * 30000), i * 100, 100f, 170);
        }
        measure.updateTiming(start + 300000);
        measure.incTotalDistanceMeter(1000f);
        encoder.writeLapMesg(start, 1000f, 300000, LapTrigger.DISTANCE);
        encoder.writeSessionMesgAndCloseLoggerFile(measure);
        ActivityUpload upload = new ActivityUpload();
        upload.setFit(TrackingFileEncoder.generateBase64EncodedStringFromFitFile(fit));
        upload.setWorkoutId(easyRun.getId());
        File json = new File(app.getFilesDir(), name + "_");
        JsonMapper.mapper.writeValue(json, upload);
        return json;
    }

    private static void synchronize(String filename) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileSynchronizeService.class);
        if (filename != null) {
            intent.putExtra(FileSynchronizeService.FILENAME, filename);
        }
        Robolectric.buildService(FileSynchronizeService.class, intent).create().startCommand(0, 1);
    }

    private static Intent trainingDetail(final Application app) {
        return AppHost.idleUntil(new Callable<Intent>() {
            @Override
            public Intent call() {
                Intent intent = shadowOf(app).getNextStartedActivity();
                while (intent != null && (intent.getComponent() == null || !intent.getComponent().getClassName().equals(TrainingDetailFragment_.class.getName()))) {
                    intent = shadowOf(app).getNextStartedActivity();
                }
                return intent;
            }
        });
    }

    @Test
    public void anUploadedRunIsScoredAgainstItsWorkoutAndItsDetailOpens() throws Exception {
        File json = upload("track_1");
        synchronize(json.getPath());
        Intent detail = trainingDetail(app);
        assertFalse(json.exists());
        assertEquals(1, account.trainings.size());
        TrainingMobile training = account.trainings.get(0);
        assertEquals(training.getId(), detail.getLongExtra("SELECTED_TRAINING_ID", -1));
        assertEquals(1000, training.getDistance(), 1);
        assertEquals(300, training.getDurationInSecond());
        assertEquals(1, training.getLaps().size());
        assertEquals(170, (int) training.getAvgCadence());
        assertEquals(training.getId(), easyRun.getTraining_id());
    }

    @Test
    public void aFailedUploadWaitsAndGoesUpWithTheOthersLater() throws Exception {
        PersonMobile stale = new PersonMobile();
        stale.setId(account.person.getId());
        stale.setUserName(account.person.getUserName());
        stale.setEncryptedPwd("an old password");
        app.setPersonMobile(stale);
        final File first = upload("track_2");
        synchronize(first.getPath());
        final File waiting = new File(app.getFilesDir(), FileSynchronizeService.WAITING_FOLDER + "/" + first.getName());
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return waiting.exists();
            }
        });
        synchronize(upload("track_3").getPath());
        assertEquals(0, account.trainings.size());

        app.setPersonMobile(account.person);
        synchronize(null);
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return account.trainings.size() == 2;
            }
        });
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new File(app.getFilesDir(), FileSynchronizeService.WAITING_FOLDER).list().length == 0;
            }
        });
        assertTrue(!waiting.exists());
    }
}
