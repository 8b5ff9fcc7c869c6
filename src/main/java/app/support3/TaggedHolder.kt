/*
 * Bundles many unrelated callbacks behind one class: each instance keeps a numeric `kind` and a
 * `target` object, and every method casts `target` to whatever type that role needs. The secondary
 * constructors pick the `kind` and build the matching `target`. Several methods also branch on
 * `kind`: 6 switches the rendering methods to building reflection objects, 11 switches the menu
 * callbacks to a delegate, and 14 changes `toString`. Some roles are stateful. The list-backed
 * holder is a stack driven by `peek`, `pop`, `onScalar` and `finishValue`, and the map-backed
 * singleton from `getInstance` stores keyed callbacks for `addListener` and `notifyListeners`.
 * Calling a method whose cast does not match the instance's `target` throws `ClassCastException`.
 */
package app.support3

import activitycompat.Api31ActivityHelper
import adapters.CalendarAdapter
import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import android.webkit.JsPromptResult
import android.webkit.WebView

import androidx.appcompat.widget.Toolbar

import annotations.AnnotationList
import appcompat.DelegateImpl
import binaryclass.AnnotationArgumentVisitor
import binaryclass.AnnotationArrayArgumentVisitor
import binder.StubProxy
import boundary.BoundaryProxies
import builtins.BuiltIns
import builtins.StandardTypeNames
import constants.ClassLiteral
import contentapi.ContentInfoCalls
import contentwrap.PlatformContentInfo
import crypto.EngineFactory
import crypto.EngineSource
import descriptors.CopyBuilder
import descriptors.Declaration
import descriptors.FunctionDeclaration
import descriptors.Visibility
import descriptorsimpl.ClassDeclarationImpl
import descriptorsimpl.ConstructorImpl
import descriptorsimpl.FunctionDeclarationImpl
import descriptorsimpl.PropertyAccessorImpl
import descriptorsimpl.PropertyDeclarationImpl
import descriptorsimpl.ReceiverParameterImpl
import descriptorsimpl.ValueParameterImpl
import errors.ErrorFunction
import gmsinternal.ParcelWriter
import gmsinternal.ResultCallbackBinder
import gmsinternal.ServiceClient
import gmsinternal.ServiceProxy
import header.ArrayArgumentCollector
import header.HeaderReader
import kinds.IntEnums
import menu.HoverAction
import menu.MenuCallback
import menu.MenuItemModel
import menu.MenuModel
import menu.PopupMenuInfo
import menu.PresenterCallback
import menu.SubMenuModel
import metadata.TypeMessage
import metadata.TypeTable
import names.ClassIdentifier
import names.Identifier
import names.SpecialIdentifiers
import ordinals.Ordinals
import reflectimpl.DeclarationContainer
import reflectimpl.FunctionImpl
import reflectimpl.MutableProperty0Impl
import reflectimpl.MutableProperty1Impl
import reflectimpl.MutableProperty2Impl
import reflectimpl.Property0Impl
import reflectimpl.Property1Impl
import reflectimpl.Property2Impl
import reflectimpl.ReflectionError
import remote.RemoteCall
import rendering.AccessorMode
import rendering.ConstantFunction
import rendering.ModifierKind
import rendering.Renderer
import rendering.RendererFunction
import rendering.RendererOptions
import requests.ServiceRequest
import resolve.ResolveUtils
import result.ResultCallback
import shared.Checks
import tasks.CompletionListener
import tasks.PendingTask
import tasks.TaskSource
import types.TypeRef
import viewcompat.ContentBuilder
import viewcompat.ContentInfoData
import viewcompat.ViewController
import webkit.KeyedHolder
import webkit.ProviderFactory
import widget.ActionPresenter
import widget.HoverListener

import com.torvolor.app.R

import java.io.File
import java.io.IOException
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.GregorianCalendar
import java.util.HashMap
import java.util.HashSet
import java.util.Objects
import java.util.concurrent.CopyOnWriteArrayList

import javax.crypto.NoSuchPaddingException

import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface

/** Multipurpose holder whose behaviour is selected by [kind]; [target] holds the wrapped object. */
open class TaggedHolder(@JvmField val kind: Int, @JvmField var target: Any?) : androidx.lifecycle.y_2, ResultCallback,
    CopyBuilder, AnnotationArgumentVisitor, EngineFactory, PresenterCallback, ContentBuilder, ProviderFactory,
    io.sentry.g4_2, io.sentry.featureflags.b_2, HoverListener, RemoteCall, CompletionListener, MenuCallback {

    /** Marks every type from the table's first nullable index on as nullable. */
    constructor(typeTable: TypeTable) : this(10, null) {
        // `target` ends up as a list of types. Types are rebuilt only when bit 1 of `bitField` is
        // set; otherwise the table's own list is stored unchanged. For example, with four types
        // and `firstNullable` = 2, the entries at indices 2 and 3 are rebuilt, and indices 0 and 1
        // are kept as they are.
        val originalTypes = typeTable.typeList
        // The masked bit must equal exactly 1, so other flags in `bitField` do not affect this
        // test.
        target = if ((typeTable.bitField and 1) == 1) {
            val firstNullable = typeTable.firstNullable
            originalTypes.mapIndexed { index, element ->
                var type = element as TypeMessage
                // An index equal to `firstNullable` is already included, so that position itself
                // is marked.
                if (index >= firstNullable) {
                    val builder = TypeMessage.newBuilder(type)
                    // Bit 2 in the builder's flags goes with the `nullable` value set on the next
                    // line; the two are kept in step.
                    builder.bitField = builder.bitField or 2
                    builder.nullable = true
                    type = builder.buildPartial()
                    // `buildPartial` skips validation, so the check is repeated here; an
                    // incomplete message aborts the whole constructor by throwing `t_2`.
                    if (!type.isInitialized()) {
                        throw androidx.fragment.app.t_2()
                    }
                }
                type
            }
        } else {
            // When bit 1 is clear, `typeTable.typeList` is used as-is, so `getTypeAt` reads the
            // table's original entries.
            originalTypes
        }
    }

    /**
     * `target` depends on `kind`: 16 gives a set, 17 gives the list used as a stack by
     * `peek`/`pop`, 21 gives a main-thread Handler, and 20 and 22 give the objects shown. Any
     * other kind leaves `target` null until a caller assigns it, as `getInstance` does for kind 0.
     */
    constructor(kind: Int) : this(kind, null) {
        target = when (kind) {
            16 -> HashSet<Any?>()
            17 -> ArrayList<Any?>()
            20 -> io.sentry.android.core.m0_2(io.sentry.p2_2.d)
            // The Handler is bound to the main looper, so anything posted through it runs on the
            // UI thread whichever thread created the holder.
            21 -> Handler(Looper.getMainLooper())
            22 -> io.sentry.util.a_2()
            else -> null
        }
    }

    /**
     * The helper class depends on the API level: 31 and above uses the newer helper. `s()` is
     * called on either one before it is stored, so `target` is never seen before that call.
     */
    constructor(activity: Activity) : this(8, null) {
        val helper: io.sentry.internal.debugmeta.c_2 = if (Build.VERSION.SDK_INT >= 31) {
            Api31ActivityHelper(activity)
        } else {
            io.sentry.internal.debugmeta.c_2(activity)
        }
        helper.s()
        target = helper
    }

    /**
     * On API 30 and above, `target` is a `ViewController` whose `view` field is also set
     * explicitly; on older levels it is a `KeyedHolder`. Both are created with the same arguments,
     * 14 and the view.
     */
    constructor(view: View) : this(13, null) {
        target = if (Build.VERSION.SDK_INT >= 30) {
            val controller = ViewController(14, view)
            controller.view = view
            controller
        } else {
            KeyedHolder(14, view)
        }
    }

    /**
     * `target` is always the preferences object, even if the file handling below fails.
     */
    constructor(context: Context) : this(3, null) {
        val preferences = context.getSharedPreferences("com.google.android.gms.appid", 0)
        target = preferences
        // The marker lives in the no-backup directory, so it is missing after a restore even
        // though the preferences themselves may have come back.
        val noBackupFilesDir = context.noBackupFilesDir
        val file = File(noBackupFilesDir, "com.google.android.gms.appid-no-backup")
        if (!file.exists()) {
            try {
                // A freshly created marker file means the app data was restored from a backup.
                if (file.createNewFile()) {
                    // `createNewFile` returned true only because the marker was absent.
                    // Preferences that are empty at this point need no clearing, so the log line
                    // and the write are skipped in that case.
                    val empty = synchronized(this) { preferences.all.isEmpty() }
                    if (!empty) {
                        Log.i("FirebaseMessaging", "App restored, clearing state")
                        synchronized(this) {
                            // `commit()` writes synchronously, so the stale state is gone before
                            // the constructor returns. It locks `this` the same way the read above
                            // does.
                            preferences.edit().clear().commit()
                        }
                    }
                }
            } catch (e: IOException) {
                // Level 3 is `Log.DEBUG`. A failure to create the marker is logged at most and
                // never thrown, and the preferences are left untouched.
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    Log.d("FirebaseMessaging", "Error creating file in no backup dir: " + e.message)
                }
            }
        }
    }

    constructor(data: ClipData, source: Int) : this(12, null) {
        // `target` is the platform `ContentInfo.Builder`. `setFlagsValue`, `setExtras`,
        // `setDataValue` and `build` all cast back to that builder.
        target = ContentInfoCalls.createBuilder(data, source)
    }

    override fun buildDescriptor(): FunctionDeclaration = target as ErrorFunction

    /**
     * Only kind 22 can be copied, and the copy is a fresh holder of kind 22 built through the
     * `kind` constructor, not a duplicate of the current `target`.
     */
    @Throws(CloneNotSupportedException::class)
    override fun clone(): io.sentry.featureflags.b_2 {
        when (kind) {
            22 -> return TaggedHolder(22)
            // The holder is not Cloneable, so a plain copy is refused.
            else -> throw CloneNotSupportedException(javaClass.name)
        }
    }

    override fun build(): ContentInfoData {
        // Building happens on the platform builder, and the result is wrapped twice, first in
        // `PlatformContentInfo` and then in `ContentInfoData`.
        return ContentInfoData(PlatformContentInfo((target as ContentInfo.Builder).build()))
    }

    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    override fun create(algorithm: String): Any? {
        // Null is always passed as the second argument, so the engine source decides the default
        // for it.
        return (target as EngineSource).create(algorithm, null)
    }

    /**
     * Both arguments are required and are checked before anything else. A result is returned only
     * when a cache directory path exists and passes the static `z` check with the options' logger.
     * Otherwise an error is logged and null is returned.
     */
    override fun B(scopes: io.sentry.b1_2, options: io.sentry.i6): io.sentry.f4_2? {
        Checks.requireNonNull("Scopes are required", scopes)
        Checks.requireNonNull("SentryOptions is required", options)
        val cacheDirPath = (target as io.sentry.android.core.o_2).e.getCacheDirPath()
        if (cacheDirPath != null && io.sentry.g4_2.z(cacheDirPath, options.getLogger())) {
            // The sender is built from the scopes plus the options' serializer, logger, flush
            // timeout and maximum queue size. It is then handed to the returned object together
            // with the same path as a `File`.
            val sender = io.sentry.b0_2(
                scopes,
                options.getSerializer(),
                options.getLogger(),
                options.getFlushTimeoutMillis(),
                options.getMaxQueueSize()
            )
            val logger = options.getLogger()
            val file = File(cacheDirPath)
            return io.sentry.f4_2(logger, cacheDirPath, sender, file)
        }
        options.getLogger().l(io.sentry.i5_2.ERROR, "No cache dir path is defined in options.")
        return null
    }

    override fun setModality(modality: Int): CopyBuilder = this

    override fun setDispatchReceiverParameter(receiver: ReceiverParameterImpl?): CopyBuilder = this

    override fun visitClassLiteral(name: Identifier?, value: ClassLiteral) {}

    /**
     * Only failed tasks are forwarded. A successful task leaves the `TaskSource` untouched, so
     * completing it on success must happen elsewhere.
     */
    override fun onComplete(task: PendingTask) {
        if (!task.isSuccessful()) {
            val source = target as TaskSource
            val exception = task.getException()
            // A failed task must carry an exception; a null one throws `NullPointerException` here
            // before `setException` is reached.
            Objects.requireNonNull(exception)
            source.setException(exception)
        }
    }

    override fun setSignatureChange(): CopyBuilder = this

    override fun setPreserveSourceElement(): CopyBuilder = this

    /** Updates the fingerprint icon and help text colour for a new dialog state. */
    override fun I(o: Any?) {
        // Icon rules by previous state and new state. 0→1 shows the normal icon. 1→2 shows the
        // error icon and calls `a`. 2→1 shows the normal icon and calls `a`. 1→3 shows the normal
        // icon without `a`. Any other pair leaves `drawable` null, so the icon and the stored
        // state stay as they were. The help text colour is still updated in every case.
        val state = o as Int
        val fragment = target as androidx.biometric.f0_2
        val handler = fragment.n0
        val resetRunnable = fragment.o0
        // The pending reset is removed first and posted again at the end, so only one reset is
        // ever queued and each new state restarts the 2000 ms delay.
        handler.removeCallbacks(resetRunnable)
        val newState = state
        if (fragment.s0 != null) {
            val previousState = fragment.p0.v
            // A null context only skips the icon update. The state is then not stored, but the
            // text colour and the reset are still applied.
            val context = fragment.n()
            var drawable: Drawable? = null
            if (context == null) {
                Log.w("FingerprintFragment", "Unable to get asset. Context is null.")
            } else {
                var iconRes = R.drawable.fingerprint_dialog_fp_icon
                if (previousState != 0 || newState != 1) {
                    if (previousState == 1 && newState == 2) {
                        iconRes = R.drawable.fingerprint_dialog_error
                        drawable = context.getDrawable(iconRes)
                    } else if (previousState == 2 && newState == 1 || previousState == 1 && newState == 3) {
                        drawable = context.getDrawable(iconRes)
                    }
                } else {
                    drawable = context.getDrawable(iconRes)
                }
            }
            if (drawable != null) {
                fragment.s0.setImageDrawable(drawable)
                // The first half of this condition is already implied by the second. In effect,
                // `a` runs only for the 1→2 and 2→1 transitions.
                if ((previousState != 0 || newState != 1) &&
                    (previousState == 1 && newState == 2 || previousState == 2 && newState == 1)
                ) {
                    androidx.biometric.d0_2.a(drawable)
                }
                // The new state is recorded only after an icon was set, so the next call compares
                // against the last state that actually changed the icon.
                fragment.p0.v = newState
            }
        }
        val textState = state
        val helpText = fragment.t0
        if (helpText != null) {
            // State 2 uses colour `q0`; every other state, including 1 and 3, uses `r0`.
            helpText.setTextColor(if (textState == 2) fragment.q0 else fragment.r0)
        }
        // After 2000 ms the reset runnable fires, unless another state change arrives first and
        // cancels it at the start of this method.
        handler.postDelayed(resetRunnable, 2000L)
    }

    /**
     * A null name throws through `!!`. "version" is stored only when the value is an `IntArray`
     * and is otherwise ignored. "multifileClassName" is cleared to null when the value is not a
     * String. All other keys are dropped.
     */
    override fun visit(name: Identifier?, value: Any?) {
        val reader = target as HeaderReader
        val key = name!!.asString()
        if ("version" == key) {
            if (value is IntArray) {
                reader.version = value
                return
            }
        } else if ("multifileClassName" == key) {
            reader.multifileClassName = if (value is String) value else null
        }
    }

    override fun setDropOriginalInContainingParts(): CopyBuilder = this

    override fun setFlagsValue(flags: Int) {
        ContentInfoCalls.setFlags(target as ContentInfo.Builder, flags)
    }

    @Synchronized
    fun addListener(key: String, listener: PendingCallback) {
        val listeners = target as HashMap<String, ArrayList<PendingCallback>>
        var list = listeners[key]
        if (list == null) {
            list = ArrayList()
            listeners[key] = list
        }
        list.add(listener)
    }

    fun getTypeAt(index: Int): TypeMessage {
        // Reads the list stored by the `TypeTable` constructor. An index out of range throws
        // rather than returning null.
        return (target as List<*>)[index] as TypeMessage
    }

    fun peek(): io.sentry.x1_2? {
        // The stack's top is the last list element. An empty stack gives null, which `onScalar`
        // uses to detect the root value.
        val stack = target as ArrayList<*>
        if (stack.isEmpty()) {
            return null
        }
        return stack[stack.size - 1] as io.sentry.x1_2
    }

    fun getStackTraceElements(
        elements: Array<StackTraceElement?>?,
        includeSentryFrames: Boolean
    ): ArrayList<io.sentry.protocol.z>? {
        // A null or empty array returns null, not an empty list. Null entries inside the array are
        // skipped.
        if (elements != null && elements.isNotEmpty()) {
            val frames = ArrayList<io.sentry.protocol.z>()
            for (element in elements) {
                if (element != null) {
                    val className = element.className
                    // Frames from the library's own package are dropped unless
                    // `includeSentryFrames` is true. Its `samples` and `mobile` subpackages are
                    // always kept. For example, `io.sentry.Hub` is dropped while
                    // `io.sentry.samples.Main` stays.
                    if (includeSentryFrames || !className.startsWith("io.sentry.") ||
                        className.startsWith("io.sentry.samples.") || className.startsWith("io.sentry.mobile.")
                    ) {
                        val frame = io.sentry.protocol.z()
                        val options = target as io.sentry.i6
                        // The in-app flag may be null when neither prefix list matches, so it is
                        // left undecided rather than false.
                        frame.n = isInApp(className, options.getInAppIncludes(), options.getInAppExcludes())
                        frame.i = className
                        frame.h = element.methodName
                        frame.g = element.fileName
                        // Negative line numbers, which `StackTraceElement` uses for unknown or
                        // native positions, leave `j` unset.
                        if (element.lineNumber >= 0) {
                            frame.j = element.lineNumber
                        }
                        frame.p = element.isNativeMethod
                        frames.add(frame)
                        // At most 100 kept frames are collected, taken from the start of the input
                        // array; later elements are never examined.
                        if (frames.size >= 100) {
                            break
                        }
                    }
                }
            }
            // Reversing puts the first element of the input last. With input [run, call, main],
            // the output is [main, call, run].
            Collections.reverse(frames)
            return frames
        }
        return null
    }

    fun confirmPrompt(value: String, confirmed: Boolean) {
        val result = target as JsPromptResult
        // Exactly one of `confirm` or `cancel` is called, so the prompt result is always settled.
        if (confirmed) {
            result.confirm(value)
            return
        }
        result.cancel()
    }

    /** Closes the current value and stores it in its enclosing object or array. */
    fun finishValue(): Boolean {
        // A stack of one entry holds only the finished root, so true signals the end of the
        // document and nothing is popped.
        if ((target as ArrayList<*>).size == 1) {
            return true
        }
        val value = peek()
        // After the value is popped, the entry below decides where it goes. An `a2_2` is popped
        // too and its `a` becomes the key in the `z1_2` map beneath it. A `y1_2` gets the value
        // appended and stays on the stack.
        pop()
        if (peek() is io.sentry.a2_2) {
            val nameValue = peek() as io.sentry.a2_2?
            pop()
            val container = peek() as io.sentry.z1_2?
            if (nameValue != null && value != null && container != null) {
                container.a.put(nameValue.a, value.getValue())
            }
        } else if (peek() is io.sentry.y1_2) {
            val list = peek() as io.sentry.y1_2?
            if (value != null && list != null) {
                list.a.add(value.getValue())
            }
        }
        return false
    }

    fun onScalar(reader: io.sentry.w1_2): Boolean {
        // The value comes from the reader's `h()` call. When the stack is empty and the value is
        // non-null, the value becomes the root and true is returned. A null value on an empty
        // stack falls through and is dropped.
        val value = reader.h()
        if (peek() == null && value != null) {
            val root = io.sentry.b2(value)
            (target as ArrayList<Any?>).add(root)
            return true
        }
        if (peek() is io.sentry.a2_2) {
            val nameValue = peek() as io.sentry.a2_2
            // The name entry is popped so the map beneath it becomes the top again for the next
            // key.
            pop()
            (peek() as io.sentry.z1_2).a.put(nameValue.a, value)
        } else if (peek() is io.sentry.y1_2) {
            (peek() as io.sentry.y1_2).a.add(value)
        }
        return false
    }

    fun pop() {
        val stack = target as ArrayList<*>
        // Popping an empty stack is a no-op, so `finishValue` can call it without checking first.
        if (stack.isEmpty()) {
            return
        }
        stack.removeAt(stack.size - 1)
    }

    @Synchronized
    fun notifyListeners(key: String, data: HashMap<*, *>) {
        // A key with no listeners does nothing. The list is copied before iterating, so a callback
        // that adds listeners for the same key does not disturb this loop.
        val listeners = (target as HashMap<*, *>)[key] as ArrayList<PendingCallback>?
        if (listeners != null) {
            for (callback in ArrayList(listeners)) {
                // Each callback receives the same map instance and runs on the caller's thread
                // while the holder's lock is held.
                callback.data = data
                callback.run()
            }
        }
    }

    fun renderClass(klass: ClassDeclarationImpl, o: Any?): Any? {
        when (kind) {
            // Kind 6 is the reflection role, which has nothing to build for a class, so null is
            // returned.
            6 -> return null
            else -> {
                val builder = o as StringBuilder
                val renderer = target as Renderer
                val options = renderer.options
                // Kind value 4 is treated as an enum entry: visibility, type parameters, the
                // primary constructor and supertypes are all skipped for it.
                val isEnumEntry = klass.getKind() == 4
                if (!renderer.isStartFromName()) {
                    renderer.renderAnnotations(builder, klass, null)
                    val contextReceivers = klass.getContextReceivers()
                    renderer.renderContextReceivers(builder, contextReceivers)
                    if (!isEnumEntry) {
                        val visibility = klass.getVisibility()
                        renderer.renderVisibility(visibility, builder)
                    }
                    // Modality is omitted in two cases: kind 2 with modality 4, and singleton
                    // kinds with modality 1. In all other cases it is passed to the renderer along
                    // with the implicit modality.
                    if ((klass.getKind() != 2 || klass.getModality() != 4) &&
                        (!IntEnums.isSingleton(klass.getKind()) || klass.getModality() != 1)
                    ) {
                        val modality = klass.getModality()
                        renderer.renderModality(modality, Renderer.implicitModality(klass), builder)
                    }
                    renderer.renderMemberModifiers(klass, builder)
                    // Each modifier word is printed only if the renderer's modifier set allows it
                    // and the class has the matching property.
                    renderer.renderModifier(builder, renderer.getModifiers().contains(ModifierKind.INNER) && klass.isInner(), "inner")
                    renderer.renderModifier(builder, renderer.getModifiers().contains(ModifierKind.DATA) && klass.isData(), "data")
                    renderer.renderModifier(builder, renderer.getModifiers().contains(ModifierKind.INLINE) && klass.isInline(), "inline")
                    renderer.renderModifier(builder, renderer.getModifiers().contains(ModifierKind.VALUE) && klass.isValue(), "value")
                    renderer.renderModifier(builder, renderer.getModifiers().contains(ModifierKind.FUN) && klass.isFun(), "fun")
                    val keyword: String = if (klass.isCompanionObject()) {
                        "companion object"
                    } else {
                        // The keyword comes from the kind's ordinal; an ordinal outside 0..5
                        // throws `t_2` rather than printing something guessed.
                        when (Ordinals.ordinal(klass.getKind())) {
                            0 -> "class"
                            1 -> "interface"
                            2 -> "enum class"
                            3 -> "enum entry"
                            4 -> "annotation class"
                            5 -> "object"
                            else -> throw androidx.fragment.app.t_2(0)
                        }
                    }
                    builder.append(renderer.renderKeyword(keyword))
                }
                if (!ResolveUtils.isCompanionObject(klass)) {
                    if (!renderer.isStartFromName()) {
                        Renderer.appendSpace(builder)
                    }
                    // The final `true` is passed for ordinary classes; companion objects take the
                    // separate branch below.
                    renderer.renderName(klass, builder, true)
                } else {
                    // When the option is on, a "companion object" that starts from its name still
                    // gets the keyword here. The containing declaration's name follows "of " only
                    // if a container exists.
                    if (options.renderCompanionObjectName.getValue(RendererOptions.PROPERTIES[30], options) as Boolean) {
                        if (renderer.isStartFromName()) {
                            builder.append("companion object")
                        }
                        Renderer.appendSpace(builder)
                        val containingDeclaration = klass.getContainingDeclaration()
                        if (containingDeclaration != null) {
                            builder.append("of ")
                            val name = containingDeclaration.getName()
                            builder.append(renderer.renderNameString(name, false))
                        }
                    }
                    // The companion's own name is printed only in verbose mode or when it differs
                    // from the default companion name, so a default-named companion stays
                    // anonymous.
                    if (renderer.isVerbose() || klass.getName() != SpecialIdentifiers.DEFAULT_COMPANION_NAME) {
                        if (!renderer.isStartFromName()) {
                            Renderer.appendSpace(builder)
                        }
                        val name = klass.getName()
                        builder.append(renderer.renderNameString(name, true))
                    }
                }
                if (!isEnumEntry) {
                    val typeParameters = klass.getDeclaredTypeParameters()
                    renderer.renderTypeParameters(builder, typeParameters, false)
                    renderer.renderCapturedTypeParameters(klass, builder)
                    // Singleton kinds never show a primary constructor. Other kinds show one only
                    // when the option is on and a constructor exists.
                    if (!IntEnums.isSingleton(klass.getKind()) &&
                        options.renderPrimaryConstructor.getValue(RendererOptions.PROPERTIES[7], options) as Boolean
                    ) {
                        val primaryConstructor = klass.getPrimaryConstructor()
                        if (primaryConstructor != null) {
                            builder.append(" ")
                            renderer.renderAnnotations(builder, primaryConstructor, null)
                            val constructorImpl = primaryConstructor as FunctionDeclarationImpl
                            val visibility = constructorImpl.getVisibility()
                            renderer.renderVisibility(visibility, builder)
                            builder.append(renderer.renderKeyword("constructor"))
                            val valueParameters = constructorImpl.getValueParameters()
                            renderer.renderValueParameters(builder, valueParameters, primaryConstructor.hasSynthesizedParameterNames())
                        }
                    }
                    if (!(options.withoutSuperTypes.getValue(RendererOptions.PROPERTIES[21], options) as Boolean) &&
                        !BuiltIns.isNothing(klass.getDefaultType())
                    ) {
                        val supertypes = klass.getTypeConstructor().getSupertypes()
                        // Supertypes are omitted when the list is empty or is exactly one `Any`.
                        // For example, `class A` with supertype `Any` prints no colon, while
                        // `class A : B, Any` prints both.
                        if (!supertypes.isEmpty() &&
                            (supertypes.size != 1 || !BuiltIns.isAny(supertypes.iterator().next() as TypeRef))
                        ) {
                            Renderer.appendSpace(builder)
                            builder.append(": ")
                            supertypes.joinTo(builder, ", ", transform = RendererFunction(renderer, 2))
                        }
                    }
                    renderer.renderWhereSuffix(builder, typeParameters)
                }
                return Unit
            }
        }
    }

    fun renderConstructor(constructorDescriptor: ConstructorImpl, o: Any?): Any? {
        when (kind) {
            // For the reflection kind, the constructor is handled like any function and comes back
            // as a `FunctionImpl`.
            6 -> return renderFunction(constructorDescriptor, o)
            else -> {
                val isPrimary = constructorDescriptor.isPrimary
                val builder = o as StringBuilder
                val renderer = target as Renderer
                renderer.renderAnnotations(builder, constructorDescriptor, null)
                val options = renderer.options
                val visibilityOption = options.renderConstructorVisibility
                val properties = RendererOptions.PROPERTIES
                var visibilityRendered = false
                // Visibility is printed when the option asks for it or when the constructed
                // class's modality is not 2. Whether it was actually printed feeds the keyword
                // decision below.
                if ((visibilityOption.getValue(properties[13], options) as Boolean) ||
                    constructorDescriptor.getConstructedClass().getModality() != 2
                ) {
                    val visibility = constructorDescriptor.getVisibility()
                    visibilityRendered = renderer.renderVisibility(visibility, builder)
                }
                renderer.renderMemberKind(constructorDescriptor, builder)
                // The keyword is needed when the option is on, for a secondary constructor, or
                // when visibility was printed. For example, a primary constructor with the option
                // off and no printed visibility renders without "constructor".
                val renderKeyword = (options.renderConstructorKeyword.getValue(properties[39], options) as Boolean) ||
                    !isPrimary || visibilityRendered
                if (renderKeyword) {
                    builder.append(renderer.renderKeyword("constructor"))
                }
                val containingDeclaration = constructorDescriptor.getContainingDeclaration()
                if (options.renderClassNameForConstructor.getValue(properties[24], options) as Boolean) {
                    // The space is added only after a keyword, so a bare class name is not
                    // preceded by an extra blank.
                    if (renderKeyword) {
                        builder.append(" ")
                    }
                    renderer.renderName(containingDeclaration, builder, true)
                    renderer.renderTypeParameters(builder, constructorDescriptor.getTypeParameters(), false)
                }
                val valueParameters = constructorDescriptor.getValueParameters()
                renderer.renderValueParameters(builder, valueParameters, constructorDescriptor.hasSynthesizedParameterNames())
                // The delegation clause is only for secondary constructors, and only when the
                // class has a primary constructor with at least one required parameter.
                if ((options.renderConstructorDelegation.getValue(properties[15], options) as Boolean) && !isPrimary) {
                    val primaryConstructor = containingDeclaration.getPrimaryConstructor()
                    if (primaryConstructor != null) {
                        val primaryParameters = (primaryConstructor as FunctionDeclarationImpl).getValueParameters()
                        // Only parameters without a default value must be passed to this(...).
                        val requiredParameters = ArrayList<Any?>()
                        for (parameter in primaryParameters) {
                            val valueParameter = parameter as ValueParameterImpl
                            // A parameter counts as required only if it has no default value and
                            // is not a vararg. For example, `(a: Int, b: Int = 0, vararg c: Int)`
                            // keeps only `a`.
                            if (!valueParameter.declaresDefaultValue() && valueParameter.varargElementType == null) {
                                requiredParameters.add(parameter)
                            }
                        }
                        if (!requiredParameters.isEmpty()) {
                            builder.append(" : ")
                            builder.append(renderer.renderKeyword("this"))
                            builder.append(requiredParameters.joinToString(", ", "(", ")", transform = ConstantFunction.INSTANCE))
                        }
                    }
                }
                // The where-suffix follows the same option as the class-name rendering above, so
                // type-parameter bounds appear only when the type parameters were printed.
                if (options.renderClassNameForConstructor.getValue(RendererOptions.PROPERTIES[24], options) as Boolean) {
                    renderer.renderWhereSuffix(builder, constructorDescriptor.getTypeParameters())
                }
                return Unit
            }
        }
    }

    override fun onMenuChanged(menu: MenuModel, allMenusAreClosing: Boolean) {
        // Kind 11 hands the menu to the delegate. Other kinds close the whole root menu when a
        // submenu changes, then forward the change to the presenter's callback if one is set.
        when (kind) {
            11 -> {
                (target as DelegateImpl).checkCloseActionMenu(menu)
                return
            }
            else -> {
                if (menu is SubMenuModel) {
                    menu.parentMenu.getRootMenu().close(false)
                }
                val callback = (target as ActionPresenter).callback
                if (callback != null) {
                    callback.onMenuChanged(menu, allMenusAreClosing)
                }
                return
            }
        }
    }

    fun renderFunction(function: FunctionDeclaration, o: Any?): Any? {
        when (kind) {
            // The reflection kind wraps the function in a `FunctionImpl` bound to the container;
            // other kinds append the text and return `Unit`.
            6 -> return FunctionImpl(target as DeclarationContainer, function)
            else -> {
                renderFunctionBody(function, o as StringBuilder)
                return Unit
            }
        }
    }

    override fun accept(o: Any?, o1: Any?) {
        // Order is fixed: the request, then the callback binder that completes `source`, then a
        // null string. The remote side reads a parcel in the same order it was written.
        val source = o1 as TaskSource
        val client: com.google.android.gms.common.internal.a_2 = o as ServiceClient
        val request = target as ServiceRequest
        val proxy: StubProxy = client.q() as ServiceProxy
        val callback = ResultCallbackBinder(0, source)
        val parcel = proxy.obtainParcel()
        ParcelWriter.writeParcelable(parcel, request)
        parcel.writeStrongBinder(callback)
        parcel.writeString(null)
        // Transaction code 63 selects the remote method. The call both sends and recycles the
        // parcel, so the parcel must not be reused afterwards.
        proxy.transactAndRecycle(parcel, 63)
    }

    override fun setVisibility(visibility: Visibility): CopyBuilder = this

    fun renderFunctionBody(function: FunctionDeclaration, builder: StringBuilder) {
        val renderer = target as Renderer
        val options = renderer.options
        // A rendering that starts from the name skips modifiers, the `fun` keyword, type
        // parameters and the receiver; it begins directly at the name.
        if (!renderer.isStartFromName()) {
            val properties = RendererOptions.PROPERTIES
            // The whole modifier block, including annotations and context receivers, is skipped
            // when `withoutModifiers` is set. The `fun` keyword is still printed.
            if (!(options.withoutModifiers.getValue(properties[5], options) as Boolean)) {
                renderer.renderAnnotations(builder, function, null)
                val contextReceivers = function.getContextReceiverParameters()
                renderer.renderContextReceivers(builder, contextReceivers)
                val visibility = function.getVisibility()
                renderer.renderVisibility(visibility, builder)
                renderer.renderModalityForCallable(function, builder)
                if (options.renderDetailedModifiers.getValue(properties[42], options) as Boolean) {
                    renderer.renderMemberModifiers(function, builder)
                }
                renderer.renderOverrideModifier(function, builder)
                if (options.renderDetailedModifiers.getValue(properties[42], options) as Boolean) {
                    // An inherited operator/infix modifier is only repeated when always rendering modifiers.
                    val isOperator = function.isOperator() &&
                        (function.getOverriddenDescriptors().none { (it as FunctionDeclaration).isOperator() } ||
                            options.alwaysRenderModifiers.getValue(RendererOptions.PROPERTIES[38], options) as Boolean)
                    val isInfix = function.isInfix() &&
                        (function.getOverriddenDescriptors().none { (it as FunctionDeclaration).isInfix() } ||
                            options.alwaysRenderModifiers.getValue(RendererOptions.PROPERTIES[38], options) as Boolean)
                    renderer.renderModifier(builder, function.isTailrec(), "tailrec")
                    renderer.renderModifier(builder, function.isSuspend(), "suspend")
                    renderer.renderModifier(builder, function.isInline(), "inline")
                    renderer.renderModifier(builder, isInfix, "infix")
                    renderer.renderModifier(builder, isOperator, "operator")
                } else {
                    // Without detailed modifiers, `suspend` is the only extra modifier kept,
                    // because it changes how the function can be called.
                    renderer.renderModifier(builder, function.isSuspend(), "suspend")
                }
                renderer.renderMemberKind(function, builder)
                // Verbose mode adds inline marker comments for the two hidden flags, each followed
                // by a space.
                if (renderer.isVerbose()) {
                    if (function.isHiddenToOvercomeSignatureClash()) {
                        builder.append("/*isHiddenToOvercomeSignatureClash*/ ")
                    }
                    if (function.isHiddenForResolutionEverywhereBesideSupercalls()) {
                        builder.append("/*isHiddenForResolutionEverywhereBesideSupercalls*/ ")
                    }
                }
            }
            builder.append(renderer.renderKeyword("fun"))
            builder.append(" ")
            val typeParameters = function.getTypeParameters()
            renderer.renderTypeParameters(builder, typeParameters, true)
            renderer.renderReceiver(function, builder)
        }
        renderer.renderName(function, builder, true)
        val valueParameters = function.getValueParameters()
        renderer.renderValueParameters(builder, valueParameters, function.hasSynthesizedParameterNames())
        renderer.renderReceiverAfterName(function, builder)
        val returnType = function.getReturnType()
        val withoutReturnType = options.withoutReturnType
        val properties = RendererOptions.PROPERTIES
        if (!(withoutReturnType.getValue(properties[10], options) as Boolean)) {
            // A Unit return type is left out unless `renderUnitReturnType` is set. Any other type,
            // or any type when the option is set, is printed after ": ".
            if (!(options.renderUnitReturnType.getValue(properties[9], options) as Boolean) && returnType != null) {
                val builtInsPackageName = BuiltIns.BUILTINS_PACKAGE_NAME
                if (!BuiltIns.isTypeOf(returnType, StandardTypeNames.UNIT)) {
                    builder.append(": ")
                    builder.append(if (returnType == null) "[NULL]" else renderer.renderType(returnType))
                }
            } else {
                builder.append(": ")
                builder.append(if (returnType == null) "[NULL]" else renderer.renderType(returnType))
            }
        }
        val typeParameters = function.getTypeParameters()
        renderer.renderWhereSuffix(builder, typeParameters)
    }

    override fun setReturnType(type: TypeRef): CopyBuilder = this

    fun renderAccessor(accessor: PropertyAccessorImpl, builder: StringBuilder, accessorName: String) {
        // The accessor mode ordinal chooses the output: 0 prints modifiers, then `accessorName`
        // and " for ", then the property; 1 renders the accessor as a full function; any other
        // value appends nothing.
        val renderer = target as Renderer
        val options = renderer.options
        val ordinal = (options.accessorRenderingMode.getValue(RendererOptions.PROPERTIES[31], options) as AccessorMode).ordinal
        if (ordinal != 0) {
            if (ordinal != 1) {
                return
            }
            renderFunctionBody(accessor, builder)
            return
        }
        renderer.renderMemberModifiers(accessor, builder)
        builder.append("$accessorName for ")
        val property = accessor.getCorrespondingProperty()
        Renderer.renderProperty(renderer, property, builder)
    }

    override fun createWebView(view: WebView): WebViewProviderBoundaryInterface {
        // The object returned by the factory is wrapped in a proxy implementing the boundary
        // interface, so callers use it through that interface type.
        return BoundaryProxies.createProxy(
            WebViewProviderBoundaryInterface::class.java,
            (target as WebViewProviderFactoryBoundaryInterface).createWebView(view)
        ) as WebViewProviderBoundaryInterface
    }

    override fun setHiddenToOvercomeSignatureClash(): CopyBuilder = this

    fun renderProperty(property: PropertyDeclarationImpl, o: Any?): Any? {
        when (kind) {
            6 -> {
                val container = target as DeclarationContainer
                // The number of receivers selects the property implementation.
                val receiverCount = (if (property.dispatchReceiverParameter != null) 1 else 0) +
                    (if (property.extensionReceiverParameter != null) 1 else 0)
                if (property.isVar) {
                    if (receiverCount == 0) {
                        return MutableProperty0Impl(container, property)
                    }
                    if (receiverCount == 1) {
                        return MutableProperty1Impl(container, property)
                    }
                    if (receiverCount == 2) {
                        return MutableProperty2Impl(container, property)
                    }
                } else {
                    if (receiverCount == 0) {
                        return Property0Impl(container, property)
                    }
                    if (receiverCount == 1) {
                        return Property1Impl(container, property)
                    }
                    if (receiverCount == 2) {
                        return Property2Impl(container, property)
                    }
                }
                throw ReflectionError("Unsupported property: $property")
            }
            else -> {
                val builder = o as StringBuilder
                // Non-reflection kinds append the property text through the renderer's static
                // helper and return `Unit`.
                Renderer.renderProperty(target as Renderer, property, builder)
                return Unit
            }
        }
    }

    override fun removeMenuCallbacks(menu: MenuModel, item: MenuItem) {
        (target as menu.CascadingPopup).handler.removeCallbacksAndMessages(menu)
    }

    override fun getSupportedFeatures(): Array<String> {
        return (target as WebViewProviderFactoryBoundaryInterface).getSupportedFeatures()
    }

    override fun visitEnd() {}

    override fun getStatics(): StaticsBoundaryInterface {
        return BoundaryProxies.createProxy(
            StaticsBoundaryInterface::class.java,
            (target as WebViewProviderFactoryBoundaryInterface).getStatics()
        ) as StaticsBoundaryInterface
    }

    override fun setValueParameters(parameters: List<*>): CopyBuilder = this

    override fun setAdditionalAnnotations(annotations: AnnotationList): CopyBuilder = this

    override fun j(): io.sentry.protocol.h? {
        (target as io.sentry.util.a_2).a().close()
        return null
    }

    override fun visitArray(name: Identifier?): AnnotationArrayArgumentVisitor? {
        val key = name!!.asString()
        // "data" and "filePartClassNames" collect with mode 0, and "strings" with mode 1. Any
        // other array name returns null, so its elements are not visited.
        if ("data" != key && "filePartClassNames" != key) {
            if ("strings" == key) {
                return ArrayArgumentCollector(this, 1)
            }
            return null
        }
        return ArrayArgumentCollector(this, 0)
    }

    override fun visitEnum(name: Identifier?, enumClassId: ClassIdentifier, enumEntryName: Identifier) {}

    override fun visitAnnotation(name: Identifier?, classId: ClassIdentifier): AnnotationArgumentVisitor? = null

    override fun onResult(o: Any?) {
        val results = o as Map<*, *>
        val fragmentManager = target as androidx.fragment.app.l0_2
        // Permission names and results are read from the same map, so each position in
        // `grantResults` matches the name at the same index. Granted maps to 0 and denied to -1,
        // the platform's grant codes.
        val permissions = results.keys.map { it as String }.toTypedArray()
        val values = ArrayList(results.values)
        val grantResults = IntArray(values.size)
        for (i in values.indices) {
            grantResults[i] = if (values[i] as Boolean) 0 else -1
        }
        // The oldest pending request is removed whether or not its fragment is still known. An
        // empty queue only logs a warning.
        val request = fragmentManager.F.pollFirst() as androidx.fragment.app.h0_2?
        if (request == null) {
            Log.w("FragmentManager", "No permissions were requested for $this")
            return
        }
        val who = request.d
        // A result for a fragment that can no longer be found is logged as a warning and then
        // ignored; a fragment still present receives it under its request code.
        val fragment = fragmentManager.c.u(who)
        if (fragment == null) {
            Log.w("FragmentManager", "Permission request result delivered for unknown Fragment $who")
        } else {
            fragment.onRequestPermissionsResult(request.e, permissions, grantResults)
        }
    }

    override fun setHiddenForResolutionEverywhereBesideSupercalls(): CopyBuilder = this

    override fun setJustForTypeSubstitution(): CopyBuilder = this

    override fun onMenuOpened(menu: MenuModel): Boolean {
        when (kind) {
            11 -> {
                // Kind 11 reports the menu to the window callback using feature id 108 and always
                // claims it was handled, even without a callback.
                val callback = (target as DelegateImpl).window.getCallback()
                if (callback != null) {
                    callback.onMenuOpened(108, menu)
                }
                return true
            }
            else -> {
                val presenter = target as ActionPresenter
                val rootMenu = presenter.menu
                var handled = false
                // Opening the presenter's own root menu is never forwarded and returns false; only
                // other menus reach the callback.
                if (menu !== rootMenu) {
                    val callback = presenter.callback
                    if (callback != null) {
                        handled = callback.onMenuOpened(menu)
                    }
                }
                return handled
            }
        }
    }

    override fun setKind(memberKind: Int): CopyBuilder = this

    override fun onItemHoverEnter(menu: MenuModel, item: MenuItemModel) {
        val popup = target as menu.CascadingPopup
        val handler = popup.handler
        // The null token clears every pending message, including earlier hover actions for other
        // menus, so only the newest hover survives.
        handler.removeCallbacksAndMessages(null)
        val showingMenus = popup.showingMenus
        val size = showingMenus.size
        var index = 0
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            if (menu === (showingMenus[index] as PopupMenuInfo).menu) {
                break
            }
            index++
        }
        // A menu that is not among the showing menus is ignored, and nothing is posted.
        if (index == -1) {
            return
        }
        // The entry after the hovered menu is passed along, or null when the hovered menu is the
        // last one shown.
        index++
        val nextInfo: PopupMenuInfo? = if (index < showingMenus.size) showingMenus[index] as PopupMenuInfo else null
        // The action runs 200 ms later with the menu as token, so `removeMenuCallbacks` for that
        // menu cancels it before it fires.
        handler.postAtTime(HoverAction(this, nextInfo, item, menu), menu, SystemClock.uptimeMillis() + 200L)
    }

    override fun setExtras(bundle: Bundle?) {
        ContentInfoCalls.setExtras(target as ContentInfo.Builder, bundle)
    }

    override fun setOwner(owner: Declaration): CopyBuilder = this

    override fun toString(): String {
        return when (kind) {
            // Kind 14 names the Calendar and GregorianCalendar classes along with the adapter;
            // other kinds fall back to the default object text.
            14 -> "Factory[type=" + Calendar::class.java.name + "+" + GregorianCalendar::class.java.name +
                ",adapter=" + (target as CalendarAdapter) + "]"
            else -> super.toString()
        }
    }

    override fun setName(name: Identifier): CopyBuilder = this

    override fun collapseActions(menu: MenuModel) {
        val toolbar = target as Toolbar
        val presenter = toolbar.d.w
        // While the overflow is showing, nothing is collapsed; otherwise `t()` is called on every
        // registered provider.
        if (presenter != null && presenter.isOverflowShowing()) {
            return
        }
        // The list is copy-on-write, so providers added or removed during the loop do not affect
        // this pass.
        for (provider in toolbar.J.f as CopyOnWriteArrayList<androidx.fragment.app.d0_2>) {
            provider.a.t()
        }
    }

    override fun onMenuAction(menu: MenuModel, item: MenuItem): Boolean {
        return false
    }

    override fun setSuspendConversion(): CopyBuilder = this

    override fun setDataValue(uri: Uri?) {
        ContentInfoCalls.setLinkUri(target as ContentInfo.Builder, uri)
    }

    companion object {
        @JvmField
        var sharedInstance: TaggedHolder? = null

        @JvmStatic
        fun buildKey(first: String, second: String): String {
            // Joins the two parts with fixed markers. For example, "a" and "b" give "a|T|b|*".
            return first + "|T|" + second + "|*"
        }

        @JvmStatic
        @Synchronized
        fun getInstance(): TaggedHolder {
            // Synchronized on the companion, so concurrent first calls still create a single
            // holder. The map target is what `addListener` and `notifyListeners` cast to.
            if (sharedInstance == null) {
                val holder = TaggedHolder(0)
                holder.target = HashMap<String, ArrayList<PendingCallback>>()
                sharedInstance = holder
            }
            return sharedInstance!!
        }

        /** Returns whether a class belongs to the app, or null when no prefix decides it. */
        @JvmStatic
        fun isInApp(className: String?, includes: List<String>, excludes: List<String>): Boolean? {
            // A null or empty name counts as in-app. Includes are checked before excludes, so an
            // include wins: "com.x.Foo" with includes ["com.x"] and excludes ["com"] gives true. A
            // name matching neither list gives null.
            if (className != null && !className.isEmpty()) {
                for (prefix in includes) {
                    if (className.startsWith(prefix)) {
                        return true
                    }
                }
                for (prefix in excludes) {
                    if (className.startsWith(prefix)) {
                        return false
                    }
                }
                return null
            }
            return true
        }
    }
}
