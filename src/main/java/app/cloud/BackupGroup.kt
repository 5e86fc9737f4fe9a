package app.cloud

/** 首页/记录页的备份分组，每组对应若干文件分类。 */
enum class BackupGroup(val label: String, val categories: List<FileCategory>) {
    Images("图片", listOf(FileCategory.Images)),
    Videos("视频", listOf(FileCategory.Videos)),
    Audios("音频", listOf(FileCategory.Audios)),
    Files("文件", listOf(FileCategory.Documents, FileCategory.Archives)),
    Contacts("联系人", listOf(FileCategory.Contacts)),
    ChatTexts("聊天记录", listOf(FileCategory.ChatTexts));

    val title: String get() = label
    val folderName: String get() = categories.first().folder
}
