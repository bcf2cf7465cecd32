/*
 * Every instance opens the same private file by name, so a flag written through one screen's
 * helper is read by another's.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences.
 */
public class PreferenceHelper {

    /** Set when the user confirms leaving in RecomendedAppsDialog. */
    public final String confirmedKey = "confirmed";

    private final SharedPreferences preferences;

    public PreferenceHelper(Context context) {
        preferences = context.getSharedPreferences("PassportStatus", Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk later, so a read straight after already
        // sees the value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        // A key never written reads as false.
        return preferences.getBoolean(key, false);
    }
}
