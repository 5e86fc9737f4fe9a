/*
 * Runs one of many unrelated jobs chosen by kind, casting target to the type that job expects:
 * bottom-sheet settling, guarded background work, queue draining, ad-object cleanup, API
 * connection callbacks, ID statistics upload and listener dispatch. target and kind are fixed at
 * construction, and every run re-reads them, so one instance can be posted more than once. A
 * target whose type does not match its kind throws ClassCastException inside run.
 */
package app.tasks

import android.content.ContentValues
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.customview.widget.ViewDragHelper
import app.api.ApiConnection
import app.api.ApiConnectionHelper
import app.api.SignInHandler
import app.apiclient.ApiClient
import app.backup.transfer.TaskLog
import app.bidding.KsBiddingAd
import app.connection.ConnectionStatus
import app.eventstore.EventStore
import app.handler.HandlerTask
import app.ksads.KsAdRenderer
import app.ksads.KsAdRequest
import app.ksads.KsAdSession
import app.ksads.KsDrawLoader
import app.ksads.KsFullVideoLoader
import app.ksads.KsInterstitialLoader
import app.ksads.KsNativeLoader
import app.ksads.KsRewardVideoLoader
import app.listeners.ListenerRegistration
import app.listeners.TaskListener
import app.store.StoreWorker
import app.taskqueue.QueuedTask
import app.taskqueue.TaskGroup
import app.taskqueue.TaskQueueRunner
import app.vms.IdStatistics
import app.vmsdb.VmsDatabase
import app.work.DeferredTask
import com.bytedance.msdk.adapter.ks.base.utils.MediationApiLog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.kwad.sdk.api.KsFullScreenVideoAd
import com.kwad.sdk.api.KsInterstitialAd
import com.kwad.sdk.api.KsNativeAd
import com.kwad.sdk.api.KsRewardVideoAd
import java.util.concurrent.ThreadPoolExecutor
import java.util.logging.Level

/** 按 kind 分派执行的多用途 Runnable。 */
class TaskRunnable(@JvmField val target: Any?, @JvmField val kind: Int) : Runnable {

    /**
     * The helper argument is not kept; the task becomes target under kind 16, whose run throws
     * NullPointerException.
     */
    constructor(helper: ApiConnectionHelper?, task: DeferredTask?) : this(task, 16)

    override fun run() {
        when (kind) {
            0 -> {
                val tracker = target as SettlingTracker
                // Reset before settling, so any repost made during this run sees the flag already
                // cleared.
                tracker.posted = false
                val helper: ViewDragHelper? = (tracker.behavior as BottomSheetBehavior<*>).M
                // continueSettling(true) returns true while the drag helper still has motion left,
                // so settling goes on toward targetState; otherwise targetState is applied through
                // l only if L still reads 2.
                if (helper != null && helper.continueSettling(true)) {
                    tracker.settleTo(tracker.targetState)
                } else {
                    val behavior = tracker.behavior as BottomSheetBehavior<*>
                    if (behavior.L == 2) {
                        behavior.l(tracker.targetState)
                    }
                }
            }
            1 -> {
                // Only Exception is caught and logged, so the executing thread carries on; an
                // Error thrown by the wrapped runnable still propagates.
                try {
                    (target as Runnable).run()
                } catch (e: Exception) {
                    Log.e("TransportRuntime." + "Executor", "Background execution failure.", e)
                }
            }
            2 -> {
                val worker = target as StoreWorker
                // HandlerTask kind 6 wraps the worker so the store runs it through runCritical on
                // the worker's guard.
                val section = HandlerTask(worker, 6)
                (worker.guard as EventStore).runCritical(section)
            }
            3 -> {
                val iconView: View = (target as TextInputLayout).c.g
                // jumpDrawablesToCurrentState skips any pressed-state drawable animation the
                // simulated click started.
                iconView.performClick()
                iconView.jumpDrawablesToCurrentState()
            }
            4 -> {
                // Drains the runner's queue on this thread: each pass takes one task under the
                // runner's monitor, and the loop ends only when awaitTask returns null or a task
                // throws.
                while (true) {
                    val runner = target as TaskQueueRunner
                    val task: QueuedTask = synchronized(runner) {
                        runner.awaitTask()
                    } ?: return
                    val group: TaskGroup = task.group!!
                    // The log level is read once per task; when FINE is off, startNanos stays -1
                    // and no timing is logged.
                    val loggable = TaskQueueRunner.logger.isLoggable(Level.FINE)
                    val startNanos: Long
                    if (loggable) {
                        startNanos = System.nanoTime()
                        TaskLog.log(task, group, "starting")
                    } else {
                        startNanos = -1L
                    }
                    try {
                        TaskQueueRunner.runTask(runner, task)
                    } catch (e: Throwable) {
                        try {
                            (runner.backend.target as ThreadPoolExecutor).execute(this)
                            throw e
                        } finally {
                            // The failure line is written in finally, so it still appears if
                            // execute itself throws, e.g. when the pool rejects the task.
                            if (loggable) {
                                TaskLog.log(task, group, "failed a run in " + TaskLog.formatDuration(System.nanoTime() - startNanos))
                            }
                        }
                    }
                    if (loggable) {
                        TaskLog.log(task, group, "finished run in " + TaskLog.formatDuration(System.nanoTime() - startNanos))
                    }
                }
            }
            5 -> {
                val loader = target as KsDrawLoader
                val drawAd = loader.drawAd
                // The view is built and success reported only when both the ad and the context
                // from contextRef are present; otherwise nothing is signalled.
                if (drawAd != null) {
                    val context = loader.contextRef.get()
                    if (context != null) {
                        loader.drawView = drawAd.getDrawView(context)
                        loader.notifyRenderSuccess(loader.adSlot.width, loader.adSlot.height)
                    }
                }
            }
            // Kinds 6, 7 and 10 only call release on their target.
            6 -> (target as KsAdRequest).release()
            7 -> (target as KsAdRenderer).release()
            8 -> {
                val loader = target as KsNativeLoader
                val nativeAd: KsNativeAd? = loader.nativeAd
                // The listener is detached before the field is nulled, so a second run finds null
                // and does nothing; kinds 9, 11 and 12 follow the same pattern.
                if (nativeAd != null) {
                    nativeAd.setVideoPlayListener(null)
                    loader.nativeAd = null
                }
            }
            9 -> {
                val loader = target as KsFullVideoLoader
                MediationApiLog.i("TMe", "ks_KsFullVideoLoader onDestroy")
                val fullScreenVideoAd: KsFullScreenVideoAd? = loader.fullScreenVideoAd
                if (fullScreenVideoAd != null) {
                    fullScreenVideoAd.setFullScreenVideoAdInteractionListener(null)
                    loader.fullScreenVideoAd = null
                }
            }
            10 -> (target as KsAdSession).release()
            11 -> {
                val loader = target as KsInterstitialLoader
                val interstitialAd: KsInterstitialAd? = loader.interstitialAd
                if (interstitialAd != null) {
                    interstitialAd.setAdInteractionListener(null)
                    loader.interstitialAd = null
                }
            }
            12 -> {
                val loader = target as KsRewardVideoLoader
                val rewardVideoAd: KsRewardVideoAd? = loader.rewardVideoAd
                if (rewardVideoAd != null) {
                    rewardVideoAd.setRewardAdInteractionListener(null)
                    loader.rewardVideoAd = null
                }
            }
            13 -> (target as ApiConnection).process()
            14 -> {
                // target is a HandlerTask whose own target must be the ApiConnection.
                val client: ApiClient = ((target as HandlerTask).target as ApiConnection).client
                // The disconnect reason names the client's runtime class, not the declared
                // ApiClient type.
                client.disconnect(client.javaClass.name + " disconnecting because it was signed out.")
            }
            15 -> (target as SignInHandler).callback.onResult(ConnectionStatus(4))
            16 -> throw NullPointerException()
            17 -> {
                val biddingAd = target as KsBiddingAd
                // The CPM is narrowed with toInt before it is sent.
                biddingAd.ksAd.sendWinNotification(biddingAd.getCpm().toInt())
            }
            18 -> {
                // Sums all twelve counters, and the row is written only if the total is above
                // zero: a single oaid call (oaidCallCount 1, all others 0) gives 1 and triggers
                // the write.
                val oaidCounts = IdStatistics.oaidCallCount + IdStatistics.oaidSuccessCount + IdStatistics.oaidFailCount
                val vaidEmpty = IdStatistics.vaidEmptyCount
                if (oaidCounts + IdStatistics.oaidEmptyCount +
                    (IdStatistics.vaidCallCount + IdStatistics.vaidSuccessCount + IdStatistics.vaidFailCount + vaidEmpty) +
                    (IdStatistics.aaidCallCount + IdStatistics.aaidSuccessCount + IdStatistics.aaidFailCount + IdStatistics.aaidEmptyCount) > 0
                ) {
                    // One ContentValues row carries all three summaries, each built by summarize
                    // from that identifier's four counters.
                    val valuesArray = arrayOfNulls<ContentValues>(1)
                    val values = ContentValues()
                    valuesArray[0] = values
                    values.put(
                        "oaid",
                        IdStatistics.summarize(
                            target as IdStatistics, IdStatistics.oaidCallCount, IdStatistics.oaidSuccessCount,
                            IdStatistics.oaidFailCount, IdStatistics.oaidEmptyCount,
                        ),
                    )
                    values.put(
                        "vaid",
                        IdStatistics.summarize(
                            target as IdStatistics, IdStatistics.vaidCallCount, IdStatistics.vaidSuccessCount,
                            IdStatistics.vaidFailCount, IdStatistics.vaidEmptyCount,
                        ),
                    )
                    values.put(
                        "aaid",
                        IdStatistics.summarize(
                            target as IdStatistics, IdStatistics.aaidCallCount, IdStatistics.aaidSuccessCount,
                            IdStatistics.aaidFailCount, IdStatistics.aaidEmptyCount,
                        ),
                    )
                    val database: VmsDatabase = IdStatistics.database
                    val uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/STATISTICS_vivo")
                    if (uri != null) {
                        // The inserted row count is logged; any Exception from the resolver is
                        // logged without its cause and swallowed.
                        try {
                            Log.d("VMS_SDK_DB", "insert:" + database.context.contentResolver.bulkInsert(uri, valuesArray))
                        } catch (e: Exception) {
                            Log.e("VMS_SDK_DB", "return insert is error")
                        }
                    }
                    // Every counter is reset after the insert attempt, whether or not it
                    // succeeded, so the next run reports only counts gathered since this one.
                    IdStatistics.aaidSuccessCount = 0
                    IdStatistics.aaidCallCount = 0
                    IdStatistics.vaidSuccessCount = 0
                    IdStatistics.vaidCallCount = 0
                    IdStatistics.oaidSuccessCount = 0
                    IdStatistics.oaidCallCount = 0
                    IdStatistics.aaidEmptyCount = 0
                    IdStatistics.aaidFailCount = 0
                    IdStatistics.vaidEmptyCount = 0
                    IdStatistics.vaidFailCount = 0
                    IdStatistics.oaidEmptyCount = 0
                    IdStatistics.oaidFailCount = 0
                }
            }
            else -> {
                val registration = target as ListenerRegistration
                // Any kind outside 0..18 lands here. The listener is read and called while holding
                // registration.lock, so the call cannot overlap other code synchronized on that
                // lock, and a null listener is skipped.
                synchronized(registration.lock) {
                    val listener = registration.listener as TaskListener?
                    listener?.onEvent()
                }
            }
        }
    }
}
