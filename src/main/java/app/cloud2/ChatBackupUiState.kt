package app.cloud2

import app.cloud.ChatOcrPage

/** 聊天记录备份：识别结果、联系人与保存状态 */
data class ChatBackupUiState(
    val pages: List<ChatOcrPage> = emptyList(),
    val contact: String = "",
    val error: String? = null,
    val saving: Boolean = false,
    val ocrRunning: Boolean = false,
    val message: String? = null,
    val editing: Boolean = false,
)
