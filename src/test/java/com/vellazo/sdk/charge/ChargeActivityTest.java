package com.vellazo.sdk.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.vellazo.sdk.account.LoginActivity;
import com.vellazo.sdk.ui.ByteStringConverter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChargeActivityTest {

    @Before
    public void setUp() {
        ByteStringConverter.clear();
    }

    private ChargeActivity start(int flag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargeActivity.class)
                .putExtra("com.mappn.sdk.chargeactivity.flag", flag);
        return Robolectric.buildActivity(ChargeActivity.class, intent).setup().get();
    }

    @Test
    public void aChargeMethodNeedsSignInFirst() {
        ChargeActivity activity = start(1);
        ListView methods = (ListView) shadowOf(activity).getContentView();
        assertEquals(4, methods.getCount());
        shadowOf(methods).performItemClick(1);
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(0, login.getIntExtra("com.mappn.sdk.loginactivity.flag", -1));
        assertEquals("phonecard", login.getStringExtra("type"));
        assertEquals("null", activity.typeStack.peek());
    }

    @Test
    public void signingInForThePhoneCardOpensItsForm() {
        ChargeActivity activity = start(1);
        shadowOf((ListView) shadowOf(activity).getContentView()).performItemClick(1);
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("key.username", "ann"));
        assertSame(shadowOf(activity).getContentView(), CardChargeForm.getInstance().animator.getParent());
    }

    @Test
    public void tappingTheFooterBelowTheMethodsStartsNothing() {
        ChargeActivity activity = start(1);
        ListView methods = (ListView) shadowOf(activity).getContentView();
        shadowOf(methods).performItemClick(methods.getCount() - 1);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void withoutAnOrderOnlyFlagOneCharges() {
        ChargeActivity activity = start(0);
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLaunchNamingAChargeTypeWithoutAnOrderEndsThereToo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargeActivity.class)
                .putExtra("com.mappn.sdk.chargeactivity.flag", 0).putExtra("type", "phonecard");
        ChargeActivity activity = Robolectric.buildActivity(ChargeActivity.class, intent).setup().get();
        assertEquals(1, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
