/*
 * Robolectric tests of PaymentsActivity: the pay screen built from a PaymentInfo extra, and
 * launch. Launch fetches the charge settings and sends the pending SMS payment records kept as
 * .smspayment files in the app's files directory. Each test runs against the StandIn rule's server
 * with ByteStringConverter cleared, and configure writes the app key and cp id into the package
 * meta-data. Setup failures are read as dialog ids, and sends are detected by waiting for record
 * files to disappear.
 */
package com.vellazo.sdk.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.vellazo.sdk.account.LoginActivity;
import com.vellazo.sdk.net.LoginRequester;
import com.vellazo.sdk.net.StandIn;
import com.vellazo.sdk.net.VellazoServer;
import com.vellazo.sdk.ui.AppSettings;
import com.vellazo.sdk.ui.ByteStringConverter;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentsActivityTest {
    @Rule
    public StandIn standIn = new StandIn();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ByteStringConverter.clear();
    }

    /** The host's pay settings, as its manifest meta-data would give them. */
    private void configure(String appKey, String cpId) {
        // Replacing the meta-data Bundle changes what the package manager reports for this package
        // for the rest of the test.
        Bundle metaData = new Bundle();
        metaData.putString("com.mappn.sdk.appkey", appKey);
        metaData.putString("com.mappn.sdk.cpid", cpId);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
    }

    private PaymentsActivity pay(int amount) {
        // Order order-1 for 100 gold coins; only the amount varies between tests.
        PaymentInfo info = new PaymentInfo();
        info.setPayName("金币");
        info.setPayDesc("100金币");
        info.setAmount(amount);
        info.setOrderId("order-1");
        Intent intent = new Intent(app, PaymentsActivity.class).putExtra("com.mappn.sdk.paymentinfo", info);
        return Robolectric.buildActivity(PaymentsActivity.class, intent).setup().get();
    }

    private int lastDialog(PaymentsActivity activity) {
        return shadowOf(activity).getLastShownDialogId();
    }

    @Test
    public void payingNeedsSignInFirst() {
        configure("key1", "cp1");
        PaymentsActivity activity = pay(10);
        ViewGroup screen = (ViewGroup) shadowOf(activity).getContentView();
        // Clicks the last child of the content view, the pay button.
        screen.getChildAt(screen.getChildCount() - 1).performClick();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Nobody is signed in, so paying opens LoginActivity with flag 1. By then the app key from
        // the meta-data and the pay method overage are stored in paymentInfo.
        assertEquals(1, login.getIntExtra("com.mappn.sdk.loginactivity.flag", -1));
        assertEquals("key1", activity.paymentInfo.getAppKey());
        assertEquals("overage", activity.paymentInfo.getPayMethod());
    }

    @Test
    public void setupRefusesBadAmountsKeysAndCpIds() {
        // The amount is checked before the meta-data: none has been set yet, and amount 0 still
        // gives dialog 0, not 1.
        assertEquals(0, lastDialog(pay(0)));
        configure("key1", "中文");
        // A cp id of Chinese characters gives dialog 22.
        assertEquals(22, lastDialog(pay(10)));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        PaymentsActivity activity = pay(10);
        // With no meta-data at all, dialog 1 shows; its positive button finishes the activity with
        // result code 1 once the looper runs.
        assertEquals(1, lastDialog(activity));
        ((AlertDialog) shadowOf(activity).getDialogById(1)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchFetchesTheChargeSettingsAndDeliversPendingSmsPayments() throws Exception {
        // A record is one line of six comma-separated fields, with the order id first.
        File record = new File(app.getFilesDir(), "order-0.smspayment");
        FileWriter writer = new FileWriter(record);
        writer.write("order-0,player,3,key1,10,0");
        writer.close();
        // Before launch alipay counts as available; the settings fetched from the server then turn
        // it off and turn g on.
        assertTrue(AppSettings.isChargeTypeAvailable(app, "alipay"));
        PaymentsActivity.launch(app);
        // A sent record's file is deleted, so its disappearance marks the send.
        StandIn.await(() -> !record.exists());
        assertFalse(record.exists());
        // The SMS info from the server carries operator id 0.
        assertEquals("0", ByteStringConverter.getSmsInfo().operatorId);
        assertTrue(AppSettings.isChargeTypeAvailable(app, "g"));
        assertFalse(AppSettings.isChargeTypeAvailable(app, "alipay"));
    }

    @Test
    public void launchDeliversEveryPendingSmsPaymentInOneRun() throws Exception {
        // Two records with the same order field must both be sent in one launch.
        File[] records = {new File(app.getFilesDir(), "order-1.smspayment"), new File(app.getFilesDir(), "order-2.smspayment")};
        for (File record : records) {
            FileWriter writer = new FileWriter(record);
            writer.write("order,player,3,key1,10,0");
            writer.close();
        }
        PaymentsActivity.launch(app);
        StandIn.await(() -> !records[0].exists() && !records[1].exists());
        assertFalse(records[0].exists() || records[1].exists());
    }

    @Test
    public void aTruncatedPendingSmsPaymentIsKeptAndTheOthersStillGoOut() throws Exception {
        // This record has only two fields; it must stay on disk while the complete one is still
        // sent and deleted.
        File truncated = new File(app.getFilesDir(), "order-3.smspayment");
        File record = new File(app.getFilesDir(), "order-4.smspayment");
        FileWriter writer = new FileWriter(truncated);
        writer.write("order-3,player");
        writer.close();
        writer = new FileWriter(record);
        writer.write("order-4,player,3,key1,10,0");
        writer.close();
        PaymentsActivity.launch(app);
        StandIn.await(() -> !record.exists());
        assertFalse(record.exists());
        assertTrue(truncated.exists());
    }

    @Test
    public void withoutTheServerTheBundledSmsInfoIsUsed() throws Exception {
        // Starting a server and stopping it at once leaves LoginRequester with an address where
        // nothing answers.
        VellazoServer down = new VellazoServer();
        LoginRequester.server = down.start(0);
        down.stop();
        // The converter gets the app context before launch. The SMS info is then expected to be
        // set with an empty operator id, and alipay stays available.
        ByteStringConverter.initContext(app);
        PaymentsActivity.launch(app);
        StandIn.await(() -> ByteStringConverter.getSmsInfo() != null);
        assertEquals("", ByteStringConverter.getSmsInfo().operatorId);
        assertTrue(AppSettings.isChargeTypeAvailable(app, "alipay"));
    }
}
