/*
 * Detects screen-recording videos by watching the MediaStore video tables. start registers one
 * ContentObserver on the external and internal video URIs and also polls every 2 seconds on the
 * main looper. Both paths, and check, call handleMediaChanged. That method asks
 * queryLatestCandidate for the newest video added in the last minute that passes the
 * isLikelyScreenRecord heuristic, and drops it if its added time is more than three minutes from
 * now. It also skips a file already reported and limits reports to one per 10 seconds. Accepted
 * results are posted to the main thread and handed to the callback given to start.
 */
package com.lorreria.adsdk.utils.monitor;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import java.util.Locale;
import java.util.concurrent.Executor;

public final class VideoRecordMonitor {

    /**
     * Receives each accepted video on the main thread, through notifyCallback.
     */
    public interface Callback {
        void onScreenRecordingDetected(VideoInfo info);
    }

    /**
     * Snapshot of one MediaStore row. addedTimeMillis is DATE_ADDED seconds times 1000.
     * durationMillis, width and height are 0 when the column is absent.
     */
    public static final class VideoInfo {
        public final long id;
        public final Uri uri;
        public final String displayName;
        public final String bucket;
        public final String relativePath;
        public final long addedTimeMillis;
        public final long durationMillis;
        public final int width;
        public final int height;

        public VideoInfo(
                long id,
                Uri uri,
                String displayName,
                String bucket,
                String relativePath,
                long addedTimeMillis,
                long durationMillis,
                int width,
                int height
        ) {
            this.id = id;
            this.uri = uri;
            this.displayName = displayName;
            this.bucket = bucket;
            this.relativePath = relativePath;
            this.addedTimeMillis = addedTimeMillis;
            this.durationMillis = durationMillis;
            this.width = width;
            this.height = height;
        }
    }

    private static final String TAG = "VideoRecordMonitor";

    private final Context appContext;
    private final ContentResolver resolver;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posting through the main handler means execute never runs the task inline, even when it is
     * called on the main thread.
     */
    private final Executor mainExecutor = mainHandler::post;

    /**
     * Replaced on every start call and cleared by stop. It is read without holding the lock in
     * notifyCallback.
     */
    private Callback callback;

    private boolean started;

    /**
     * -1 together with a null lastDisplayName means nothing has been reported yet, so the first
     * candidate always counts as new.
     */
    private long lastDetectedId = -1;
    private String lastDisplayName;

    /**
     * Starts at 0, so the first report passes the 10-second throttle because now minus 0 is far
     * above 10000.
     */
    private long lastNotifyTimeMs;

    private final ContentObserver observer;

    /**
     * Re-posts itself every 2000 ms while started. The started check ends the loop if a run is
     * still queued after stop.
     */
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            handleMediaChanged();
            mainHandler.postDelayed(this, 2000);
        }
    };

    public VideoRecordMonitor(Context context) {
        this.appContext = context.getApplicationContext();
        this.resolver = appContext.getContentResolver();
        // Bound to mainHandler, so onChange runs on the main thread. The changed uri is ignored,
        // and any change triggers a full re-query.
        this.observer = new ContentObserver(mainHandler) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                handleMediaChanged();
            }
        };
    }

    /**
     * The callback is stored before the started check, so a second start while running only swaps
     * the callback and does not register the observer again. Both URIs are watched with
     * notifyForDescendants set to true.
     */
    public synchronized void start(Callback callback) {
        this.callback = callback;
        if (started) return;
        started = true;

        resolver.registerContentObserver(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                true,
                observer
        );
        resolver.registerContentObserver(
                MediaStore.Video.Media.INTERNAL_CONTENT_URI,
                true,
                observer
        );

        // An immediate scan picks up a recording added shortly before start, then the first poll
        // is scheduled.
        handleMediaChanged();
        mainHandler.postDelayed(pollTask, 2000);
    }

    /**
     * A single unregister call removes the observer from both URIs because the same instance was
     * registered twice. A report already posted to the main executor finds a null callback after
     * this and is dropped.
     */
    public synchronized void stop() {
        if (!started) return;
        started = false;
        resolver.unregisterContentObserver(observer);
        mainHandler.removeCallbacks(pollTask);
        callback = null;
    }

    /**
     * Runs the same detection, including the MediaStore query, on the caller's thread. It shares
     * the dedup and throttle fields with the observer and poll paths.
     */
    public void check() {
        handleMediaChanged();
    }

    private void handleMediaChanged() {
        // Null when neither table has a matching row, or when the query was denied.
        VideoInfo latest = queryLatestCandidate();
        if (latest == null) return;

        long nowMs = System.currentTimeMillis();
        long diff = nowMs - latest.addedTimeMillis;

        // Math.abs rejects both old and future-dated files. For example, a file dated 200 s ahead
        // gives diff -200000, whose absolute value is above 180000, so it is ignored.
        if (Math.abs(diff) > 3 * 60 * 1000L) return;

        // A file matching the last id or name is not reported again, and a new one waits until 10
        // seconds after the last report
        boolean isNewVideo =
                latest.id != lastDetectedId
                        && (lastDisplayName == null
                        || !lastDisplayName.equals(latest.displayName));

        // A new candidate blocked by the throttle is not remembered. If it is still the newest
        // match, a later poll reports it once 10 s have passed since the last report. For example,
        // a report at t=0 followed by a file at t=4 s means that file is reported on the first
        // poll after t=10 s.
        if (isNewVideo && nowMs - lastNotifyTimeMs >= 10_000L) {
            lastDetectedId = latest.id;
            lastDisplayName = latest.displayName;
            lastNotifyTimeMs = nowMs;

            Log.d(TAG, "检测到录屏文件: "
                    + latest.displayName
                    + ", path=" + latest.relativePath
                    + ", bucket=" + latest.bucket);

            // Posted rather than called directly, so the callback always runs on the main thread
            // even when check is called from another thread.
            mainExecutor.execute(() -> {
                notifyCallback(latest);
            });
        }
    }

    /**
     * The external table is searched first. The internal table is queried only when the external
     * one yields no match.
     */
    private VideoInfo queryLatestCandidate() {
        String[] projection = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT,
                MediaStore.Video.Media.RELATIVE_PATH
        };

        // DATE_ADDED is stored in seconds, so the cutoff is converted with truncating division.
        // For example, now = 120500 ms gives a cutoff of 60500 ms, which becomes 60 s.
        long oneMinuteAgoMs = System.currentTimeMillis() - 60 * 1000L;
        long oneMinuteAgoSec = oneMinuteAgoMs / 1000L;

        String selection = MediaStore.Video.Media.DATE_ADDED + " >= ?";
        String[] selectionArgs = new String[]{
                String.valueOf(oneMinuteAgoSec)
        };

        VideoInfo external = queryFromUri(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                MediaStore.Video.Media.DATE_ADDED + " DESC",
                true
        );
        if (external != null) return external;

        return queryFromUri(
                MediaStore.Video.Media.INTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                MediaStore.Video.Media.DATE_ADDED + " DESC",
                false
        );
    }

    private VideoInfo queryFromUri(
            Uri baseUri,
            String[] projection,
            String selection,
            String[] selectionArgs,
            String sortOrder,
            boolean external
    ) {
        // try-with-resources closes the cursor on every exit path, including the early return from
        // inside the loop. A null cursor is allowed here and skips close.
        try (Cursor cursor = resolver.query(
                baseUri,
                projection,
                selection,
                selectionArgs,
                sortOrder
        )) {
            if (cursor == null) return null;

            // Rows arrive newest first. The first row that passes the heuristic is returned, so an
            // older matching file wins over a newer non-matching one.
            while (cursor.moveToNext()) {
                // _ID and DATE_ADDED use getColumnIndexOrThrow, so a missing column throws
                // IllegalArgumentException, which the catch below does not handle.
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));

                String displayName = getString(cursor, MediaStore.Video.Media.DISPLAY_NAME);
                String bucket = getString(cursor, MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                String relativePath = getString(cursor, MediaStore.Video.Media.RELATIVE_PATH);

                long dateAddedSec = cursor.getLong(cursor.getColumnIndexOrThrow(
                        MediaStore.Video.Media.DATE_ADDED
                ));
                long addedTimeMs = dateAddedSec * 1000L;

                long duration = getLong(cursor, MediaStore.Video.Media.DURATION, 0L);
                int width = (int) getLong(cursor, MediaStore.Video.Media.WIDTH, 0L);
                int height = (int) getLong(cursor, MediaStore.Video.Media.HEIGHT, 0L);

                // Builds the item's content URI by appending the row id to the table URI it came
                // from.
                Uri uri = Uri.withAppendedPath(baseUri, String.valueOf(id));

                if (isLikelyScreenRecord(
                        displayName,
                        bucket,
                        relativePath,
                        width,
                        height,
                        duration
                )) {
                    return new VideoInfo(
                            id,
                            uri,
                            displayName,
                            bucket,
                            relativePath,
                            addedTimeMs,
                            duration,
                            width,
                            height
                    );
                }
            }
        } catch (SecurityException e) {
            Log.w(TAG, "查询视频失败，可能缺少 READ_MEDIA_VIDEO 权限");
        }

        return null;
    }

    /**
     * Name, bucket and path are lowercased, with null becoming an empty string that matches no
     * keyword. Any keyword hit in any of the three is enough, but the duration and size gates must
     * also pass.
     */
    private boolean isLikelyScreenRecord(
            String displayName,
            String bucket,
            String relativePath,
            int width,
            int height,
            long durationMs
    ) {
        String nameLower = lower(displayName);
        String bucketLower = lower(bucket);
        String pathLower = lower(relativePath);

        boolean matchName = containsAny(
                nameLower,
                "screenrecord",
                "screen-record",
                "screen_record",
                "screen recording",
                "screenrecording",
                "capture",
                "recorder",
                "azscreen",
                "az recorder",
                "mobizen",
                "xrecorder",
                "du recorder",
                "adv screen",
                "rec_",
                "record_",
                "recording_",
                "miui_screenrecorder",
                "samsung_screenrecord",
                "oneui_screenrecord",
                "录屏",
                "屏幕录制",
                "屏幕录影",
                "錄製螢幕",
                "螢幕錄製",
                "螢幕錄影"
        );

        boolean matchBucket = containsAny(
                bucketLower,
                "screenrecord",
                "screen recording",
                "screen recordings",
                "screenrecordings",
                "captures",
                "azscreen",
                "mobizen",
                "xrecorder",
                "du recorder",
                "miui",
                "samsung",
                "oneui",
                "录屏",
                "屏幕录制",
                "屏幕录影",
                "錄製螢幕",
                "螢幕錄製",
                "螢幕錄影"
        );

        boolean matchPath = containsAny(
                pathLower,
                "screenrecord",
                "screen recording",
                "screen recordings",
                "screenrecordings",
                "captures",
                "dcim/screenrecord",
                "movies/screenrecord",
                "movies/screen",
                "pictures/screen",
                "azscreen",
                "mobizen",
                "xrecorder",
                "du recorder",
                "miui/screenrecorder",
                "samsung/screenrecord",
                "录屏",
                "屏幕录制",
                "屏幕录影",
                "錄製螢幕",
                "螢幕錄製",
                "螢幕錄影"
        );

        // A duration of 0 means unknown and passes. A known duration under one second, such as 500
        // ms, rejects the file.
        boolean okDuration = true;
        if (durationMs > 0 && durationMs < 1000) {
            okDuration = false;
        }

        // Checked only when both dimensions are known. The longer edge must be at least 600, so
        // 480x640 passes and 320x480 is rejected.
        boolean okSize = true;
        if (width != 0 && height != 0) {
            int maxEdge = Math.max(width, height);
            if (maxEdge < 600) {
                okSize = false;
            }
        }

        return (matchName || matchBucket || matchPath) && okDuration && okSize;
    }

    /**
     * This is a plain substring test, so a short word like "capture" also matches longer names
     * that contain it. The first hit returns true.
     */
    private static boolean containsAny(String value, String... words) {
        if (value == null) return false;
        for (String word : words) {
            if (word == null) continue;
            if (value.contains(word)) return true;
        }
        return false;
    }

    /**
     * Locale.US keeps lowercasing independent of the device locale; in Turkish, for example, "I"
     * would lowercase to a dotless i.
     */
    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase(Locale.US);
    }

    /**
     * getColumnIndex returns -1 for an absent column, so optional columns yield null here instead
     * of throwing.
     */
    private static String getString(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        return index >= 0 ? cursor.getString(index) : null;
    }

    /**
     * Same absent-column rule as getString, returning defaultValue instead.
     */
    private static long getLong(Cursor cursor, String columnName, long defaultValue) {
        int index = cursor.getColumnIndex(columnName);
        return index >= 0 ? cursor.getLong(index) : defaultValue;
    }

    private void notifyCallback(VideoInfo info) {
        // The field is copied to a local first, so a stop that clears it between the null check
        // and the call cannot cause a NullPointerException.
        Callback callback = this.callback;
        if (callback != null) {
            callback.onScreenRecordingDetected(info);
        }
    }
}
