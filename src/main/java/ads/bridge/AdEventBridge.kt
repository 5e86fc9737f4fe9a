/*
 * Adapts one object to many callback and functional interfaces, and routes each call by the
 * integer type fixed at construction to whatever target holds. The ad listener methods cover
 * banner, interstitial, splash, native and reward video ads: each turns an event into an
 * integer-keyed SparseArray and hands it to the loader's or ad's callback. Other roles send a
 * telemetry record over a binder, fold cursor rows into a map, run database clean-up and
 * scheduling, build scheduler settings, collect a flow or fill a list. Every method casts target
 * to the class its role expects, so calling a method that does not fit the instance's type fails
 * with a ClassCastException. Callbacks are null-checked first, so events that arrive while no
 * callback is attached are dropped silently.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package ads.bridge


import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.SafeCollector

import kotlin.coroutines.coroutineContext

import calls.ClientCall

import persistence.CursorFunction
import persistence.CursorReaders
import persistence.LocalEventStore
import persistence.MetadataEntry

import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.os.IBinder
import android.os.Parcel
import android.util.SparseArray

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.a6
import com.google.mlkit.common.internal.MlKitComponentDiscoveryService
import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.ads.dfa.GDTAppDialogClickListener
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.nativ.NativeExpressMediaListener
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError

import handlers.EventHandler

import gdt.AdErrorWrapper
import gdt.BannerLoader
import gdt.ExpressLoader
import gdt.GdtAdHolder
import gdt.InterstitialAdWrapper
import gdt.InterstitialLoader
import gdt.NativeAdItem
import gdt.NativeAdItemListener
import gdt.NativeLoader
import gdt.NativeUnifiedItem
import gdt.NativeUnifiedItemListener
import gdt.RewardVideoLoader
import gdt.SplashLoader

import records.TelemetryRecord


import telemetry.TelemetryClient
import telemetry.TelemetryServiceProxy

import tasks.SuccessListener
import tasks.TaskHolder
import tasks.TaskSource

import inject.ValueProvider

import sync.GuardedWork

import scheduling.ContextInitializer
import scheduling.PriorityConfig
import scheduling.ScheduleFlag
import scheduling.SchedulerSettings

import transport.EventPriority

import runtime.TransportContextInfo

import time.TimeSource
import time.TimeSources


import ad.mediation.gdt.BannerAdBridge
import ad.mediation.gdt.GdtInitHelper
import ad.mediation.gdt.NativeExpressAdBridge
import ad.mediation.gdt.NativeUnifiedAdBridge
import app.backup.transfer.AdLog

import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Shared callback object: [type] selects the role an instance plays and
 * decides how [target] is interpreted.
 */
class AdEventBridge : BridgeTarget, Flow<Any?>, ClientCall<Any?, Any?>, ValueProvider<Any?>,
GuardedWork<Any?>, CursorFunction<Any?, Any?>, NativeADUnifiedListener, UnifiedInterstitialADListener,
NativeExpressMediaListener, RewardVideoADListener, SplashADListener, EventHandler,
NativeADEventListener, UnifiedBannerADListener, GDTAppDialogClickListener, SuccessListener<Any?> {
    /**
     * Role code chosen by the constructor; methods switch on it, and a value no branch matches
     * falls to that method's else case, which casts target to that branch's class.
     */
    @JvmField
    val type: Int

    /**
     * Object the role works on, depending on type: a loader, ad holder, bridge, store, list,
     * preferences, lambda or executor. It is public and mutable, so anyone replacing it must keep
     * it matching type.
     */
    @JvmField
    var target: Any? = null

    /**
     * The Char argument only selects this overload; target stays null, so the caller must assign
     * it before calling any method that reads it.
     */
    constructor(type: Int, marker: Char) {
        this.type = type
    }

    /**
     * General form: the caller supplies both the role code and the target that role expects.
     */
    constructor(target: Any?, type: Int) {
        this.type = type
        this.target = target
    }

    /**
     * getHandle and getSafeHandle read the "handle" key from these preferences.
     */
    constructor(context: Context) {
        type = 26
        // Type 26. Using the application context means holding these preferences doesn't keep an
        // Activity alive.
        target = context.applicationContext.getSharedPreferences("vault_sign_box", Context.MODE_PRIVATE)
    }

    /**
     * Type 20: the list that add and addSpread append to; capacity only presizes it, and the list
     * starts empty.
     */
    constructor(capacity: Int) {
        type = 20
        target = ArrayList<Any?>(capacity)
    }

    /**
     * The Byte argument only selects this overload; type 9 stores the ML Kit discovery service
     * class object, and any other type stores the default time source.
     */
    constructor(type: Int, marker: Byte) {
        this.type = type
        target = when (type) {
            9 -> MlKitComponentDiscoveryService::class.java
            else -> TimeSources.DEFAULT
        }
    }

    /**
     * Type 8 builds a pool with zero core threads, an unbounded maximum and a SynchronousQueue
     * that holds no tasks. Each submitted task runs on an idle thread if there is one, or else on
     * a new thread. Idle threads exit after 60 seconds, so an unused pool shrinks to no threads.
     */
    constructor(threadFactory: ThreadFactory) {
        type = 8
        target = ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue<Runnable>(), threadFactory)
    }

    /**
     * Sends target as a TelemetryRecord to the client's remote service with transaction code 1,
     * then completes taskSource with null. The parcel starts with the proxy's interface token so
     * the remote side can check which interface is being called.
     */
    override fun accept(obj: Any?, obj2: Any?) {
        val client = obj as TelemetryClient
        val taskSource = obj2 as TaskSource
        val proxy = client.getService() as TelemetryServiceProxy
        val parcel: Parcel = Parcel.obtain()
        parcel.writeInterfaceToken(proxy.descriptor)
        parcel.writeTypedObject(target as TelemetryRecord, 0)
        // If transact throws, the finally still recycles the parcel but setResult is skipped, so
        // taskSource stays incomplete. Because the call is one-way, completion only means the
        // parcel was handed to the binder, not that the service has processed it.
        try {
            // one-way call, no reply parcel
            proxy.remote.transact(1, parcel, null, IBinder.FLAG_ONEWAY)
        } finally {
            // Parcels come from a shared pool, so each obtain is paired with this recycle.
            parcel.recycle()
        }
        taskSource.setResult(null)
    }

    /**
     * Groups each cursor row into target, a map from the long in column 0 to a set of
     * MetadataEntry built from columns 1 and 2. It returns null because the result lives in the
     * map. Example: rows (7,"a","x") and (7,"b","y") give {7: {entry(a,x), entry(b,y)}}; an empty
     * cursor leaves the map unchanged.
     */
    override fun apply(obj: Any?): Any? {
        val cursor : Cursor = obj as Cursor
        while (cursor.moveToNext()) {
            val contextId: Long = cursor.getLong(0)
            val metadataByContext = target as MutableMap<Long, MutableSet<MetadataEntry>>
            var set: MutableSet<MetadataEntry>? = metadataByContext[contextId]
            // The first row for an id creates its set; later rows with the same id add to that
            // set.
            if (set == null) {
                set = HashSet()
                metadataByContext[contextId] = set
            }
            set.add(MetadataEntry(cursor.getString(1), cursor.getString(2)))
        }
        return null
    }

    /**
     * Type 20 only; appends obj as a single element, null included, unlike addSpread.
     */
    fun add(obj: Any?) {
        (target as ArrayList<Any?>).add(obj)
    }

    /**
     * Appends the elements of obj to the type-20 list. Arrays, collections, other iterables and
     * iterators are accepted, null is ignored, and any other value throws
     * UnsupportedOperationException. An iterator is drained, so it is exhausted afterwards.
     */
    fun addSpread(obj: Any?) {
        if (obj == null) {
            return
        }
        val list = target as ArrayList<Any?>
        if (obj is Array<*>) {
            if (obj.isNotEmpty()) {
                // Growing once to the final size avoids repeated reallocation while the array is
                // copied; an empty array skips both steps.
                list.ensureCapacity(list.size + obj.size)
                Collections.addAll(list, *obj)
            }
        } else if (obj is Collection<*>) {
            list.addAll(obj)
        } else if (obj is Iterable<*>) {
            for (next in obj) {
                list.add(next)
            }
        } else {
            if (obj !is Iterator<*>) {
                throw UnsupportedOperationException("Don't know how to spread " + obj.javaClass)
            }
            while (obj.hasNext()) {
                list.add(obj.next())
            }
        }
    }

    /**
     * Type 26 only; a missing key yields the empty default, so callers never receive null.
     */
    fun getHandle(): String {
        val handle = (target as SharedPreferences).getString("handle", "")
        return handle ?: ""
    }

    /**
     * Runs target, a suspend lambda with a FlowCollector receiver, against a SafeCollector that
     * wraps the caller's collector and this coroutine's context. Emissions from the lambda
     * therefore pass SafeCollector's context checks before they reach collector.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        val safeCollector = SafeCollector(collector, coroutineContext)
        // The finally releases the SafeCollector's intercepted continuation even when the lambda
        // throws or is cancelled.
        try {
            (target as suspend FlowCollector<Any?>.() -> Unit).invoke(safeCollector)
        } finally {
            safeCollector.releaseIntercepted()
        }
    }

    /**
     * Runs the role's database work. Type 5 deletes old events and returns how many were deleted;
     * any other type treats target as a ContextInitializer, schedules contexts and returns null.
     */
    override fun execute(): Any? {
        when (type) {
            5 -> {
                // removes events older than the configured clean-up age
                val store = target as LocalEventStore
                // Example: a clock time of 100,000,000 and a clean-up age of 86,400,000 give a
                // cutoff of 13,600,000, and only rows with timestamp_ms strictly below it are
                // removed. A clean-up age larger than the clock time makes the cutoff negative.
                val cutoff: Long = store.clock.getTime() - store.config.cleanUpAgeMs
                val database = store.getDatabase()
                // If setTransactionSuccessful is never reached, endTransaction rolls the delete
                // back, so an exception leaves the table unchanged and propagates to the caller.
                database.beginTransaction()
                val deleted: Int
                try {
                    deleted = database.delete("events", "timestamp_ms < ?", arrayOf(cutoff.toString()))
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                return deleted
            }
            else -> {
                // schedules every transport context that still has pending events
                val initializer = target as ContextInitializer
                // store is cast to LocalEventStore, so this branch works only with that store
                // class.
                val database = (initializer.store as LocalEventStore).getDatabase()
                database.beginTransaction()
                val contexts: List<TransportContextInfo>
                try {
                    // The join keeps only contexts referenced by at least one event row, and
                    // distinct collapses a context with many events into one entry.
                    contexts = LocalEventStore.tryWithCursor(
                        database.rawQuery(
                            "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                            arrayOf<String>()
                        ),
                        CursorReaders.ACTIVE_CONTEXTS
                    )
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                // Scheduling runs after endTransaction, so the scheduler calls happen outside the
                // database transaction and only when the read did not throw.
                for (context in contexts) {
                    initializer.scheduler.schedule(context, 1, false)
                }
                return null
            }
        }
    }

    /**
     * Builds SchedulerSettings from the time source supplied by target and a fixed config for
     * three priorities. The clock is fetched first, but its null check comes after the map is
     * built, so a missing clock still fails with a NullPointerException before any settings are
     * returned.
     */
    override fun get(): Any? {
        val clock = (target as ValueProvider<*>).get() as TimeSource?
        val configs = HashMap<EventPriority, PriorityConfig>()
        val defaultFlags: Set<ScheduleFlag>? = Collections.emptySet()
        if (defaultFlags == null) {
            throw NullPointerException("Null flags")
        }
        // DEFAULT, HIGHEST and VERY_LOW differ in the first argument (30000, 1000 and 86400000)
        // and share 86400000 as the second. Only VERY_LOW carries flags: NETWORK_UNMETERED and
        // DEVICE_IDLE.
        configs[EventPriority.DEFAULT] = PriorityConfig(30000L, 86400000L, defaultFlags)
        val highestFlags: Set<ScheduleFlag>? = Collections.emptySet()
        if (highestFlags == null) {
            throw NullPointerException("Null flags")
        }
        configs[EventPriority.HIGHEST] = PriorityConfig(1000L, 86400000L, highestFlags)
        if (Collections.emptySet<ScheduleFlag>() == null) {
            throw NullPointerException("Null flags")
        }
        val veryLowFlags: Set<ScheduleFlag>? = Collections.unmodifiableSet(
            HashSet(Arrays.asList(ScheduleFlag.NETWORK_UNMETERED, ScheduleFlag.DEVICE_IDLE))
        )
        if (veryLowFlags == null) {
            throw NullPointerException("Null flags")
        }
        configs[EventPriority.VERY_LOW] = PriorityConfig(86400000L, 86400000L, veryLowFlags)
        if (clock == null) {
            throw NullPointerException("missing required property: clock")
        }
        // Three priorities are configured, so this throws IllegalStateException whenever
        // EventPriority declares more than three values; adding an enum value needs a matching
        // config entry here.
        if (configs.keys.size < EventPriority.values().size) {
            throw IllegalStateException("Not all priorities have been configured")
        }
        return SchedulerSettings(clock, configs)
    }

    /** Returns the stored handle with every character outside letters, digits and "._-@" replaced by '_'. */
    fun getSafeHandle(): String {
        val handle: String = getHandle()
        // A blank handle returns "" and is not sanitised.
        if (handle.isBlank()) {
            return ""
        }
        val sb = StringBuilder()
        // Example: "j.doe+1 x" becomes "j.doe_1_x". Character.isLetterOrDigit accepts any Unicode
        // letter or digit, so a non-ASCII letter such as 'é' is kept. Each char maps to exactly
        // one char, so the result has the same length as the handle.
        for (i in 0..<handle.length) {
            var ch : Char = handle[i]
            if (!Character.isLetterOrDigit(ch) && !"._-@".contains(ch)) {
                ch = '_'
            }
            sb.append(ch)
        }
        return sb.toString()
    }

    /**
     * Reward-video click: passes a6.j the code 60004 and a new SparseArray, then hands that array
     * to the ad's interaction callback. Nothing is sent before an ad exists or while no
     * interaction callback is set.
     */
    override fun onADClick() {
        AdLog.log("adn onADClick")
        val ad = (target as RewardVideoLoader).ad
        if (ad != null && ad.interactionCallback != null) {
            val sparseArray: SparseArray<Any?> = SparseArray<Any?>()
            a6.j(60004, sparseArray, -99999987, -99999985, Void::class.java)
            ad.interactionCallback.apply(sparseArray)
        }
    }

    /**
     * Click events: types 13, 14 and 18 pass code 60004 to the banner, interstitial or splash ad's
     * callback. Types 21 and 22 notify the unified or express bridge. Any other type treats target
     * as a BannerAdBridge and uses code 1009 with its mGMAd.
     */
    override fun onADClicked() {
        when (type) {
            13 -> {
                AdLog.log("onADClicked")
                val ad = (target as BannerLoader).ad
                if (ad != null && ad.interactionCallback != null) {
                    val sparseArray: SparseArray<Any?> = SparseArray<Any?>()
                    a6.j(60004, sparseArray, -99999987, -99999985, Void::class.java)
                    ad.interactionCallback.apply(sparseArray)
                }
            }
            14 -> {
                AdLog.log("onADClicked")
                val ad = (target as InterstitialLoader).ad
                if (ad != null && ad.interactionCallback != null) {
                    val sparseArray: SparseArray<Any?> = SparseArray<Any?>()
                    a6.j(60004, sparseArray, -99999987, -99999985, Void::class.java)
                    ad.interactionCallback.apply(sparseArray)
                }
            }
            18 -> {
                AdLog.log("onADClicked")
                val ad = (target as SplashLoader).ad
                // Splash ads expose callback rather than interactionCallback.
                if (ad != null && ad.callback != null) {
                    val sparseArray: SparseArray<Any?> = SparseArray<Any?>()
                    a6.j(60004, sparseArray, -99999987, -99999985, Void::class.java)
                    ad.callback.apply(sparseArray)
                }
            }
            21 -> (target as NativeUnifiedAdBridge).notifyOnClickAd()
            22 -> (target as NativeExpressAdBridge).notifyOnClickAd()
            else -> {
                val bridge = target as BannerAdBridge
                if (bridge.mGMAd != null) {
                    val sparseArray: SparseArray<Any?> = SparseArray<Any?>()
                    a6.j(1009, sparseArray, -99999987, -99999985, Void::class.java)
                    bridge.mGMAd.apply(sparseArray)
                }
            }
        }
    }

    /**
     * Reward-video close uses code 60006, under the same null checks as onADClick.
     */
    override fun onADClose() {
        AdLog.log("adn onADClose")
        val ad = (target as RewardVideoLoader).ad
        if (ad != null && ad.interactionCallback != null) {
            val sparseArray: SparseArray<Any?> = SparseArray<Any?>()
            a6.j(60006, sparseArray, -99999987, -99999985, Void::class.java)
            ad.interactionCallback.apply(sparseArray)
        }
    }

    /**
     * Types 13 and 14 pass code 60006 to the banner or interstitial ad; every other type reaches
     * the BannerAdBridge branch with code 1014.
     */
    override fun onADClosed() {
        when (type) {
            13 -> {
                AdLog.log("onADClose")
                val ad = (target as BannerLoader).ad
                if (ad != null && ad.interactionCallback != null) {
                    val sparseArray: SparseArray<Any?> = SparseArray<Any?>()
                    a6.j(60006, sparseArray, -99999987, -99999985, Void::class.java)
                    ad.interactionCallback.apply(sparseArray)
                }
            }
            14 -> {
                AdLog.log("onADClose")
                val ad = (target as InterstitialLoader).ad
                if (ad != null && ad.interactionCallback != null) {
                    val sparseArray: SparseArray<Any?> = SparseArray<Any?>()
                    a6.j(60006, sparseArray, -99999987, -99999985, Void::class.java)
                    ad.interactionCallback.apply(sparseArray)
                }
            }
            else -> {
                val bridge = target as BannerAdBridge
                if (bridge.mGMAd != null) {
                    val sparseArray: SparseArray<Any?> = SparseArray<Any?>()
                    a6.j(1014, sparseArray, -99999987, -99999985, Void::class.java)
                    bridge.mGMAd.apply(sparseArray)
                }
            }
        }
    }

    /**
     * Splash only; passes code 60013 to the splash ad's callback when both the ad and the callback
     * exist.
     */
    override fun onADDismissed() {
        AdLog.log("onADDismissed")
        val ad = (target as SplashLoader).ad
        if (ad != null && ad.callback != null) {
            val sparseArray: SparseArray<Any?> = SparseArray<Any?>()
            a6.j(60013, sparseArray, -99999987, -99999985, Void::class.java)
            ad.callback.apply(sparseArray)
        }
    }

    /**
     * This and the other empty overrides accept the event and do nothing for every type.
     */
    override fun onADError(adError: AdError?) {
    }

    override fun onADExpose() {
    }

    /**
     * Type 21 notifies the unified bridge; every other type, not only 22, is cast to
     * NativeExpressAdBridge.
     */
    override fun onADExposed() {
        when (type) {
            21 -> (target as NativeUnifiedAdBridge).notifyOnShowAd()
            else -> (target as NativeExpressAdBridge).notifyOnShowAd()
        }
    }

    /**
     * Exposure uses code 60009 for banner, interstitial and splash loaders and code 1008 for a
     * BannerAdBridge target.
     */
    override fun onADExposure() {
        when (type) {
            13 -> {
                AdLog.log("onADExposure")
                val ad = (target as BannerLoader).ad
                if (ad != null && ad.interactionCallback != null) {
                    val sparseArray: SparseArray<Any?> = SparseArray<Any?>()
                    a6.j(60009, sparseArray, -99999987, -99999985, Void::class.java)
                    ad.interactionCallback.apply(sparseArray)
                }
            }
            14 -> {
                AdLog.log("onADExposure")
                val ad = (target as InterstitialLoader).ad
                if (ad != null && ad.interactionCallback != null) {
                    val sparseArray: SparseArray<Any?> = SparseArray<Any?>()
                    a6.j(60009, sparseArray, -99999987, -99999985, Void::class.java)
                    ad.interactionCallback.apply(sparseArray)
                }
            }
            18 -> {
                AdLog.log("onADExposure")
                val ad = (target as SplashLoader).ad
                if (ad != null && ad.callback != null) {
                    val sparseArray: SparseArray<Any?> = SparseArray<Any?>()
                    a6.j(60009, sparseArray, -99999987, -99999985, Void::class.java)
                    ad.callback.apply(sparseArray)
                }
            }
            else -> {
                val bridge = target as BannerAdBridge
                if (bridge.mGMAd != null) {
                    val sparseArray: SparseArray<Any?> = SparseArray<Any?>()
                    a6.j(1008, sparseArray, -99999987, -99999985, Void::class.java)
                    bridge.mGMAd.apply(sparseArray)
                }
            }
        }
    }

    /**
     * Type 13 ignores this event, type 14 passes code 60012 to the interstitial ad, and other
     * types pass 1016 to the bridge's mGMAd.
     */
    override fun onADLeftApplication() {
        when (type) {
            13 -> {
            }
            14 -> {
                AdLog.log("onADLeftApplication")
                val ad = (target as InterstitialLoader).ad
                if (ad != null && ad.interactionCallback != null) {
                    val sparseArray: SparseArray<Any?> = SparseArray<Any?>()
                    a6.j(60012, sparseArray, -99999987, -99999985, Void::class.java)
                    ad.interactionCallback.apply(sparseArray)
                }
            }
            else -> {
                val bridge = target as BannerAdBridge
                if (bridge.mGMAd != null) {
                    val sparseArray: SparseArray<Any?> = SparseArray<Any?>()
                    a6.j(1016, sparseArray, -99999987, -99999985, Void::class.java)
                    bridge.mGMAd.apply(sparseArray)
                }
            }
        }
    }

    /**
     * Reward-video load: prepareAd runs before loader.ad is read and put under key 50005. The
     * array carries 60000 under -99999987 and null under -99999985. With no load callback the
     * whole block is skipped, including prepareAd.
     */
    override fun onADLoad() {
        AdLog.log("adn onADLoad")
        val loader = target as RewardVideoLoader
        if (loader.loadCallback != null) {
            loader.prepareAd()
            val sparseArray: SparseArray<Any?> = SparseArray<Any?>()
            sparseArray.put(-99999987, 60000)
            sparseArray.put(-99999985, null)
            sparseArray.put(50005, loader.ad)
            loader.loadCallback.apply(sparseArray)
        }
    }

    /**
     * Splash load: the GdtAdHolder is created only when loader.ad is null and is reused on later
     * loads, with owner linking it back to the loader. expireTimestamp goes under key 50012, next
     * to the ad under 50005.
     */
    override fun onADLoaded(expireTimestamp: Long) {
        AdLog.log("onADLoaded expireTimestamp = $expireTimestamp")
        val loader = target as SplashLoader
        if (loader.loadCallback != null) {
            if (loader.ad == null) {
                val holder = GdtAdHolder(1)
                holder.sdkAd = loader.splashAd
                holder.owner = loader
                loader.ad = holder
            }
            val sparseArray: SparseArray<Any?> = SparseArray<Any?>()
            sparseArray.put(-99999987, 60000)
            sparseArray.put(-99999985, null)
            sparseArray.put(50005, loader.ad)
            sparseArray.put(50012, expireTimestamp)
            loader.loadCallback.apply(sparseArray)
        }
    }

    /**
     * Type 13 ignores this event; any other type is treated as an interstitial loader and sends
     * code 60011.
     */
    override fun onADOpened() {
        when (type) {
            13 -> {
            }
            else -> {
                AdLog.log("onADOpened")
                val ad = (target as InterstitialLoader).ad
                if (ad != null && ad.interactionCallback != null) {
                    val sparseArray: SparseArray<Any?> = SparseArray<Any?>()
                    a6.j(60011, sparseArray, -99999987, -99999985, Void::class.java)
                    ad.interactionCallback.apply(sparseArray)
                }
            }
        }
    }

    override fun onADPresent() {
    }

    /**
     * Load success: type 13 prepares the banner ad and passes it with code 60008. Type 14 wraps
     * the SDK interstitial in an InterstitialAdWrapper, created once and then reused, before
     * passing it with the same code.
     */
    override fun onADReceive() {
        when (type) {
            13 -> {
                AdLog.log("adn onADReceive")
                val loader = target as BannerLoader
                if (loader.loadCallback != null) {
                    loader.prepareAd()
                    val sparseArray: SparseArray<Any?> = SparseArray<Any?>()
                    sparseArray.put(-99999987, 60008)
                    sparseArray.put(-99999985, null)
                    sparseArray.put(50005, loader.ad)
                    loader.loadCallback.apply(sparseArray)
                }
            }
            14 -> {
                AdLog.log("adn onADReceive")
                val loader = target as InterstitialLoader
                if (loader.loadCallback != null) {
                    if (loader.ad == null) {
                        val wrapper = InterstitialAdWrapper(1)
                        wrapper.sdkAd = loader.interstitialAd
                        loader.ad = wrapper
                    }
                    val sparseArray: SparseArray<Any?> = SparseArray<Any?>()
                    sparseArray.put(-99999987, 60008)
                    sparseArray.put(-99999985, null)
                    sparseArray.put(50005, loader.ad)
                    loader.loadCallback.apply(sparseArray)
                }
            }
            else -> {
                // isLoadHandled makes this report happen at most once per bridge. onNoAD sets the
                // same flag, so whichever of success or failure arrives first is the only one
                // passed to the loader.
                val bridge = target as BannerAdBridge
                if (!bridge.isLoadHandled) {
                    bridge.isLoadHandled = true
                    if (bridge.bannerView != null) {
                        // Client bidding takes the banner's eCPM as the price, mapping zero or
                        // negative values to 0.0, while multi-bidding takes the eCPM level. With
                        // neither mode, or with no banner view, no price is set and success is
                        // still reported.
                        if (bridge.adapter.loader.isClientBidding()) {
                            val ecpm = bridge.bannerView.getECPM()
                            bridge.setCpm(if (ecpm > 0) ecpm.toDouble() else 0.0)
                        } else if (bridge.adapter.loader.isMultiBidding()) {
                            bridge.setCpmLevel(bridge.bannerView.getECPMLevel())
                        }
                    }
                    bridge.adapter.loader.notifyAdSuccess(bridge, bridge.mGMAd)
                }
            }
        }
    }

    /**
     * Reward-video show sends code 60002 to the ad's interaction callback under the same checks as
     * the other reward events.
     */
    override fun onADShow() {
        AdLog.log("adn onADShow")
        val ad = (target as RewardVideoLoader).ad
        if (ad != null && ad.interactionCallback != null) {
            val sparseArray: SparseArray<Any?> = SparseArray<Any?>()
            a6.j(60002, sparseArray, -99999987, -99999985, Void::class.java)
            ad.interactionCallback.apply(sparseArray)
        }
    }

    override fun onADStatusChanged() {
    }

    override fun onADTick(millisUntilFinished: Long) {
    }

    /**
     * Dialog button press on the GdtInitHelper target: passes code 8212, with the pressed button
     * under key 8095, to initConfig's initCallback, only when both exist.
     */
    override fun onButtonClick(button: Int) {
        val helper : GdtInitHelper = target as GdtInitHelper
        val config = helper.initConfig
        if (config != null && config.initCallback != null) {
            val sparseArray: SparseArray<Any?> = SparseArray<Any?>()
            a6.j(8212, sparseArray, -99999987, -99999985, Void::class.java)
            sparseArray.put(8095, button)
            helper.initConfig.initCallback.apply(sparseArray)
        }
    }

    /**
     * Reward-video failure: code 60001, with the error wrapped in AdErrorWrapper under key 50006;
     * the wrapper is built even when adError is null.
     */
    override fun onError(adError: AdError?) {
        AdLog.log("adnOnError adError = $adError")
        val loader = target as RewardVideoLoader
        if (loader.loadCallback != null) {
            val sparseArray: SparseArray<Any?> = SparseArray<Any?>()
            sparseArray.put(-99999987, 60001)
            sparseArray.put(-99999985, null)
            sparseArray.put(50006, AdErrorWrapper(adError))
            loader.loadCallback.apply(sparseArray)
        }
    }

    /**
     * Load failure by type: 12, 13, 14 and 18 send code 60001 with a wrapped error to the holder's
     * or loader's callback. Type 16 delegates to NativeLoader.notifyError, and any other type
     * reports to the BannerAdBridge's loader.
     */
    override fun onNoAD(adError: AdError?) {
        when (type) {
            12 -> {
                AdLog.log("onNoAD adError = $adError")
                val holder = target as GdtAdHolder
                if (holder.callback != null) {
                    val sparseArray: SparseArray<Any?> = SparseArray<Any?>()
                    sparseArray.put(-99999987, 60001)
                    sparseArray.put(-99999985, null)
                    sparseArray.put(50006, AdErrorWrapper(adError))
                    holder.callback.apply(sparseArray)
                }
            }
            13 -> {
                AdLog.log("adnOnError adError = $adError")
                val loader = target as BannerLoader
                if (loader.loadCallback != null) {
                    val sparseArray: SparseArray<Any?> = SparseArray<Any?>()
                    sparseArray.put(-99999987, 60001)
                    sparseArray.put(-99999985, null)
                    sparseArray.put(50006, AdErrorWrapper(adError))
                    loader.loadCallback.apply(sparseArray)
                }
            }
            14 -> {
                AdLog.log("adnOnError adError = $adError")
                val loader = target as InterstitialLoader
                if (loader.loadCallback != null) {
                    val sparseArray: SparseArray<Any?> = SparseArray<Any?>()
                    sparseArray.put(-99999987, 60001)
                    sparseArray.put(-99999985, null)
                    sparseArray.put(50006, AdErrorWrapper(adError))
                    loader.loadCallback.apply(sparseArray)
                }
            }
            16 -> {
                AdLog.log("onNoAD adError = $adError")
                NativeLoader.notifyError(target as NativeLoader, adError)
            }
            18 -> {
                AdLog.log("onNoAD adError = $adError")
                val loader = target as SplashLoader
                if (loader.loadCallback != null) {
                    val sparseArray: SparseArray<Any?> = SparseArray<Any?>()
                    sparseArray.put(-99999987, 60001)
                    sparseArray.put(-99999985, null)
                    sparseArray.put(50006, AdErrorWrapper(adError))
                    loader.loadCallback.apply(sparseArray)
                }
            }
            else -> {
                val bridge = target as BannerAdBridge
                if (!bridge.isLoadHandled) {
                    bridge.isLoadHandled = true
                    // A null adError is reported as code -1 with a fixed message string.
                    bridge.adapter.loader.notifyAdFailed(
                        if (adError != null) adError.errorCode else -1,
                        if (adError != null) adError.errorMsg else "\u4f4d\u7f6e\u9519\u8bef"
                    )
                }
            }
        }
    }

    override fun onRenderFail() {
    }

    override fun onRenderSuccess() {
    }

    /**
     * Reward: the map received here is passed on unchanged under key 50010 with code 60007; a null
     * map is passed as well.
     */
    override fun onReward(map: MutableMap<String, Any>?) {
        a6.C("adn onReward map = ", map)
        val ad = (target as RewardVideoLoader).ad
        if (ad != null && ad.interactionCallback != null) {
            val sparseArray: SparseArray<Any?> = SparseArray<Any?>()
            a6.j(60007, sparseArray, -99999987, -99999985, Void::class.java)
            sparseArray.put(50010, map)
            ad.interactionCallback.apply(sparseArray)
        }
    }

    /**
     * Type 25 invokes target as a function with the result and discards its return value; every
     * other type ignores the result and marks the TaskHolder's task done.
     */
    override fun onSuccess(result: Any?) {
        when (type) {
            25 -> (target as (Any?) -> Any?).invoke(result)
            else -> ((target as TaskHolder).source as TaskSource).task.markDone()
        }
    }

    /**
     * Video cached: type 13 and the reward-video default both prepare the ad and send it under key
     * 50005 with code 60003, while type 14 ignores the event.
     */
    override fun onVideoCached() {
        when (type) {
            13 -> {
                AdLog.log("adn onVideoCached")
                val loader = target as BannerLoader
                if (loader.loadCallback != null) {
                    loader.prepareAd()
                    val sparseArray: SparseArray<Any?> = SparseArray<Any?>()
                    sparseArray.put(-99999987, 60003)
                    sparseArray.put(-99999985, null)
                    sparseArray.put(50005, loader.ad)
                    loader.loadCallback.apply(sparseArray)
                }
            }
            14 -> {
            }
            else -> {
                AdLog.log("adn onVideoCached")
                val loader = target as RewardVideoLoader
                if (loader.loadCallback != null) {
                    loader.prepareAd()
                    val sparseArray: SparseArray<Any?> = SparseArray<Any?>()
                    sparseArray.put(-99999987, 60003)
                    sparseArray.put(-99999985, null)
                    sparseArray.put(50005, loader.ad)
                    loader.loadCallback.apply(sparseArray)
                }
            }
        }
    }

    override fun onVideoComplete() {
        AdLog.log("adn onVideoComplete")
        val ad = (target as RewardVideoLoader).ad
        if (ad != null && ad.interactionCallback != null) {
            val sparseArray: SparseArray<Any?> = SparseArray<Any?>()
            a6.j(60005, sparseArray, -99999987, -99999985, Void::class.java)
            ad.interactionCallback.apply(sparseArray)
        }
    }

    /**
     * Express video error: code 60010, with Void::class.java under -99999985 where the load paths
     * put null, plus the wrapped error under 50006.
     */
    override fun onVideoError(nativeExpressADView: NativeExpressADView?, adError: AdError?) {
        AdLog.log("onVideoError nativeExpressADView = $nativeExpressADView adError = $adError")
        val loader = target as ExpressLoader
        if (loader.loadCallback != null) {
            val sparseArray: SparseArray<Any?> = SparseArray<Any?>()
            sparseArray.put(-99999987, 60010)
            sparseArray.put(-99999985, Void::class.java)
            sparseArray.put(50006, AdErrorWrapper(adError))
            loader.loadCallback.apply(sparseArray)
        }
    }

    override fun onVideoInit(nativeExpressADView: NativeExpressADView?) {

    }

    override fun onVideoLoading(nativeExpressADView: NativeExpressADView?) {

    }

    override fun onVideoPageClose(nativeExpressADView: NativeExpressADView?) {

    }

    override fun onVideoPageOpen(nativeExpressADView: NativeExpressADView?) {

    }

    override fun onVideoPause(nativeExpressADView: NativeExpressADView?) {

    }

    override fun onVideoReady(nativeExpressADView: NativeExpressADView?, videoDuration: Long) {

    }

    override fun onVideoStart(nativeExpressADView: NativeExpressADView?) {

    }

    /**
     * Native load: each NativeUnifiedADData becomes a new unbound item whose listener holds a
     * reference back to that item. A null list sends nothing, while an empty list sends an empty
     * item list under key 50015. Type 12 builds NativeAdItem objects for a GdtAdHolder; any other
     * type builds NativeUnifiedItem objects for a NativeLoader.
     */
    override fun onADLoaded(list: MutableList<NativeUnifiedADData>?) {
        when (type) {
            12 -> {
                AdLog.log("onADLoaded native list = $list list.size = ${list?.size ?: 0}")
                val holder = target as GdtAdHolder
                if (holder.callback != null && list != null) {
                    val sparseArray: SparseArray<Any?> = SparseArray<Any?>()
                    sparseArray.put(-99999987, 60000)
                    sparseArray.put(-99999985, null)
                    val items = ArrayList<Any?>(list.size)
                    for (data in list) {
                        val item = NativeAdItem()
                        item.bound = false
                        item.listener = NativeAdItemListener(item)
                        item.adData = data
                        items.add(item)
                    }
                    sparseArray.put(50015, items)
                    holder.callback.apply(sparseArray)
                }
            }
            else -> {
                AdLog.log("onADLoaded native list = $list list.size = ${list?.size ?: 0}")
                val loader = target as NativeLoader
                if (loader.loadCallback != null && list != null) {
                    val sparseArray: SparseArray<Any?> = SparseArray<Any?>()
                    val items = ArrayList<Any?>(list.size)
                    for (data in list) {
                        val item = NativeUnifiedItem()
                        item.bound = false
                        item.listener = NativeUnifiedItemListener(item)
                        item.adData = data
                        items.add(item)
                    }
                    // SparseArray entries are keyed, so putting the items before the codes yields
                    // the same contents as the type-12 order.
                    sparseArray.put(50015, items)
                    sparseArray.put(-99999987, 60000)
                    sparseArray.put(-99999985, null)
                    loader.loadCallback.apply(sparseArray)
                }
            }
        }
    }

    override fun onVideoCached(nativeExpressADView: NativeExpressADView?) {

    }

    /**
     * Express video completion sends code 60005 to the express loader's load callback, not to an
     * interaction callback.
     */
    override fun onVideoComplete(nativeExpressADView: NativeExpressADView?) {
        AdLog.log("onVideoComplete nativeExpressADView = $nativeExpressADView")
        val loader = target as ExpressLoader
        if (loader.loadCallback != null) {
            val sparseArray: SparseArray<Any?> = SparseArray<Any?>()
            a6.j(60005, sparseArray, -99999987, -99999985, Void::class.java)
            loader.loadCallback.apply(sparseArray)
        }
    }

}
