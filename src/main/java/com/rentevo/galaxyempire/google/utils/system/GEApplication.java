/*
 * An Application object that installs itself as the process-wide handler for uncaught exceptions
 * and holds a few object references for other code to read and write. uncaughtException prints the
 * stack trace and optionally passes the message on. It ends the process unless shouldIgnoreCrash
 * recognises the message, in which case the exception is swallowed. onTerminate drops the stored
 * references.
 */
package com.rentevo.galaxyempire.google.utils.system;

import android.app.Application;
import android.os.Process;
import android.util.Log;

import com.rentevo.galaxyempire.google.model.Account;
import com.rentevo.galaxyempire.google.model.fleet.FleetSlot;
import com.rentevo.galaxyempire.google.planet.PlanetBuilding;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.LoginRedirector;

public class GEApplication extends Application implements Thread.UncaughtExceptionHandler {

    public static boolean debugMode = false;

    public static boolean crashReporting = false;
    private PlanetBuilding managedBuilding = null;
    private Object sessionData = null;
    private Object extraData = null;

    private PlanetBuilding radarBuilding = null;
    private FleetSlot fleetSlot = null;

    /**
     * Static, so one reference is shared across the whole process.
     */
    public static Account sharedGame;

    @Override
    public void onCreate() {
        super.onCreate();
        // Installed in onCreate, so exceptions thrown before this point go to the previous default
        // handler.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable ex) {

        ex.printStackTrace();

        if (GameHelper.errorReportEnabled) {
            // String.valueOf turns a null message into the text "null" instead of failing.
            com.umeng.a.a_2.a(this, String.valueOf(ex.getMessage()));

        }

        // An ignored crash returns without rethrowing, so the failing thread's exception goes no
        // further.
        if (!shouldIgnoreCrash(ex)) {
            Process.killProcess(Process.myPid());
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(thread, ex);
            System.exit(10);
        }

    }

    // Returns true for known crashes that are ignored instead of killing the process
    private boolean shouldIgnoreCrash(Throwable ex) {
        // Matching looks only at the top-level message, by substring, and the first matching
        // branch wins. A null message is never ignored. For example, "Unable to add window --
        // token is not valid" sends the user back to login and is ignored.
        boolean result = true;
        if (ex.getMessage() == null) {
            result = false;
        }
        else if (ex.getMessage().contains("ViewFlipper") || ex.getMessage().contains("GvViewController")
                || ex.getMessage().contains("GvBannerManager")) {
            result = true;

        }

        else if (ex.getMessage().contains("Unable to add window")) {
            LoginRedirector.redirectToLogin();
            result = true;
        }

        else if (ex.getMessage().contains("Are you missing a call to unregisterReceiver")) {
            result = true;
        }
        else if (ex.getMessage().contains("An error occured while executing doInBackground()")) {
            Log.d("Debug", "RenteVo mActivity is null, when finished gvMainLoginActivity, so crash.");
            Log.d("Debug", "We turn to egnore it!");
            result = true;
        }
        else {
            result = false;
        }

        return result;
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, not on production devices, so this
        // cleanup cannot be relied on there.
        managedBuilding = null;
        sessionData = null;
        extraData = null;
        radarBuilding = null;

        fleetSlot = null;

        super.onTerminate();
    }

    public PlanetBuilding getManagedBuilding() {
        return managedBuilding;
    }

    /**
     * The setters store the reference as given, with no checks.
     */
    public void setManagedBuilding(PlanetBuilding managedBuilding) {
        this.managedBuilding = managedBuilding;
    }

    public Object getSessionData() {
        return sessionData;
    }

    public void setSessionData(Object sessionData) {
        this.sessionData = sessionData;
    }

    public Object getExtraData() {
        return extraData;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    public PlanetBuilding getRadarBuilding() {
        return radarBuilding;
    }
    public void setRadarBuilding(PlanetBuilding radarBuilding) {
        this.radarBuilding = radarBuilding;
    }

    public FleetSlot getFleetSlot() {
        return fleetSlot;
    }

    public void setFleetSlot(FleetSlot fleetSlot) {
        this.fleetSlot = fleetSlot;
    }

   
}
