/*
 * Keeps the stored power saving flag in step with a checkbox and ties the data update mode to it.
 * onCreate shows the stored flag. Each click on the checkbox saves the new flag and sets the
 * update mode to stop when it is on, or to flash when it is off. A tap on the surrounding row
 * becomes a checkbox click, so both paths share the same saving logic.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.valletro.android.C;
import com.valletro.android.DataStorage;
import com.valletro.android.Util;
import com.valletro.android.model.Setting;
import com.valletro.susl.R;

import java.util.List;

public class PowerSavingModeActivity extends BaseActivity {
    public static final String TAG = "PowerSavingModeActivity";

    private View mViewAutoPowerSavingMode;
    private CheckBox mCheckBoxPowerSavingMode;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MWinner application = (MWinner) getApplication();
        if (application.getLoginUrl() == null) {
            Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
        } else {
            setContentView(R.layout.power_saving_mode);
            super.initCommonUI();

            Setting setting = DataStorage.getSetting(this);
            mViewAutoPowerSavingMode = findViewById(R.id.layout_power_saving_mode);
            mViewAutoPowerSavingMode.setOnClickListener(this);
            mCheckBoxPowerSavingMode = (CheckBox) findViewById(R.id.check_box_power_saving_mode);
            mCheckBoxPowerSavingMode.setOnClickListener(this);
            mCheckBoxPowerSavingMode.setChecked(setting.isPowerSavingMode());
        }
    }

    public void onClick(View view) {
        super.onClick(view);
        // Reads a fresh Setting from storage on each click instead of reusing the one loaded in
        // onCreate.
        Setting setting = DataStorage.getSetting(this);
        switch (view.getId()) {
            case R.id.check_box_power_saving_mode:
                // The checkbox has already toggled when its click listener runs, so isChecked()
                // gives the new value that gets stored.
                setting.setPowerSavingMode(mCheckBoxPowerSavingMode.isChecked());
                DataStorage.setPowerSavingMode(this, setting);
                // The data update mode follows the flag: power saving on sets it to stop, and
                // power saving off sets it to flash.
                if (setting.isPowerSavingMode()) {
                    setting.setDataUpdateMode(C.DATA_UPDATE_MODE_STOP);
                    DataStorage.setDataUpdateMode(this, setting);
                } else {
                    setting.setDataUpdateMode(C.DATA_UPDATE_MODE_FLASH);
                    DataStorage.setDataUpdateMode(this, setting);
                }
                break;

            case R.id.layout_power_saving_mode:
                // performClick toggles the checkbox and re-enters onClick with the checkbox id,
                // where the saving happens.
                mCheckBoxPowerSavingMode.performClick();
                break;

            default:
                break;
        }
    }

    public void onHttpReceived(String requestId, List<?> obList) {
    }

    public void onHttpException() {
    }

    protected void onDestroy() {
        super.onDestroy();
    }
}
