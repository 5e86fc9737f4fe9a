/*
 * Static wrappers that each forward to one platform call with fixed constants. They cover canvas
 * clipping, notification channel settings, one-shot vibration, the configuration color mode,
 * MediaPlayer seek modes and java.time helpers. Several of these platform calls exist only on
 * newer Android API levels, and no wrapper checks the level, so callers must.
 */
package app.ads;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.VibrationEffect;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.chrono.Chronology;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.FormatStyle;
import java.util.Locale;

public abstract class SystemHelper {
    public static void doNothing() {
    }

    public static void clipOutBounds(Canvas canvas, RectF rectF) {
        // Removes the rectangle from the clip, so later drawing lands only outside it.
        canvas.clipOutRect(rectF);
    }

    public static void hideBadge(NotificationChannel notificationChannel) {
        notificationChannel.setShowBadge(false);
    }

    public static void clearSound(NotificationChannel notificationChannel) {
        // A null sound and null attributes make the channel silent. Like the other channel
        // settings here, this must be set before the channel is registered with
        // NotificationManager.
        notificationChannel.setSound(null, null);
    }

    public static NotificationChannel createAppDownloaderChannel() {
        // Changing the id creates a separate channel, and user settings on the old one do not carry
        // over.
        return new NotificationChannel("111111", "channel_appdownloader", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static VibrationEffect createOneShotVibration(long durationMs) {
        // durationMs must be positive, or createOneShot throws.
        return VibrationEffect.createOneShot(durationMs, VibrationEffect.DEFAULT_AMPLITUDE);
    }

    public static void setColorMode(Configuration configuration, int colorMode) {
        // Replaces the whole colorMode field, so both the wide color gamut and HDR bits take the
        // given value.
        configuration.colorMode = colorMode;
    }

    public static void seekToClosest(MediaPlayer mediaPlayer, long msec) {
        // SEEK_CLOSEST lands on the frame nearest msec, even when that frame is not a sync frame.
        // The sync variants below land only on sync frames.
        mediaPlayer.seekTo(msec, MediaPlayer.SEEK_CLOSEST);
    }

    public static void seekToClosestSync(MediaPlayer mediaPlayer, long msec) {
        mediaPlayer.seekTo(msec, MediaPlayer.SEEK_CLOSEST_SYNC);
    }

    public static void seekToNextSync(MediaPlayer mediaPlayer, long msec) {
        // Goes to the first sync frame at or after msec. The previous-sync variant goes to the
        // last one at or before msec.
        mediaPlayer.seekTo(msec, MediaPlayer.SEEK_NEXT_SYNC);
    }

    public static void seekToPreviousSync(MediaPlayer mediaPlayer, long msec) {
        mediaPlayer.seekTo(msec, MediaPlayer.SEEK_PREVIOUS_SYNC);
    }

    public static String getLocalizedDatePattern(FormatStyle dateStyle, Chronology chrono, Locale locale) {
        // A null time style asks for a date-only pattern. A non-null dateStyle is needed, because
        // both styles being null throws.
        return DateTimeFormatterBuilder.getLocalizedDateTimePattern(dateStyle, null, chrono, locale);
    }

    public static LocalDate firstDayOfMonth(int year, int month) {
        // month runs from 1 to 12. Other values, or a year outside LocalDate's range, throw
        // DateTimeException.
        return LocalDate.of(year, month, 1);
    }

    public static ZoneId utcZone() {
        // ZoneId.of("UTC") returns a region-based id with UTC rules, not ZoneOffset.UTC itself, so
        // comparing it with equals to ZoneOffset.UTC gives false.
        return ZoneId.of("UTC");
    }
}
