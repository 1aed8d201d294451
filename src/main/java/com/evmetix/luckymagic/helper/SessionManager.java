/*
 * Wraps the private "SpinEarn" SharedPreferences file. saveProfile stores the account fields from
 * OTP verification and sets the logged-in flag, and getProfile reads them back as a map. Other
 * methods keep a separate mobile number and an SMS-waiting flag. Every write goes through the one
 * editor created in the constructor and is committed at once.
 */
package com.evmetix.luckymagic.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManager {
    int mode = Context.MODE_PRIVATE;
    Context context;
    SharedPreferences.Editor editor;
    SharedPreferences prefs;

    public SessionManager(Context context) {
        this.context = context;
        this.prefs = this.context.getSharedPreferences("SpinEarn", this.mode);
        this.editor = this.prefs.edit();
    }

    /**
     * Writes the key "mobile_number", which only getMobileNumber reads; the profile's "mobile" key
     * is a separate value.
     */
    public void saveMobileNumber(String mobile) {
        this.editor.putString("mobile_number", mobile);
        this.editor.commit();
    }

    public void saveProfile(String amt, String apikey, String mobile,String unitid,String appid,String ver) {
        this.editor.putString("amt", amt);
        this.editor.putString("apikey", apikey);
        this.editor.putString("mobile", mobile);
        // isLoggedIn is set only here and reset only by clearSession.
        this.editor.putBoolean("isLoggedIn", true);
        this.editor.putString("unitid", unitid);
        this.editor.putString("appid", appid);
        this.editor.putString("ver", ver);
        this.editor.commit();
    }

    public void setWaitingForSms(boolean isWaitingForSms) {
        this.editor.putBoolean("IsWaitingForSms", isWaitingForSms);
        this.editor.commit();
    }

    public boolean isWaitingForSms() {
        return this.prefs.getBoolean("IsWaitingForSms", false);
    }

    public String getMobileNumber() {
        return this.prefs.getString("mobile_number", null);
    }

    public boolean isLoggedIn() {
        return this.prefs.getBoolean("isLoggedIn", false);
    }

    /**
     * Clears every key, so afterwards isLoggedIn reads false and getProfile returns all nulls.
     */
    public void clearSession() {
        this.editor.clear();
        this.editor.commit();
    }

    /**
     * A missing key maps to null rather than being left out, so the map always has six entries.
     */
    public HashMap<String, String> getProfile() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("amt", this.prefs.getString("amt", null));
        map.put("apikey", this.prefs.getString("apikey", null));
        map.put("mobile", this.prefs.getString("mobile", null));
        map.put("unitid", this.prefs.getString("unitid", null));
        map.put("appid", this.prefs.getString("appid", null));
        map.put("ver", this.prefs.getString("ver", null));
        return map;
    }
}
