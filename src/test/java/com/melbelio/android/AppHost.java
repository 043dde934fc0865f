package com.melbelio.android;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import android.location.Location;
import android.location.LocationManager;

import com.garmin.fit.LapTrigger;
import com.melbelio.android.main.MainApplication;
import com.melbelio.android.services.FileSynchronizeService;
import com.melbelio.android.services.LocationWithTime;
import com.melbelio.android.services.TrackingFileEncoder;
import com.melbelio.android.services.coach.Measure;
import com.melbelio.android.utils.JsonMapper;
import com.melbelio.dto.model.ActivityUpload;
import com.melbelio.android.services.TrackerService_;
import com.melbelio.android.services.spice.JsonSpiceService;
import com.melbelio.android.singletons.TrainingPlanSingleton;
import com.melbelio.android.ui.frontpage.FrontPageActivity;
import com.melbelio.android.ui.frontpage.FrontPageActivity_;
import com.melbelio.android.ui.frontpage.model.MainMenuItemModel;
import com.melbelio.stubs.BackendServer;
import com.melbelio.stubs.PlayBillingService;
import com.octo.android.robospice.spicelist.okhttp.OkHttpBitmapSpiceService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of running the app under Robolectric: the back-end stand-in, reached through
 * the JVM's proxy setting, and the bound services, which Robolectric does not create by itself.
 * Every test and the start call start() first.
 */
public class AppHost {

    private static BackendServer backend;
    private static final java.util.Map<Class<?>, Service> services = new java.util.HashMap<Class<?>, Service>();

    /**
     * Starts the back end once per JVM and binds the app's services for this test's application.
     */
    public static synchronized BackendServer start() {
        if (backend == null) {
            try {
                backend = new BackendServer();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(backend.getHttpsPort()));
            HttpsURLConnection.setDefaultSSLSocketFactory(backend.getClientSslContext().getSocketFactory());
        }
        Application app = RuntimeEnvironment.getApplication();
        // A device grants the manifest's normal permissions when the app is installed.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.VIBRATE,
                "com.android.vending.BILLING");
        // As on a device, unbinding a service does not report it disconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // Every service is bound and created before the main looper first runs, since a last
        // test's answer still on its way may bind one then.
        List<Service> bound = new ArrayList<Service>();
        for (Class<? extends Service> serviceClass : Arrays.asList(JsonSpiceService.class, OkHttpBitmapSpiceService.class, TrackerService_.class)) {
            bound.add(register(new Intent(app, serviceClass), new ComponentName(app, serviceClass), serviceClass));
        }
        bound.add(billing(PlayBillingService.class));
        for (Service service : bound) {
            service.onCreate();
        }
        resetStatics();
        return backend;
    }

    /**
     * Binds this Play billing stand-in (a test may bind one that answers paid) for the Play
     * Store's billing intent.
     */
    public static void bindBilling(Class<? extends PlayBillingService> billingService) {
        billing(billingService).onCreate();
    }

    private static Service billing(Class<? extends PlayBillingService> billingService) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        return register(intent, new ComponentName("com.android.vending", billingService.getName()), billingService);
    }

    /** An attached, not yet created service of this class, bound for the intent. */
    private static Service register(Intent intent, ComponentName name, Class<? extends Service> serviceClass) {
        Service service = Robolectric.buildService(serviceClass, intent).get();
        services.put(serviceClass, service);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent, name, service.onBind(intent));
        return service;
    }

    /**
     * Robolectric gives every test a new application, but the status singleton and the support
     * library's local broadcasts are static: drop the ones that hold the last test's application,
     * status and listening screens, once the last test's answers still on their way have arrived.
     */
    private static void resetStatics() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        try {
            java.lang.reflect.Field singleton = TrainingPlanSingleton.class.getDeclaredField("sTrainingPlanSingleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
            java.lang.reflect.Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A new account in the back end, logged in in the app; with a plan of the 5 km program that
     * ends in six weeks, at a 5 km time of 25 minutes, when withPlan.
     */
    public static BackendServer.Account logIn(String name, boolean withPlan) {
        BackendServer.Account account = backend.createAccount(name, name.toLowerCase() + System.nanoTime() + "@example.com", "pw");
        if (withPlan) {
            try {
                backend.createPlan(account, 101, org.apache.commons.lang3.time.DateUtils.addWeeks(new java.util.Date(), 6), 1500);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        ((MainApplication) RuntimeEnvironment.getApplication()).setPersonMobile(account.person);
        return account;
    }

    /**
     * An upload file as the coach leaves it in the app's files: 1 km north in five minutes, in
     * one lap, as the run of the workout with workoutId.
     */
    public static File runFile(String name, long workoutId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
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
        upload.setWorkoutId(workoutId);
        File json = new File(app.getFilesDir(), name + "_");
        JsonMapper.mapper.writeValue(json, upload);
        return json;
    }

    /** Runs the upload service for the file (or for every waiting file, when null). */
    public static FileSynchronizeService synchronize(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileSynchronizeService.class);
        if (file != null) {
            intent.putExtra(FileSynchronizeService.FILENAME, file.getPath());
        }
        return Robolectric.buildService(FileSynchronizeService.class, intent).create().startCommand(0, 1).get();
    }

    /** The bound service of this class that this test's application talks to. */
    public static <T extends Service> T service(Class<T> serviceClass) {
        return serviceClass.cast(services.get(serviceClass));
    }

    public static FrontPageActivity openFrontPage() {
        return Robolectric.buildActivity(FrontPageActivity_.class).setup().get();
    }

    /** The titles of the front page's menu items, in order. */
    public static List<String> menu(FrontPageActivity front) {
        ListView menu = (ListView) front.findViewById(R.id.left_drawer);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            titles.add(((MainMenuItemModel) menu.getAdapter().getItem(i)).title);
        }
        return titles;
    }

    /**
     * Selects the front page's menu item with this title, once the status and the Play inventory
     * have loaded.
     */
    public static void selectMenu(FrontPageActivity front, String title) {
        final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.getInventory() != null && app.getPersonStatus() != null;
            }
        });
        ((ListView) front.findViewById(R.id.left_drawer)).performItemClick(null, menu(front).indexOf(title), 0);
    }

    /** The page of type that the activity shows in its content frame, once it is shown. */
    public static Fragment page(final FragmentActivity activity, final Class<?> type) {
        return idleUntil(new Callable<Fragment>() {
            @Override
            public Fragment call() {
                Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
                return type.isInstance(fragment) && fragment.getView() != null ? fragment : null;
            }
        });
    }

    /** The next activity of class target that the activity starts, once it starts it. */
    public static Intent started(final Activity activity, final Class<?> target) {
        return idleUntil(new Callable<Intent>() {
            @Override
            public Intent call() {
                Intent intent = shadowOf(activity).getNextStartedActivity();
                while (intent != null && (intent.getComponent() == null || !intent.getComponent().getClassName().equals(target.getName()))) {
                    intent = shadowOf(activity).getNextStartedActivity();
                }
                return intent;
            }
        });
    }

    /**
     * Runs the main looper until done answers something other than null or false, while RoboSpice
     * and background work finish on their threads; fails after 20 seconds.
     */
    public static <T> T idleUntil(Callable<T> done) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                T result = done.call();
                if (result != null && !Boolean.FALSE.equals(result)) {
                    return result;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        throw new AssertionError("Timed out waiting for the app");
    }

    /** For idleUntil: the latest toast shows the text. */
    public static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }
}
