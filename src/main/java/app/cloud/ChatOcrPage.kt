package app.cloud

import android.net.Uri

/** 一张聊天截图及识别出的文字 */
data class ChatOcrPage(val uri: Uri, val text: String)
