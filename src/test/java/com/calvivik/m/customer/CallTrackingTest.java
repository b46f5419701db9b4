/*
 * Tests one tracked call from a customer's page. The call button starts a dial intent. Simulated
 * outgoing-call and phone-state broadcasts then drive the app's call tracking, which on hang-up
 * opens the note screen in add mode and reports the call to the server. phoneState sets the shadow
 * TelephonyManager's state before broadcasting, so anything reading the state on receipt sees the
 * new value.
 */
package com.calvivik.m.customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.calvivik.cibaobao.R;
import com.calvivik.m.ApiProvider;
import com.calvivik.m.ServerRule;
import com.calvivik.m.customer.ui.ActivityCustomerAll;
import com.calvivik.m.customer.ui.ActivityCustomerNote;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.List;

/** A call from the customer's page, tracked to a note when it ends and reported. */
@RunWith(RobolectricTestRunner.class)
public class CallTrackingTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Sets the shadow call state, then broadcasts the change with the customer's number; idle
     * delivers the broadcast on the main looper before returning.
     */
    private void phoneState(int state) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        phone.setCallState(state);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13700000101"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anEndedTrackedCallOpensTheNoteScreenAndIsReported() throws Exception {
        ActivityCustomerAll all = CustomerDetailTest.open(server, "c1001-01", 0);
        View call = all.findViewById(R.id.iv_customer_call);
        server.waitFor(call::isShown);
        // Reads the phone-talk count from the API before the call, so the final check can expect
        // exactly one more.
        int talks = ApiProvider.getApi().getDynamicsCount().blockingFirst().getData().getPhoneTalkCount();
        call.performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000101", dial.getDataString());

        // The outgoing-call broadcast names the number first. OFFHOOK followed by IDLE then plays
        // an answered call that is hung up.
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "13700000101"));
        shadowOf(Looper.getMainLooper()).idle();
        phoneState(TelephonyManager.CALL_STATE_OFFHOOK);
        phoneState(TelephonyManager.CALL_STATE_IDLE);

        Intent note = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityCustomerNote.class.getName(), note.getComponent().getClassName());
        assertEquals("c1001-01", note.getStringExtra("customerUuid"));
        assertEquals("mode_add", note.getStringExtra("NOTE_MODE"));
        // The report reaches the server asynchronously, so the test waits until c1001-01's
        // recorded calls are exactly this one number before comparing counts.
        server.waitFor(() -> server.server.phoneCalls("c1001-01").equals(List.of("13700000101")));
        assertEquals(talks + 1, ApiProvider.getApi().getDynamicsCount().blockingFirst().getData().getPhoneTalkCount());
    }
}
