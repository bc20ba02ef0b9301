/*
 * Reads the network and SIM operator numbers on resume and shows any display name saved under a
 * settings key made of the prefix plus the network operator number. Saving writes the edited name
 * under both numbers when they differ. It also writes the global airplane-mode flag and broadcasts
 * the change. A service-state listener, registered in onResume and removed in onPause, keeps the
 * on and off buttons in step with whether the radio is powered off.
 */
package com.miui.SpnConfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Lets the user store a display name per operator number in system settings and toggle airplane
 * mode; needs permission to write system and global settings.
 */
public class MiuiSpnConfigActivity extends Activity implements View.OnClickListener {

    private String mOperatorNumber;
    /**
     * A key is this prefix followed by an operator number string, so each operator number gets its
     * own stored name.
     */
    static final String SETTING_PREFIX = "MOBILE_OPERATOR_NAME_";

    private String mSimOperatorNumber;

    private EditText mOperatorName;

    private Button mOffButton;
    private Button mOnButton;
    private Button mSaveButton;

    private TelephonyManager mTelephonyManager;

    /**
     * -1 matches no ServiceState state value, so the first callback after creation always updates
     * the buttons.
     */
    private int mState = -1;

    private PhoneStateListener mPhoneStateListener =
            new PhoneStateListener() {

                @Override
                public void onServiceStateChanged(ServiceState serviceState) {
                    int state = serviceState.getState();
                    // Repeated callbacks with an unchanged state are ignored, leaving any button
                    // the click handler disabled as it is.
                    if (state != mState) {
                        mState = state;
                        // Only STATE_POWER_OFF counts as airplane mode here; every other state
                        // enables the on button and disables the off button.
                        setOnOffButtonState(mState == ServiceState.STATE_POWER_OFF);
                    }

                }
            };

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        mOffButton = findViewById(R.id.buttonAirplaneOff);
        mOffButton.setOnClickListener(this);

        mOnButton = findViewById(R.id.buttonAirplaneOn);
        mOnButton.setOnClickListener(this);

        mSaveButton = findViewById(R.id.buttonSave);
        mSaveButton.setOnClickListener(this);

        mOperatorName = findViewById(R.id.editText1);

        mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
    }

    @Override
    protected void onPause() {
        // Stops callbacks while the activity is paused; onResume registers the listener again.
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Read current state of operator number and tray number
        mOperatorNumber = getOperatorNumber();
        // Both numbers are read from TelephonyManager, and an empty string for either is treated
        // as having no service.
        mSimOperatorNumber = getSimOperatorNumber();

        // check if tray is present
        if (mOperatorNumber.isEmpty() || mSimOperatorNumber.isEmpty()) {
            ((TextView) findViewById(R.id.helloText)).setText(R.string.no_sim_service);
            // With no number the settings key would be the bare prefix, so editing and saving are
            // blocked.
            mOperatorName.setEnabled(false);
            mSaveButton.setEnabled(false);
        } else {
            ((TextView) findViewById(R.id.helloText)).setText(R.string.hello);

            // this value is already in settings?
            String name = Settings.System.getString(getContentResolver(), SETTING_PREFIX + mOperatorNumber);
            // A missing setting becomes empty, and an empty stored name leaves the field's current
            // text untouched.
            if (name == null)
                name = "";
            if (!name.isEmpty())
                mOperatorName.setText(name);

            mOperatorName.setEnabled(true);
            mSaveButton.setEnabled(true);
        }

        // check for airplane mode or else enable on off button
        setOnOffButtonState(Settings.Global.getInt(getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) == 1);

        // Registered after the initial state is set from the airplane flag, so later service-state
        // changes take over control of the buttons.
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);

        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonSave:
                Settings.System.putString(getContentResolver(), SETTING_PREFIX + mOperatorNumber,
                        mOperatorName.getText().toString());
                // When the network and SIM numbers differ, the same name is stored under both keys
                // so either number finds it.
                if (!mOperatorNumber.equals(mSimOperatorNumber))
                    Settings.System.putString(getContentResolver(), SETTING_PREFIX
                            + mSimOperatorNumber, mOperatorName.getText().toString());
                break;
            case R.id.buttonAirplaneOn:
                Settings.Global.putInt(getContentResolver(),
                        Settings.Global.AIRPLANE_MODE_ON, 1);
                // The broadcast carries the new flag value in the "state" extra, 1 here and 0 for
                // the off button.
                sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED)
                        .putExtra("state", 1));
                // Only the pressed button is disabled; the other one is updated once the listener
                // sees the radio state change.
                mOnButton.setEnabled(false);
                break;
            case R.id.buttonAirplaneOff:
                Settings.Global.putInt(getContentResolver(),
                        Settings.Global.AIRPLANE_MODE_ON, 0);
                sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED)
                        .putExtra("state", 0));
                mOffButton.setEnabled(false);
                break;
        }
    }

    private String getOperatorNumber() {
        return mTelephonyManager.getNetworkOperator();
    }

    private String getSimOperatorNumber() {
        return mTelephonyManager.getSimOperator();
    }

    /**
     * Exactly one of the two buttons is enabled: off when the argument is true, on when it is
     * false.
     */
    private void setOnOffButtonState(boolean isAirPlaneMode) {
        if (isAirPlaneMode) {
            mOnButton.setEnabled(false);
            mOffButton.setEnabled(true);
        } else {
            mOnButton.setEnabled(true);
            mOffButton.setEnabled(false);
        }
    }
}
