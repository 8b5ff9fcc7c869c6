/*
 * Starts collecting the location flow into the producer scope, then waits up to timeoutMillis for
 * EmissionWaiter to see the shared pending reference filled. On timeout it sends a failed Result
 * carrying GeolocationException and cancels the collecting job.
 */
package geolocation

import errors.GeolocationException

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class TimedLocationRequest(val timeoutMillis: Long, val locationFlow: Flow<Any?>) : suspend (ProducerScope<Any?>) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: ProducerScope<Any?>) {
        val pending = Ref.ObjectRef<Any?>()
        // Forward locations while waiting for the first one within the timeout
        val job = scope.launch(block = LocationTaskContinuation(locationFlow, pending, scope, 0) as suspend CoroutineScope.() -> Unit)
        val it = withTimeoutOrNull(timeoutMillis, EmissionWaiter(pending, null, 0) as suspend CoroutineScope.() -> Unit)
        // withTimeoutOrNull yields null only on timeout, because the waiter otherwise returns
        // Unit.
        if (it == null) {
            scope.send(Result.failure<Any?>(GeolocationException("Location request timed out before first emission", null)))
            job.cancel(null)
        }
    }
}
