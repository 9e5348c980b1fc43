/*
 * Robolectric tests of LGUArmManager.connectService and ArmServiceConnection. Each case counts
 * listener calls and reads the manager's netState, resCode, resMsg, AID and serviceBound
 * afterwards. A package installed with a chosen version name stands for the store app.
 */
package com.lorvito.arm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LGUArmManagerTest {
    private Application app;
    private LGUArmManager manager;
    private int results;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = new LGUArmManager(app);
        manager.setListener(new LGUArmListener() {
            public void onResult() {
                results++;
            }
        });
    }

    private String lastAid;

    /**
     * Only the version name differs between tests; the package name is always com.lorvito.arm.
     */
    private void installStore(String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.lorvito.arm";
        info.versionName = versionName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void withoutTheStoreAppTheCheckRefuses() {
        // Each refusal path calls the listener exactly once. A missing store package gives
        // netState 3 with a message set.
        assertFalse(manager.connectService("APP0001"));
        assertEquals(1, results);
        assertEquals(3, manager.netState);
        assertNotNull(manager.resMsg);
    }

    @Test
    public void aStoreVersionOnTheRefusedListEndsWithoutBinding() {
        // Version 1.0.1 fails with the same netState 3 as a missing store, before any bind.
        installStore("1.0.1");
        assertFalse(manager.connectService("APP0001"));
        assertEquals(1, results);
        assertEquals(3, manager.netState);
    }

    @Test
    public void aRefusedBindIsAFailedCheck() {
        installStore("11.2.0");
        // With an accepted version, the AID is built before binding from the app id, a fixed tag,
        // the store version and a fixed suffix joined by commas. The refused bind gives netState 2
        // and leaves serviceBound false.
        assertFalse(manager.connectService("APP0001"));
        assertEquals(1, results);
        assertEquals(2, manager.netState);
        assertFalse(manager.serviceBound);
        assertEquals("APP0001,KRLGUOZS,11.2.0,000001", manager.AID);
    }

    @Test
    public void anUnlistedAnswerOfTheServiceIsAFailedCheck() {
        // A stub that answers 42, a value the connection does not list, and captures the AID it is
        // asked about.
        ArmInterface.Stub service = new ArmInterface.Stub() {
            public int checkLicense(String aid) {
                lastAid = aid;
                return 42;
            }

            public IBinder asBinder() {
                return this;
            }
        };
        // attachInterface makes queryLocalInterface return the stub itself, so the connection
        // calls it in-process.
        service.attachInterface(service, ArmInterface.class.getName());
        manager.AID = "APP0001";
        // Calling onServiceConnected directly skips binding. The manager's AID must reach
        // checkLicense unchanged, and the unlisted answer gives netState 1 with the resCode
        // asserted below.
        new ArmServiceConnection(manager).onServiceConnected(new ComponentName("com.lorvito.arm", "Arm"), service);
        assertEquals(1, results);
        assertEquals(1, manager.netState);
        assertEquals(-268435448, manager.resCode);
        assertNotNull(manager.resMsg);
        assertEquals("APP0001", lastAid);
    }
}
