/*
 * Keeps the app's string and boolean settings in the private preference file "UserDefaults" under
 * fixed keys. Getters read the stored file, while setters stage values in one shared editor, so a
 * value set but not yet saved is not returned by the matching getter. Some keys, such as reset_url
 * and server, have setters only.
 */
package app.utils;

import android.content.Context;
import android.content.SharedPreferences;

// The app's saved settings; what the setters change is kept by save().
public class UserDefaults {
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    public UserDefaults(Context context) {
        prefs = context.getSharedPreferences("UserDefaults", Context.MODE_PRIVATE);
        // One editor lives as long as the object, so changes from several setters accumulate and a
        // single save() writes them all together.
        editor = prefs.edit();
    }

    public void save() {
        // commit writes synchronously on the calling thread, and its boolean result is not used.
        editor.commit();
    }

    private String get(String key) {
        // A missing string key reads as "" rather than null, so callers test for emptiness;
        // missing boolean keys below read as false.
        return prefs.getString(key, "");
    }

    private void set(String key, String value) {
        editor.putString(key, value);
    }

    public String getUserName() { return get("user_name"); }
    public void setUserName(String value) { set("user_name", value); }
    public String getPassword() { return get("password"); }
    public void setPassword(String value) { set("password", value); }
    public String getUdid() { return get("udid"); }
    public void setUdid(String value) { set("udid", value); }
    public String getConfigURL() { return get("config_url"); }
    public void setConfigURL(String value) { set("config_url", value); }
    public void setReseturl(String value) { set("reset_url", value); }
    public String getEtisalatServerList() { return get("etisalat_servers"); }
    public void setEtisalatServerList(String value) { set("etisalat_servers", value); }
    public String getDuServerList() { return get("du_servers"); }
    public void setDuServerList(String value) { set("du_servers", value); }
    public void setServer(String value) { set("server", value); }
    public void setDuServer(String value) { set("du_server", value); }
    public void setRemainingDays(String value) { set("remaining_days", value); }
    public void setValidity(String value) { set("validity", value); }

    public boolean isLoggedIn() { return prefs.getBoolean("logged_in", false); }
    public void setLoggedIn(boolean value) { editor.putBoolean("logged_in", value); }
    public boolean isTos() { return prefs.getBoolean("tos", false); }
    public void setTos(boolean value) { editor.putBoolean("tos", value); }
    public boolean isAutoConnect() { return prefs.getBoolean("auto_connect", false); }
    public void setAutoConnect(boolean value) { editor.putBoolean("auto_connect", value); }
}
