/*
 * Bundles several unrelated callback implementations with static helpers for a hybrid app's native
 * layer: logging of profile-install results, crypto engine creation, construction of a scheduler
 * configuration, an elapsed-time clock, and companion helpers that convert between Capacitor
 * JSArray values and Kotlin lists or bytes, read SQLite's change counter, parse function-kind
 * arities, map type attributes to captured types and merge SQL "END" fragments. The only instance
 * state is the immutable type, which createInstance and toString read to pick a branch. The
 * companion helpers share no state, and calls may come in any order.
 */
package common

import android.os.SystemClock
import android.util.Log
import androidx.fragment.app.t_2
import androidx.sqlite.db.SupportSQLiteDatabase
import attributes.TypeAttr
import base.Component
import builtins.BuiltInsAccess
import com.getcapacitor.JSArray
import crypto.EngineFactory
import descriptors.TypeCaptureOwner
import functions.FunctionKind
import functions.FunctionKindArity
import inject.Factory
import io.sentry.android.core.l0_2
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.Provider
import java.util.Arrays
import java.util.Collections
import kinds.VarianceKind
import names.FqNameRef
import net.zetetic.database.sqlcipher.SQLiteCursor
import org.json.JSONException
import org.json.JSONObject
import profile.DiagnosticsCallback
import scheduler.PriorityConfig
import scheduler.SchedulerConfig
import scheduler.SchedulerFlag
import tasks.Task
import tasks.TaskCallback
import text.TextMatching
import time.Clock
import transport.Priority
import types.CapturedTypeImpl
import types.CapturedTypeSource
import types.KotlinTypeRef
import types.ProjectionFactory
import types.TypeParameterUpperBoundEraser
import util.ClockSource

// One implementation of several callbacks; [type] selects the behaviour where it differs.
class Flag(val type: Int) :
    Component,
    EngineFactory,
    io.sentry.util.d_2,
    TaskCallback,
    Factory,
    Clock,
    DiagnosticsCallback {

    override fun logCompressedDiagnostic() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * Maps a result code to its constant name, and any unknown code to an empty string. Codes 6, 7
     * and 8 go to Log.e with tag cast to Throwable, so for those codes tag must be null or a
     * Throwable or the cast throws. For example, i = 7 logs "RESULT_IO_EXCEPTION" as an error,
     * while i = 1 logs "RESULT_INSTALL_SUCCESS" at debug level.
     */
    override fun reportInstallResult(i: Int, tag: Any?) {
        val stringValue = when (i) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            else -> ""
        }

        if (i == 6 || i == 7 || i == 8) {
            Log.e("ProfileInstaller", stringValue, tag as Throwable?)
        } else {
            Log.d("ProfileInstaller", stringValue)
        }
    }

    companion object {

        /**
         * Shared instance with type 15, which takes the else branches: createInstance yields a
         * MessageDigest and toString uses the default Object form.
         */
        @JvmField
        val DEFAULT = Flag(15)

        /**
         * Returns SQLite's total_changes() for the connection, read as text from the first column
         * of the first row and parsed to Int, or -1 when no row comes back. The result must be a
         * SQLiteCursor or the cast throws, and the cursor is closed before returning.
         */
        @JvmStatic
        fun totalChanges(database: SupportSQLiteDatabase): Int {
            val cursor = database.query("SELECT total_changes()", null) as SQLiteCursor
            val i = if (cursor != null && cursor.moveToFirst()) {
                cursor.getString(0).toInt()
            } else {
                -1
            }

            cursor.close()
            return i
        }

        /**
         * Copies a JSArray into a list: a JSON null becomes null, a plain JSONObject must have the
         * form {"type":"Buffer","data":[...]} and becomes a ByteArray, and every other value is
         * added unchanged. A JSONObject of any other type throws JSONException("Object not
         * implemented").
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun unwrapJsonArray(capacitorJsonArray: JSArray): ArrayList<Any?> {
            val jsArray = ArrayList<Any?>()
            var i = 0
            while (true) {
                if (i >= capacitorJsonArray.length()) {
                    break
                }

                if (capacitorJsonArray.isNull(i)) {
                    jsArray.add(null as Any?)
                } else {
                    val value = capacitorJsonArray.get(i)
                    // The exact class is compared, so an instance of a JSONObject subclass is
                    // added as is rather than decoded.
                    if (value.javaClass == JSONObject::class.java) {
                        val valueObject = value as JSONObject
                        if (valueObject.getString("type") != "Buffer") {
                            throw JSONException("Object not implemented")
                        }

                        val valueArray =
                            valueObject.getJSONArray("data")
                        val jsonArray = ByteArray(valueArray.length())

                        for (j in 0 until valueArray.length()) {
                            // Each data item must be a boxed Int, and masking with 0xFF keeps the
                            // low eight bits, so 255 becomes byte -1 and 256 becomes 0.
                            jsonArray[j] = (valueArray.get(j) as kotlin.Int).and(0xFF).toByte()
                        }

                        jsArray.add(jsonArray)
                    } else {
                        jsArray.add(value)
                    }
                }

                ++i
            }

            return jsArray
        }

        /**
         * Converts signed bytes to unsigned values from 0 to 255, going through the decimal text
         * of each byte; for example, -1 becomes 255, -128 becomes 128 and 127 stays 127.
         */
        @JvmStatic
        fun toUnsignedIntList(bytes: ByteArray): JSArray {
            val output = JSArray()

            for (i in bytes.indices) {
                var item = "" + bytes[i]
                var number = item.toInt()

                if (number < 0) {
                    number += 256
                }

                output.put(number)
            }

            return output
        }

        /**
         * Returns every element as a String only when all of them are strings. The first element
         * that is not a String makes the whole result an empty list rather than a partial one, and
         * an empty input also gives an empty list.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun jsonArrayToStringList(capacitorJsonArray: JSArray): ArrayList<String> {
            val output = ArrayList<String>()
            var i = 0

            while (true) {
                if (i >= capacitorJsonArray.length()) {
                    return output
                }

                if (capacitorJsonArray.get(i) !is String) {
                    break
                }

                output.add(capacitorJsonArray.getString(i))
                ++i
            }

            return ArrayList(0)
        }

        // Finds the kind whose package and name prefix match, then reads the decimal number after the prefix.
        @JvmStatic
        fun parsePrefixedNumber(prefixedString: String, packageFqName: FqNameRef): FunctionKindArity? {
            // Linear scan in enum order, stopping at the first kind whose package equals
            // packageFqName and whose prefix starts the string, so when prefixes overlap the
            // earlier enum constant wins.
            val kinds = FunctionKind.values()
            val kindCount: kotlin.Int = kinds.size
            var i: kotlin.Int = 0
            var kind: FunctionKind? = null

            while (true) {
                if (i >= kindCount) {
                    kind = null
                    break
                }

                kind = kinds[i]
                if (kind.packageFqName == packageFqName && TextMatching.startsWith(prefixedString, kind.classNamePrefix)) {
                    break
                }

                ++i
            }

            // The text after the prefix must be non-empty and all decimal digits. For a kind with
            // prefix "K", "K12" gives 1*10+2 = 12 and so arity 12, while "K" gives null because
            // the rest is empty, and "K1a" gives null because 'a' is not a digit.
            return if (kind != null) {
                val rest = prefixedString.substring(kind.classNamePrefix.length)
                val numberPrefix: kotlin.Int? =
                    if (rest.length != 0) {
                        val restLength: kotlin.Int = rest.length
                        var index: kotlin.Int = 0
                        var number: kotlin.Int = 0

                        var result: kotlin.Int? = null
                        while (true) {
                            if (index >= restLength) {
                                result = number
                                break
                            }

                            val digit = rest[index] - '0'
                            if (digit < 0 || digit >= 10) {
                                break
                            }

                            number = number * 10 + digit
                            ++index
                        }
                        result
                    } else {
                        null
                    }

                if (numberPrefix != null) {
                    FunctionKindArity(kind, numberPrefix)
                } else {
                    null
                }
            } else {
                null
            }
        }

        @JvmStatic
        fun mapTypeAttribute(
            typeCaptureOwner: TypeCaptureOwner,
            typeAttr: TypeAttr,
            upperBoundEraser: TypeParameterUpperBoundEraser,
            erasedUpperBound: KotlinTypeRef
        ): CapturedTypeSource {
            // Unless the attribute is fixed, it is replaced by a copy with mode 1 before the
            // mode's VarianceKind index decides the result.
            var flags = typeAttr


            if (!flags.fixed) {
                flags = flags.withMode(1)
            }

            val ordinal: Int = VarianceKind.indexOf(flags.mode)
            // Index 2 gives CapturedTypeImpl(1, erasedUpperBound) directly, indices 0 and 1
            // continue to the owner's variance, and any other index throws.
            if (ordinal != 0 && ordinal != 1) {
                if (ordinal == 2) {
                    return CapturedTypeImpl(1, erasedUpperBound)
                } else {
                    throw t_2(0)
                }
            } else {
                var isIgnore = false

                // Owner variance 2 keeps isIgnore false, 1 or 3 set it, and any other value throws
                // NullPointerException.
                when (typeCaptureOwner.variance()) {
                    1, 3 -> {
                        isIgnore = true
                    }
                    2 -> {
                    }
                    else -> throw NullPointerException()
                }

                // With variance 2 the result wraps the owner's built-ins fallback type. Otherwise
                // an erased bound whose constructor has type parameters is wrapped with kind 3,
                // and a bound without parameters is delegated to ProjectionFactory together with
                // the possibly re-moded attribute.
                if (!isIgnore) {
                    return CapturedTypeImpl(
                        1,
                        BuiltInsAccess.of(typeCaptureOwner).fallbackType()
                    )
                } else if (erasedUpperBound.getConstructor().getParameters().isNotEmpty()) {
                    return CapturedTypeImpl(3, erasedUpperBound)
                } else {
                    return ProjectionFactory.forParameter(
                        typeCaptureOwner,
                        flags
                    )
                }
            }
        }

        // Appends each standalone "END" to the statement before it.
        @JvmStatic
        fun mergeEndStatements(sqlStatements: ArrayList<String>): List<String> {
            var newStatements: List<String>

            // Works on a copy, so the caller's list is left unchanged. Each call merges the first
            // element that equals exactly "END" into the element before it, then recurses until no
            // such element remains. For example, ["BEGIN x", "END", "y"] becomes ["BEGIN x; END",
            // "y"].
            var sqlExecuteQuery = ArrayList(sqlStatements)

            if (sqlExecuteQuery.contains("END")) {
                val indexOf = sqlExecuteQuery.indexOf("END")
                val index = indexOf - 1

                (sqlExecuteQuery as MutableList<kotlin.String>)[index] =
                    (sqlExecuteQuery as MutableList<kotlin.String>)[index] + "; " + "END"

                sqlExecuteQuery.removeAt(indexOf)

                newStatements =
                    mergeEndStatements(sqlExecuteQuery)
            } else {
                newStatements = sqlExecuteQuery
            }

            return newStatements
        }
    }

    /**
     * Type 4 creates a KeyFactory and every other type creates a MessageDigest for the algorithm
     * named by s. A null provider uses the standard provider lookup, and an unknown algorithm
     * raises NoSuchAlgorithmException from the JCA call.
     */
    override fun createInstance(s: String, provider: Provider?): Any {
        return when (this.type) {
            4 -> if (provider == null) {
                KeyFactory.getInstance(s)
            } else {
                KeyFactory.getInstance(s, provider)
            }

            else -> if (provider == null) {
                MessageDigest.getInstance(s)
            } else {
                MessageDigest.getInstance(s, provider)
            }
        }
    }

    override fun i(): Any? {
        return l0_2.h()
    }

    /**
     * Builds a SchedulerConfig around ClockSource(17) with one PriorityConfig per configured
     * priority, each made of two durations in milliseconds and a flag set. DEFAULT gets 30 seconds
     * and 1 day with no flags, HIGHEST gets 1 second and 1 day with no flags, and VERY_LOW gets 1
     * day and 1 day and requires DEVICE_IDLE.
     */
    override fun get(): Any {
        val jobBuilder = ClockSource(17)
        val hashMap = HashMap<Priority, PriorityConfig>()
        @Suppress("UNCHECKED_CAST")
        val defaultFlags: Set<SchedulerFlag> =
            Collections.EMPTY_SET as Set<SchedulerFlag>

        if (defaultFlags == null) {
            throw NullPointerException("Null flags")
        }

        val defautConstraints = PriorityConfig(
            java.time.Duration.ofSeconds(30).toMillis(),
            java.time.Duration.ofDays(1).toMillis(), defaultFlags
        )
        hashMap[Priority.DEFAULT] = defautConstraints

        val highPriorityFlags: Set<SchedulerFlag> = defaultFlags
        if (highPriorityFlags == null) {
            throw NullPointerException("Null flags")
        }

        val highPriorityConstraints =
            PriorityConfig(
                java.time.Duration.ofSeconds(1).toMillis(), java.time.Duration.ofDays(1)
                    .toMillis(), highPriorityFlags
            )
        hashMap[Priority.HIGHEST] = highPriorityConstraints

        val lowPriorityFlags =
            Collections.unmodifiableSet<SchedulerFlag>(HashSet(Arrays.asList(*arrayOf(SchedulerFlag.DEVICE_IDLE))))
        if (lowPriorityFlags == null) {
            throw NullPointerException("Null flags")
        } else {
            val lowPrority = PriorityConfig(
                java.time.Duration.ofDays(1).toMillis(), java.time.Duration.ofDays(1).toMillis(),
                lowPriorityFlags
            )
            hashMap[Priority.VERY_LOW] = lowPrority

            // Three priorities are put in the map, so this passes only when Priority declares no
            // more than three values; otherwise IllegalStateException is thrown.
            if (hashMap.keys.size >= Priority.values().size) {
                val backendPriorities = HashMap<Any, Any>()
                return SchedulerConfig(jobBuilder, hashMap)
            } else {
                throw IllegalStateException(
                    "Not all priorities have been configured"
                )
            }
        }
    }

    /**
     * Milliseconds since boot, counting time spent in deep sleep; the value is monotonic and
     * unaffected by wall-clock changes.
     */
    override fun currentElapsedRealtime(): Long {
        return SystemClock.elapsedRealtime()
    }

    override fun getNullInfo(task: Task): Any? {
        return null
    }


    /**
     * Type 6 prints the empty map form "{}", and every other type uses Object's default toString.
     */
    override fun toString(): String {
        return when (this.type) {
            6 -> Collections.EMPTY_MAP.toString()

            else -> super.toString()
        }
    }
}
