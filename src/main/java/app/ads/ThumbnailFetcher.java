/*
 * Coroutine body that turns a path given as a Uri, File or String into a Uri and returns a
 * thumbnail Bitmap for it, or null. On API 29 and up it first asks the ContentResolver for a
 * 320x320 thumbnail through SystemCompat. If that gives nothing, it opens the media with
 * MediaMetadataRetriever and takes a frame near the start. Any Exception along the way is
 * swallowed and the result is null, so callers see a missing bitmap, never an error.
 */
package app.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.util.Size;

import java.io.File;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;
import app.compat.SystemCompat;

public final class ThumbnailFetcher extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final Object path;

    public ThumbnailFetcher(Context context, Object path, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.path = path;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Each start gets a fresh instance carrying the same context and path.
        return new ThumbnailFetcher(this.context, this.path, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ThumbnailFetcher) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Uri uri;
        MediaMetadataRetriever retriever;
        Bitmap frameAtTime;
        CoroutineSingletons coroutineSingleton = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        if (this.path != null) {
            try {
                // A Uri is used as given and a File becomes a file Uri.
                if (this.path instanceof Uri) {
                    uri = (Uri) this.path;
                } else if (this.path instanceof File) {
                    uri = Uri.fromFile((File) this.path);
                } else if (this.path instanceof String) {
                    if (!StringsKt.startsWith((String) this.path, "content://", false) && !StringsKt.startsWith((String) this.path, "file://", false)) {
                        File file = new File((String) this.path);
                        if (file.exists()) {
                            uri = Uri.fromFile(file);
                        } else {
                            uri = Uri.parse((String) this.path);
                        }
                    } else {
                        uri = Uri.parse((String) this.path);
                    }
                } else {
                    // Any other type leaves uri null, and the method ends by returning null.
                    uri = null;
                }
                if (uri != null) {
                    // Prefer the system thumbnail, then fall back to the first video frame
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Object thumbnailResult;
                        try {
                            // loadThumbnail throws IOException when no thumbnail can be made. The
                            // catch wraps that, and any other Throwable, as a Result failure,
                            // which turns into null below so the retriever fallback runs.
                            thumbnailResult = SystemCompat.loadThumbnail(this.context.getContentResolver(), uri, new Size(320, 320));
                        } catch (Throwable th) {
                            thumbnailResult = ResultKt.createFailure(th);
                        }
                        if (thumbnailResult instanceof Result.Failure) {
                            thumbnailResult = null;
                        }
                        frameAtTime = (Bitmap) thumbnailResult;
                        if (frameAtTime != null) {
                            return frameAtTime;
                        }
                    }
                    retriever = new MediaMetadataRetriever();
                    try {
                        // If setDataSource fails, the exception skips the frame reads. The finally
                        // block still releases the retriever, and the outer catch returns null.
                        retriever.setDataSource(this.context, uri);
                        // Takes the sync frame nearest time zero. If that is null, the call
                        // without arguments lets the retriever pick a representative frame
                        // instead.
                        frameAtTime = retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        if (frameAtTime == null) {
                            frameAtTime = retriever.getFrameAtTime();
                        }
                    } finally {
                        try {
                            // Release is always attempted. A failure in release is wrapped and
                            // dropped, so it cannot replace the frame already read or an exception
                            // already in flight.
                            retriever.release();
                        } catch (Throwable releaseError) {
                            ResultKt.createFailure(releaseError);
                        }
                    }
                    return frameAtTime;
                } else if (this.path instanceof File && ((File) this.path).exists()) {
                    retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(((File) this.path).getAbsolutePath());
                        frameAtTime = retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        if (frameAtTime == null) {
                            frameAtTime = retriever.getFrameAtTime();
                        }
                    } finally {
                        try {
                            retriever.release();
                        } catch (Throwable releaseError) {
                            ResultKt.createFailure(releaseError);
                        }
                    }
                    return frameAtTime;
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }
}
