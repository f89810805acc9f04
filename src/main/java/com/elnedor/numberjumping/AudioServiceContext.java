/*
 * Wraps a context so that any lookup of the audio service is answered by the application context,
 * while every other system service lookup goes to the wrapped context.
 */
package com.elnedor.numberjumping;

import android.content.Context;
import android.content.ContextWrapper;

public class AudioServiceContext extends ContextWrapper {
    public AudioServiceContext(Context base) {
        super(base);
    }

    public static ContextWrapper getContext(Context context){
        return new AudioServiceContext(context);
    }

    @Override
    public Object getSystemService(String name) {
        if(Context.AUDIO_SERVICE.equals(name))
            return getApplicationContext().getSystemService(name);

        return super.getSystemService(name);
    }
}
