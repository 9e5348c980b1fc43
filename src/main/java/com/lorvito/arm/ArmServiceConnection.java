/*
 * Connection callbacks that feed LGUArmManager. On connect the manager gets the interface, its
 * netState becomes 1 and the check starts at once with its AID. On disconnect only the interface
 * is cleared.
 */
package com.lorvito.arm;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds LGUArmManager to the store's licence service: once connected, the check runs with the
 * manager's AID.
 */
class ArmServiceConnection implements ServiceConnection
{
    private final LGUArmManager manager;

    ArmServiceConnection(LGUArmManager manager)
    {
        this.manager = manager;
    }

    public void onServiceConnected(ComponentName name, IBinder service)
    {
        manager.armInterface = ArmInterface.Stub.asInterface(service);
        manager.netState = 1;
        manager.checkLicense(manager.AID);
    }

    public void onServiceDisconnected(ComponentName name)
    {
        manager.armInterface = null;
    }
}
