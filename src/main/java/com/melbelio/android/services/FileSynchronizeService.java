/*
 * Uploads recorded workouts, stored as JSON files, to the server through a RoboSpice manager that
 * runs from onCreate until onDestroy. A start intent with a file path uploads that one file. On
 * success the file is deleted, status and history are refreshed, and the front page and training
 * detail screens open. On failure the file moves into a waiting folder under the app's files
 * directory. A start intent without a path sends every file in that folder in one request. After a
 * no-network failure the service stays up and a broadcast receiver uploads the waiting folder once
 * a connection appears; the other outcomes call stopSelf.
 */
package com.melbelio.android.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.melbelio.android.main.MainApplication;
import com.melbelio.android.network.SaveWorkoutRequest;
import com.melbelio.android.services.spice.JsonSpiceService;
import com.melbelio.android.singletons.TrainingPlanSingleton;
import com.melbelio.android.ui.frontpage.FrontPageActivity_;
import com.melbelio.android.ui.history.TrainingsRequest;
import com.melbelio.android.ui.history.details.TrainingDetailFragment_;
import com.melbelio.android.utils.JsonMapper;
import com.melbelio.dto.model.ActivityUpload;
import com.melbelio.dto.model.ActivityUploadList;
import com.melbelio.dto.model.WorkoutUploadStatusV2;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import roboguice.util.temp.Ln;

public class FileSynchronizeService extends Service {
	/**
	 * Name of the subfolder under getFilesDir() that holds uploads still to be sent.
	 */
	public static final String WAITING_FOLDER = "waiting";
	private static final String LOGTAG = FileSynchronizeService.class.getSimpleName();
	/**
	 * Intent extra key for the path of one JSON file to upload; a missing or empty value means the
	 * waiting folder is uploaded instead.
	 */
	public static final String FILENAME = "filename";
	MainApplication main;

	/**
	 * Waits for a connected network while set; unregistered when one is reported or at destroy.
	 */
	private BroadcastReceiver receiver;

	/**
	 * Requests can only run between start in onCreate and shouldStop in onDestroy.
	 */
	private SpiceManager spiceManager = new SpiceManager(JsonSpiceService.class);

	@Override
	public void onCreate() {
		super.onCreate();
		main = (MainApplication) getApplication();
		spiceManager.start(this);
		Log.d(LOGTAG, "onCreate");

	}

	@Override
	public void onDestroy() {
		// The receiver is non-null only while it is registered, and unregistering a receiver that
		// is not registered throws IllegalArgumentException.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		spiceManager.shouldStop();
		super.onDestroy();
		Log.d(LOGTAG, "onDestroy");
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound; returning null refuses binding.
		return null;
	}

	private MainApplication getMainApplication() {
		return (MainApplication) getApplication();

	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		final String filename = intent.getStringExtra(FILENAME);

		if (StringUtils.isNotEmpty(filename)) {
			Log.d(LOGTAG, "Synchronizing file " + filename);
			try {
				// The file holds a single ActivityUpload, which is wrapped in a one-element list
				// because the request takes an ActivityUploadList. A read or parse error goes to
				// the catch below, which keeps the file for a later retry.
				ActivityUpload activityUpload = JsonMapper.mapper.readValue(new File(filename), ActivityUpload.class);
				List<ActivityUpload> activityUploads = new ArrayList<ActivityUpload>();
				activityUploads.add(activityUpload);
				SaveWorkoutRequest request = new SaveWorkoutRequest("test", new ActivityUploadList(activityUploads), getMainApplication()
						.getPersonMobile().getId());
				spiceManager.execute(request, new RequestListener<WorkoutUploadStatusV2>() {

					@Override
					public void onRequestFailure(SpiceException spiceException) {
						Crashlytics.logException(spiceException);
						// Whatever the cause, the file is kept by moving it into the waiting
						// folder, so a later start without a path retries it.
						verifyWaitingDirectoryExists();
						moveFileToWaitingDirectory(new File(filename));
						// With no network the service keeps running and waits for connectivity,
						// while any other failure ends it.
						if (spiceException instanceof NoNetworkException) {
							handleNotNetWorkAvailable();
							Crashlytics.logException(spiceException);
						} else {
							Log.e(LOGTAG, "Could not handle upload", spiceException);
							Crashlytics.logException(spiceException);
							stopSelf();
						}

					}

					@Override
					public void onRequestSuccess(WorkoutUploadStatusV2 trainingWorkout) {
						// The server has stored the workout, so the local copy is no longer
						// needed.
						new File(filename).delete();
						refreshStatusAndHistory();
						// The detail screen opens on top of the front page and is given the
						// training id from the server's response.
						TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(FileSynchronizeService.this);
						taskStackBuilder.addParentStack(FrontPageActivity_.class);
						Intent frontPageActivity = new Intent(FileSynchronizeService.this, FrontPageActivity_.class);
						Intent trainingDetailIntent = new Intent(FileSynchronizeService.this, TrainingDetailFragment_.class);
						trainingDetailIntent.putExtra("SELECTED_TRAINING_ID", trainingWorkout.getTraining().getId());
						taskStackBuilder.addNextIntent(frontPageActivity);
						taskStackBuilder.addNextIntent(trainingDetailIntent);
						taskStackBuilder.startActivities();
						stopSelf();

					}

				});
			} catch (IOException e) {
				Crashlytics.logException(e);
				verifyWaitingDirectoryExists();
				moveFileToWaitingDirectory(new File(filename));
				stopSelf();
			}
		} else {
			synchronizeAllAwaitingFiles();
		}

		// The system does not recreate the service after it is killed, so files left in the
		// waiting folder are sent by a later start.
		return START_NOT_STICKY;
	}

	/**
	 * Clears and reloads the person status through the shared singleton, then fetches the training
	 * history under its cache key with no listener attached.
	 */
	private void refreshStatusAndHistory() {
		Ln.d("Refresh status and history");
		TrainingPlanSingleton.getInstance(this).clearAndUpdatePersonStatus(spiceManager);
		TrainingsRequest historyRequest = new TrainingsRequest(getMainApplication().getPersonMobile().getId());
		spiceManager.execute(historyRequest, historyRequest.createCacheKey(), -1L, null);
	}

	/**
	 * Renames the file into the waiting folder and keeps its name, so for example a.json becomes
	 * <filesDir>/waiting/a.json.
	 */
	private void moveFileToWaitingDirectory(File fitFile) {
		String filename = fitFile.getName();
		String newFileName = getWaitingFolder() + "/" + filename;
		fitFile.renameTo(new File(newFileName));
	}

	private String getWaitingFolder() {
		return getFilesDir() + "/" + WAITING_FOLDER;
	}

	/**
	 * This must run before a move, because renameTo does not create a missing target folder.
	 */
	private void verifyWaitingDirectoryExists() {
		File waitingDirectory = new File(getFilesDir() + "/" + WAITING_FOLDER);
		if (!waitingDirectory.exists()) {
			waitingDirectory.mkdir();
		}
	}

	/**
	 * A toast is shown on every call, but a connectivity receiver is registered only if none is
	 * already waiting.
	 */
	private void handleNotNetWorkAvailable() {
		// One receiver waits for the network, however many uploads failed meanwhile.
		Toast.makeText(getApplicationContext(), "No network connection available - we will synchronize whenever network is ready",
				Toast.LENGTH_LONG).show();
		if (receiver != null) {
			return;
		}
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

				// Connectivity broadcasts also report disconnects, so only a connected active
				// network starts the retry.
				if (activeNetwork != null && activeNetwork.isConnected()) {
					unregisterReceiver(this); // We only want to synchronize
												// once
					receiver = null;
					synchronizeAllAwaitingFiles();
				}

			}
		};

		registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private void synchronizeAllAwaitingFiles() {

		File folderWaiting = new File(getWaitingFolder());
		// listFiles returns null when the folder does not exist, for example before any upload has
		// failed, and that case is handled like an empty folder.
		final File[] listOfFiles = folderWaiting.listFiles();
		if (listOfFiles == null || listOfFiles.length <= 0) {
			// If there was nothing to upload
			// Stop service
			stopSelf();
		} else {
			// For example, with three files where the second is corrupt, two uploads are sent, and
			// only the first and third are deleted on success. If no file can be read, the request
			// is still sent with an empty list.
			List<ActivityUpload> uploads = new ArrayList<>();
			for (int i = 0; i < listOfFiles.length; i++) {
				final File currentFitFile = listOfFiles[i];
				try {
					ActivityUpload activityUpload = JsonMapper.mapper.readValue(currentFitFile, ActivityUpload.class);
					uploads.add(activityUpload);
					Log.d(LOGTAG, "File ready for sync: " + currentFitFile.getName());
				} catch (IOException e) {
					Crashlytics.logException(e);
					Ln.e(e);
					// Not sent, so it stays in the waiting folder.
					listOfFiles[i] = null;
				}
			}
			SaveWorkoutRequest request = new SaveWorkoutRequest("test", new ActivityUploadList(uploads), getMainApplication().getPersonMobile()
					.getId());
			spiceManager.execute(request, new RequestListener<WorkoutUploadStatusV2>() {
				@Override
				public void onRequestFailure(SpiceException spiceException) {
					// This path stops the service without registering a network receiver, and the
					// files wait for the next start.
					Crashlytics.logException(spiceException);
					stopSelf();
				}

				@Override
				public void onRequestSuccess(WorkoutUploadStatusV2 trainingWorkoutUploadStatus) {
					// Deletes only the files sent in this upload. Files added to the folder meanwhile,
					// or that could not be read, stay for a later run. On failure every file stays
					// in the waiting folder.
					for (int i = 0; i < listOfFiles.length; i++) {
						File currentFitFile = listOfFiles[i];
						if (currentFitFile != null) {
							currentFitFile.delete();
						}

					}

					Ln.d("Updated waiting logfiles");
					refreshStatusAndHistory();
					stopSelf();
				}

			});

		}

	}
}
