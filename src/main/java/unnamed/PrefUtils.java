/*
 * Reads one string from the private preferences file named PREFS_NAME and gives the default when
 * the key was never saved. The KEY_ constants are the keys under which the app and the tests save
 * these values.
 */
package unnamed;

import android.content.Context;

/**
 * The signed-in user's values, saved in the app's SharedPreferences when the user signs in.
 */
public class PrefUtils {

    public static final String PREFS_NAME = "paydayloans";

    public static final String KEY_BASE_URL = "base_url";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_UNIQUE_ID = "unique_id";
    public static final String KEY_REFERRAL = "referral";
    public static final String KEY_IMEI = "imei";
    public static final String KEY_BANNER_AD_UNIT = "banner_ad_unit";
    public static final String KEY_INTERSTITIAL_AD_UNIT = "interstitial_ad_unit";

    public static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
