/*
 * Holds string names for shared preference storage; PREF names the private file that Preferences
 * opens.
 */
package com.elnedor.numberjumping;

public class Constant {
    //Shared Preference
    public static final String PREF = "JUMPING_PREF";
    public static final String SHARED_PREFERENCE_APP_MAIN = "shared_preference_app_main";
    public static final String SHARED_PREFERENCE_SOUND = "mySound";
}
