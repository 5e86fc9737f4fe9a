/*
 * Static wrappers for platform calls added in API 29. They register background tint properties
 * with a layout inspector mapper, load a content thumbnail, turn off status bar contrast
 * enforcement and enable TLS session tickets on a socket.
 */
package app.compat;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.ssl.SSLSockets;
import android.util.Size;
import android.view.Window;
import android.view.inspector.PropertyMapper;

import java.io.IOException;

import javax.net.ssl.SSLSocket;

public abstract class SystemCompat {
    public static int mapBackgroundTint(PropertyMapper propertyMapper, int propertyId) {
        // Returns the id the mapper assigns to the property, which is then used to write its value
        // during inspection.
        return propertyMapper.mapObject("backgroundTint", propertyId);
    }

    public static int mapBackgroundTintMode(PropertyMapper propertyMapper, int propertyId) {
        return propertyMapper.mapObject("backgroundTintMode", propertyId);
    }

    public static Bitmap loadThumbnail(ContentResolver contentResolver, Uri uri, Size size) throws IOException {
        // The null CancellationSignal means the call cannot be cancelled and blocks until it
        // finishes. It throws IOException when no thumbnail can be made.
        return contentResolver.loadThumbnail(uri, size, null);
    }

    public static void disableStatusBarContrast(Window window) {
        window.setStatusBarContrastEnforced(false);
    }

    public static void enableSessionTickets(SSLSocket socket) {
        SSLSockets.setUseSessionTickets(socket, true);
    }
}
