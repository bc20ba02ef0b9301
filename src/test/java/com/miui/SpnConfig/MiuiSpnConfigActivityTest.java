/*
 * Robolectric tests that start the app's launcher activity through its launch intent and check its
 * name field, save button and airplane-mode buttons against simulated telephony and settings
 * state. Each test stages operator codes on the shadow TelephonyManager, or values in Settings,
 * before calling launch, because the screen reads them when it is built. Each launch call replaces
 * the shared screen field, so view always looks at the newest activity. Saving writes
 * Settings.System keys built from operator codes, the airplane buttons write Settings.Global and
 * send a broadcast, and service-state changes move the buttons only while the activity is resumed.
 */
package com.miui.SpnConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.widget.TextView;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class MiuiSpnConfigActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver settings = app.getContentResolver();
    /**
     * Shadow of the app's TelephonyManager; operator codes and service states set here are what
     * the activity reads.
     */
    private final ShadowTelephonyManager radio =
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
    /**
     * Reassigned on every launch, so view reads from the latest activity instance.
     */
    private Activity screen;

    /** Starts the activity that the manifest's launcher intent names, as the home screen does. */
    private ActivityController<? extends Activity> launch() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is resolved from the intent's component rather than named here, and setup runs
        // create, start and resume, so the returned activity is resumed.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class),
                launcher).setup();
        screen = controller.get();
        return controller;
    }

    private TextView view(int id) {
        return screen.findViewById(id);
    }

    @Test
    public void opensScreenFromLauncher() throws Exception {
        launch();
        // With no operator codes set, the screen shows the no-service text, disables editing and
        // saving, and enables only airplane on.
        assertEquals(app.getString(R.string.no_sim_service), view(R.id.helloText).getText().toString());
        assertFalse(view(R.id.editText1).isEnabled());
        assertFalse(view(R.id.buttonSave).isEnabled());
        assertTrue(view(R.id.buttonAirplaneOn).isEnabled());
        assertFalse(view(R.id.buttonAirplaneOff).isEnabled());
        for (int[] label : new int[][] {{R.id.buttonSave, R.string.save},
                {R.id.buttonAirplaneOn, R.string.airplane_on}, {R.id.buttonAirplaneOff, R.string.airplane_off}})
            assertEquals(app.getString(label[1]), view(label[0]).getText().toString());

        // A second launch after staging network and SIM 310260, a stored name under
        // MOBILE_OPERATOR_NAME_310260 and airplane mode 1 must prefill Home, enable save and swap
        // which airplane button is enabled.
        radio.setNetworkOperator("310260");
        radio.setSimOperator("310260");
        Settings.System.putString(settings, "MOBILE_OPERATOR_NAME_310260", "Home");
        Settings.Global.putInt(settings, Settings.Global.AIRPLANE_MODE_ON, 1);
        launch();
        assertEquals(app.getString(R.string.hello), view(R.id.helloText).getText().toString());
        assertEquals("Home", view(R.id.editText1).getText().toString());
        assertTrue(view(R.id.buttonSave).isEnabled());
        assertFalse(view(R.id.buttonAirplaneOn).isEnabled());
        assertTrue(view(R.id.buttonAirplaneOff).isEnabled());
    }

    @Test
    public void savesNameUnderNetworkAndRoamingSimKeys() throws Exception {
        radio.setNetworkOperator("310260");
        radio.setSimOperator("310260");
        launch();
        view(R.id.editText1).setText("Home");
        view(R.id.buttonSave).performClick();
        assertEquals("Home", Settings.System.getString(settings, "MOBILE_OPERATOR_NAME_310260"));

        // With SIM 23410 differing from network 310260, one save writes the name under both
        // MOBILE_OPERATOR_NAME_310260 and MOBILE_OPERATOR_NAME_23410, replacing the earlier Home.
        radio.setSimOperator("23410");
        launch();
        view(R.id.editText1).setText("Abroad");
        view(R.id.buttonSave).performClick();
        assertEquals("Abroad", Settings.System.getString(settings, "MOBILE_OPERATOR_NAME_310260"));
        assertEquals("Abroad", Settings.System.getString(settings, "MOBILE_OPERATOR_NAME_23410"));
    }

    /**
     * Checks both the stored setting and the most recent broadcast, whose state extra must match;
     * the -1 default makes a missing extra fail.
     */
    private void assertAirplaneMode(int state) throws Exception {
        assertEquals(state, Settings.Global.getInt(settings, Settings.Global.AIRPLANE_MODE_ON));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_AIRPLANE_MODE_CHANGED, last.getAction());
        assertEquals(state, last.getIntExtra("state", -1));
    }

    @Test
    public void switchesAirplaneMode() throws Exception {
        launch();
        view(R.id.buttonAirplaneOn).performClick();
        assertAirplaneMode(1);
        assertFalse(view(R.id.buttonAirplaneOn).isEnabled());

        // The relaunched activity reads airplane mode as 1, so off starts enabled.
        launch();
        assertTrue(view(R.id.buttonAirplaneOff).isEnabled());
        view(R.id.buttonAirplaneOff).performClick();
        assertAirplaneMode(0);
        assertFalse(view(R.id.buttonAirplaneOff).isEnabled());
    }

    private void assertRadio(int state, boolean onEnabled) {
        // Pushes a service state through the shadow and expects the buttons to follow it at once:
        // power off enables off, in service enables on.
        ServiceState serviceState = new ServiceState();
        serviceState.setState(state);
        radio.setServiceState(serviceState);
        assertEquals(onEnabled, view(R.id.buttonAirplaneOn).isEnabled());
        assertEquals(!onEnabled, view(R.id.buttonAirplaneOff).isEnabled());
    }

    @Test
    public void followsRadioOnlyWhileShown() throws Exception {
        ActivityController<? extends Activity> controller = launch();
        assertRadio(ServiceState.STATE_POWER_OFF, false);
        assertRadio(ServiceState.STATE_IN_SERVICE, true);
        // Once paused, the activity no longer follows the radio, so a power-off state leaves on
        // still enabled.
        controller.pause();
        assertRadio(ServiceState.STATE_POWER_OFF, true);
    }
}
