/*
 * Runs one of many small zero-argument computations, chosen by the integer kind, with target cast
 * to whatever type that branch needs. Most branches are pure: they build or look up a value from
 * target and return it. A few change target or shared state instead: kind 8 clears an initializer,
 * 10 sets a flag, and 18 removes a path. Any kind outside 0 to 28, negatives included, falls into
 * the final branch, which treats target as a ModuleHolder.
 */
package app.dispatch2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.media.MediaCodec
import android.media.MediaFormat
import androidx.lifecycle.StateOwner
import androidx.lifecycle.StateSupport
import app.builtins.StandardNames
import app.common.EnumEntryRef
import app.common.ResultWrapper
import app.constants.AnnotationRef
import app.constants.ConstantRef
import app.descriptors.ClassLoaderRef
import app.descriptors.MemberDescriptor
import app.descriptors.PropertyDescriptor
import app.exclusion.ExcludedClasses
import app.javamodel.JavaAnnotationSource
import app.javamodel.JavaEnumSource
import app.mapping.AnnotationHolder
import app.mapping.AnnotationHolderB
import app.mapping.AnnotationMapping
import app.mapping.AnnotationNames
import app.members.LazyOwner
import app.modules.ModuleHolder
import app.naming.ClassIdRef
import app.naming.NameRef
import app.overriding.ResolutionUtils
import app.platform.BuiltinsHolder
import app.platform.BuiltinsImpl
import app.reflection.TypeParameterRef
import app.reflection.TypeProjection
import app.reflection.TypeSource
import app.reflection.TypeSourceA
import app.reflection.TypeSourceB
import app.reflection.TypeSourceC
import app.reflection.TypeUtils
import app.reflection.TypeWrapperA
import app.reflection.TypeWrapperB
import app.reflection.TypeWrapperC
import app.rendering.CopyHolder
import app.rendering.FieldCopier
import app.rendering.FieldValue
import app.config.MigrationHolder
import app.config.SupertypeUtils
import app.config.ValidationMode
import app.scopes.ClassMemberScope
import app.scopes.ScopeCollector
import app.scopes.ScopeItem
import app.scopes.TypeScope
import app.scopes.WrappedScopeItem
import app.storage.FileCacheHolder
import app.support.AnnotationUtils
import app.types.TypeCaptureOwner
import app.types.TypeCopy
import app.utils.SetUtils
import com.getcapacitor.EncoderHolder
import io.sentry.ExecutorThreadFactory
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.android.replay.RecorderState
import io.sentry.android.replay.ReplayIntegration
import io.sentry.android.replay.capture.CaptureSession
import io.sentry.android.replay.screenshot.ScreenshotCapture
import io.sentry.android.replay.util.CanvasHolder
import io.sentry.android.replay.util.OptionsExecutor
import io.sentry.android.replay.video.EncoderConfig
import kotlin.jvm.internal.PropertyReference1Impl
import java.io.File
import java.util.concurrent.Executors

/**
 * kind and target must match: a target of the wrong type is not caught when the object is built,
 * only when invoke casts it and throws ClassCastException.
 */
class ThunkDispatch(
    val kind: Int,
    val target: Any
) : Function0<Any?> {

    /**
     * The result type depends on the branch, and the side-effect branches 10 and 18 return Unit.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val h = target as SupplierHolder
            // A null provider gives null through the safe call, and a provider that returns
            // something other than a list fails the cast.
            h.listProvider?.invoke() as List<*>?
        }
        1 -> {
            val h = target as StateOwner
            StateSupport.resolve(h)
        }
        2 -> {
            val src = target as TypeSource
            TypeUtils.convert(src.resolve())
        }
        3 -> {
            val h = target as TypeSourceA
            TypeWrapperA(h)
        }
        4 -> {
            val h = target as TypeSourceB
            TypeWrapperB(h)
        }
        5 -> {
            val h = target as TypeSourceC
            TypeWrapperC(h)
        }
        6 -> {
            val h = target as TypeParameterRef
            // Each upper bound becomes one projection with a null second argument, in the
            // descriptor's bound order.
            h.descriptor.upperBounds.map { TypeProjection(it, null) }
        }
        7 -> {
            // Content-aware hash over the entries, array values hashed by content
            val map = target as Map<String, Any>
            // Per-entry values are summed, so the result does not depend on map iteration order,
            // and Int overflow wraps silently.
            var h = 0
            for ((k, v) in map) {
                // Arrays hash by content, so two maps holding different array instances with equal
                // elements get the same hash. Example: entry "a" to intArrayOf(1, 2) gives 97*127
                // = 12319, content hash 31*(31*1+1)+2 = 994, and 12319 xor 994 = 13309.
                val vh = when (v) {
                    is BooleanArray -> v.contentHashCode()
                    is CharArray -> v.contentHashCode()
                    is ByteArray -> v.contentHashCode()
                    is ShortArray -> v.contentHashCode()
                    is IntArray -> v.contentHashCode()
                    is FloatArray -> v.contentHashCode()
                    is LongArray -> v.contentHashCode()
                    is DoubleArray -> v.contentHashCode()
                    is Array<*> -> v.contentHashCode()
                    else -> v.hashCode()
                }
                h += (k.hashCode() * 127) xor vh
            }
            h
        }
        8 -> {
            val holder = target as BuiltinsHolder
            val v = holder.initializer
            // The initializer can only be consumed once: after a successful run it is set to null,
            // so a later invoke throws this AssertionError. If v.invoke() throws, the initializer
            // stays set.
            if (v == null) throw AssertionError("JvmBuiltins instance has not been initialized properly")
            val value = v.invoke() as BuiltinsImpl
            // Cleared only after the value has been built.
            holder.initializer = null
            value
        }
        9 -> {
            val integration = target as ReplayIntegration
            // Every invoke creates a new single-thread scheduled executor.
            OptionsExecutor(
                Executors.newSingleThreadScheduledExecutor(ExecutorThreadFactory(2)),
                integration.options
            )
        }
        10 -> {
            val h = target as RecorderState
            // Only sets the flag; callers get Unit.
            h.signaled.set(true)
            Unit
        }
        11 -> {
            val h = target as CaptureSession
            OptionsExecutor(
                Executors.newSingleThreadScheduledExecutor(ExecutorThreadFactory(3)),
                h.options
            )
        }
        12 -> {
            val h = target as ScreenshotCapture
            val config = h.config
            // The matrix scales by the config's factors, applied through preScale on an identity
            // matrix.
            Matrix().apply { preScale(config.scaleX, config.scaleY) }
        }
        13 -> {
            val h = target as CanvasHolder
            // Reading value forces the lazy bitmap, and the returned Canvas draws into that same
            // bitmap.
            val b1 = (h.lazyBitmap as Lazy<*>).value as Bitmap
            Canvas(b1)
        }
        14 -> {
            val raw = target as EncoderHolder
            val hv = raw.config as EncoderConfig
            val opt = raw.options as SentryOptions
            val mimeType = hv.mimeType
            var bitRate = hv.bitRate
            // If the capability lookup throws, bitRate keeps the configured value and the format
            // is still built.
            try {
                val codec = raw.codec as MediaCodec
                val videoCapabilities = codec.codecInfo.getCapabilitiesForType(mimeType).videoCapabilities
                if (!videoCapabilities.getBitrateRange().contains(bitRate)) {
                    opt.getLogger().log(
                        SentryLevel.DEBUG,
                        "Encoder doesn't support the provided bitRate: $bitRate, the value will be clamped to the closest one"
                    )
                    // Clamps to the nearest bound. Example: with a range of 1000 to 5000, a
                    // request of 8000 becomes 5000.
                    bitRate = videoCapabilities.getBitrateRange().clamp(bitRate)
                }
            } catch (throwable: Throwable) {
                opt.getLogger().log(SentryLevel.DEBUG, "Could not retrieve MediaCodec info", throwable)
            }
            // Width, height and frame rate come from the config, and the color format and
            // key-frame interval are fixed.
            MediaFormat.createVideoFormat(mimeType, hv.width, hv.height).apply {
                setInteger("color-format", 2130708361)
                setInteger("bitrate", bitRate)
                setFloat("frame-rate", hv.frameRate)
                setInteger("i-frame-interval", 6)
            }
        }
        15 -> {
            val h = target as ClassLoaderRef
            (h.scopeFactory as Function1<Any?, Any?>).invoke(ScopeContext.instance) as ScopeItem
        }
        16 -> {
            val wrapper = target as ResultWrapper
            // The lookup result is unwrapped right away through value().
            val basic = wrapper.source.lookup(wrapper.key)
            basic.value()
        }
        17 -> {
            // Copies every delegated option of the source into a fresh instance
            val copy = target as CopyHolder
            val source = copy.options
            val clone = FieldCopier()
            // Copies instance fields one by one through reflection. Fields with modifier bit 8 set
            // are skipped, as are fields whose value is not a FieldValue, and those keep the
            // clone's own default.
            for (field in FieldCopier::class.java.declaredFields) {
                if (!field.modifiers.and(8).equals(0)) continue
                // Needed so that non-public fields can be read and written.
                field.isAccessible = true
                val v = field.get(source)
                val fv = v as? FieldValue ?: continue
                // Name check and property reference whose results are not used
                field.name.startsWith("is")
                PropertyReference1Impl(
                    FieldCopier::class,
                    field.name,
                    "get" + field.name.replaceFirstChar { it.uppercaseChar() }
                )
                val cv = fv.value
                // The value is rewrapped with clone as its owner, so the copied entry refers to
                // the new instance and not to source.
                field.set(clone, FieldValue(cv, clone))
            }
            // The two excluded names are added on top of whatever the clone already holds, and
            // locked is set last, after every field has been written.
            clone.excludedNames += setOf(StandardNames.copyExcludedFirst, StandardNames.copyExcludedSecond)
            clone.locked = true
            CopyHolder(clone)
        }
        18 -> {
            val f = target as File
            // Removal happens under the shared lock, so it is serialized with other code that
            // holds FileCacheHolder.lock.
            synchronized(FileCacheHolder.lock) {
                FileCacheHolder.activePaths.remove(f.absolutePath)
            }
            Unit
        }
        19 -> {
            val h = target as LazyOwner
            // Forces the lazy value.
            h.lazyValues.value as List<*>
        }
        20 -> {
            val h = target as TypeCaptureOwner
            h.type
        }
        21 -> {
            val h = target as FileSupplier
            val file = h.invoke() as File
            val okExt = file.extension
            // The check is exact and case-sensitive on the text after the last dot:
            // "settings.preferences_pb" passes and "settings.PREFERENCES_PB" throws.
            if (!okExt.equals("preferences_pb")) {
                throw IllegalStateException("File extension for file: $file does not match required extension for Preferences file: preferences_pb")
            }
            file.getAbsoluteFile()
        }
        22 -> {
            val holder = target as MigrationHolder
            // Order is the default label, then the optional migration entry, then one entry per
            // override in map order. Example: default "strict", migration "warn" and override
            // "a.b" to "ignore" give ["strict", "under-migration:warn", "@a.b:ignore"].
            buildList<String> {
                add(holder.defaultMode.label)
                val migrationMode = holder.migrationMode
                if (migrationMode != null) {
                    add("under-migration:" + migrationMode.label)
                }
                for ((k, v) in holder.modeOverrides) {
                    val value = v as ValidationMode
                    add("@" + k + ":" + value.label)
                }
            }.toTypedArray()
        }
        23 -> {
            val holder = target as ClassMemberScope
            val holderMembers = holder.declaredMembers()
            val allMembers = java.util.ArrayList<Any>(3)
            val owner = holder.containingClass
            // Gathers descriptors from every direct supertype's member scope, and the non-member
            // descriptors are dropped in the next loop.
            val supertypes = mutableListOf<Any>()
            for (s in owner.typeConstructor.supertypes) {
                supertypes.addAll(SupertypeUtils.allDescriptors(s.memberScope, null, 3))
            }
            val members = mutableListOf<Any>()
            for (ms in supertypes) {
                if (ms is MemberDescriptor) members.add(ms)
            }
            // groupBy keeps the order in which names are first seen.
            val grouped = members.groupBy({ (it as MemberDescriptor).getName() }, { it })
            for ((name, items) in grouped) {
                val sub = items.groupBy({ it is PropertyDescriptor }, { it })
                for ((isProperty, subItems) in sub) {
                    // Overrides are resolved separately for properties and non-properties of each
                    // name, and results flow into allMembers through ScopeCollector. Only property
                    // groups are given the holder's own members of that name.
                    ResolutionUtils.instance.resolveOverrides(
                        name,
                        subItems,
                        if (isProperty) holderMembers.filter { (it as PropertyDescriptor).getName() == name } else emptyList(),
                        owner,
                        ScopeCollector(allMembers, holder)
                    )
                }
            }
            // Declared members come first, followed by the compacted resolved members.
            holderMembers + SetUtils.compact(allMembers)
        }
        24 -> {
            val src = target as Function0<*>
            val basic = src.invoke() as ScopeItem
            // Unwraps at most one level.
            if (basic is WrappedScopeItem) basic.unwrap() else basic
        }
        25 -> {
            val h = target as TypeScope
            // The worker scope's descriptors are collected with the same arguments as in kind 23,
            // then handed to transform.
            val source = SupertypeUtils.allDescriptors(h.workerScope, null, 3)
            h.transform(source)
        }
        26 -> {
            val h = target as TypeCopy
            val orig = h.original()
            // Builds a new TypeCopy around the original.
            TypeCopy(orig)
        }
        27 -> {
            val h = target as AnnotationHolder
            val source = h.argument as? JavaEnumSource
            // The result is empty when the argument is not an enum source or its name has no
            // entry. Otherwise it maps singleArgumentName to a reference to the entry within
            // enumTypeName.
            val annotations = when {
                source == null -> emptyMap<NameRef, AnnotationRef>()
                else -> {
                    val enumEntry = (AnnotationMapping.entriesByName as Map<*, *>)[
                        NameRef.identifier(source.enumValue.name).asString()
                    ] as EnumEntryRef?
                    val ref: AnnotationRef? = when {
                        enumEntry == null -> null
                        else -> AnnotationRef(
                            ClassIdRef.topLevel(StandardNames.enumTypeName),
                            NameRef.identifier(enumEntry.name)
                        )
                    }
                    val pair: Pair<NameRef, AnnotationRef>? = ref?.let {
                        Pair(AnnotationNames.singleArgumentName, it)
                    }
                    if (pair != null) mapOf(pair) else emptyMap()
                }
            }
            annotations
        }
        28 -> {
            val h = target as AnnotationHolderB
            val source = h.argument
            // An annotation argument maps its elements, and a lone enum argument is wrapped in a
            // one-element list first. Any other argument, or a null mapping result, gives an empty
            // map.
            val base = when (source) {
                is JavaAnnotationSource -> AnnotationMapping.mapArguments(source.elements())
                is JavaEnumSource -> AnnotationMapping.mapArguments(AnnotationUtils.singletonList(source))
                else -> null
            }
            val pair: Pair<NameRef, ConstantRef>? = base?.let {
                Pair(AnnotationNames.listArgumentName, it)
            }
            if (pair != null) mapOf(pair) else emptyMap()
        }
        else -> {
            val h = target as ModuleHolder
            val map = h.storage.classesById as LinkedHashMap<Any, Any>
            val keys = map.keys
            val filtered = java.util.ArrayList<Any>()
            for (k in keys) {
                val cid = k as ClassIdRef
                // Keeps ids whose relative name has a root parent and that are not in the excluded
                // set.
                if (cid.relativeName.parent().isRoot() && !ExcludedClasses.all.contains(cid)) {
                    filtered.add(k)
                }
            }
            // Short names come out in the map's insertion order.
            filtered.map { (it as ClassIdRef).shortName() }
        }
    }
}
