package com.melbelio.android.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.melbelio.dto.model.WorkoutMobile;

import roboguice.util.temp.Ln;

/**
 * Wraps binding to TrackerService. Every call takes mStartLock and checks mBound. When no service
 * is bound, calls log and return a default (-1, false or 0) instead of reaching the service.
 */
public class TrackerManager {
	private static final String LOGTAG = TrackerManager.class.getSimpleName();

	/**
	 * A boolean value indicating whether the tracker service is bound.
	 */
	private boolean mBound = false;

	/**
	 * Tracker service object variable.
	 */
	private TrackerService mService;

	/**
	 * Service Connection to bind to the tracker service.
	 */
	private ServiceConnection mServiceConnection;

	/**
	 * Object variable to lock competition conditions.
	 */
	public final Object mStartLock = new Object();

	public TrackerManager() {
		Log.d(LOGTAG, "Starting service from TrackerManager");

	}

	public void startUp(Context ctx, final Runnable onServiceConnected) {
		Log.d(LOGTAG, "Startup called!");

		// Starting the service before binding keeps it running after unbinding, until it is
		// stopped.
		// The package makes the intent explicit, as newer platforms require for services.
		Intent startIntent = new Intent("com.melbelio.TrackerService").setPackage(ctx.getPackageName());

		ctx.startService(startIntent);

		Ln.d("Service started - now locking to it");

		// lock to service
		synchronized (mStartLock) {

			// mBound turns true only in onServiceConnected. A binding already asked for is not asked
			// for again, and a call made before it connects only starts the service.
			if (mServiceConnection == null) {
				Log.d(LOGTAG, "In synchronize");

				mServiceConnection = new ServiceConnection() {
					@Override
					public void onServiceConnected(ComponentName className, IBinder service) {
						synchronized (mStartLock) {
							Log.d(LOGTAG, "onServiceConnected() " + Thread.currentThread().getId());
							TrackerService.TrackerServiceBinder binder = (TrackerService.TrackerServiceBinder) service;
							mService = binder.getService();
							mBound = true;
						}

						// Runs after the lock is released, so the callback does not hold
						// mStartLock.
						if (onServiceConnected != null) {
							onServiceConnected.run();
						}
					}

					@Override
					public void onServiceDisconnected(ComponentName className) {
						synchronized (mStartLock) {
							Ln.d("onServiceDisconnected");
							// mService keeps its reference here; only mBound guards its use.
							mBound = false;
						}
					}
				};

				Ln.d("BEfore bindservice");
				ctx.bindService(new Intent(ctx, TrackerService_.class), mServiceConnection, Context.BIND_AUTO_CREATE);
				Ln.d("After bindservice");
			} else if (mBound) {
				Log.w(LOGTAG, "Attempting to connect whilst already connected");
				// Already bound: the callback runs at once on the caller's thread.
				if (onServiceConnected != null) {
					onServiceConnected.run();
				}
			}

		}

		Ln.d("Leaving...");
	}

	/**
	 * Disconnect from service.
	 * 
	 * @param context
	 *            the context
	 */
	public void disconnectFromGpsLoggerService(Context context) {
		Log.d(LOGTAG, "disconnectFromGPSLoggerService()");
		synchronized (mStartLock) {
			try {
				// Also unbinds a binding whose service dropped or has not connected yet.
				if (mServiceConnection != null) {
					Log.d(LOGTAG, "unbindService()" + mServiceConnection);
					context.unbindService(mServiceConnection);
					mService = null;
					mServiceConnection = null;
					mBound = false;
				}
			} catch (IllegalArgumentException e) {
				Log.w(LOGTAG, "Failed to unbind a service, prehaps the service disapearded?", e);
			}
		}
	}

	/**
	 * Start logging request.
	 * 
	 * @return the service's result, or -1 if no service is bound
	 */
	public int startLogging(WorkoutMobile trainingWorkoutMobile) {

		synchronized (mStartLock) {
			if (mBound) {
				return mService.startLogging(trainingWorkoutMobile);
			} else {
				Log.e(LOGTAG, "No GPSLoggerRemote service connected to this manager");
				return -1;
			}
		}

	}

	/**
	 * Stop logger.
	 * 
	 * @return true, if successful
	 */
	public boolean stopLogger() {
		Log.d(LOGTAG, "Start logging");

		synchronized (mStartLock) {
			if (mBound) {
				return mService.stopLogging();
			} else {
				Log.e(LOGTAG, "No GPSLoggerRemote service connected to this manager");
				return false;
			}
		}

	}

	public void stopLoggingServiceIfNotLogging() {
		Ln.d("Shutdown service if it's not logging anything");

		synchronized (mStartLock) {
			if (mBound) {
				if (!mService.isLoggingStarted()) {
					Ln.d("Logger not started - shut it down");
					mService.shutDownService();
				}
			} else {
				Log.e(LOGTAG, "No GPSLoggerRemote service connected to this manager");
			}
		}

	}

	public void gotoNextStep() {
		synchronized (mStartLock) {
			if (mBound) {
				mService.gotoNextStep();
			} else {
				Log.e(LOGTAG, "No GPSLoggerRemote service connected to this manager");
			}
		}

	}

	public int getLoggerState() {
		synchronized (mStartLock) {
			if (mBound) {
				return mService.getLoggerState();
			} else {
				Log.e(LOGTAG, "No GPSLoggerRemote service connected to this manager");
				// 0 is returned for the unbound case as well, so it cannot be told apart from a
				// state of 0 reported by the service.
				return 0;
			}
		}

	}

	public void pauseWorkout() {
		synchronized (mStartLock) {
			if (mBound) {
				mService.pauseWorkout();
			} else {
				Log.e(LOGTAG, "No GPSLoggerRemote service connected to this manager");
			}
		}
	}

	public void resumeLogging() {
		synchronized (mStartLock) {
			if (mBound) {
				mService.resumeWorkout();
			} else {
				Log.e(LOGTAG, "No GPSLoggerRemote service connected to this manager");
			}
		}
	}

	public int getCurrentPaceType() {
		synchronized (mStartLock) {
			if (mBound) {
				return mService.getCurrentPaceType();
			} else {
				Log.e(LOGTAG, "No GPSLoggerRemote service connected to this manager");
				return 0;
			}
		}

	}

	public void startForeground() {

		synchronized (mStartLock) {
			if (mBound) {
				mService.startForegroundNow();
			} else {
				Log.e(LOGTAG, "No GPSLoggerRemote service connected to this manager");
			}
		}

	}

	public void stopForeground() {
		Log.d(LOGTAG, "Stop foregorund!");

		synchronized (mStartLock) {
			if (mBound) {
				// true also removes the foreground notification.
				mService.stopForeground(true);
			} else {
				Log.e(LOGTAG, "No GPSLoggerRemote service connected to this manager");
			}
		}
	}

	public void setLoggerStopped() {
		Log.d(LOGTAG, "Stop foregorund!");

		synchronized (mStartLock) {
			if (mBound) {
				mService.setLoggerStopped();
			} else {
				Log.e(LOGTAG, "No GPSLoggerRemote service connected to this manager");
			}
		}

	}

	public boolean isGpsEnabled() {

		synchronized (mStartLock) {
			if (mBound) {
				return mService.isGpsEnabled();
			} else {
				Log.e(LOGTAG, "No GPSLoggerRemote service connected to this manager");
				return false;
			}
		}
	}

}
