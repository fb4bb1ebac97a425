/*
 * Persists counters, timestamps and flags for the message library in one private SharedPreferences
 * file, each value under a fixed string key held in the fields below. The constructor opens the
 * file and keeps one editor. Every setter writes through that editor and commits at once, so the
 * value is stored before the setter returns. Each getter reads the file directly and falls back to
 * 0 or false when a key was never written.
 */
package com.zenlator.messagelibrary;

import android.content.Context;
import android.content.SharedPreferences;

public class MessagePreferences{

    private SharedPreferences preferences;
    /**
     * The single editor shared by all setters, reused for every write.
     */
    private SharedPreferences.Editor editor;
    /**
     * These strings are the stored keys: renaming one makes values saved under the old name
     * unreachable, and reads then return their defaults.
     */
    private final String lastModifiedTime= "last modified time";
    private final String lastDownloadedMessageTime= "Last Downloaded Message Time";
    private final String PDMSMessageShown= "PDMSMessage Shown";
    private final String FirstTime= "First Time";
    private final String PreviousTime= "Previous Time";
    private final String SessionTime= "Session Time";
    private  final String SessionCount= "Session Count";
    private final String PageCount= "Page Count";
    private  final String AdBlocker= "ad Blocker";
    private  final String AdBlockerChecked= "ad Blocker checked";
    private  final String UpdateCheckedTs= "Update Checked TS";
    private final String InviteMessageShown = "inviteMessage Shown";
    private final String AppInviteFirstTime = "App Invite First Time" ;


    public MessagePreferences(Context context) {
        // Every instance opens the same file by this name, so a value set through one
        // MessagePreferences is seen by any other.
        preferences= context.getSharedPreferences("PDMSMessage XMl Pref", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }
    public long getLastModifiedTime() {
        // Returns 0 until setLastModifiedTime has stored a value.
        return preferences.getLong(lastModifiedTime,0);
    }

    public void setFirstTime(int time) {
        editor.putInt(FirstTime,time);
        // commit writes synchronously; its success flag is not returned to the caller.
        editor.commit();
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        editor.putLong(this.lastModifiedTime,lastModifiedTime);
        editor.commit();
    }

    public void setPDMSMessageShown(boolean PDMSMessageShown) {
        editor.putBoolean(this.PDMSMessageShown,PDMSMessageShown);
        editor.commit();
    }

    public long getLastDownloadedMessageTime() {
        return preferences.getLong(lastDownloadedMessageTime,0);
    }

    public void setPreviousTime(int time) {
        editor.putInt(PreviousTime,time);
        editor.commit();
    }

    public void setLastDownloadedMessageTime(long lastDownloadedMessageTime) {
        editor.putLong(this.lastDownloadedMessageTime,lastDownloadedMessageTime);
        editor.commit();
    }

    public void setAdBlocker(boolean adBlocker) {
        editor.putBoolean(AdBlocker,adBlocker);
        editor.commit();
    }

    public void setSessionTime(int time) {
        editor.putInt(SessionTime,time);
        editor.commit();
    }
    public void setUpdateCheckedTs(long updateCheckedTs) {
        editor.putLong(UpdateCheckedTs,updateCheckedTs);
        editor.commit();
    }

    public void setAdBlockerChecked(boolean adBlockerChecked) {
        editor.putBoolean(AdBlockerChecked,adBlockerChecked);
        editor.commit();
    }

    public boolean isPDMSMessageShown() {
        // Returns false until a value has been stored.
        return preferences.getBoolean(PDMSMessageShown, false);
    }

    public int getFirstTime() {
        return preferences.getInt(FirstTime,0);
    }

    public void setSessionCount(int count) {
        editor.putInt(SessionCount,count);
        editor.commit();
    }

    public int getPreviousTime() {
        return preferences.getInt(PreviousTime,0);
    }

    public void setPageCount(int count) {
        editor.putInt(PageCount, count);
        editor.commit();
    }

    public int getSessionTime() {
        return preferences.getInt(SessionTime,0);
    }

    public int getSessionCount() {
        return preferences.getInt(SessionCount,0);
    }

    public int getPageCount() {
        return preferences.getInt(PageCount,0);
    }

    public boolean isAdBlocker() {
        return preferences.getBoolean(AdBlocker,false);
    }

    public boolean isAdBlockerChecked() {
        return preferences.getBoolean(AdBlockerChecked,false);
    }
    public long getUpdateCheckedTs() {
        // A result of 0 means no check time was ever stored; UpdateChecker uses this to run its
        // first check.
        return preferences.getLong(UpdateCheckedTs,0);
    }


}
