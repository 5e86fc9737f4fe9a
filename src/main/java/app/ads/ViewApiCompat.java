/*
 * Static one-call wrappers for newer View-related platform APIs. They set a render effect on a
 * RenderNode, build translation requests and read translation responses under the text key, cast
 * an object to a translation callback, and read the top rounded corners from window insets. None
 * of them checks the API level, so callers must call them only on releases that have these
 * classes.
 */
package app.ads;

import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.view.RoundedCorner;
import android.view.WindowInsets;
import android.view.autofill.AutofillId;
import android.view.translation.TranslationRequestValue;
import android.view.translation.TranslationResponseValue;
import android.view.translation.ViewTranslationCallback;
import android.view.translation.ViewTranslationRequest;
import android.view.translation.ViewTranslationResponse;

public abstract class ViewApiCompat {
    public static void doNothing() {
    }

    public static void setRenderEffect(RenderNode node, RenderEffect effect) {
        // A null effect clears any effect already set on the node.
        node.setRenderEffect(effect);
    }

    public static ViewTranslationRequest.Builder createTranslationRequest(AutofillId autofillId, long virtualId) {
        // virtualId identifies a virtual child under the given autofill id, so one view can send a
        // request for each virtual part.
        return new ViewTranslationRequest.Builder(autofillId, virtualId);
    }

    public static void setTranslationText(ViewTranslationRequest.Builder builder, TranslationRequestValue value) {
        // The value is stored under ID_TEXT, the key that getTranslatedText reads back from the
        // response.
        builder.setValue(ViewTranslationRequest.ID_TEXT, value);
    }

    public static ViewTranslationCallback asTranslationCallback(Object obj) {
        // Unchecked cast: an object that does not implement ViewTranslationCallback throws
        // ClassCastException here.
        return (ViewTranslationCallback) obj;
    }

    public static TranslationResponseValue getTranslatedText(ViewTranslationResponse response) {
        // Reads with the same key as setTranslationText.
        return response.getValue(ViewTranslationRequest.ID_TEXT);
    }

    public static RoundedCorner getTopLeftCorner(WindowInsets insets) {
        // The result is null when the display has no rounded corner there.
        return insets.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
    }

    public static RoundedCorner getTopRightCorner(WindowInsets insets) {
        // Like the top-left variant, this returns null when that corner is not rounded.
        return insets.getRoundedCorner(RoundedCorner.POSITION_TOP_RIGHT);
    }
}
