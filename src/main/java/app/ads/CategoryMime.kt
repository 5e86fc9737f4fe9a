/*
 * Maps each file category to a MIME type. The when has no else branch, so a new category fails to
 * compile until it is listed here.
 */
package app.ads

import app.cloud.FileCategory

/** 打开某分类文件时交给系统的 MIME 类型 */
fun FileCategory.getMimeType(): String = when (this) {
    FileCategory.Images -> "image/*"
    FileCategory.Videos -> "video/*"
    FileCategory.Audios -> "audio/*"
    FileCategory.Contacts -> "text/x-vcard"
    FileCategory.Archives -> "application/zip"
    FileCategory.ChatTexts -> "text/plain"
    FileCategory.Documents -> "*/*"
}
