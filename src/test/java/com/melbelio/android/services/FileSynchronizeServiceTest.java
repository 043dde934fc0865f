/*
 * Exercises FileSynchronizeService's upload of recorded run files to the backend for a logged-in
 * person with a plan. A run file is written for the plan's first workout and passed to
 * AppHost.synchronize. On success the backend scores the run, the file is removed and the training
 * detail screen opens. Uploads that fail, and files that cannot be read, are moved into
 * WAITING_FOLDER under the app's files directory, and a later synchronize call without a file
 * sends them. Results are checked on the backend account's trainings list.
 */
package com.melbelio.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.melbelio.android.AppHost;
import com.melbelio.android.main.MainApplication;
import com.melbelio.android.ui.history.details.TrainingDetailFragment_;
import com.melbelio.dto.login.PersonMobile;
import com.melbelio.dto.model.TrainingMobile;
import com.melbelio.dto.model.WorkoutMobile;
import com.melbelio.stubs.BackendServer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
        // First workout of week 1; each run file is tied to its id so the backend scores the
        // upload against it.
        easyRun = account.plan.getWeeks().get(0).getWorkoutMobiles().get(0);
    }


    /**
     * Started activities queue up on the application. This drains the queue until it meets an
     * intent for TrainingDetailFragment_, skipping other intents and those without a component,
     * and returns null if the queue runs out.
     */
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
        File json = AppHost.runFile("track_1", easyRun.getId());
        AppHost.synchronize(json);
        Intent detail = trainingDetail(app);
        assertFalse(json.exists());
        assertEquals(1, account.trainings.size());
        TrainingMobile training = account.trainings.get(0);
        assertEquals(training.getId(), detail.getLongExtra("SELECTED_TRAINING_ID", -1));
        // Expected figures for track_1: about 1000 m in 300 s, one lap and cadence 170, and the
        // workout now points at the new training.
        assertEquals(1000, training.getDistance(), 1);
        assertEquals(300, training.getDurationInSecond());
        assertEquals(1, training.getLaps().size());
        assertEquals(170, (int) training.getAvgCadence());
        assertEquals(training.getId(), easyRun.getTraining_id());
    }

    @Test
    public void aFailedUploadWaitsAndGoesUpWithTheOthersLater() throws Exception {
        // A copy of the person with a wrong password, so the upload is refused and the file goes
        // to the waiting folder under its own name.
        PersonMobile stale = new PersonMobile();
        stale.setId(account.person.getId());
        stale.setUserName(account.person.getUserName());
        stale.setEncryptedPwd("an old password");
        app.setPersonMobile(stale);
        final File first = AppHost.runFile("track_2", easyRun.getId());
        AppHost.synchronize(first);
        final File waiting = new File(app.getFilesDir(), FileSynchronizeService.WAITING_FOLDER + "/" + first.getName());
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return waiting.exists();
            }
        });
        AppHost.synchronize(AppHost.runFile("track_3", easyRun.getId()));
        assertEquals(0, account.trainings.size());
        // A file that cannot be read waits too, and the service ends.
        File unreadable = new File(app.getFilesDir(), "track_4_");
        Files.write(unreadable.toPath(), "not a run".getBytes("UTF-8"));
        // A file holding "not a run" is also moved to the waiting folder, and the service stops
        // itself.
        assertTrue(shadowOf(AppHost.synchronize(unreadable)).isStoppedBySelf());
        assertTrue(new File(waiting.getParentFile(), unreadable.getName()).exists());

        // With the right person stored again, synchronize with no file sends the waiting uploads.
        // Two trainings reach the backend, and the folder keeps only the unreadable file.
        app.setPersonMobile(account.person);
        AppHost.synchronize(null);
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return account.trainings.size() == 2;
            }
        });
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new File(app.getFilesDir(), FileSynchronizeService.WAITING_FOLDER).list().length == 1;
            }
        });
        assertTrue(!waiting.exists());
        // The file that was not sent is kept.
        assertTrue(new File(waiting.getParentFile(), "track_4_").exists());
    }
}
