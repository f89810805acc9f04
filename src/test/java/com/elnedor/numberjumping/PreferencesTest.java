/*
 * Checks that clearPref sets the stored sound flag back to 0 after it was set to 1, using the
 * shared Preferences instance on the test application.
 */
package com.elnedor.numberjumping;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void clearPrefResetsTheSoundFlag() {
        Preferences preferences = Preferences.getInstance(RuntimeEnvironment.getApplication());
        preferences.setSoundBG(1);
        assertEquals(1, preferences.getSoundBG());

        preferences.clearPref();
        assertEquals(0, preferences.getSoundBG());
    }
}
