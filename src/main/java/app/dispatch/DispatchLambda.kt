/*
 * Implements one single-argument function whose behaviour is picked by `kind`, with the argument
 * and both captured values cast to whatever that branch expects. The branches cover several jobs:
 * looking up a type argument by index, deciding whether an annotation applies to type use,
 * releasing a held resource once, flushing queued capture results, closing a channel and failing
 * what is still queued, looking up members or nested classes by name, resolving a class request
 * through class finders, and building a deserialized class descriptor. The caller must pair each
 * `kind` with matching captures, because a mismatch fails with a ClassCastException on the first
 * cast.
 */
package app.dispatch

import app.annotations.AnnotatedDescriptor
import app.annotations.JavaTypeNames
import app.builders.StringList
import app.builtins.StandardNames
import app.builtins.TypeClassifiers
import app.channels.ChannelConstants
import app.channels.ChannelImpl
import app.channels.ChannelSegment
import app.channels.ClosedWithCause
import app.channels.EmptyMarker
import app.channels.Markers
import app.collections.ListOps
import app.common.ActorCoroutine
import app.components.ResolverComponents
import app.config.ConfigReader
import app.config.KotlinClassResult
import app.config.ParamMode
import app.context.ResolverContext
import app.context.ScopeHolder
import app.coroutines.ChannelClosed
import app.coroutines.SegmentHandler
import app.descriptors.ClassDescriptor
import app.descriptors.EmptyCollections
import app.descriptors.impl.DescriptorFactory
import app.descriptors.impl.ParameterDescriptor
import app.deserialization.ModuleHolder
import app.deserialized.DeserializedClassData
import app.deserialized.LazyMemberScope
import app.dispatch2.CaptureLambda
import app.extensions.ExtensionsHolder
import app.finder.ClassFinderResult
import app.functions.ParamSupplier
import app.header.ClassKind
import app.javaclass.ClassIdMapper
import app.javaclass.JavaClassEntry
import app.javaclass.JavaClassRef
import app.javamodel.ClassDataLambda
import app.javamodel.ClassDataScope
import app.javamodel.ClassRequest
import app.javamodel.ClassRequestContext
import app.javamodel.FoundClassResult
import app.javamodel.JavaAnnotation
import app.javamodel.LazyJavaClassDescriptor
import app.javamodel.NotFoundResult
import app.javamodel.UnknownResult
import app.lang.UnitValue
import app.metadata.JvmMetadataVersion
import app.metainfo.ClassMetaInfo
import app.names.ClassIdRef
import app.names.NameRef
import app.proto.ProtoEntry
import app.reflect.ClassLoaders
import app.resolve.ClassIds
import app.resource.ResourceHandle
import app.sources.ClassDataSource
import app.storage.LazyValue
import app.storage.StorageManager
import app.text.StringOps
import app.types.KotlinTypeRef
import app.util.AnnotationUtils
import io.sentry.android.replay.capture.f_2
import io.sentry.android.replay.capture.i_2
import io.sentry.android.replay.capture.k_2
import io.sentry.android.replay.capture.o_2
import io.sentry.internal.debugmeta.c_2
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import java.io.File
import java.util.concurrent.CancellationException

/**
 * Kinds 0 through 8 select their own branches and any other value falls into the final else
 * branch; `Lambda(1)` declares the arity as one argument.
 */
class DispatchLambda(
    val kind: Int,
    val firstCapture: Any?,
    val secondCapture: Any?,
) : Lambda<Any?>(1), ParamSupplier {

    // Shared one-argument function body; `kind` selects which behaviour runs,
    // `firstCapture` and `secondCapture` are the captured values it works on.
    override fun invoke(p1: Any?): Any? =
        when (kind) {
            0 -> {
                // The argument must be a Number, and it is truncated to Int before it is used as
                // an index.
                val idx = (p1 as Number).toInt()
                // The cache is checked first, and a null TypeCache or a missing entry falls
                // through to the captured type arguments.
                val tp = (firstCapture as TypeCache?)?.cache?.get(idx) as TypeProjection?
                if (tp != null) {
                    tp
                } else {
                    val typeArguments = secondCapture as Array<TypeProjection>
                    // With three type arguments, index 2 returns the third one, while index 3 or
                    // -1 returns TypeProjection.DEFAULT instead of throwing.
                    if (idx in typeArguments.indices) {
                        typeArguments[idx]
                    } else {
                        TypeProjection.DEFAULT
                    }
                }
            }

            // The labelled run lets each early `return@extract` yield this branch's Boolean
            // without leaving invoke.
            1 -> run extract@{
                val params = firstCapture as NullabilityParams
                val context = params.context
                val returnType = (secondCapture as TypeHolder).type

                val annotated = p1 as AnnotatedDescriptor
                if (annotated is JavaAnnotation) {
                    (context.components as ResolverComponents).typeResolver.javaClass
                    // A Java annotation is accepted at once when it is marked type-use or when
                    // parameters are resolved in TYPE_PARAMETER_BOUNDS mode; the annotation's
                    // targets are not examined in that case.
                    if (annotated.isTypeUse || params.mode == ParamMode.TYPE_PARAMETER_BOUNDS) {
                        return@extract true
                    }
                }
                // Without a return type, only the Java check above can accept, so the branch ends
                // with false.
                if (returnType != null) {
                    val kotlinType = returnType as KotlinTypeRef
                    TypeClassifiers.defaultName
                    val classifier = kotlinType.typeConstructor().classifier()
                    // The annotation's value argument is read only when the return type's
                    // classifier exists and TypeClassifiers.findOuter returns something for it.
                    if (classifier != null && TypeClassifiers.findOuter(classifier) != null) {
                        (context.components as ResolverComponents).signatureMapper.javaClass
                        val value = ConfigReader.argumentValue(annotated, StandardNames.valueName)
                        if (value != null) {
                            // A missing value or an empty string list skips to the final false,
                            // just as a target list without "TYPE" does.
                            val constantValues = ConfigReader.stringValues(value, false)
                            if (constantValues.isNotEmpty()) {
                                // The annotation applies when one of its targets is "TYPE".
                                for (target in constantValues) {
                                    JavaTypeNames.mappings
                                    if (target == "TYPE") {
                                        (context.components as ResolverComponents).typeResolver.javaClass
                                        return@extract true
                                    }
                                }
                                // Reaching here means there were targets but none was "TYPE".
                                return@extract false
                            }
                        }
                    }
                }
                false
            }

            2 -> {
                // The cause is not used; only the captured handle matters.
                val cause = p1 as Throwable?
                val handle = firstCapture as Ref.ObjectRef<ResourceHandle?>
                // The handle is released at most once, because the reference is cleared after l0
                // and a second call then finds null and does nothing.
                val originalHandle = handle.element
                if (originalHandle != null) {
                    (secondCapture as c_2).l0(originalHandle)
                    handle.element = null
                }
                UnitValue
            }

            3 -> {
                val segment = p1 as k_2
                val queue = firstCapture as f_2
                val pending = queue.v
                val hub = queue.s
                // Pending items are taken from the front, so they are processed in the order they
                // were queued, each together with the shared `hub`.
                var next = (if (pending.isEmpty()) null else pending.removeAt(0)) as i_2?
                while (next != null) {
                    i_2.a(next, hub)
                    // The sleep follows every item, including the last: two pending items give two
                    // calls and two 100 ms pauses.
                    next = (if (pending.isEmpty()) null else pending.removeAt(0)) as i_2?
                    Thread.sleep(100L)
                }
                val captureResult = segment
                // After the queue is drained, the argument itself is processed only if it is an
                // i_2, and then its `a.x` value is forwarded to the sink.
                if (captureResult is i_2) {
                    i_2.a(captureResult, hub)
                    (secondCapture as TimestampSink).invoke(captureResult.a.x)
                }
                UnitValue
            }

            4 -> {
                val segment = p1 as k_2
                val session = firstCapture as o_2
                val captureResult = segment
                if (captureResult is i_2) {
                    // Only an i_2 argument is passed on with the session's `s`; the l(-1) call and
                    // the file deletion below run whatever the argument is.
                    i_2.a(captureResult, session.s)
                }
                session.l(-1)
                AnnotationUtils.deleteFile(secondCapture as File)
                UnitValue
            }

            5 -> {
                // The cause may be null; it goes to the sink first and is then used to close the
                // channel, so the close happens before queued messages are failed.
                val cause = p1 as Throwable?
                (firstCapture as TimestampSink).invoke(cause)
                val actor = (secondCapture as ScopeHolder).payload as ChannelImpl
                actor.closeWith(cause, false)
                // Fails every message still queued once the channel is closed.
                do {
                    val currentReceive = ChannelImpl.RECEIVERS.get(actor)
                    val currentSend = ChannelImpl.SENDERS_AND_CLOSE_STATUS.get(actor)
                    var terminal: Any? = run receive@{
                        // A channel already closed for the current send status yields
                        // ClosedWithCause carrying the close cause instead of an element.
                        if (actor.isClosed(currentSend, true)) {
                            return@receive ClosedWithCause(actor.closeCause())
                        }
                        val failed = Markers.instance
                        // A receive is attempted only while the receive counter is behind the
                        // masked send counter; otherwise the shared marker is returned and the
                        // loop ends.
                        if (currentReceive < (currentSend and 0xfffffffffffffffL)) {
                            val jobEle = ChannelConstants.RECEIVE_WAITER
                            var segment = ChannelImpl.RECEIVE_SEGMENT.get(actor) as ChannelSegment
                            while (true) {
                                if (actor.isClosed(ChannelImpl.SENDERS_AND_CLOSE_STATUS.get(actor), true)) {
                                    return@receive ClosedWithCause(actor.closeCause())
                                }
                                // Each try claims a fresh cell index by incrementing the receive
                                // counter. For example, with a segment size of 32, index 70 lands
                                // in segment 2 at offset 6.
                                val index = ChannelImpl.RECEIVERS.getAndIncrement(actor)
                                val segmentSize = ChannelConstants.SEGMENT_SIZE
                                val segId = index / segmentSize
                                val segOff = (index % segmentSize).toInt()
                                if (segment.id != segId) {
                                    // When the segment cannot be found, the claimed index is
                                    // abandoned and the loop claims another one.
                                    segment = actor.findSegment(segId, segment) ?: continue
                                }
                                val result = actor.updateCell(segment, segOff, index, jobEle)
                                // On SUSPEND the receive waiter is left in the cell, the send at
                                // that index is completed and the segment is marked done, so this
                                // attempt returns the marker rather than an element.
                                if (result === ChannelConstants.SUSPEND) {
                                    if (jobEle is SegmentHandler) {
                                        jobEle.handle(segment, segOff)
                                    }
                                    actor.completeSend(index)
                                    segment.markDone()
                                    break
                                }
                                // On FAILED the cell is skipped, and the segment is cleaned only
                                // when the index is already below the channel's receive index.
                                if (result === ChannelConstants.FAILED) {
                                    if (index < actor.receiveIndex()) {
                                        segment.cleanup()
                                    }
                                    continue
                                }
                                if (result === ChannelConstants.SUSPEND_NO_WAITER) {
                                    throw IllegalStateException("unexpected")
                                }
                                // Any other result is the element itself, and the segment is
                                // cleaned before it is returned.
                                segment.cleanup()
                                return@receive result
                            }
                        }
                        failed
                    }
                    // An EmptyMarker counts as no message, which sets `task` to null and ends the
                    // loop.
                    if (terminal is EmptyMarker) {
                        terminal = null
                    }

                    val task = if (terminal != null) {
                        // Each taken message's acknowledgement is completed with ChannelClosed,
                        // using the close cause or, when that is null, a new
                        // CancellationException.
                        val ack = (terminal as ActorCoroutine).ack
                        val failure = cause
                            ?: CancellationException("DataStore scope was cancelled before updateData could complete")
                        ack.completeWith(ChannelClosed(failure, false))
                        UnitValue
                    } else {
                        null
                    }
                } while (task != null)
                UnitValue
            }

            6 -> {
                val name = p1 as NameRef
                val scope = secondCapture as ClassDataScope
                val parameter = firstCapture as ParameterDescriptor
                // A name equal to the captured parameter's yields only that parameter. Any other
                // name yields the scope's functions with that name followed by its properties.
                if (parameter.name == name) {
                    AnnotationUtils.singletonList(parameter)
                } else {
                    ListOps.plus(
                        ClassDataScope.functionsNamed(scope, name),
                        ClassDataScope.propertiesNamed(scope, name),
                    )
                }
            }

            7 -> {
                val name = p1 as NameRef
                val requestContext = secondCapture as ResolverContext
                val classDataScope = firstCapture as ClassDataScope
                val owner = classDataScope.ownerDescriptor
                // Names are checked against inner class names first, then generated names, then
                // entries by name, and the first set that contains the name decides the result.
                if ((classDataScope.innerClassNames.get() as Set<*>).contains(name)) {
                    // Handle Java inner/sub-classes through the class loader.
                    val classFinder = (requestContext.components as ResolverComponents).reflectClassFinder
                    // The `!!` requires the owner to have a class id, and the name is appended to
                    // it as a nested class.
                    val classId = ClassIds.classIdOf(owner)!!.nested(name)
                    val fqName = classId.packageFqName()
                    // Nested separators become '$' to form the binary name: package a.b with
                    // relative name Outer.Inner gives "a.b.Outer$Inner", while the root package
                    // gives just "Outer$Inner".
                    val className = StringOps.replace(classId.relativeClassName().asString(), '.', '$')
                    val resolvedClassName = if (!fqName.isRoot()) {
                        "${fqName.asString()}.$className"
                    } else {
                        className
                    }
                    val jClass = ClassLoaders.findClass(classFinder.classLoader as ClassLoader, resolvedClassName)
                    val jClassRef = jClass?.let { JavaClassRef(it) }
                    // A class the loader cannot find yields null rather than a descriptor.
                    if (jClassRef == null) {
                        null
                    } else {
                        LazyJavaClassDescriptor(requestContext, owner, jClassRef, null).also {
                            (requestContext.components as ResolverComponents).classLoaderCache.javaClass
                        }
                    }
                } else if ((classDataScope.generatedClassNames.get() as Set<*>).contains(name)) {
                    // Collects classes generated for this name; more than one is an error.
                    var generated = StringList(10)
                    ((requestContext.components as ResolverComponents).extensions as ExtensionsHolder).javaClass
                    generated.checkMutable()
                    generated.readOnly = true
                    if (generated.length <= 0) {
                        generated = StringList.EMPTY
                    }
                    // No generated classes yields null, one yields that descriptor, and two or
                    // more throw IllegalStateException.
                    val count = generated.size()
                    if (count != 0) {
                        if (count != 1) {
                            throw IllegalStateException("Multiple classes with same name are generated: $generated")
                        }
                        ListOps.single(generated) as ClassDescriptor
                    } else {
                        null
                    }
                } else {
                    // A name with no entry in this map yields null.
                    val data = (classDataScope.entriesByName.get() as Map<*, *>)[name] as JavaClassEntry?
                    if (data != null) {
                        val components = requestContext.components as ResolverComponents
                        val storage = components.storageManager
                        val compute = ClassDataLambda(classDataScope, 2)
                        // The class data is wrapped in a storage-backed LazyValue, so
                        // ClassDataLambda(scope, 2) runs only when the data is first read.
                        val lazyValue = LazyValue(storage as StorageManager, compute)
                        DescriptorFactory.create(
                            components.storageManager,
                            classDataScope.ownerDescriptor,
                            name,
                            lazyValue,
                            ClassDataSource.of(requestContext, data),
                            components.sourceFactory.source(data),
                        )
                    } else {
                        null
                    }
                }
            }

            8 -> {
                val request = p1 as ClassRequest
                val context = secondCapture as ResolverContext
                val components = context.components as ResolverComponents
                val requestContext = firstCapture as ClassRequestContext
                val resolver = requestContext.resolver
                val packageFragment = requestContext.packageFragment

                // The class id combines the package fragment's package with the requested name.
                val classId = ClassIdRef(packageFragment.fqName, request.name)
                var binaryClassName = request.knownClass
                // A request that carries a known class loads it by its fully qualified name and
                // wraps the result with code 5. Otherwise the Kotlin class finder is queried
                // against JvmMetadataVersion.INSTANCE.
                val result = if (binaryClassName != null) {
                    val finder = components.classFinder
                    (resolver.components as ResolverComponents).javaResolver.components().configuration
                    val jClass = ClassLoaders.findClass(
                        finder.value as ClassLoader,
                        binaryClassName.fqName().asString(),
                    )
                    jClass?.let { AnnotationUtils.classRef(it) }?.let { ClassFinderResult(5, it) }
                } else {
                    val finder = components.classFinder
                    (resolver.components as ResolverComponents).javaResolver.components().configuration
                    finder.findKotlinClass(classId, JvmMetadataVersion.INSTANCE)
                }
                val classInfo = result?.value as ClassMetaInfo?
                val foundClassId = classInfo?.let { ClassIdMapper.toClassId(it.sourceClass) }
                // A found class that is nested or local falls to the final null branch.
                if (foundClassId == null || (foundClassId.relative.parent().isRoot() && !foundClassId.local)) {
                    // Either a top level class or failed to find class info
                    val classResult: KotlinClassResult = if (classInfo != null) {
                        // Only headers of kind CLASS are deserialized; any other kind gives
                        // UnknownResult, which maps to null with no Java fallback.
                        if (classInfo.header.kind != ClassKind.CLASS) {
                            UnknownResult
                        } else {
                            val javaResolver = (resolver.components as ResolverComponents).javaResolver
                            val foundJavaClassData = javaResolver.readClassData(classInfo)
                            // Missing class data or a failed deserialization gives NotFoundResult,
                            // which leads to the Java class fallback below.
                            val foundJavaClass = if (foundJavaClassData == null) {
                                null
                            } else {
                                javaResolver
                                    .components()
                                    .classDeserializer
                                    .deserialize(ClassIdMapper.toClassId(classInfo.sourceClass), foundJavaClassData)
                            }
                            if (foundJavaClass != null) {
                                FoundClassResult(foundJavaClass)
                            } else {
                                NotFoundResult
                            }
                        }
                    } else {
                        NotFoundResult
                    }
                    when (classResult) {
                        is FoundClassResult -> {
                            classResult.descriptor
                        }

                        is UnknownResult -> {
                            null
                        }

                        is NotFoundResult -> {
                            // The reflective lookup by binary name runs only when the request had
                            // no known class; otherwise the known class is reused.
                            if (binaryClassName == null) {
                                val classFinder = components.reflectClassFinder
                                val fqName = classId.packageFqName()
                                val className =
                                    StringOps.replace(
                                        classId.relativeClassName().asString(),
                                        '.',
                                        '$',
                                    )
                                val resolvedClassName = if (!fqName.isRoot()) {
                                    "${fqName.asString()}.$className"
                                } else {
                                    className
                                }
                                val jClass = ClassLoaders.findClass(
                                    classFinder.classLoader as ClassLoader,
                                    resolvedClassName,
                                )
                                binaryClassName = jClass?.let { JavaClassRef(it) }
                            }
                            val classFqName = binaryClassName?.fqName()
                            // The Java class is accepted only when its parent name equals the
                            // fragment's package, so a class from a different package yields null.
                            if (classFqName != null && !classFqName.isRoot() &&
                                classFqName.parent() == packageFragment.fqName
                            ) {
                                LazyJavaClassDescriptor(
                                    context,
                                    packageFragment,
                                    binaryClassName!!,
                                    null,
                                ).also {
                                    components.classLoaderCache.javaClass
                                }
                            } else {
                                null
                            }
                        }
                    }
                } else {
                    // A class id that was found but is nested or local produces no descriptor
                    // here.
                    null
                }
            }

            else -> {
                val name = p1 as NameRef
                val classDataHolder = firstCapture as ScopeHolder
                // A name missing from the holder's entries yields null.
                val entry = (classDataHolder.entries as LinkedHashMap<*, *>)[name] as ProtoEntry?
                if (entry == null) {
                    null
                } else {
                    val classData = secondCapture as DeserializedClassData
                    val deserializationContext = classData.context
                    // The descriptor shares the holder's payload as its lazy value. Its member
                    // scope is built lazily by CaptureLambda(17, classData, entry), so member work
                    // waits until the scope is first used.
                    DescriptorFactory.create(
                        (deserializationContext.components as ModuleHolder).storageManager,
                        classData,
                        name,
                        classDataHolder.payload as LazyValue,
                        LazyMemberScope(
                            (deserializationContext.components as ModuleHolder).storageManager,
                            CaptureLambda(17, classData, entry),
                        ),
                        EmptyCollections.instance,
                    )
                }
            }
        }
}
