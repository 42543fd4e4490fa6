package com.peltaria.picturelive;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * External storage mounted, as on a phone (Robolectric's Environment shadow reports it removed): the
 * app's cache paths (lib_common PathConstants, from the external cache dir) then resolve under the
 * run's own app folders instead of the machine's root. Registered for every test in
 * robolectric.properties.
 */
@Implements(Environment.class)
public class ShadowMountedEnvironment extends ShadowEnvironment {

    @Implementation
    protected static String getExternalStorageState() {
        return Environment.MEDIA_MOUNTED;
    }
}
