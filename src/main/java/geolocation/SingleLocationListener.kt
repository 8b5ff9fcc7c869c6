/*
 * Delivers each location to a channel, first unregistering any stored callback from the location
 * manager and clearing the reference so later calls skip removal.
 */
package geolocation

import android.location.Location
import kotlin.jvm.internal.Ref

class SingleLocationListener(val callbackRef: Ref.ObjectRef<b0.b_2?>, val channel: l9.h, val locationManager: io.sentry.internal.debugmeta.c_2) : b0.b_2 {
    override fun onLocationChanged(location: Location) {
        // Unregister the previous listener once a location arrives
        callbackRef.element?.let {
            locationManager.l0(it)
            callbackRef.element = null
        }
        channel.h(location)
    }
}
