package app.cloud

/** 文件分类；folder 既是备份目录下的子目录名，也是云端文件名前缀。 */
enum class FileCategory(val title: String, val folder: String) {
    Images("图片", "images"),
    Videos("视频", "videos"),
    Audios("音频", "audios"),
    Documents("文档", "documents"),
    Archives("压缩包", "archives"),
    Contacts("联系人", "contacts"),
    ChatTexts("聊天记录", "chat_texts");

    val prefix: String get() = folder

    companion object {
        /** 备份涉及的全部分类 */
        val BACKUP: List<FileCategory> get() = entries
    }
}
