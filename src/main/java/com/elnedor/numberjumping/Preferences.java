/*
 * Gives static access to one private preference file holding the background-sound flag.
 * getInstance must be called first: it creates the single instance and opens the file once, and
 * later calls reuse both whatever context they pass. An unset flag reads as 0, and setSoundBG and
 * clearPref write synchronously with commit.
 */
package com.elnedor.numberjumping;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    private static Preferences store = null;
    private static SharedPreferences prefs = null;

    private static final String KEY_SOUND = "soundBG";

    private Preferences() {

    }

    public static Preferences getInstance(Context context) {
        if (store == null)
            store = new Preferences();
        if (prefs == null) {
            prefs = context.getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE);
        }

        return store;
    }

    public void clearPref() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();

    }

    //Check sound and set sound
    public int getSoundBG() {
        return prefs.getInt(KEY_SOUND, 0);
    }

    public void setSoundBG(int soundBG) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_SOUND, soundBG);
        editor.commit();
    }


}
