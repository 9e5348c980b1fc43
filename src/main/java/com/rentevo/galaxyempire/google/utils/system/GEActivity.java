/*
 * A base Activity for the game's screens that keeps shared game state in step with the Android
 * lifecycle. Each instance sets itself as GameHelper.activity on create, and again on resume after
 * a pause. For game screens, as decided by isGameActivity, it pairs addActiveActivity with
 * deleteActiveActivity and activityStopped with activityRestarted. On the two Google Play platform
 * values it also creates a billing observer in onCreate, registers it in onResume and unregisters
 * it in onPause. It builds the update-notice dialogs for ids 1 and 2 and gives subclasses a
 * server-list filter.
 */
package com.rentevo.galaxyempire.google.utils.system;

import android.app.Activity;
import android.app.Dialog;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.rentevo.galaxyempire.google.PlanetActivity;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.Tap4FunLogoActivity;
import com.rentevo.galaxyempire.google.activity.login.AutoReloginActivity;
import com.rentevo.galaxyempire.google.activity.login.LoginAccountActivity;
import com.rentevo.galaxyempire.google.activity.login.LoginGuidActivity;
import com.rentevo.galaxyempire.google.activity.login.LoginNotSuitableActivity;
import com.rentevo.galaxyempire.google.activity.login.MainLoginActivity;
import com.rentevo.galaxyempire.google.activity.login.SKTDrmActivity;
import com.rentevo.galaxyempire.google.activity.store.MainStoreActivity;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.database.GameDataStore;
import com.rentevo.galaxyempire.google.google.billing.BillingManager;
import com.rentevo.galaxyempire.google.google.billing.BillingObserver;
import com.rentevo.galaxyempire.google.model.Account;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.platform.rentevo.GvMainStoreActivity;
import com.rentevo.galaxyempire.google.platform.rentevo.SplashActivity;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.MessageDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class GEActivity extends Activity {

    public boolean paused = false;
    protected boolean soundMuted = false;

    @Override
    protected Dialog onCreateDialog(int id) {
        final Dialog dialog;
        // Ids 1 and 2 differ only in their strings. Both first re-enable the store payment buttons
        // through onBillingComplete, then build the dialog. Any other id goes to the platform
        // default.
        switch (id) {
        case 1:
            this.onBillingComplete();
            dialog = buildUpdateDialog(getString(R.string.new_version_mandatory_title),
                    getString(R.string.new_version_mandatory_msg));
            break;
        case 2:
            onBillingComplete();
            dialog = buildUpdateDialog(getString(R.string.new_version_optional_title),
                    getString(R.string.new_version_optional_msg));
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    /**
     * The positive button, labelled "later", only dismisses the dialog. The negative one, labelled
     * "update", opens the locale-specific URL. setKeepOpen gets true for both dialogs.
     */
    private MessageDialog buildUpdateDialog(final String title, final String message) {
        final boolean shouldKeepDialogOpen = true;
        final MessageDialog dialog = MessageDialog.createDialog().showLargeWithButtons().setTitle(title).setMessage(message)
                .setKeepOpen(shouldKeepDialogOpen);
        dialog.setPositiveText(getString(R.string.btn_later)).setPositiveListener(new DismissClickListener(this, dialog));
        // The tokens are replaced before parsing, so the Uri holds the device's language and
        // country.
        final Uri uri = Uri.parse(replaceLocaleTokens(getString(R.string.new_version_url)));
        dialog.setNegativeText(getString(R.string.btn_update)).setNegativeListener(new OpenUriClickListener(this, uri));
        return dialog;
    }

    /**
     * Replaces &quot;%lang%&quot; and &quot;%region%&quot; tokens with the lowercased language and country of the
     * default locale.
     * 
     * @param original
     *            the string that may contain the tokens
     * @return string with tokens replaced
     */
    private String replaceLocaleTokens(String original) {
        // Example: with default locale fr_CA, "x-%lang%-%region%" becomes "x-fr-ca". A string with
        // neither token comes back unchanged.
        if (original.contains("%lang%") || original.contains("%region%")) {
            final Locale locale = Locale.getDefault();
            original = original.replace("%lang%", locale.getLanguage().toLowerCase()).replace("%region%",
                    locale.getCountry().toLowerCase());
        }
        return original;
    }

    public void onBillingComplete() {
        // store activities get their payment button re-enabled through reflection
        if (this instanceof GvMainStoreActivity || this instanceof MainStoreActivity) {
            try {
                // getMethod finds only public methods, inherited ones included. A store activity
                // without a public setButtonsEnabled(boolean) therefore ends in the
                // NoSuchMethodException branch and is only logged.
                Method method = this.getClass()
                        .getMethod("setButtonsEnabled", new Class[] { boolean.class });
                if (method != null) {
                    method.invoke(this, new Object[] { true });
                }
            } catch (SecurityException e) {
                Log.e("Google Billing", "setButtonsEnabled failed: ", e);
            } catch (NoSuchMethodException e) {
                Log.e("Google Billing", "setButtonsEnabled failed: ", e);
            } catch (Exception e) {
                Log.e("Google Billing", "setButtonsEnabled failed: ", e);
            }
        }
    }

    protected BillingObserver billingObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so helper code called during creation already sees this activity as current.
        GameHelper.activity = this;

        // onDestroy makes the same class test, which keeps the active-activity count balanced.
        if (isGameActivity()) {
            GameHelper.addActiveActivity();
            switch (GameConfig.platform) {
            case GooglePlay:
            case Rentevo_GooglePlay:
                // The Handler is created on the main thread, because onCreate runs there.
                this.billingObserver = new BillingObserver(new Handler(), this);
                break;
            }
        }
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onRestart() {
        if (isGameActivity()) {
            GameHelper.activityRestarted();
        }
        super.onRestart();
    }

    @Override
    public void onResume() {
        // The current activity is reclaimed only after onPause has run. The first resume relies on
        // the assignment in onCreate.
        if (this.paused) {
            this.paused = false;
            GameHelper.activity = this;

        }
        // Every resumed screen, game screen or not, asks a live PlanetActivity to refresh unless
        // GameHelper.skipPlanetResume is set.
        if (PlanetActivity.instance != null && !GameHelper.skipPlanetResume) {
            PlanetActivity.instance.resumeFromBackground();
        }

        if (isGameActivity()) {
            switch (GameConfig.platform) {
            case GooglePlay:
            case Rentevo_GooglePlay:
                // Registering here and unregistering in onPause limit the observer to the time
                // between resume and pause.
                BillingManager.register(billingObserver);
                break;
            }
        }

        super.onResume();

        com.umeng.a.a_2.b(this);
    }

    @Override
    public void onPause() {
        // Set first, so the next onResume knows to reassign GameHelper.activity.
        this.paused = true;
        if (isGameActivity()) {
            switch (GameConfig.platform) {
            case GooglePlay:
            case Rentevo_GooglePlay:
                BillingManager.unregister(billingObserver);
                break;
            }
        }
        super.onPause();
        com.umeng.a.a_2.a(this);
    }

    @Override
    public void onStop() {
        if (isGameActivity()) {
            GameHelper.activityStopped();
        }
        super.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }

    @Override
    protected void onDestroy() {
        if (isGameActivity()) {
            GameHelper.deleteActiveActivity();
            // The observer was already unregistered in onPause, so only the reference is dropped
            // here.
            this.billingObserver = null;
        }
        super.onDestroy();
    }
    
    // login, logo and splash screens stay out of the shared lifecycle handling
    private boolean isGameActivity(){
    	// The answer depends only on the runtime class, so paired calls made in different
    	// lifecycle callbacks always take the same branch.
    	return !(this instanceof MainLoginActivity) && !(this instanceof LoginAccountActivity)
                && !(this instanceof LoginGuidActivity) && !(this instanceof LoginNotSuitableActivity)
                && !(this instanceof Tap4FunLogoActivity) && !(this instanceof SKTDrmActivity)
                && !(this instanceof SplashActivity)&& !(this instanceof AutoReloginActivity);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Sound resumes whenever the window regains focus with music on. Losing focus does nothing
        // here.
        if (hasFocus && BuildingEffects.getInstance().getSoundEngine().isMusicOn()) {
            BuildingEffects.getInstance().getSoundEngine().resumeSound();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Shortcut for {@link #filterList(ArrayList, boolean)} with a FALSE argument value.
     * 
     * @see #filterList(ArrayList, boolean)
     */
    protected ArrayList filterList(ArrayList servers) {
        return filterList(servers, false);
    }

    /**
     * Sorts and filters servers into a new list. <br>
     * Without filtering: new servers followed by the other non-expired servers.<br>
     * With filtering:<br>
     * 1. Only new servers, if no account is saved on this device<br>
     * 2. New servers used by a saved account, followed by the other non-expired servers<br>
     * 3. Otherwise only the other non-expired servers
     * 
     * @param servers
     *            list
     * @param filtering
     *            - whether saved accounts should be taken into account
     * @return sorted and filtered list of servers, or null for a null list
     */
    protected ArrayList filterList(ArrayList servers, boolean filtering) {
        if (servers != null) {
            final ArrayList filteredServers = new ArrayList();
            final ArrayList newServers = new ArrayList();
            final ArrayList idleServers = new ArrayList();
            final ArrayList curServers = new ArrayList();
            final ArrayList tempServers = new ArrayList();
            boolean has_new = false;
            boolean has_cur = false;
            GameDataStore dataStore = null;
            // Saved accounts are loaded only when filtering. has_new means no account is saved,
            // and each account's server is collected for matching below. An exception from
            // loadAccounts is swallowed, which leaves both flags false.
            if (filtering) {
                try {
                    dataStore = GameDataStore.getInstance();
                    final ArrayList accounts = dataStore.loadAccounts();
                    if (accounts != null && accounts.size() != 0) {
                        has_new = false;
                    } else {
                        has_new = true;
                    }
                    final Iterator it = accounts.iterator();
                    while (it.hasNext()) {
                        final Account account = (Account) it.next();
                        tempServers.add(account.getServer());
                    }
                } catch (final Exception exc) {
                }
            }
            // Each server goes into at most one of two buckets: new servers, and non-new servers
            // that have not expired. Expired non-new servers are dropped. A new server also goes
            // into curServers when a saved account's server has the same name and root URL.
            final Iterator it2 = servers.iterator();
            while (it2.hasNext()) {
                final Server server = (Server) it2.next();
                if (server.isNew()){
                	newServers.add(server);
                	Iterator it3 = tempServers.iterator();
                	while(it3.hasNext()){
                		final Server tmpServer = (Server)it3.next();
                		// Name and root URL must both be non-null and equal. A null saved server
                		// or null name never matches.
                		if(tmpServer != null && tmpServer.getServerName()!=null 
                		  && tmpServer.getServerName().equals(server.getServerName())
                		  && tmpServer.getRootUrl() != null && tmpServer.getRootUrl().equals(server.getRootUrl())){
                			has_cur = true;
                			curServers.add(server);
                		}
                	}
                }else if (!server.isExpired()){ 
                    idleServers.add(server);
                }
            }
            // Unfiltered output keeps the input order within each bucket, with new servers first.
            if (!filtering) {
                if (newServers.size() != 0) {
                    filteredServers.addAll(newServers);
                }
                if (idleServers.size() != 0) {
                    filteredServers.addAll(idleServers);
                }
                return filteredServers;
            }
            // This check comes before has_cur. With no saved account only new servers are shown,
            // and if there are none the method falls through to the non-expired ones.
            if (has_new && newServers.size() != 0) {
                filteredServers.addAll(newServers);
                return filteredServers;
            }
            // Worked example: one saved account is on new server A, and the input is [A new, B
            // new, C old, D expired]. The buckets are new [A,B], current [A] and idle [C].
            // Filtering returns [A,C], no filtering returns [A,B,C], and with no saved account the
            // result is [A,B].
            if (has_cur) {
                if (newServers.size() != 0) {
                    filteredServers.addAll(curServers);
                }
                if (idleServers.size() != 0) {
                    filteredServers.addAll(idleServers);
                }
                return filteredServers;
            }
            if (idleServers.size() != 0) {
                filteredServers.addAll(idleServers);
            }
            return filteredServers;
        }
        // A null input gives null, not an empty list.
        return null;

    }

}
