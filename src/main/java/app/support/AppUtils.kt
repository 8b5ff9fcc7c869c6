/*
 * A grab-bag base class and static helpers. Kotlin function types are read and built with one
 * layout of type arguments: context parameters first, then an optional extension receiver, then
 * value parameters, with the return type last. getValueParameters, getContextReceiverType(s) and
 * createFunctionClassType all rely on that layout. Runtime Java annotations are replayed into
 * visitor callbacks, recursing for nested annotations and arrays. The rest are independent
 * helpers: identifier rendering, path splitting, mapping failures to ErrorInfo, SQLite argument
 * binding, passphrase-based AES-GCM payload encryption, Sentry event field parsing and emoji font
 * provider lookup; most of them keep no state.
 */
package app.support

import adapters.Wrapper

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.content.res.AssetManager
import android.os.Bundle
import android.os.Trace
import android.text.SpannableStringBuilder
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.TextView

import androidx.emoji2.text.s_2
import androidx.emoji2.text.t_2
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.sqlite.db.SupportSQLiteStatement

import annotationsets.AnnotationDefaults
import annotationsets.AnnotationList
import annotationsets.AnnotationSet
import annotationsets.ResultWrapper

import builtins.BuiltInNameConstants
import builtins.BuiltInNameTable
import builtins.BuiltInsRegistry

import callables.CallableRef

import com.getcapacitor.d0_2

import common.NotificationDelegationTask
import common.PassphraseStore

import constants.ClassLiteral
import constants.IntConstant
import constants.StringConstant

import descriptors.ClassRef
import descriptors.ClassifierRef

import errors.ErrorCatalog
import errors.ErrorInfo

import failures.AbortedException
import failures.HttpStatusException
import failures.InvalidUrlException
import failures.MissingUrlException
import failures.NetworkUnavailableException
import failures.RequestTimeoutException
import failures.StorageException
import failures.TransferException
import failures.ValidationException

import fonts.FontProviderRequest

import functions.FunctionCategory

import guards.Guards

import io.sentry.ILogger
import io.sentry.SentryLevel
import io.sentry.f3_2
import io.sentry.m4_2
import io.sentry.protocol.c0_2
import io.sentry.protocol.i0_2
import io.sentry.protocol.v_2

import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.io.Serializable
import java.lang.reflect.Field
import java.security.SecureRandom
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList

import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

import kotlinclass.AnnotationHost
import kotlinclass.ArgumentVisitor
import kotlinclass.MemberSignatureKey

import mapping.JavaToKotlinMap

import messaging.ProxyNotificationPrefs

import names.ClassIdRef
import names.FqNameRef
import names.NameRef

import paths.PathComponents

import plugin.PluginFailure

import prefstore.PreferenceKey
import prefstore.PreferenceMap

import primitives.JvmPrimitive

import render.Keywords

import resolve.DescriptorNames

import runtime.AnnotationSource
import runtime.ConstantTypes

import signatures.MemberSig

import jvmsig.FieldSig
import jvmsig.MethodSig

import structure.ReflectClassIds

import tasks.CompletionSource

import typeutils.AnnotationUtils

import types.CapturedTypeSource
import types.KotlinTypeRef
import types.SimpleTypeRef
import types.TypeAttributesFactory
import types.TypeFactory

/**
 * Abstract base that pairs SupportSQLiteQuery with byte, text and view hooks; subclasses supply
 * the abstract members, and the companion helpers never touch instance state.
 */
abstract class AppUtils : SupportSQLiteQuery {

    /**
     * Returns this object itself when a subclass also is a Wrapper, so no second wrapper is
     * stacked on it; any other instance is wrapped in a new Wrapper.
     */
    open fun asWrapper(): Wrapper {
        return this as? Wrapper ?: Wrapper(this)
    }

    /**
     * Equality is defined entirely by the subclass's compareBytes: only a result of exactly zero
     * counts as equal, so a subclass that returns a non-zero value for equal ranges breaks this
     * check.
     */
    open fun equalsBytes(bytes: ByteArray, offset: Int, length: Int): Boolean {
        return compareBytes(bytes, offset, length) == 0
    }

    abstract fun setEnabledState(enabledState: Boolean)

    abstract fun setCursorPosition(value: Int)

    abstract fun isReady(): Boolean
    abstract fun isInitialized(): Boolean
    abstract fun setReadOnly(readOnly: Boolean)
    abstract fun setTimeout(timeout: Int)
    /**
     * Contract shared with equalsBytes: must return 0 when the given range matches, any other
     * value otherwise.
     */
    abstract fun compareBytes(array1: ByteArray, offset: Int, length: Int): Int
    abstract fun encodeString(dest: String, encoding: ByteArray, offset: Int, length: Int): Int
    abstract fun decodeBytes(origin: ByteArray, offset: Int, length: Int): String
    abstract fun getChildView(index: Int): View

    /**
     * No-op defaults, so subclasses override only the callbacks they need.
     */
    open fun onCommitText(text: CharSequence?) {}
    open fun onReset() {}
    open fun setPromptInfo(info: androidx.biometric.t_2) {}

    companion object{

        @JvmStatic
        fun getValueParameters(type: KotlinTypeRef): List<CapturedTypeSource> {
            isFunctionType(type)
            val arguments = type.typeArguments()
            val contextParameters = getContextParameterCount(type)
            // The receiver slot is skipped only when the type is a function type and also carries
            // the extension-function annotation; a plain function type keeps that slot as a value
            // parameter.
            val hasExtensionReceiver = isFunctionType(type) && type.annotations.findAnnotation(BuiltInNameTable.extensionFunctionType) != null
            val startIndex = contextParameters + (if (hasExtensionReceiver) 1 else 0)
            val endIndex = arguments.size - 1
            return arguments.subList(startIndex, endIndex)
        }

        @JvmStatic
        fun initNotificationDelegation(context: Context) {
            val prefs = ProxyNotificationPrefs.getPreferences(context)

            if (prefs.getBoolean(
                    "proxy_notification_initialized",
                    false
                )
            ) return

            // Proxying defaults to true when the meta-data key is absent, when the application
            // info is null, or when the package lookup throws NameNotFoundException; only an
            // explicit manifest boolean turns it off.
            val proxyEnabled = try {
                val pm = context.applicationContext.packageManager
                val appInfo = pm?.getApplicationInfo(
                    context.applicationContext.packageName,
                    PackageManager.GET_META_DATA
                )

                if (appInfo?.metaData?.containsKey("firebase_messaging_notification_delegation_enabled") == true) {
                    appInfo.metaData.getBoolean("firebase_messaging_notification_delegation_enabled")
                } else {
                    true
                }
            } catch (e: PackageManager.NameNotFoundException) {
                true
            }

            // The completion source is handed to the task; nothing in this method waits on it.
            val completion = CompletionSource()
            val worker = NotificationDelegationTask(
                context,
                proxyEnabled,
                completion
            )
            // run() is invoked directly here rather than being handed to an executor.
            worker.run()
        }

        // Окремо визначаємо, чи це functional type (не обов’язково suspend)
        @JvmStatic
        fun isFunctionType(type: KotlinTypeRef): Boolean {
            val classDescriptor = type.typeConstructor().declaration()
            if (classDescriptor != null) {
                val kind = getFunctionKind(classDescriptor)
                if (kind == FunctionCategory.Function || kind == FunctionCategory.SuspendFunction) {
                    return true
                }
            }
            return false
        }

        // Окремо визначаємо, чи це suspend functional type
        @JvmStatic
        fun isSuspendFunctionType(type: KotlinTypeRef): Boolean {
            val classDescriptor = type.typeConstructor().declaration()
            val kind = classDescriptor?.let { getFunctionKind(it) } ?: return false
            return kind == FunctionCategory.SuspendFunction
        }

        @JvmStatic
        fun logTypeMismatch(expectedType: Class<*>, actual: Any?, logger: ILogger) {
            logger.log(
                SentryLevel.DEBUG, "%s is not %s", if (actual != null) {
                    actual.javaClass.canonicalName
                } else {
                    "Hint"
                }, expectedType.canonicalName
            )
        }

        @JvmStatic
        fun ensureViewParent(
            outAttrs: EditorInfo,
            connection: InputConnection?,
            view: TextView
        ){
            if (connection != null && outAttrs.hintText == null) {
                var p = view.parent
                while (p is View) {
                    p = p.parent
                }
            }
        }

        @JvmStatic
        fun addAnnotation(
            annotationsCreator: AnnotationHost,
            annotation: Annotation
        ) {
            val annotationClass = annotation.annotationClass.java
            val annotationClassId = ReflectClassIds.classIdOf(annotationClass)
            val annotationArgumentsEncoder =
                annotationsCreator.visitAnnotation(annotationClassId, AnnotationSource(annotation))
            if (annotationArgumentsEncoder != null) {
                addAnnotationValues(annotationArgumentsEncoder, annotation, annotationClass)
            }
        }

        @JvmStatic
        fun addAnnotationValues(
            visitor: ArgumentVisitor,
            annotation: Annotation,
            annotationClass: Class<*>
        ) {
            for (method in annotationClass.declaredMethods) {
                val value = try {
                    // An element whose value cannot be read because of IllegalAccessException is
                    // skipped silently rather than failing the whole annotation.
                    method.invoke(annotation)!!
                } catch (expected: IllegalAccessException) {
                    continue
                }
                val name = NameRef.identifier(method.name)
                when (val cls = value.javaClass) {
                    Class::class.java -> visitor.visitClassLiteral(name, toJavaClassId(value as Class<*>))
                    in ConstantTypes.supported -> visitor.visit(name, value)
                    else -> when {
                        java.lang.Enum::class.java.isAssignableFrom(cls) -> {
                            // An enum constant with its own body is an anonymous subclass whose
                            // class is not an enum, so the enclosing enum type supplies the class
                            // id.
                            val enumClass = if (cls.isEnum) cls else cls.enclosingClass
                            visitor.visitEnum(
                                name,
                                ReflectClassIds.classIdOf(enumClass),
                                NameRef.identifier((value as Enum<*>).name)
                            )
                        }

                        java.lang.annotation.Annotation::class.java.isAssignableFrom(cls) -> {
                            // A runtime annotation value is a proxy whose single interface is the
                            // annotation type; single() throws if the class has zero or several
                            // interfaces.
                            val valueClass = cls.interfaces.single()
                            val subAnnotationVisitor =
                                visitor.visitAnnotation(ReflectClassIds.classIdOf(valueClass), name)
                            if (subAnnotationVisitor != null) {
                                addAnnotationValues(
                                    subAnnotationVisitor, value as Annotation, valueClass
                                )
                            }
                        }

                        // A null array visitor means the consumer does not want this array, so its
                        // elements are neither read nor ended.
                        cls.isArray -> {
                            val arrayVisitor = visitor.visitArray(name)
                            if (arrayVisitor != null) {
                                val componentType = cls.componentType
                                when {
                                    // The component type is used once for the class id, and each
                                    // element contributes only its constant name.
                                    componentType.isEnum -> {
                                        val enumClass = ReflectClassIds.classIdOf(componentType)
                                        for (arrayElement in value as Array<*>) {
                                            arrayVisitor.visitEnum(
                                                enumClass,
                                                NameRef.identifier((arrayElement as Enum<*>).name)
                                            )
                                        }
                                    }

                                    // Each class in the array goes through the same Java-to-Kotlin
                                    // class mapping as a single class literal.
                                    componentType == Class::class.java -> {
                                        for (arrayElement in value as Array<*>) {
                                            arrayVisitor.visitClassLiteral(toJavaClassId(arrayElement as Class<*>))
                                        }
                                    }

                                    java.lang.annotation.Annotation::class.java.isAssignableFrom(
                                        componentType
                                    ) -> {
                                        // Each element gets its own annotation visitor from the
                                        // array visitor, and the recursion ends that visitor
                                        // itself.
                                        for (annotationArrayElement in value as Array<*>) {
                                            val annotationVisitor =
                                                arrayVisitor.visitAnnotation(ReflectClassIds.classIdOf(componentType))
                                            if (annotationVisitor != null) {
                                                addAnnotationValues(
                                                    annotationVisitor,
                                                    annotationArrayElement as Annotation,
                                                    componentType
                                                )
                                            }
                                        }
                                    }

                                    else -> {
                                        // Remaining object arrays, such as strings, pass each
                                        // element straight to visit without conversion.
                                        for (arrayElement in value as Array<*>) {
                                            arrayVisitor.visit(arrayElement)
                                        }
                                    }
                                }
                                // The array visitor is closed only after all its elements, and
                                // only when it was created.
                                arrayVisitor.visitEnd()
                            }
                        }

                        else -> throw UnsupportedOperationException("Unsupported annotation argument value ($cls): $value")
                    }
                }
            }
            // Closes this visitor exactly once, after every element; nested visitors have already
            // been closed by their own recursive calls.
            visitor.visitEnd()
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readAssetText(
            assetManager: AssetManager,
            filePath: String
        ): String {
            return assetManager.open(filePath).use { stream ->
                BufferedReader(InputStreamReader(stream)).use { reader ->  StringBuilder().apply {
                    var line: String?
                    while (reader.readLine().also { line = it } != null) {
                        append(line)
                        append("\n")
                    }
                }.toString() }
            }
        }

        @JvmStatic
        fun escapeIdentifier(name: NameRef): String {
            val identifier = name.asString()
            return if (identifier in Keywords.all || identifier.any { !it.isLetterOrDigit() && it != '_' }) {
                "`${name.asString()}`"
            } else {
                name.asString()
            }
        }

        @JvmStatic
        fun joinNames(names: List<NameRef>): String {
            val joinedNames = StringBuilder()

            for (name in names) {
                // The separator goes before every name except the first, so there is never a
                // leading or trailing dot.
                if (joinedNames.isNotEmpty()) {
                    joinedNames.append(".")
                }
                joinedNames.append(escapeIdentifier(name))
            }

            return joinedNames.toString()
        }

        @JvmStatic
        fun renderFlexibleType(
            lowerRendered: String,
            lowerPrefix: String,
            upperRendered: String,
            upperPrefix: String,
            foldedPrefix: String
        ): String? {
            if (lowerRendered.startsWith(lowerPrefix) && upperRendered.startsWith(upperPrefix)) {
                // Both inners are taken after their prefixes; the folded form always reuses the
                // lower inner.
                val lowerInner = lowerRendered.substring(lowerPrefix.length)
                val upperInner = upperRendered.substring(upperPrefix.length)
                val folded = foldedPrefix + lowerInner
                if (lowerInner == upperInner) {
                    return folded
                }
                if (isNullableVariant(lowerInner, upperInner)) {
                    return "$folded!"
                }
            }
            return null
        }

        @JvmStatic
        fun isNullableVariant(lowerInner: String, upperInner: String): Boolean {
            val removedNullable = upperInner.replace("?", "")
            if (lowerInner == removedNullable) return true

            if (upperInner.endsWith("?") && "$lowerInner?" == upperInner) return true

            return "($lowerInner)?" == upperInner
        }

        @JvmStatic
        fun reportError(call: d0_2, error: PluginFailure) {
            call.g(error.message, error.code, null, null)
        }

        @JvmStatic
        fun resetState(
            call: d0_2,
            data: com.getcapacitor.w_2? = null
        ) {
            call.f = false
            if (data != null) {
                call.i(data)
            } else {
                call.h()
            }
        }

        // Any element fails the cast, so only an empty or missing list yields a copy
        @JvmStatic
        fun copyListSafely(original: CopyOnWriteArrayList<*>?): CopyOnWriteArrayList<*> {
            val copy = ArrayList<Any>()
            if (original != null) {
                val iterator = original.iterator()
                if (iterator.hasNext()) {
                    iterator.next()!!
                    throw ClassCastException()
                }
            }
            return CopyOnWriteArrayList(copy)
        }

        @JvmStatic
        fun setSurroundingText(
            editorInfo: EditorInfo,
            text: CharSequence?,
            selSt: Int,
            selEn: Int
        ) {
            if (editorInfo.extras == null) {
                editorInfo.extras = Bundle()
            }
            val substring: CharSequence? = text?.let { SpannableStringBuilder(it) }
            editorInfo.extras.putCharSequence(
                "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT",
                substring
            )
            editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selSt)
            editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selEn)
        }

        // Splits a path into its root (drive, UNC share or leading separator) and the segments after it
        @JvmStatic
        fun toPathComponents(file: File): PathComponents {
            val path = file.path
            val separatorChar = File.separatorChar
            val firstSeparator = path.indexOf(separatorChar, 0)
            val rootLength = if (firstSeparator == 0) {
                // A doubled leading separator starts a UNC path: the root extends past the server
                // and the share, up to and including the separator after the share. When no
                // separator follows the share, the whole path is root.
                if (path.length > 1 && path[1] == separatorChar) {
                    val serverEnd = path.indexOf(separatorChar, 2)
                    if (serverEnd >= 0) {
                        val shareEnd = path.indexOf(separatorChar, serverEnd + 1)
                        if (shareEnd >= 0) shareEnd + 1 else path.length
                    } else {
                        1
                    }
                } else {
                    1
                }
            } else if (firstSeparator > 0 && path[firstSeparator - 1] == ':') {
                firstSeparator + 1
            } else if (firstSeparator == -1 && path.endsWith(':')) {
                path.length
            } else {
                0
            }
            val root = path.substring(0, rootLength)
            val subPath = path.substring(rootLength)
            // An empty remainder gives no segments, so a path that is all root has an empty
            // segment list.
            val segments = if (subPath.isEmpty()) {
                emptyList()
            } else {
                subPath.split(separatorChar).map { File(it) }
            }
            return PathComponents(File(root), segments)
        }

        @JvmStatic
        fun toErrorInfo(error: Throwable): ErrorInfo {
            if (error is AbortedException) {
                return ErrorCatalog.aborted
            }
            if (error is MissingUrlException) {
                return ErrorCatalog.missingUrl
            }
            if (error is InvalidUrlException) {
                val url = error.url
                // A blank URL counts as missing rather than invalid, so "" or "  " yields the
                // missingUrl entry.
                if (url.isBlank()) {
                    return ErrorCatalog.missingUrl
                }
                return ErrorInfo(ErrorCatalog.codeOf(5), "Invalid server URL was provided - $url", url)
            }
            if (error is RequestTimeoutException) {
                return ErrorCatalog.timedOut
            }
            if (error is TransferException) {
                return ErrorCatalog.fromThrowable(error)
            }
            if (error is HttpStatusException) {
                val responseCode = error.responseCode
                // The response code is compared as a string, so only the exact text "304" maps to
                // notModified.
                if (responseCode == "304") {
                    return ErrorCatalog.notModified
                }
                val responseMessage = error.responseMessage
                // statusCode uses toIntOrNull, so a non-numeric code still produces an ErrorInfo
                // with a null status instead of throwing.
                return ErrorInfo(
                    ErrorCatalog.codeOf(10),
                    "HTTP error: $responseCode - $responseMessage",
                    statusCode = responseCode.toIntOrNull(),
                    responseBody = error.responseBody,
                    headers = error.headers,
                    statusMessage = responseMessage
                )
            }
            if (error is NetworkUnavailableException) {
                return ErrorCatalog.offline
            }
            if (error is StorageException) {
                return ErrorCatalog.fromThrowable(error)
            }
            if (error is ValidationException) {
                return ErrorCatalog.fromThrowable(error)
            }
            // SecurityException comes from the platform, not from the failures package, and maps
            // to the permissionDenied entry.
            if (error is SecurityException) {
                return ErrorCatalog.permissionDenied
            }
            return ErrorCatalog.fromThrowable(error)
        }

        @JvmStatic
        fun bindArgs(program: SupportSQLiteStatement, bindArgs: Array<Any?>) {
            for ((index, arg) in bindArgs.withIndex()) {
                val pos = index + 1
                when (arg) {
                    null -> program.bindNull(pos)
                    is ByteArray -> program.bindBlob(pos, arg)
                    is Float -> program.bindDouble(pos, arg.toDouble())
                    is Double -> program.bindDouble(pos, arg)
                    is Long -> program.bindLong(pos, arg)
                    is Int -> program.bindLong(pos, arg.toLong())
                    is Short -> program.bindLong(pos, arg.toLong())
                    is Byte -> program.bindLong(pos, arg.toLong())
                    is String -> program.bindString(pos, arg)
                    is Boolean -> program.bindLong(pos, if (arg) 1L else 0L)
                    else -> {
                        throw IllegalArgumentException(
                            "Cannot bind $arg at index $pos Supported types: Null, ByteArray, Float, Double, Long, Int, Short, Byte, String"
                        )
                    }
                }
            }
        }

        @JvmStatic
        fun beginTraceSection(sectionName: String) {
            var sectionName = sectionName
            val maxNameLength = 127
            if (sectionName.length > maxNameLength) {
                sectionName = sectionName.substring(0, maxNameLength)
            }
            Trace.beginSection(sectionName)
        }

        @JvmStatic
        fun checkRangeBounds(fromIndex: Int, toIndex: Int, size: Int) {
            if (fromIndex < 0 || toIndex > size) {
                throw java.lang.IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
            }
            if (fromIndex > toIndex) {
                throw java.lang.IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
            }
        }

        @JvmStatic
        fun toJavaClassId(cls: Class<*>): ClassLiteral {
            var currentClass = cls
            var arrayDimensions = 0
            while (currentClass.isArray) {
                arrayDimensions++
                currentClass = currentClass.componentType
            }
            if (currentClass.isPrimitive) {
                // void can only arrive without array levels, since Java has no void arrays, so
                // arrayDimensions is 0 here.
                if (currentClass == Void.TYPE) {
                    return ClassLiteral(ClassIdRef.topLevel(BuiltInNameTable.unit.toSafe()), arrayDimensions)
                }
                val primitiveKind = JvmPrimitive.byName(currentClass.name).primitiveKind()
                if (arrayDimensions > 0) {
                    // The innermost array level is expressed by the primitive array type itself
                    return ClassLiteral(
                        ClassIdRef.topLevel((primitiveKind.arrayTypeFqName as Lazy<*>).value as FqNameRef),
                        arrayDimensions - 1
                    )
                }
                return ClassLiteral(
                    ClassIdRef.topLevel((primitiveKind.typeFqName as Lazy<*>).value as FqNameRef),
                    arrayDimensions
                )
            }
            val classId = ReflectClassIds.classIdOf(currentClass)
            // The lookup key is the class's fully qualified name; a null result keeps the
            // reflective class id.
            val kotlinClassId = JavaToKotlinMap.javaToKotlin[classId.asSingleFqName().toUnsafe()] as ClassIdRef?
            return ClassLiteral(kotlinClassId ?: classId, arrayDimensions)
        }

        @JvmStatic
        fun countValueArguments(callable: CallableRef): Int {
            return callable.valueParameters().size
        }

        @JvmStatic
        fun findWindow(view: View): Window? {
            val rootView = view.rootView
            val decorViewClass = (io.sentry.android.replay.d0_2.a as Lazy<*>).value as Class<*>?
            if (decorViewClass != null && decorViewClass.isInstance(rootView)) {
                val windowField = (io.sentry.android.replay.d0_2.b as Lazy<*>).value as Field?
                if (windowField != null) {
                    return windowField.get(rootView) as Window
                }
            }
            return null
        }

        @JvmStatic
        fun getContextParameterCount(type: KotlinTypeRef): Int {
            val annotation = type.annotations.findAnnotation(BuiltInNameTable.contextFunctionTypeParams) ?: return 0
            val contextFunctionTypeParams =
                annotation.allValueArguments().getValue(BuiltInNameConstants.countArgument) as IntConstant

            return (contextFunctionTypeParams.value as Number).toInt()
        }

        @JvmStatic
        fun getContextReceiverType(type: KotlinTypeRef): KotlinTypeRef? {
            isFunctionType(type)
            type.annotations.findAnnotation(BuiltInNameTable.extensionFunctionType) ?: return null

            val params = type.typeArguments()
            val count = getContextParameterCount(type)
            val param = params[count]
            return param.type()
        }

        @JvmStatic
        fun getContextReceiverTypes(type: KotlinTypeRef): List<KotlinTypeRef> {
            isFunctionType(type)
            val contextParameterCount = getContextParameterCount(type)

            if (contextParameterCount == 0) {
                return emptyList()
            }

            return type.typeArguments().subList(0, contextParameterCount).map {
                it.type()
            }
        }

        @JvmStatic
        fun getFunctionKind(descriptor: ClassifierRef): FunctionCategory? {
            if (descriptor is ClassRef && BuiltInsRegistry.isBuiltIn(descriptor)) {
                val fqName = DescriptorNames.fqNameOf(descriptor)
                if (fqName.isSafe() && !fqName.text.isEmpty()) {
                    return FunctionCategory.lookup.parsePrefixedNumber(
                        fqName.shortName().asString(),
                        fqName.toSafe().parent()
                    )?.kind
                }

            }
            return null
        }

        @JvmStatic
        fun createFunctionClassType(
            builtIns: BuiltInsRegistry,
            annotations: AnnotationSet,
            contextReceiverType: KotlinTypeRef?,
            contextReceiverTypes: List<KotlinTypeRef>,
            valueParameters: ArrayList<KotlinTypeRef>,
            returnType: KotlinTypeRef,
            isSuspendFunction: Boolean
        ): SimpleTypeRef {
            val allTypes = contextReceiverTypes.map {
                AnnotationUtils.asTypeProjection(it)
            } + listOfNotNull(contextReceiverType?.let {
                AnnotationUtils.asTypeProjection(it)
            }) + valueParameters.map {
                AnnotationUtils.asTypeProjection(it)
            } + AnnotationUtils.asTypeProjection(returnType)

            // The arity counts every argument except the return type, so it is always the argument
            // count minus one.
            val arity =
                valueParameters.size + contextReceiverTypes.size + (if (contextReceiverType == null) 0 else 1)
            val hasExtensionReceiver = contextReceiverType != null
            // The parameter is shadowed by a var so that the annotation steps below can replace
            // it.
            var annotations = annotations
            val functionClassDescriptor =
                if (isSuspendFunction) builtIns.suspendFunction(arity)
                else builtIns.builtInClass("Function$arity")
            val emptyAnnotations = AnnotationDefaults.empty

            // The extension-function marker is added only when a receiver exists and the marker is
            // missing, so an existing marker is never duplicated.
            if (hasExtensionReceiver && !annotations.hasAnnotation(BuiltInNameTable.extensionFunctionType)) {
                val extensionFunctionAnnotation = annotations + ResultWrapper(
                    builtIns, BuiltInNameTable.extensionFunctionType, emptyMap()
                )
                annotations = if (extensionFunctionAnnotation.isEmpty()) {
                    emptyAnnotations
                } else {
                    AnnotationList(0, extensionFunctionAnnotation)
                }
            }

            // The context-parameters marker records the count that getContextParameterCount later
            // reads back; it is skipped when an equivalent marker is already present.
            if (contextReceiverTypes.isNotEmpty()) {
                val parameterCount = contextReceiverTypes.size
                if (!annotations.hasAnnotation(BuiltInNameTable.contextFunctionTypeParams)) {
                    val parameterCountAnnotation = annotations + ResultWrapper(
                        builtIns,
                        BuiltInNameTable.contextFunctionTypeParams,
                        mapOf(BuiltInNameConstants.countArgument to IntConstant(parameterCount))
                    )
                    annotations = if (parameterCountAnnotation.isEmpty()) {
                        emptyAnnotations
                    } else {
                        AnnotationList(0, parameterCountAnnotation)
                    }
                }
            }

            return TypeFactory.simpleNotNullType(
                TypeAttributesFactory.fromAnnotations(annotations),
                functionClassDescriptor,
                allTypes
            )
        }

        @JvmStatic
        fun getJvmName(type: KotlinTypeRef): NameRef? {
            val annotation = type.annotations.findAnnotation(BuiltInNameTable.parameterName)
            return annotation?.allValueArguments()
                ?.values?.singleOrNull()
                ?.let { it as? StringConstant }
                ?.let { it.value as String? }
                ?.takeIf { NameRef.isValidIdentifier(it) }
                ?.let { NameRef.identifier(it) }
        }

        @JvmStatic
        @Throws(Exception::class)
        fun encryptPayload(json: com.getcapacitor.w_2): String {
            val clearText = json.toString()

            if ((PassphraseStore.getPassphrase()).isEmpty()) {
                throw Exception("encryptJSONObject: No Passphrase stored")
            }
            val accessPassword = PassphraseStore.getPassphrase()
            try {
                // random salt, same length as the stored salt prefix
                val salt = ByteArray("jeep_capacitor_sqlite".toByteArray(charset = Charsets.UTF_8).size)
                SecureRandom().nextBytes(salt)

                // Generate secret key
                val factory: SecretKeyFactory =
                    SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                val spec: PBEKeySpec =
                    PBEKeySpec(accessPassword.toCharArray(), salt, 65536, 256)
                val secret = SecretKeySpec(factory.generateSecret(spec).encoded, "AES")

                // encrypt; the IV is the first 12 bytes of the salt
                val cipher: Cipher = Cipher.getInstance("AES/GCM/NoPadding")
                val iv: ByteArray = salt.copyOfRange(0, 12)
                cipher.init(
                    Cipher.ENCRYPT_MODE,
                    secret,
                    GCMParameterSpec(128, iv)
                )
                // GCM appends the 16-byte tag, so 10 bytes of clear text give 26 bytes here and 47
                // bytes after the salt is prepended.
                val encrypted: ByteArray = cipher.doFinal(clearText.toByteArray())

                // prepend the salt to the ciphertext
                val tmpMerged: ByteArray =
                    ByteArray(salt.size + encrypted.size)
                System.arraycopy(salt, 0, tmpMerged, 0, salt.size)
                System.arraycopy(encrypted, 0, tmpMerged, salt.size, encrypted.size)

                // encode as Base64
                val encryptedIvTextBytes: String =
                    android.util.Base64.encodeToString(tmpMerged, android.util.Base64.DEFAULT)

                return encryptedIvTextBytes
            } catch (e: Exception) {
                e.printStackTrace()
                throw Exception("encryptJSONObject: " + e.message)
            }
        }

        @JvmStatic
        @Throws(Exception::class)
        fun decryptPayload(enc: String): com.getcapacitor.w_2 {
            if ((PassphraseStore.getPassphrase()).isEmpty()) {
                throw java.lang.Exception(
                    "decryptJSONObject: No Passphrase stored"
                )
            }
            val accessPassword = PassphraseStore.getPassphrase()
            try {
                // decode from Base64
                val tmpMerged = android.util.Base64.decode(enc, android.util.Base64.DEFAULT)

                // split the stored salt prefix from the ciphertext
                val salt = "jeep_capacitor_sqlite".toByteArray(charset = Charsets.UTF_8)
                // Input shorter than the salt length gives a negative size here; the resulting
                // exception is caught and rethrown like any other failure.
                val encrypted = ByteArray(tmpMerged.size - salt.size)
                System.arraycopy(tmpMerged, 0, salt, 0, salt.size)
                System.arraycopy(tmpMerged, salt.size, encrypted, 0, encrypted.size)

                // Generate secret key
                val factory: SecretKeyFactory =
                    SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                val spec: PBEKeySpec =
                    PBEKeySpec(accessPassword.toCharArray(), salt, 65536, 256)
                val secret = SecretKeySpec(factory.generateSecret(spec).encoded, "AES")

                // decrypt
                val cipher: Cipher = Cipher.getInstance("AES/GCM/NoPadding")
                val iv: ByteArray = salt.copyOfRange(0, 12)
                cipher.init(
                    Cipher.DECRYPT_MODE,
                    secret,
                    GCMParameterSpec(128, iv)
                )
                val decrypted: ByteArray = cipher.doFinal(encrypted)
                val decryptedText: String = String(decrypted, Charsets.UTF_8)
                return com.getcapacitor.w_2(decryptedText)
            } catch (e: Exception) {
                e.printStackTrace()
                throw Exception("decryptJSONObject: " + e.message)
            }
        }

        @JvmStatic
        fun getPreferenceOrDefault(
            preferences: PreferenceMap,
            key: PreferenceKey<*>,
            defaultValue: Serializable?
        ): Any? {
            var value = preferences.values[key]
            // byte arrays are handed out as copies
            if (value is ByteArray) {
                value = value.copyOf()
            }
            return value ?: defaultValue
        }

        @JvmStatic
        fun toMethodSignature(signature: MemberSig): MemberSignatureKey = when (signature) {
            is MethodSig -> MemberSignatureKey(signature.name + signature.desc)
            is FieldSig -> MemberSignatureKey(signature.name + "#" + signature.desc)
            else -> throw androidx.fragment.app.t_2(0)
        }

        @JvmStatic
        fun parseSentryField(
            sentryBaseEvent: m4_2,
            nextName: String,
            reader: f3_2,
            logger: ILogger
        ): Boolean {
            when (nextName) {
                "tags" -> sentryBaseEvent.h = io.sentry.config.a_2.H(reader.B() as Map<String?, String?>?)
                "request" -> sentryBaseEvent.g =
                    reader.z(logger, io.sentry.clientreport.a_2(19)) as io.sentry.protocol.p_2?
                "sdk" -> sentryBaseEvent.f =
                    reader.z(logger, io.sentry.clientreport.a_2(21)) as io.sentry.protocol.t_2?
                "release" -> sentryBaseEvent.i = reader.C()
                "environment" -> sentryBaseEvent.j = reader.C()
                "platform" -> sentryBaseEvent.k = reader.C()
                "user" -> sentryBaseEvent.l = reader.z(logger, c0_2(2)) as i0_2?
                "server_name" -> sentryBaseEvent.n = reader.C()
                "dist" -> sentryBaseEvent.o = reader.C()
                "breadcrumbs" -> sentryBaseEvent.p =
                    reader.K(logger, io.sentry.d_2(0))
                "debug_meta" -> sentryBaseEvent.q =
                    reader.z(logger, io.sentry.clientreport.a_2(8)) as io.sentry.protocol.d_2?
                "contexts" -> {
                    // Contexts are not assigned over the event's field; they are passed to a call
                    // on the object the event already holds.
                    val contexts = io.sentry.clientreport.a_2.c(reader, logger)
                    sentryBaseEvent.e.l(contexts)
                }
                "extra" -> sentryBaseEvent.r = io.sentry.config.a_2.H(reader.B() as Map<String?, Any?>?)

                "event_id" -> sentryBaseEvent.d =
                    reader.z(logger, io.sentry.clientreport.a_2(23)) as v_2?

                else -> return false
            }
            return true
        }

        @JvmStatic
        fun loadEmojiFontProvider(context: Context): t_2? {
            val packageManager = context.packageManager
            Guards.checkNotNull("Package manager required to locate emoji font provider", packageManager)

            val intent = Intent("androidx.content.action.LOAD_EMOJI_FONT")
            var providerInfo: ProviderInfo? = null

            // take the first provider that belongs to a system app
            for (resolveInfo in packageManager.queryIntentContentProviders(intent, 0)) {
                // Entries without provider info are skipped; the search stops at the first
                // qualifying match, following the order the query returns.
                val candidate = resolveInfo.providerInfo ?: continue
                val applicationInfo = candidate.applicationInfo
                if (applicationInfo != null && applicationInfo.flags and 1 == 1) {
                    providerInfo = candidate
                    break
                }
            }

            val fontRequest: FontProviderRequest? =
                if (providerInfo != null) {
                    try {
                        val authority = providerInfo.authority
                        val packageName = providerInfo.packageName
                        // Each signature becomes one certificate, and all of them form a single
                        // certificate set, so the request carries exactly one set.
                        val signatures = packageManager.getPackageInfo(packageName, 64).signatures
                        val certificates = ArrayList<ByteArray>()
                        for (signature in signatures) {
                            certificates.add(signature.toByteArray())
                        }
                        val certificateSets = Collections.singletonList(certificates)
                        FontProviderRequest(
                            authority,
                            packageName,
                            "emojicompat-emoji-font",
                            certificateSets,
                            null,
                            null
                        )
                    } catch (e: PackageManager.NameNotFoundException) {
                        // A missing package is logged and turns into a null request instead of
                        // propagating the exception.
                        Log.wtf("emoji2.text.DefaultEmojiConfig", e)
                        null
                    }
                } else {
                    null
                }

            return if (fontRequest != null) t_2(s_2(context, fontRequest)) else null
        }
    }
}
