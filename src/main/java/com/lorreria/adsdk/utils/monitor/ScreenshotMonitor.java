/*
 * Detects screenshots by watching the MediaStore image tables and examining recently added images.
 * A ContentObserver on the main thread calls handleMediaChanged on each change. That query reads
 * the external image table for rows added in the last 15 seconds, newest first, and takes the
 * first row with a screenshot keyword in its name, bucket or relative path and a size that matches
 * the screen. The candidate must also be dated within 10 seconds of now and must not repeat the
 * last reported name within 5 seconds; then the callback is posted to the main thread. start
 * registers the observer and scans once, and stop unregisters it and drops the callback.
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
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * 截屏监听工具：通过监听 MediaStore 媒体库插入行为判断是否为“截屏”。
 *
 * <p>判断依据为 _display_name + bucket_display_name + relative_path 中的关键词以及图片尺寸。</p>
 *
 * <p>注意：
 * <ul>
 *   <li>需要在清单中声明 <code>READ_MEDIA_IMAGES</code>（API 33+）或 <code>READ_EXTERNAL_STORAGE</code>（&lt;=32）</li>
 *   <li>此方式属于“观察数据库变化”，可能存在极少量延迟与重复通知；内部已做短窗口去重。</li>
 * </ul>
 */
public final class ScreenshotMonitor {

    /**
     * 截屏信息。
     */
    public static final class ScreenshotInfo {
        public final Uri uri;                     // 图片 Uri（MediaStore）
        public final String displayName;          // 文件名
        public final String bucket;               // 所在目录（可能为 Screenshots/截屏）
        public final String relativePath;         // 相对路径（API29+），如 Pictures/Screenshots/
        /**
         * Milliseconds: DATE_TAKEN when the row has a positive value, otherwise DATE_ADDED seconds
         * times 1000.
         */
        public final long takenTimeMillis;        // 拍摄/入库时间（ms）
        /**
         * 0 for width and for height when that column is missing from the row.
         */
        public final int width;                   // 宽度
        public final int height;                  // 高度

        public ScreenshotInfo(Uri uri, String displayName, String bucket, String relativePath,
                              long takenTimeMillis, int width, int height) {
            this.uri = uri;
            this.displayName = displayName;
            this.bucket = bucket;
            this.relativePath = relativePath;
            this.takenTimeMillis = takenTimeMillis;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * 回调接口（在主线程回调）。
     */
    public interface Callback {
        void onScreenshot(ScreenshotInfo info);
    }

    private final Context appContext;
    private final Handler mainHandler;
    private final Executor mainExecutor;
    private final ContentResolver resolver;
    private final ContentObserver observer;

    private Callback callback;
    private boolean started;

    // 简单去重（避免短时间内重复触发的同一张图片）
    private long lastNotifyTimeMs = 0L;
    /**
     * Together with lastNotifyTimeMs, remembers the last reported file so repeated change
     * notifications for one image are reported only once.
     */
    private String lastNotifiedDisplayName = null;

    public ScreenshotMonitor(@NonNull Context context) {
        this.appContext = Objects.requireNonNull(context.getApplicationContext());
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Every task is posted to the main looper, so even a call already on the main thread runs
        // later rather than inline.
        this.mainExecutor = mainHandler::post;
        this.resolver = appContext.getContentResolver();
        // Bound to mainHandler, so onChange and the whole MediaStore query run on the main thread.
        this.observer = new ContentObserver(mainHandler) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                handleMediaChanged(); // 可能是新增/更新
            }
        };
    }

    /**
     * 开始监听。
     *
     * @param cb 回调
     */
    public synchronized void start(@NonNull Callback cb) {
        // The callback is replaced even when already started, so a second start only redirects
        // results.
        this.callback = cb;
        if (started) return;
        started = true;
        // 注册 MediaStore 变更监听（内部/外部都监听）
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        // Both tables are observed, but queryLatestCandidate reads only the external one.
        resolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, observer);

        // 监听刚启动时也扫一遍最近的图片
        handleMediaChanged();
    }

    /**
     * 停止监听。
     */
    public synchronized void stop() {
        if (!started) return;
        started = false;
        resolver.unregisterContentObserver(observer);
        // Tasks already posted read callback when they run, so after stop they do nothing.
        callback = null;
    }

    // ===== 内部实现 =====

    private void handleMediaChanged() {
        // 查询近 15 秒内最新的、符合截屏特征的图片，命中则回调
        final ScreenshotInfo info = queryLatestCandidate();
        if (info == null) return;

        // 时间过滤：拍摄时间应在 [Now-10s, Now+10s] 之间
        final long now = System.currentTimeMillis();
        // Example: an image added 12 s ago passes the 15 s query window but is rejected here, and
        // a DATE_TAKEN well before the add time can also fail. Only the first matching row is
        // returned, so an older match is not tried instead.
        if (Math.abs(now - info.takenTimeMillis) > 10_000L) {

            return;
        }

        // 去重：相同的 displayName 且 5 秒内不重复
        if (lastNotifiedDisplayName != null &&
                lastNotifiedDisplayName.equals(info.displayName) &&
                (now - lastNotifyTimeMs) < 5_000L) {

            return;
        }

        // Example: the same name reported 3 s ago is skipped; after 5 s, or with a different name,
        // it is reported and these fields move to this image.
        lastNotifyTimeMs = now;
        lastNotifiedDisplayName = info.displayName;

        postOnMain(() -> notifyScreenshot(info));
    }

    private void notifyScreenshot(@NonNull ScreenshotInfo info) {
        Callback cb = this.callback;
        if (cb != null) {
            cb.onScreenshot(info);
        }
    }

    private void postOnMain(@NonNull Runnable r) {
        mainExecutor.execute(r);
    }

    @Nullable
    private ScreenshotInfo queryLatestCandidate() {
        // 只查图片，按 date_added DESC 排序
        final Uri table = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // 选择关键字段（API29 起才有 relative_path）
        final String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.RELATIVE_PATH,  // 可能不存在（低版本），稍后判空
                MediaStore.Images.Media.DATE_TAKEN,      // 可能不存在（MediaStore 某些 ROM），取不到时为 0
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT
        };

        // 仅查最近 15 秒内的
        final String selection = MediaStore.Images.Media.DATE_ADDED + " >= ?";

        final long nowSec = System.currentTimeMillis() / 1000L;
        // DATE_ADDED is in seconds. With now at 1000 s, rows with date_added of 985 or more are
        // kept.
        final String[] selectionArgs = new String[]{ String.valueOf(nowSec - 15) };

        final String order = MediaStore.Images.Media.DATE_ADDED + " DESC";

        try (Cursor c = resolver.query(table, projection, selection, selectionArgs, order)) {
            if (c == null) return null;
            while (c.moveToNext()) {
                // _ID and DATE_ADDED go through getColumnIndexOrThrow and must exist; the other
                // columns use getString or getLong, which give null or the default when the column
                // is absent.
                final long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                final String name = getString(c, MediaStore.Images.Media.DISPLAY_NAME);
                final String bucket = getString(c, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                final String relPath = getString(c, MediaStore.Images.Media.RELATIVE_PATH); // 可能为 null
                final long datetaken = getLong(c, MediaStore.Images.Media.DATE_TAKEN, 0L);        // 可能为 0
                final long dateAdded = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)); // 秒
                // WIDTH and HEIGHT are read as long and narrowed to int.
                final int width = (int) getLong(c, MediaStore.Images.Media.WIDTH, 0L);
                final int height = (int) getLong(c, MediaStore.Images.Media.HEIGHT, 0L);

                // 用 datetaken 优先，否则用 date_added（秒*1000）
                final long takenMs = datetaken > 0 ? datetaken : dateAdded * 1000L;

                // The Uri is built on the external table, the same table that was queried.
                final Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                // 命中截屏特征：名称/目录名/relative_path 包含常见关键词，且尺寸接近屏幕（或尺寸未知）
                if (isLikelyScreenshot(name, bucket, relPath, width, height)) {
                    // Rows come newest first, so the first likely screenshot is returned and older
                    // rows are never examined.
                    return new ScreenshotInfo(uri, name, bucket, relPath, takenMs, width, height);
                }
            }
        } catch (SecurityException se) {
            // 未授权读取媒体库
            return null;
        }
        return null;
    }

    private boolean isLikelyScreenshot(String displayName, String bucket, String relativePath, int w, int h) {
        // Locale.US keeps lowercasing independent of the device's default locale.
        final String lowerName = safeLower(displayName);
        final String lowerBucket = safeLower(bucket);
        final String lowerRel = safeLower(relativePath);

        // 常见关键字（中英文）
        final boolean nameHit = containsAny(lowerName, "screenshot", "screen_shot", "screen-shot", "截屏", "屏幕截图");
        final boolean bucketHit = containsAny(lowerBucket, "screenshot", "screenshots", "截屏", "屏幕截图");
        final boolean relHit = containsAny(lowerRel, "screenshot", "screenshots", "截屏", "屏幕截图");

        // 尺寸匹配（与当前屏幕像素尺寸接近，容许 10% 误差）
        boolean sizeHit = false;
        if (w > 0 && h > 0) {
            final DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
            final int screenLong = Math.max(dm.widthPixels, dm.heightPixels);
            final int screenShort = Math.min(dm.widthPixels, dm.heightPixels);
            final int imageLong = Math.max(w, h);
            final int imageShort = Math.min(w, h);
            // Orientation does not matter, because the long side is compared with the long side
            // and the short with the short. Example on a 1080x2400 screen: 2400x1080 matches;
            // 1080x2160 matches because 2400-2160=240 is within 10% of 2400; 720x1280 does not.
            sizeHit = closeEnough(imageLong, screenLong, 0.10f) && closeEnough(imageShort, screenShort, 0.10f);
        }

        // At least one keyword hit is required, plus either a size match or both dimensions 0
        // (unknown size). An image with only one dimension 0 is rejected.
        return (nameHit || bucketHit || relHit) && (sizeHit || (w == 0 && h == 0));
    }

    private static String safeLower(String s) { return s == null ? "" : s.toLowerCase(Locale.US); }

    private static boolean containsAny(String src, String... keys) {
        if (src == null) return false;
        for (String k : keys) if (k != null && src.contains(k)) return true;
        return false;
    }

    private static boolean closeEnough(int a, int b, float tolerance) {
        // The tolerance is relative to b, the screen side, and is computed as a float.
        return Math.abs(a - b) <= b * tolerance;
    }

    private static String getString(Cursor c, String col) {
        int idx = c.getColumnIndex(col);
        // getColumnIndex returns -1 for a missing column, which is mapped to null here.
        return idx >= 0 ? c.getString(idx) : null;
    }

    private static long getLong(Cursor c, String col, long defVal) {
        int idx = c.getColumnIndex(col);
        // A missing column yields defVal instead of throwing.
        return idx >= 0 ? c.getLong(idx) : defVal;
    }
}
