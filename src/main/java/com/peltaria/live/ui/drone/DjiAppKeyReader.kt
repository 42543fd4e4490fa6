/*
 * Reads the DJI SDK API key from this app's manifest metadata and sorts the result three ways: a
 * trimmed, non-blank value is Found, an absent or blank one is Missing, and a lookup exception
 * becomes Failed.
 */
package com.peltaria.live.ui.drone

import android.content.Context
import android.content.pm.PackageManager

object DjiAppKeyReader {
    private const val DJI_APP_KEY_METADATA = "com.dji.sdk.API_KEY"

    fun read(context: Context): DjiAppKeyReadResult {
        return try {
            val applicationInfo = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            // A null metaData bundle and an absent key end the same way: e.g. a value of "  "
            // trims to blank and gives Missing.
            val appKey = applicationInfo.metaData
                ?.getString(DJI_APP_KEY_METADATA)
                .orEmpty()
                .trim()

            if (appKey.isBlank()) DjiAppKeyReadResult.Missing else DjiAppKeyReadResult.Found(appKey)
        } catch (e: PackageManager.NameNotFoundException) {
            DjiAppKeyReadResult.Failed(e)
        } catch (e: RuntimeException) {
            DjiAppKeyReadResult.Failed(e)
        } catch (e: LinkageError) {
            DjiAppKeyReadResult.Failed(e)
        }
    }
}
