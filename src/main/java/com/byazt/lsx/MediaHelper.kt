/*
 * Declares a media item type and an entry point that processes one item.
 */
package com.byazt.lsx

/** A media item queued for processing. */
class MediaItem

object MediaHelper {
    fun process(item: MediaItem) {
    }
}
