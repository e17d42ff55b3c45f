package com.dorrarex.kts.host;

import android.content.Context;
import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Stands in for the media server's part of SoundPool.load: a sample from the app's resources
 * loads at once and the app's OnLoadCompleteListener hears so (Robolectric's ShadowSoundPool
 * waits for a test to call notifyResourceLoaded). Playing is Robolectric's, so tests still ask
 * wasResourcePlayed. Registered for every run in robolectric.properties.
 */
@Implements(SoundPool.class)
public class ShadowSoundPoolHost extends ShadowSoundPool {

    @Implementation
    @Override
    protected int load(Context context, int resId, int priority) {
        int id = super.load(context, resId, priority);
        notifyResourceLoaded(resId, true);
        return id;
    }
}
