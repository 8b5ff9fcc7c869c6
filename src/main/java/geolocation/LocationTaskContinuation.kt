/*
 * Runs one of several unrelated suspending bodies, chosen by the branch number fixed at
 * construction, with inputs taken from three untyped slots and the invoke receiver. The store-only
 * constructor selects branch 2 and the store-plus-transform constructor selects branch 3. The
 * bodies forward a flow to a producer scope, emit a store's state and then its updates, queue an
 * update for an actor and await its reply, report a plugin result, start a channel producer, or
 * stream a file. Each branch casts its slots, so mismatched arguments raise ClassCastException.
 */
package geolocation

import app.support.AppUtils
import com.capacitorjs.plugins.filesystem.FilesystemPlugin
import com.getcapacitor.PluginCall
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.ContinuationInterceptor
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import m0.e0_2
import m0.p0_2
import m0.q0_2
import m0.r0_2
import m0.x0_2
import m0.y0_2

class LocationTaskContinuation(
    var firstArg: Any?,
    var secondArg: Any?,
    val thirdArg: Any?,
    val branch: Int,
) : suspend (Any?) -> Any? {

    constructor(secondArg: Any?, thirdArg: Any?, branch: Int) : this(null, secondArg, thirdArg, branch)

    constructor(store: e0_2) : this(null, null, store, 2)

    constructor(store: e0_2, transform: suspend (Any?) -> Any?) : this(null, store, transform, 3)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(receiver: Any?): Any? {
        // Branches 0 to 6 are matched explicitly; any other number, such as 7 or -1, takes the
        // file-reading path.
        return when (branch) {
            // Suspends until the flow completes, passing each value to LocationForwarder together
            // with the shared pending reference and producer scope.
            0 -> {
                (firstArg as Flow<Any?>).collect(LocationForwarder(0, secondArg as Ref.ObjectRef<Any?>, thirdArg as ProducerScope<Any?>))
                Unit
            }
            1 -> {
                val store = (firstArg as l4.c_2).c
                val edit = a6.a_2(secondArg as q0.d_2, thirdArg as Long, null, 1)
                store.a(q0.c_2(edit, null, 1))
            }
            2 -> {
                val store = thirdArg as e0_2
                val collector = receiver as FlowCollector<Any?>
                // Reads the current state on the store's dispatcher; a data state emits its value
                // and continues, p0_2 ends without following updates, and r0_2 rethrows its stored
                // error.
                val state = withContext(store.f.b(), m0.n_2(store, null, 2) as suspend CoroutineScope.() -> Any?) as x0_2
                when (state) {
                    is m0.d_2 -> collector.emit(state.b)
                    is y0_2 -> throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    is r0_2 -> throw state.b
                    is p0_2 -> return Unit
                    else -> {}
                }
                // Follow the cached state after the initial value
                val cached = store.k.d as o9.i0_2
                val withStart = o9.l_2(0, m0.n_2(store, null, 0), cached)
                val filtered = o9.l_2(2, withStart, m0.o_2(2, null))
                val skipped = o9.l_2(1, filtered, l4.b_2(state, null, 1))
                val mapped = m0.s_2(0, skipped)
                val updates = o9.j_2(mapped, m0.p_2(store, null))
                collector.emitAll(updates)
                Unit
            }
            3 -> {
                val store = secondArg as e0_2
                val scope = receiver as CoroutineScope
                // The message bundles the transform, this ack, the current state and the caller's
                // context, and the caller stays suspended on ack until the consumer completes it.
                val ack = CompletableDeferred<Any?>()
                val current = store.k.a()
                val message = q0_2(thirdArg as suspend (Any?) -> Any?, ack, current, scope.coroutineContext)
                val actor = store.o
                val offered = (actor.g as n9.c_2).d(message)
                // A closed channel rethrows its cause, or a closed-normally error when it has
                // none.
                if (offered is n9.h) {
                    throw offered.a ?: j7.u_2("Channel was closed normally")
                }
                if (offered is n9.i_2) {
                    throw IllegalStateException("Check failed.")
                }
                // Only the first queued message starts the consumer
                if (((actor.h_2 as m0.a_2).e as AtomicInteger).getAndIncrement() == 0) {
                    (actor.e as CoroutineScope).launch(block = LaunchedTask(actor, null, 6) as suspend CoroutineScope.() -> Unit)
                }
                // Returns the value the ack is completed with, or throws if it was completed
                // exceptionally.
                ack.await()
            }
            4 -> {
                val call = thirdArg as PluginCall
                // The controller call runs inline; success resets the call with the converted
                // result, and failure reports an error built from the call's method name.
                val result = (firstArg as FilesystemPlugin).controller.d(secondArg as w5.f0_2)
                result.onSuccess { AppUtils.resetState(call, io.sentry.config.a_2.i(it.n()), 2) }
                result.onFailure { AppUtils.reportError(call, ea.b_2.O(call.methodName, it)) }
                Unit
            }
            5 -> {
                (secondArg as u6.c_2).g(thirdArg as w5.e0_2, receiver as w5.e0_2)
                Unit
            }
            6 -> {
                val scope = receiver as CoroutineScope
                val collector = secondArg as FlowCollector<Any?>
                val channelFlow = thirdArg as o9.d_2
                // A capacity of -3 falls back to the buffered default (-2)
                val capacity = if (channelFlow.e == -3) -2 else channelFlow.e
                val task = LaunchedTask(channelFlow, null, 7)
                val channel = Channel<Any?>(capacity, channelFlow.f)
                val combined = l9.v_2.d(scope.coroutineContext, channelFlow.d, true)
                // Dispatchers.Default is added only when the combined context lacks an
                // interceptor, so the producer never runs without one.
                val context = if (combined !== Dispatchers.Default && combined[ContinuationInterceptor] == null) combined + Dispatchers.Default else combined
                val producer = n9.o_2(context, channel)
                // ATOMIC start means the producer cannot be cancelled before its body begins.
                producer.Z(CoroutineStart.ATOMIC, producer, task)
                o9.f0_2.d(collector, producer, true)
                Unit
            }
            else -> {
                val path = secondArg as String
                val collector = receiver as FlowCollector<Any?>
                val file = File(path)
                // A missing path throws before any stream is opened; use then closes the stream
                // whether or not the copy into the collector throws.
                if (!file.exists()) {
                    throw w5.o_2(path, null)
                }
                val stream = FileInputStream(file)
                val options = thirdArg as w5.y_2
                stream.use {
                    s7.f0_2.l(it, options, 8192, p9.n_2(collector, null, 2))
                }
                Unit
            }
        }
    }
}
