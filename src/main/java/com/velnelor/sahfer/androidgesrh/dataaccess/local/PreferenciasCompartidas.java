/*
 * Stores string and boolean values under named keys in the app's default SharedPreferences, and
 * supplies constants for the keys it uses. String and boolean writes commit at once. Reads return
 * "" or false when a key is missing.
 */
package com.velnelor.sahfer.androidgesrh.dataaccess.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class PreferenciasCompartidas {
    public final static String IS_LOGGED_IN = "account.loggedIn";
    public static final String USER_PASSWORD = "user.password";
    public static final String NOTIFICATION_READ = "visto";
    public static final String IS_CODIGO_ETICA_ACEPTADO = "account.codeAccepted";
    SharedPreferences preference;

    public PreferenciasCompartidas(Context context) {
        preference = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * commit writes to disk before it returns, so a read that follows sees the value.
     */
    public void setPreference(String preferenceName, String preferenceValue) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(preferenceName, preferenceValue);
        editor.commit();
    }

    public void setPreference(String preferenceName, boolean preferenceValue) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(preferenceName, preferenceValue);
        editor.commit();
        Log.d("setPrefencia", "Preferencia bool establecidad a " + String.valueOf(preferenceValue));
    }
    /**
     * A missing key gives "". A key that was stored as a boolean makes getString throw
     * ClassCastException.
     */
    public String getPreference(String preferenceName) {
        if (preference.contains(preferenceName)) {
            return preference.getString(preferenceName, "");
        } else {
            return "";
        }
    }

    public boolean getPreferenciaBoolean(String preferenceName) {
        if (preference.contains(preferenceName)) {
            return preference.getBoolean(preferenceName, false);
        } else {
            return false;
        }
    }

    /**
     * apply clears the values in memory at once and writes to disk in the background.
     */
    public void clearPreferences() {

        SharedPreferences.Editor editor = preference.edit();
        editor.clear();
        editor.apply();
    }
}
