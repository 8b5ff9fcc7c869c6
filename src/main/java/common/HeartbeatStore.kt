/*
 * Records, per storage key, the calendar dates (UTC, ISO yyyy-MM-dd) on which usage was seen, in a
 * preference-backed storage whose name joins a fixed prefix with persistenceKey. collectHeartbeats
 * takes a snapshot of every stored date set other than today's and then starts a cleanup edit.
 * isDateAlreadyRecorded compares and updates a last-used timestamp. findEntryKey and
 * removeHeartbeatFor act on a caller-supplied MutablePrefs. All methods lock the instance, and
 * storage reads and writes are awaited synchronously through Blocking.await.
 */
package common

import android.content.Context
import app.support.AppUtils
import coroutines.Blocking
import operations.ReadAllOperation
import operations.ReadValueOperation
import operations.WriteValueOperation
import preferences.MutablePrefs
import preferences.PrefKey
import storage.HeartbeatStorage
import strings.StringConcat
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.ArrayList
import java.util.Date
import java.util.HashSet

class HeartbeatStore(context: Context, persistenceKey: String) {
    val storage: HeartbeatStorage = HeartbeatStorage(
        context,
        StringConcat.join(
            "FirebaseHeartBeat",
            persistenceKey
        )
    )

    /**
     * Dates are taken in UTC, so two timestamps on the same local day can still give different
     * strings near local midnight.
     */
    @Synchronized
    fun formatDate(ms: Long): String {
        return Date(ms).toInstant().atOffset(ZoneOffset.UTC).toLocalDateTime()
            .format(DateTimeFormatter.ISO_LOCAL_DATE)
    }


    /**
     * For each stored set, removes today's date, skips keys left with nothing, and ignores values
     * that are not sets. After reading, it passes the current time to HeartbeatCleanup through
     * storage.edit, so the returned list reflects the data as it was before that edit.
     */
    fun collectHeartbeats(): ArrayList<HeartbeatEntry> {
        val heartbeats = ArrayList<HeartbeatEntry>()

        synchronized(this) {
            val currentDate = formatDate(System.currentTimeMillis())
            val entries = Blocking.await(
                ReadAllOperation(this.storage, null, 1)
            ) as Map<*, *>
            for (entry in entries.entries) {
                if (entry.value is Set<*>) {

                    @Suppress("UNCHECKED_CAST")
                    val storedDates = HashSet(entry.value as Set<String?>)
                    storedDates.remove(currentDate)

                    if (!storedDates.isEmpty()) {
                        heartbeats.add(
                            HeartbeatEntry(
                                (entry.key as PrefKey).name,
                                ArrayList(storedDates)

                            )

                        )
                    }
                }
            }

            val datesSDKUsed = System.currentTimeMillis()
            synchronized(this) {
                this.storage.edit(HeartbeatCleanup(datesSDKUsed))
            }
            return heartbeats
        }
    }

    /**
     * Returns a key built from the name of the first entry, in map iteration order, whose set
     * contains date, or null when none does. A non-String member of a set makes the cast throw.
     */
    fun findEntryKey(prefs: MutablePrefs, date: String): PrefKey? {
        synchronized(this) {
            for (entry in prefs.asMap().entries) {
                if (entry.value is Set<*>) {

                    for (existingDate in (entry.value as Set<*>)) {
                        if (date.equals(existingDate as String)) {
                            return io.sentry.config.a_2.P((entry.key as PrefKey).name)
                        }
                    }
                }
            }
            return null
        }

    }

    /**
     * Removes date from the set that holds it, deleting the key when the set becomes empty and
     * otherwise writing back the reduced copy. Nothing changes when no set contains date.
     */
    @Synchronized
    fun removeHeartbeatFor(prefs: MutablePrefs, date: String) {
        val key = findEntryKey(prefs, date) ?: return
        val dates = HashSet(AppUtils.getOrDefaultBundle(prefs, key, HashSet<String>()) as Collection<*>)
        dates.remove(date)

        if (dates.isEmpty()) {
            prefs.remove(key)
        } else {
            prefs.put(key, dates)
        }
    }

    /**
     * Returns false without writing when the stored timestamp under countKey falls on the same UTC
     * day as isoDate. Otherwise it stores isoDate and returns true, so true means a new day was
     * recorded.
     */
    fun isDateAlreadyRecorded(countKey: PrefKey, isoDate: Long): Boolean {
        synchronized(this) {

            val lastUsedDate = Blocking.await(
                ReadValueOperation(this.storage, countKey, null, 2)
            ) as Long?
            synchronized(this) {
                if (lastUsedDate != null && formatDate(
                        lastUsedDate
                    ).equals(
                        formatDate(
                            isoDate
                        )
                    )
                )
                    return false
            }

            Blocking.await(
                WriteValueOperation(
                    this.storage,
                    countKey,
                    isoDate,
                    null,
                    1
                )
            )
            return true
        }
    }

    companion object {
        @JvmField
        val GLOBAL_KEY = PrefKey("fire-global")
        @JvmField
        val COUNT_KEY = PrefKey("fire-count")
        @JvmField
        val LAST_USED_DATE_KEY = PrefKey("last-used-date")
    }
}
