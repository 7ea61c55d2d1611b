/*
 * Singleton that keeps the last chosen plate prefix and plate type in the private preferences file
 * "search_conf". Each value is saved as a string: the prefix character, or the type's getName
 * label. Reads scan the enum values for an equal string. A missing, empty or unmatched value falls
 * back to PREFIX_01 or TYPE_02.
 */
package com.dalsabex.ivms.isp.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalsabex.ivms.isp.ISPMobileApp;

public class PlateSettings {

    private SharedPreferences prefs;

    /**
     * Created eagerly when the class first loads, so the preferences are opened on first use of
     * any member.
     */
    private static PlateSettings instance = new PlateSettings();

    private PlateSettings() {
        prefs = ISPMobileApp.getIns().getSharedPreferences("search_conf", Context.MODE_PRIVATE);
    }

    public static PlateSettings getInstance() {
        return instance;
    }

    public PlatePrefix getLastPlatePrefix() {
        final String lastPlatePrefix = prefs.getString("last_plate_prefix", null);
        if (!TextUtils.isEmpty(lastPlatePrefix)) {
            for (PlatePrefix prefix : PlatePrefix.values()) {
                if (prefix.getPrefix().equals(lastPlatePrefix)) {
                    return prefix;
                }
            }
        }
        return PlatePrefix.PREFIX_01;
    }

    /**
     * The match is on the display name, not the code, so renaming a PlateType makes saved choices
     * fall back to TYPE_02.
     */
    public PlateType getLastPlateType() {
        final String lastPlateType = prefs.getString("last_plate_type", null);
        if (!TextUtils.isEmpty(lastPlateType)) {
            for (PlateType type : PlateType.values()) {
                if (type.getName().equals(lastPlateType)) {
                    return type;
                }
            }
        }
        return PlateType.TYPE_02;
    }

    /**
     * apply() writes asynchronously without reporting failure; a null prefix throws before
     * anything is written.
     */
    public void setLastPlatePrefix(PlatePrefix prefix) {
        prefs.edit().putString("last_plate_prefix", prefix.getPrefix()).apply();
    }

    public void setLastPlateType(PlateType type) {
        prefs.edit().putString("last_plate_type", type.getName()).apply();
    }


}
