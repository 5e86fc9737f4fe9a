/*
 * Backs the vault app's screens with one AndroidViewModel. Each screen area (home, history,
 * picking files, saved-file browsing, chat capture, cloud space, transfer, phone-to-phone
 * migration) gets a private MutableStateFlow, which is exposed read-only. Actions read the current
 * state and do disk or network work on Dispatchers.IO inside viewModelScope. Most finish by
 * calling refreshAll so the home counters and history match the vault again. Backup and restore
 * runs share the _transfer flow: they set an initial TransferUiState, let awaitPacedTransfer drive
 * the visible progress, then close with markTransferFinished. Migration keeps a session, a
 * selection, an optional per-file target and one migrateJob, which replaces any earlier run.
 */
package com.taldafen.vault.ui

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.cloud.BackedFileItem
import app.cloud.BackupGroup
import app.cloud.BackupManager
import app.cloud.BackupMeta
import app.cloud.BackupRecord
import app.cloud.CategoryStat
import app.cloud.ChatOcrPage
import app.cloud.FileCategory
import app.cloud.FileRestorer
import app.cloud.MigrateProgress
import app.cloud.MigrateRemoteFile
import app.cloud.MigrateSession
import app.cloud.QrPayload
import app.cloud.ServerHandle
import app.cloud.StorageInfo
import com.taldafen.app.wycbfjl.R
import com.lorreria.adsdk.XzyAdManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import app.cloud2.BackedBrowseUiState
import app.cloud2.ChangePasswordAction
import app.cloud2.ChatBackupUiState
import app.cloud2.CloudSpaceUiState
import state.HistoryUiState
import app.cloud2.HomeUiState
import app.cloud2.MigrateDetailUiState
import app.cloud2.MigrateRunner
import app.cloud2.fetchBackupFiles
import state.OperationType
import app.cloud2.PickFilesUiState
import app.cloud2.logoutAccount
import state.TransferProgress
import state.TransferUiState
import util.DeviceIds
import util.LanServer
import app.backup.transfer.PermissionChecker
import app.migrate.qrBitmapJob
import androidx.compose.runtime.mutableStateOf
import java.io.File
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Owns every UI state flow and the jobs, server handle and route trail that go with them; it is
 * created with the Application so it can read preferences and content without holding an Activity.
 */
class DeskViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * Shared backup store for the whole class; nearly every refresh, import, restore and migrate
     * step reads or writes through it.
     */
    @JvmField
    internal val repo: BackupManager = BackupManager.getInstance(app)

    // reactive holders
    internal val _home = MutableStateFlow(
        HomeUiState(
            greeting = "",
            lastBackupLabel = "暂无备份",
            cloudEnabled = true,
            signedIn = false,
            handle = "",
        )
    )
    /**
     * Home starts as signed out with no handle until the first refreshAll fills greeting, last
     * backup label, cloud flag and sign-in state.
     */
    val home: StateFlow<HomeUiState> = _home.asStateFlow()

    private val _history = MutableStateFlow(HistoryUiState())
    /**
     * Holds the search query, the month-grouped records and which month headers are expanded.
     */
    val history: StateFlow<HistoryUiState> = _history.asStateFlow()

    private val _categoryStats = MutableStateFlow<List<CategoryStat>>(emptyList())
    /**
     * One entry per FileCategory with count and byte total of backed files, rebuilt on every
     * refreshAll.
     */
    val categoryStats: StateFlow<List<CategoryStat>> = _categoryStats.asStateFlow()

    private val _selectedCategory = MutableStateFlow(FileCategory.Images)
    /**
     * Defaults to Images; changing it through selectCategory also reloads categoryFiles.
     */
    val selectedCategory: StateFlow<FileCategory> = _selectedCategory.asStateFlow()

    private val _categoryFiles = MutableStateFlow<List<Pair<*, *>>>(emptyList())
    /**
     * Items of the selected category as returned by BackupManager.listCategoryItems.
     */
    val categoryFiles: StateFlow<List<Pair<*, *>>> = _categoryFiles.asStateFlow()

    private val _storage = MutableStateFlow(StorageInfo("", 0, 0, 0))
    /**
     * Starts empty with zero sizes and is replaced by repo.getStorageInfo on refresh.
     */
    val storage: StateFlow<StorageInfo> = _storage.asStateFlow()

    /** OAID / 设备标识 */
    private val _oaid = MutableStateFlow("")
    /**
     * Filled by refreshAll and also filled lazily by holderOf and ensureCloudAccount when still
     * blank.
     */
    val oaid: StateFlow<String> = _oaid.asStateFlow()

    private val _detail = MutableStateFlow<BackupRecord?>(null)
    /**
     * Non-null while a backup record's detail view is open; openDetail and closeDetail are the
     * only writers.
     */
    val detail: StateFlow<BackupRecord?> = _detail.asStateFlow()

    @JvmField internal val _pick = MutableStateFlow(PickFilesUiState())
    /**
     * Selection state holds sourcePath strings, so it must stay in sync with files;
     * reloadPickFiles trims it after each reload.
     */
    val pick: StateFlow<PickFilesUiState> = _pick.asStateFlow()

    @JvmField internal val _backedBrowse = MutableStateFlow(BackedBrowseUiState())
    /**
     * Selection here holds absolutePath strings of saved files, not source paths.
     */
    val backedBrowse: StateFlow<BackedBrowseUiState> = _backedBrowse.asStateFlow()

    internal val _chatBackup = MutableStateFlow(ChatBackupUiState())
    val chatBackup: StateFlow<ChatBackupUiState> = _chatBackup.asStateFlow()

    internal val _cloudSpace = MutableStateFlow(CloudSpaceUiState())
    /**
     * Cloud list, detail files, their selections and the pulling/restoring guards that stop a
     * second run from starting.
     */
    val cloudSpace: StateFlow<CloudSpaceUiState> = _cloudSpace.asStateFlow()

    internal val _transfer = MutableStateFlow(TransferUiState())
    /**
     * Shared by every backup and restore run; only one run is shown at a time because each start
     * replaces the whole value.
     */
    val transfer: StateFlow<TransferUiState> = _transfer.asStateFlow()

    private val _migrateSession = MutableStateFlow<MigrateSession?>(null)
    /**
     * Set only after a successful connect in onQrScanned, and cleared by clearMigrate.
     */
    val migrateSession: StateFlow<MigrateSession?> = _migrateSession.asStateFlow()

    private val _migrateSelectedIds = MutableStateFlow<Set<String>>(emptySet())
    /**
     * Backup ids chosen for whole-backup migration; confirmMigrate filters the session items by
     * these.
     */
    val migrateSelectedIds: StateFlow<Set<String>> = _migrateSelectedIds.asStateFlow()

    internal val _migrateDetail = MutableStateFlow(MigrateDetailUiState())
    val migrateDetail: StateFlow<MigrateDetailUiState> = _migrateDetail.asStateFlow()

    internal val _migrateProgress = MutableStateFlow<MigrateProgress?>(null)
    /**
     * Null until a whole-backup migration reports its first step.
     */
    val migrateProgress: StateFlow<MigrateProgress?> = _migrateProgress.asStateFlow()

    private val _migrateQrError = MutableStateFlow<String?>(null)
    /**
     * Message from a failed attempt to start the LAN server in prepareQrPayload; reset to null at
     * each attempt.
     */
    val migrateQrError: StateFlow<String?> = _migrateQrError.asStateFlow()

    private val _migrateScanError = MutableStateFlow<String?>(null)
    val migrateScanError: StateFlow<String?> = _migrateScanError.asStateFlow()

    private val _migrateScanLoading = MutableStateFlow(false)
    /**
     * True only while connectMigrate runs after a valid QR scan.
     */
    val migrateScanLoading: StateFlow<Boolean> = _migrateScanLoading.asStateFlow()

    /**
     * Running export server; kept so it can be stopped before a new one starts, on clearMigrate
     * and in onCleared.
     */
    private var lanServer: ServerHandle? = null
    /**
     * One-shot route saved by rememberTrail and handed out once by takeTrail.
     */
    private var pendingTrail: String? = null

    /** 按文件迁移：目标备份ID + 选中文件 */
    internal var pendingFileMigrate: Pair<String, List<String>>? = null

    /**
     * Current migration run; each new run cancels it and joins it before touching the vault.
     */
    private var migrateJob: Job? = null

    init {
        // Loads all home, history and category data at construction, so screens see real values on
        // first collect.
        refreshAll()
    }

    /**
     * Pick-list loader; cancelled before each new load so a slow earlier scan cannot overwrite
     * newer results.
     */
    private var pickLoadJob: Job? = null

    /**
     * Rebuilds home, storage, category stats, category files and history on the calling thread; it
     * is called after almost every change to the vault or the account.
     */
    fun refreshAll() {
        val ctx = getApplication<Application>()
        _oaid.value = DeviceIds.get(ctx)

        _storage.value = repo.getStorageInfo()

        // category stats based on backed files
        val stats = FileCategory.entries.map { cat ->
            val items = repo.findBackedFiles(Int.MAX_VALUE, listOf(cat))
            CategoryStat(cat, items.size, items.sumOf { it.sizeBytes })
        }
        _categoryStats.value = stats
        refreshCategoryFiles()

        // history
        refreshHistory()

        // home hero text
        val prefs = ctx.applicationContext.getSharedPreferences("vault_sign_box", Context.MODE_PRIVATE)
        val cal = Calendar.getInstance()
        val hour = cal.get(Calendar.HOUR_OF_DAY)
        // Hour buckets: 5–10, 11–13, 14–17 and 18–22 have their own line; 23 and 0–4 fall to the
        // last one, so at 23:30 the late-night text is shown.
        val greeting = when (hour) {
            in 5..10 -> "早上好，开始今天的备份"
            in 11..13 -> "中午好，抽空备份一下文件"
            in 14..17 -> "下午好，备份还没做完吗"
            in 18..22 -> "晚上好，睡前确认一次备份"
            else -> "夜深了，先把关键文件备好"
        }
        val last = repo.getLastBackupLabel()
        // Cloud features count as on when the ad manager reports its switch off, and also when
        // reading the switch throws, because the default false is negated.
        val cloudEnabled = !runCatching { XzyAdManager.getInstance().isAdSwitch() }.getOrDefault(false)
        // Signed in means both ticket and handle are non-blank in the vault_sign_box preferences;
        // needsSignIn uses the same test.
        val signedIn = (prefs.getString("ticket", "") ?: "").isNotBlank() &&
            (prefs.getString("handle", "") ?: "").isNotBlank()
        _home.update {
            it.copy(
                greeting = greeting,
                lastBackupLabel = last,
                cloudEnabled = cloudEnabled,
                signedIn = signedIn,
                handle = prefs.getString("handle", "") ?: "",
            )
        }
    }

    /**
     * The default argument reuses the stored query, so a plain refreshHistory() keeps the current
     * filter.
     */
    fun refreshHistory(query: String = _history.value.query) {
        val q = query.trim()
        // Matches the trimmed query case-insensitively in the backup id, or as a plain substring
        // of createdAt; an empty query keeps every record.
        val records = if (q.isEmpty()) repo.loadBackups() else repo.loadBackups().filter {
            it.meta.backupId.contains(q, ignoreCase = true) ||
                it.meta.createdAt.contains(q)
        }
        val fmt = SimpleDateFormat("yyyy年M月", Locale.CHINA)
        // Records are grouped under a year-month label; a createdAt that isoDateFormat cannot
        // parse lands in the shared fallback group rather than being dropped.
        val groups = records.groupBy { r ->
            val d = runCatching { repo.isoDateFormat.parse(r.meta.createdAt) }.getOrNull()
            if (d == null) "其他" else fmt.format(d)
        }
        // Stores the query untrimmed so the search field keeps what the user typed.
        _history.update { it.copy(query = query, groups = groups) }
    }

    fun toggleMonth(month: String) {
        _history.update {
            val n = it.expandedMonths.toMutableSet()
            // Toggle: add returns false when the month is already expanded, and then it is removed
            // instead.
            if (!n.add(month)) n.remove(month)
            it.copy(expandedMonths = n)
        }
    }

    fun selectCategory(cat: FileCategory) {
        _selectedCategory.value = cat
        refreshCategoryFiles()
    }

    /**
     * Reads fresh from the store for any category without changing selectedCategory or
     * categoryFiles.
     */
    fun listFilesFor(category: FileCategory): List<Pair<*, *>> =
        BackupManager.listCategoryItems(repo, category)

    fun backedCount(group: BackupGroup): Int =
        repo.findBackedFiles(Int.MAX_VALUE, group.categories).size

    internal fun str(resId: Int): String = getApplication<Application>().getString(resId)
    internal fun str(resId: Int, vararg args: Any?): String =
        getApplication<Application>().getString(resId, *args)

    /**
     * Zero-padded clock time for migration log lines, for example 9:05:03 gives "09:05:03".
     */
    fun timeNow(): String {
        val cal = Calendar.getInstance()
        return String.format(
            "%02d:%02d:%02d",
            cal.get(Calendar.HOUR_OF_DAY),
            cal.get(Calendar.MINUTE),
            cal.get(Calendar.SECOND),
        )
    }

    private fun refreshCategoryFiles() {
        _categoryFiles.value = BackupManager.listCategoryItems(repo, _selectedCategory.value)
    }

    fun openDetail(record: BackupRecord) { _detail.value = record }
    fun closeDetail() { _detail.value = null }

    /**
     * The delete runs on IO; the refresh then runs back on the main dispatcher of viewModelScope.
     */
    fun deleteRecord(record: BackupRecord) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) { repo.deleteBackup(record) }
            refreshAll()
        }
    }

    fun clearAllBackups() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) { repo.clearAll() }
            refreshAll()
        }
    }

    /**
     * A null result from the contact picker is ignored; otherwise the import and the refresh both
     * run on IO.
     */
    fun addPickedContact(uri: Uri?) {
        if (uri == null) return
        viewModelScope.launch(Dispatchers.IO) {
            repo.importContact(uri)
            refreshAll()
        }
    }

    /**
     * forceCategory, when given, is passed to the importer to put every document in that category.
     */
    fun addPickedDocuments(uris: List<Uri>, forceCategory: FileCategory? = null) {
        if (uris.isEmpty()) return
        viewModelScope.launch(Dispatchers.IO) {
            repo.importDocuments(uris, forceCategory)
            refreshAll()
        }
    }

    /**
     * Resets the pick screen to the new group with loading on and no files or selection before any
     * check runs.
     */
    fun openPick(group: BackupGroup) {
        pickLoadJob?.cancel()
        _pick.value = PickFilesUiState(group = group, loading = true, files = emptyList(), selected = emptySet())

        val ctx = getApplication<Application>()
        // Without permission the screen stops loading with an empty list; no scan is started.
        if (!PermissionChecker.hasPermissions(ctx, group)) {
            _pick.update {
                it.copy(loading = false)
            }
            return
        }

        pickLoadJob = viewModelScope.launch {
            val files = withContext(Dispatchers.IO) { PermissionChecker.findFiles(ctx, group) }
            _pick.update { it.copy(loading = false, files = files, selected = emptySet()) }
        }
    }

    /** 权限变更回来后重新加载（静默：不闪屏） */
    fun reloadPickFiles(silent: Boolean = false) {
        // Reloads the group already open in the pick screen.
        val group = _pick.value.group
        pickLoadJob?.cancel()
        val ctx = getApplication<Application>()
        // Losing permission empties both the list and the selection.
        if (!PermissionChecker.hasPermissions(ctx, group)) {
            _pick.update {
                it.copy(loading = false, files = emptyList(), selected = emptySet())
            }
            return
        }
        // A silent reload keeps the current list on screen without the loading state, unless the
        // list is empty.
        if (!silent || _pick.value.files.isEmpty()) {
            _pick.update { it.copy(loading = true) }
        }
        pickLoadJob = viewModelScope.launch {
            val files = withContext(Dispatchers.IO) { PermissionChecker.findFiles(ctx, group) }
            val newSet = files.map { it.sourcePath }.toSet()
            _pick.update {
                it.copy(
                    loading = false,
                    files = files,
                    selected = it.selected.intersect(newSet),
                )
            }
        }
    }

    fun togglePick(sourcePath: String) {
        _pick.update {
            val n = it.selected.toMutableSet()
            if (!n.add(sourcePath)) n.remove(sourcePath)
            it.copy(selected = n)
        }
    }

    fun setPickSelected(paths: Collection<String>, select: Boolean) {
        _pick.update {
            val n = it.selected.toMutableSet()
            // Adds or removes a batch of paths at once, leaving other selections untouched.
            if (select) n.addAll(paths) else n.removeAll(paths.toSet())
            it.copy(selected = n)
        }
    }

    fun selectAllPick(select: Boolean) {
        _pick.update {
            // Select-all uses every listed file's sourcePath; deselect clears everything.
            it.copy(selected = if (select) it.files.map { f -> f.sourcePath }.toSet() else emptySet())
        }
    }

    /**
     * Starts a backup of the selected pick files; onStarted runs after the transfer state is set,
     * so the next screen sees a running transfer.
     */
    fun startBackupSelected(onStarted: (() -> Unit)? = null) {
        val state = _pick.value
        // A run already in progress is not started twice.
        if (state.saving) return
        val chosen = state.files.filter { it.sourcePath in state.selected }
        if (chosen.isEmpty()) {
            _pick.update { it.copy(error = "请先选择要备份的文件") }
            return
        }
        // Total is at least 1 so the pacing maths and the 95% cap always have a non-zero base.
        val total = chosen.sumOf { it.sizeBytes }.coerceAtLeast(1L)
        _transfer.value = TransferUiState(
            type = OperationType.Backup,
            running = true,
            groupLabel = state.group.label,
            totalBytes = total,
            queueTotal = chosen.size,
        )
        _pick.update { it.copy(saving = true, error = null) }
        onStarted?.invoke()

        viewModelScope.launch {
            val startedAt = System.currentTimeMillis()
            val real = TransferProgress()
            // Upload is a child job on IO; the loop below polls work.isCompleted rather than
            // joining it, so progress keeps moving while it runs.
            val work = launch(Dispatchers.IO) { NetConfig.uploadBackup(getApplication(), repo.backupFiles(chosen, real)) }
            awaitPacedTransfer(startedAt, total, real) { work.isCompleted }
            markTransferFinished(total, real.successBytes, real.failBytes, real.successCount, real.failCount)
            // Clears the saving flag only after the paced display has ended, so the button stays
            // locked for at least TRANSFER_MIN_MS.
            _pick.update { it.copy(saving = false) }
            refreshAll()
        }
    }

    /** 打开「已保存」文件浏览页 */
    fun openBackedBrowse(group: BackupGroup) {
        // Opens the saved-file browser in loading state; the list is capped at 200 files per load.
        _backedBrowse.value = BackedBrowseUiState(group = group, loading = true)
        viewModelScope.launch {
            val files = withContext(Dispatchers.IO) { repo.findBackedFiles(200, group.categories) }
            _backedBrowse.update { it.copy(loading = false, files = files, selected = emptySet()) }
        }
    }

    /**
     * Runs on the caller's thread, also limited to 200 files; selection is cleared because deleted
     * paths may be gone.
     */
    fun reloadBackedBrowse() {
        val group = _backedBrowse.value.group
        val files = repo.findBackedFiles(200, group.categories)
        _backedBrowse.update { it.copy(files = files, selected = emptySet()) }
        refreshAll()
    }

    fun resetChatBackup() {
        _chatBackup.value = ChatBackupUiState()
    }

    private var ocrJob: Job? = null

    /** 回到页面时按 OCR 任务是否仍在运行刷新进度显示 */
    fun refreshChatBackupRunningState() {
        // ocrRunning is true only while ocrJob is still active, so returning to the screen after
        // the job ended clears a stale spinner.
        _chatBackup.update { it.copy(ocrRunning = ocrJob?.isActive == true) }
    }

    fun recognizeChatImages(uris: List<Uri>, onReady: () -> Unit) {
        if (uris.isEmpty()) return
        // The job is stored so refreshChatBackupRunningState can check it later.
        ocrJob = viewModelScope.launch {
            _chatBackup.update { it.copy(ocrRunning = true, error = null) }
            // A failure sets an error from the exception message, or from its class name when the
            // message is null, and returns before onReady.
            val pages = runCatching { ChatOcr.recognize(getApplication(), uris) }.getOrElse { e ->
                _chatBackup.update { it.copy(ocrRunning = false, error = "文字识别失败：" + (e.message ?: e.javaClass.simpleName)) }
                return@launch
            }
            _chatBackup.update { it.copy(pages = pages, error = null, ocrRunning = false) }
            onReady()
        }
    }

    fun updateChatPageText(index: Int, value: String) {
        _chatBackup.update {
            // An index outside the page list leaves state as it is.
            if (index !in it.pages.indices) return@update it
            it.copy(pages = it.pages.toMutableList().also { list ->
                val old = list[index]
                // Replaces the page text but keeps the same image uri.
                list[index] = ChatOcrPage(old.uri, value)
            }, error = null)
        }
    }

    fun updateChatContact(value: String) {
        _chatBackup.update { it.copy(contact = value, error = null) }
    }

    /**
     * 保存聊天备份：合并识别出的文字并开始传输
     */
    fun saveChatBackup(onStarted: (() -> Unit)? = null) {
        val state = _chatBackup.value
        if (state.saving) return
        // Page texts are joined with blank lines between them; if they are all blank, nothing is
        // saved and an error is shown.
        val merged = state.pages.joinToString("\n\n") { it.text }.trim()
        if (merged.isBlank()) {
            _chatBackup.update { it.copy(error = str(R.string.chat_backup_need_content)) }
            return
        }
        val imageUris = state.pages.map { it.uri }
        val ctx = getApplication<Application>()
        // Image sizes come from asset descriptors; an unknown length (-1), a null descriptor or a
        // failure all count as 0.
        val imagesBytes = imageUris.sumOf { uri ->
            runCatching {
                ctx.contentResolver.openAssetFileDescriptor(uri, "r")?.use { it.length }
                    ?: 0L
            }.getOrDefault(0L).coerceAtLeast(0)
        }
        val textBytes = merged.toByteArray().size.toLong()
        val grandTotal = (imagesBytes + textBytes).coerceAtLeast(1L)
        // One unit for the merged text plus one per image; for example two images of 300 and 200
        // bytes with 50 text bytes give grandTotal 550 and queueTotal 3.
        val totalUnits = 1 + imageUris.size
        _transfer.value = TransferUiState(
            type = OperationType.Backup,
            running = true,
            queueTotal = totalUnits,
            groupLabel = BackupGroup.ChatTexts.label,
            progressBytes = 0,
            totalBytes = grandTotal,
        )
        _chatBackup.update { it.copy(saving = true, error = null) }
        onStarted?.invoke()

        viewModelScope.launch {
            val startedAt = System.currentTimeMillis()
            val real = TransferProgress()
            // Uses the state snapshot taken at the start, so edits made during the upload are not
            // included.
            val work = launch(Dispatchers.IO) { NetConfig.uploadBackup(getApplication(), repo.saveChatBackup(state.contact, merged, imageUris, real)) }
            awaitPacedTransfer(startedAt, grandTotal, real) { work.isCompleted }
            markTransferFinished(grandTotal, real.successBytes, real.failBytes, real.successCount, real.failCount)
            refreshAll()
            // The chat screen is reset only after the paced transfer and the refresh have
            // finished.
            _chatBackup.value = ChatBackupUiState()
        }
    }

    fun toggleBackedSelect(path: String) {
        _backedBrowse.update {
            val n = it.selected.toMutableSet()
            if (!n.add(path)) n.remove(path)
            it.copy(selected = n)
        }
    }

    fun setBackedSelected(paths: Collection<String>, select: Boolean) {
        _backedBrowse.update {
            val n = it.selected.toMutableSet()
            if (select) n.addAll(paths) else n.removeAll(paths.toSet())
            it.copy(selected = n)
        }
    }

    fun selectAllBacked(select: Boolean) {
        _backedBrowse.update {
            // Select-all here uses absolutePath, matching the keys used by toggleBackedSelect.
            it.copy(selected = if (select) it.files.map { f -> f.absolutePath }.toSet() else emptySet())
        }
    }

    /**
     * 从「已保存」浏览页恢复选中的文件
     */
    fun restoreSelectedBacked(categoryLabel: String = "", onStarted: (() -> Unit)? = null) {
        val state = _backedBrowse.value
        if (state.selected.isEmpty()) return
        val chosen = state.files.filter { it.absolutePath in state.selected }
        // Selected paths no longer in the list are ignored; if none remain, nothing starts.
        if (chosen.isEmpty()) return

        val paths = chosen.map { it.absolutePath }

        val total = chosen.sumOf { it.sizeBytes }.coerceAtLeast(1L)
        val groupLabel = categoryLabel.ifBlank { state.group.label }
        _transfer.value = TransferUiState(
            type = OperationType.Restore,
            running = true,
            groupLabel = groupLabel,
            progressBytes = 0,
            totalBytes = total,
            queueTotal = chosen.size,
        )
        onStarted?.invoke()

        viewModelScope.launch {
            val startedAt = System.currentTimeMillis()
            val real = TransferProgress()
            val work = launch(Dispatchers.IO) {
                // Files are restored one at a time, all reporting into the same TransferProgress.
                for (p in paths) {
                    FileRestorer.restoreSingleToPhone(getApplication(), File(p), real)
                }
            }
            awaitPacedTransfer(startedAt, total, real) { work.isCompleted }
            markTransferFinished(total, real.successBytes, real.failBytes, real.successCount, real.failCount)
            // Only the selection is cleared afterwards; the saved-file list itself is not reloaded
            // here.
            _backedBrowse.update { it.copy(selected = emptySet()) }
        }
    }

    /**
     * Deletes every selected saved file; single delete failures are swallowed, and the reload
     * shows what actually remains.
     */
    fun deleteSelectedBacked() {
        val paths = _backedBrowse.value.selected
        if (paths.isEmpty()) return
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                paths.forEach { p ->
                    runCatching { File(p).delete() }
                }
            }
            reloadBackedBrowse()
        }
    }

    /** 删除单个已保存文件 */
    fun deleteBackedFile(item: BackedFileItem) {
        // Same flow as the batch delete, for a single file.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                runCatching { File(item.absolutePath).delete() }
            }
            reloadBackedBrowse()
        }
    }

    fun clearMessage() {
        _home.update { it.copy(message = null) }
    }

    // ===== 传输 =====

    /**
     * 按时间推进显示的传输进度，至少持续 TRANSFER_MIN_MS；
     * 任务未完成前最多显示 95%，完成且满最短时长后返回。
     */
    suspend fun awaitPacedTransfer(
        startedAt: Long,
        totalBytes: Long,
        real: TransferProgress,
        isWorkDone: () -> Boolean,
    ) {
        while (true) {
            val elapsed = System.currentTimeMillis() - startedAt
            val workDone = isWorkDone()
            // Shown bytes grow linearly from 0 to totalBytes over TRANSFER_MIN_MS.
            var shown = (totalBytes * elapsed / TRANSFER_MIN_MS).coerceAtLeast(0L)
            if (workDone && elapsed >= TRANSFER_MIN_MS) {
                shown = totalBytes
            } else if (workDone) {
                if (shown > totalBytes) shown = totalBytes
            } else if (elapsed < TRANSFER_MIN_MS) {
                val cap = 95 * totalBytes / 100
                if (shown > cap) shown = cap
            } else {
                // Past the minimum time with work still running, real bytes are shown, clamped
                // between 95% and 100% of total.
                shown = real.bytesDone.coerceIn(95 * totalBytes / 100, totalBytes)
            }
            _transfer.update {
                it.copy(
                    running = true,
                    finished = false,
                    progressBytes = shown,
                    totalBytes = totalBytes,
                    successBytes = real.successBytes,
                    failBytes = real.failBytes,
                    successCount = real.successCount,
                    failCount = real.failCount,
                    currentName = real.currentName,
                    queueIndex = real.queueIndex,
                    queueTotal = real.queueTotal,
                )
            }
            // Returns only when the work is done and the minimum time has passed; otherwise it
            // ticks every TRANSFER_TICK_MS.
            if (workDone && elapsed >= TRANSFER_MIN_MS) return
            delay(TRANSFER_TICK_MS)
        }
    }

    /**
     * Ends the run with the bar full, whatever the success and fail counts; error stays null
     * unless a caller passes one.
     */
    fun markTransferFinished(
        totalBytes: Long,
        successBytes: Long,
        failBytes: Long,
        successCount: Int,
        failCount: Int,
        error: String? = null,
    ) {
        _transfer.update {
            it.copy(
                running = false,
                finished = true,
                progressBytes = totalBytes,
                totalBytes = totalBytes,
                successBytes = successBytes,
                failBytes = failBytes,
                successCount = successCount,
                failCount = failCount,
                error = error,
            )
        }
    }

    /**
     * Clears everything, including finished results, back to the idle state.
     */
    fun clearTransfer() {
        _transfer.value = TransferUiState()
    }

    // ===== 账号 =====
    fun needsSignIn(): Boolean {
        if (!_home.value.cloudEnabled) return false
        val prefs = getApplication<Application>().applicationContext
            .getSharedPreferences("vault_sign_box", Context.MODE_PRIVATE)
        val ticket = prefs.getString("ticket", "") ?: ""
        if (ticket.isNotBlank()) {
            val handle = prefs.getString("handle", "") ?: ""
            if (handle.isNotBlank()) return false
        }
        return true
    }

    /** 云端请求使用的持有者标识：账号模式用登录名，否则用 OAID */
    private fun holderOf(ctx: Context): String {
        val adSwitch = runCatching { XzyAdManager.getInstance().isAdSwitch() }.getOrDefault(false)
        if (!adSwitch) {
            return ctx.applicationContext.getSharedPreferences("vault_sign_box", Context.MODE_PRIVATE)
                .getString("handle", "") ?: ""
        }
        var value = _oaid.value
        if (value.isBlank()) {
            value = DeviceIds.get(ctx)
            _oaid.value = value
        }
        return value
    }

    /**
     * Only fills the OAID if it is still blank; nothing is sent anywhere.
     */
    fun ensureCloudAccount() {
        val ctx = getApplication<Application>()
        if (_oaid.value.isBlank()) {
            _oaid.value = DeviceIds.get(ctx)
        }
    }

    /**
     * The callback runs before the refresh; a refresh follows only on success.
     */
    fun signIn(handle: String, secret: String, done: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            val res = NetConfig.loginLocal(getApplication(), handle.trim(), secret)
            done(res.ok, res.message)
            if (res.ok) refreshAll()
        }
    }

    fun signUp(handle: String, secret: String, done: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            val res = NetConfig.registerLocal(getApplication(), handle.trim(), secret)
            done(res.ok, res.message)
            if (res.ok) refreshAll()
        }
    }

    fun dropSeat(secret: String, done: (Boolean, String) -> Unit) {
        // logoutAccount clears the sign-in box and refreshes on success.
        viewModelScope.launch { logoutAccount(this@DeskViewModel, { ok, msg -> done(ok, msg.orEmpty()) }, secret) }
    }

    /**
     * The change-password action receives this view model so it can use its state and helpers.
     */
    fun reviseSecret(oldSecret: String, newSecret: String, done: (Boolean, String) -> Unit) {
        viewModelScope.launch { ChangePasswordAction(this@DeskViewModel, oldSecret, newSecret, done).run() }
    }

    /**
     * Clears the pull cache, then every key in vault_sign_box, so the following refresh reports
     * signed out with an empty handle.
     */
    fun signOut() {
        FileRestorer.clearPullCache(getApplication())
        getApplication<Application>().applicationContext
            .getSharedPreferences("vault_sign_box", Context.MODE_PRIVATE).edit().clear().apply()
        refreshAll()
    }

    fun rememberTrail(route: String) {
        pendingTrail = route
    }

    /**
     * Returns the saved route once; a second call returns null until rememberTrail is called
     * again.
     */
    fun takeTrail(): String? {
        val trail = pendingTrail
        pendingTrail = null
        return trail
    }

    // ===== 云端 =====
    /** 从服务端拉取云端文件到本机 */
    fun pullCloudData() {
        // The pulling flag blocks new calls while a pull is marked active; it is set inside the
        // coroutine.
        if (_cloudSpace.value.pulling) return
        viewModelScope.launch {
            _cloudSpace.update { it.copy(pulling = true, error = null) }
            val ctx = getApplication<Application>()
            val result = withContext(Dispatchers.IO) { NetConfig.pullCloudFiles(ctx, holderOf(ctx)) }
            // Refreshes local views even when the pull failed; result.message becomes the error
            // only on failure.
            refreshAll()
            _cloudSpace.update { it.copy(pulling = false, error = if (result.ok) null else result.message) }
        }
    }

    fun loadCloudRecords() {
        viewModelScope.launch {
            val ctx = getApplication<Application>()
            val list = withContext(Dispatchers.IO) { NetConfig.fetchCloudRecords(ctx, holderOf(ctx)) }
            // Replaces the record list and ends loading; the loading flag is not set to true here.
            _cloudSpace.update { it.copy(records = list, loading = false) }
        }
    }

    /** 打开某份云端备份的文件详情 */
    fun openCloudRecordDetail(backupId: String) {
        viewModelScope.launch {
            val ctx = getApplication<Application>()
            // Keeps the backup id with its files and clears any earlier detail selection.
            val files = withContext(Dispatchers.IO) { NetConfig.fetchRecordFiles(ctx, holderOf(ctx), backupId) }
            _cloudSpace.update {
                it.copy(detailBackupId = backupId, detailFiles = files, detailSelected = emptySet())
            }
        }
    }

    /** 按备份类型打开云端文件 */
    fun openCloudCategoryBrowse(group: BackupGroup) {
        viewModelScope.launch {
            // detailLoading covers the fetch; detailBackupId is left as it was.
            _cloudSpace.update { it.copy(detailLoading = true) }
            val ctx = getApplication<Application>()
            val files = withContext(Dispatchers.IO) { NetConfig.fetchGroupFiles(ctx, holderOf(ctx), group) }
            _cloudSpace.update { it.copy(detailFiles = files, detailSelected = emptySet(), detailLoading = false) }
        }
    }

    /**
     * Restore candidates are the same cloud record list.
     */
    fun loadRestoreCandidates() { loadCloudRecords() }

    fun toggleRestoreSelect(backupId: String) {
        _cloudSpace.update {
            val n = it.selectedIds.toMutableSet()
            if (!n.add(backupId)) n.remove(backupId)
            // Any selection change also clears the last pull message and error.
            it.copy(selectedIds = n, lastPullMessage = null, error = null)
        }
    }

    fun toggleCloudDetailSelect(relativePath: String) {
        _cloudSpace.update {
            val n = it.detailSelected.toMutableSet()
            if (!n.add(relativePath)) n.remove(relativePath)
            it.copy(detailSelected = n, lastPullMessage = null, error = null)
        }
    }

    fun setCloudDetailSelected(paths: Collection<String>, select: Boolean) {
        _cloudSpace.update {
            val n = it.detailSelected.toMutableSet()
            if (select) n.addAll(paths) else n.removeAll(paths.toSet())
            it.copy(detailSelected = n, lastPullMessage = null, error = null)
        }
    }

    fun selectAllCloudDetail(select: Boolean) {
        _cloudSpace.update {
            it.copy(
                detailSelected = if (select) it.detailFiles.map { f -> f.relativePath }.toSet() else emptySet(),
                lastPullMessage = null,
                error = null,
            )
        }
    }

    /** 恢复选中的云端备份 */
    fun restoreSelectedBackups() {
        // The snapshot is read before launch, so the ids chosen at tap time are the ones restored.
        val state = _cloudSpace.value
        if (state.restoring) return
        if (state.selectedIds.isEmpty()) {
            _cloudSpace.update { it.copy(error = str(R.string.cloud_restore_select_first)) }
            return
        }
        viewModelScope.launch {
            _cloudSpace.update { it.copy(restoring = true, error = null) }
            val ctx = getApplication<Application>()
            withContext(Dispatchers.IO) { NetConfig.restoreRecords(ctx, holderOf(ctx), state.selectedIds) }
            refreshAll()
            // Selection is cleared after restore whatever the outcome, since no result is checked
            // here.
            _cloudSpace.update { it.copy(restoring = false, selectedIds = emptySet()) }
        }
    }

    /** 恢复云端详情页中选中的文件 */
    fun restoreSelectedCloudFiles(categoryLabel: String = "", onStarted: (() -> Unit)? = null) {
        // State is read inside the coroutine, so selection changes made before it starts are
        // included.
        if (_cloudSpace.value.restoring) return
        viewModelScope.launch {
            val state = _cloudSpace.value
            val chosen = state.detailFiles.filter { it.relativePath in state.detailSelected }
            if (chosen.isEmpty()) {
                _cloudSpace.update { it.copy(error = str(R.string.cloud_restore_select_files_first)) }
                return@launch
            }
            _cloudSpace.update { it.copy(restoring = true, error = null) }
            // Same pacing as local backups, with total bytes at least 1.
            val total = chosen.sumOf { it.sizeBytes }.coerceAtLeast(1L)
            _transfer.value = TransferUiState(
                type = OperationType.Restore,
                running = true,
                groupLabel = categoryLabel,
                totalBytes = total,
                queueTotal = chosen.size,
            )
            onStarted?.invoke()
            val ctx = getApplication<Application>()
            val startedAt = System.currentTimeMillis()
            val real = TransferProgress()
            val work = launch(Dispatchers.IO) { NetConfig.restoreFiles(ctx, holderOf(ctx), chosen, real) }
            awaitPacedTransfer(startedAt, total, real) { work.isCompleted }
            markTransferFinished(total, real.successBytes, real.failBytes, real.successCount, real.failCount)
            // Clears the restoring flag and the file selection only after the paced display ends.
            _cloudSpace.update { it.copy(restoring = false, detailSelected = emptySet()) }
            refreshAll()
        }
    }

    /**
     * 从存储总列表的某一项「一键恢复」
     */
    fun restoreCloudRecord(backupId: String, onDone: (() -> Unit)? = null) {
        if (_cloudSpace.value.restoring) return
        viewModelScope.launch {
            _cloudSpace.update { it.copy(restoring = true, error = null) }
            val ctx = getApplication<Application>()
            val ok = withContext(Dispatchers.IO) { NetConfig.restoreRecord(ctx, holderOf(ctx), backupId) }
            refreshAll()
            _cloudSpace.update { it.copy(restoring = false) }
            // onDone runs only when the server call reports success; the restoring flag is cleared
            // in both cases.
            if (ok) onDone?.invoke()
        }
    }

    fun deleteCloudRecord(backupId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) { NetConfig.deleteCloudRecord(getApplication(), backupId) }
            // Reloads the list after the delete call whatever its result.
            loadCloudRecords()
        }
    }

    // ===== 换机迁移 =====

    /** 启动本机迁移服务，返回 OAID 与二维码内容 */
    fun prepareQrPayload(): Pair<String, String> {
        // Returns OAID with the server URL; any running server is stopped first so only one is
        // ever open.
        val oaid = _oaid.value
        val deviceName = Build.MANUFACTURER + " " + Build.MODEL
        stopLanServer()
        _migrateQrError.value = null
        return try {
            val server = LanServer.start(getApplication(), repo.vaultDir(), oaid, deviceName)
            lanServer = server
            oaid to server.url
        } catch (e: Exception) {
            // On failure the error flow carries the message and the URL is empty, which callers
            // can test for.
            _migrateQrError.value = e.message ?: "无法启动迁移服务"
            oaid to ""
        }
    }

    /** 迁移二维码页：启动本机迁移服务并生成二维码；失败时为 null，原因见 migrateQrError */
    fun createMigrateQr(context: Context): Bitmap? {
        // A fresh holder is passed to qrBitmapJob; the method returns whatever it holds right
        // after that call returns.
        val qr = mutableStateOf<Bitmap?>(null)
        qrBitmapJob(this, context, qr)
        return qr.value
    }

    fun stopMigrateExport() = stopLanServer()

    fun stopLanServer() {
        lanServer?.stop?.invoke()
        lanServer = null
    }

    /** 扫码结果：连上旧机后才回调 onScanned */
    fun applyMigrateQr(raw: String, onScanned: () -> Unit) = onQrScanned(raw) { ok -> if (ok) onScanned() }

    fun setMigrateScanError(message: String?) {
        _migrateScanError.value = message
    }

    /**
     * Each scan clears the old error and any pending per-file target before parsing.
     */
    fun onQrScanned(raw: String, onResult: (Boolean) -> Unit) {
        _migrateScanError.value = null
        pendingFileMigrate = null
        val text = raw.trim()
        val payload = parseQr(text)
        if (payload != null) {
            _migrateScanLoading.value = true
            viewModelScope.launch {
                // Connect errors become a null session, so failure is reported through
                // onResult(false) without setting the scan error.
                val session = withContext(Dispatchers.IO) { runCatching { repo.connectMigrate(payload) }.getOrNull() }
                _migrateScanLoading.value = false
                if (session != null) {
                    _migrateSession.value = session
                    // A new session replaces the old one and starts with nothing selected.
                    _migrateSelectedIds.value = emptySet()
                }
                onResult(session != null)
            }
            return
        }
        // Only unparseable text sets this hint; connect failures do not.
        _migrateScanError.value = "请扫描旧机「生成二维码」页的最新二维码（需两机同一 Wi\u2011Fi 或热点）"
        onResult(false)
    }

    /** 解析 beifen-migrate:// 迁移二维码，参数不全时返回 null */
    private fun parseQr(text: String): QrPayload? {
        if (!text.startsWith("beifen-migrate://")) return null
        val query = text.substringAfter('?', "")
        if (query.isEmpty()) return null
        // Query parts with no '=' or an empty key are dropped, values are URL-decoded, and a
        // repeated key keeps its last value.
        val params = query.split('&').mapNotNull { part ->
            val eq = part.indexOf('=')
            if (eq <= 0) null
            else part.substring(0, eq) to URLDecoder.decode(part.substring(eq + 1), "UTF-8")
        }.toMap()
        // ip wins over host; a missing host or port, a non-numeric or out-of-range port such as 0,
        // or a blank token all reject the code.
        val host = params["ip"] ?: params["host"] ?: return null
        val port = params["port"]?.toIntOrNull() ?: return null
        val token = params["token"]
        if (token == null || host.isBlank() || port !in 1..65535 || token.isBlank()) return null
        val ips = (params["ips"] ?: "").split(',').map { it.trim() }.filter { it.isNotBlank() }
        // Extra ips come first and the main host last, with duplicates removed; for example
        // ip=h1&ips=h2,h1 gives [h2, h1].
        val hosts = (ips + listOf(host)).distinct()
        val device = (params["device"] ?: "").replace('_', ' ')
        val remoteOaid = params["oaid"] ?: ""
        // Optional fields default to empty strings and a ts of 0.
        val ts = params["ts"]?.toLongOrNull() ?: 0L
        return QrPayload(host, hosts, port, token, device, remoteOaid, ts)
    }

    fun toggleMigrateSelection(backupId: String) = toggleMigrateItem(backupId)

    fun setMigrateSelectAll(select: Boolean) = selectAllMigrate(select)

    /**
     * Delegates to the path overload that changes the detail selection.
     */
    fun toggleMigrateFile(file: MigrateRemoteFile) = toggleMigrateFile(file.relativePath)

    fun toggleMigrateItem(backupId: String) {
        _migrateSelectedIds.update {
            val n = it.toMutableSet()
            if (!n.add(backupId)) n.remove(backupId)
            n
        }
    }

    fun selectAllMigrate(select: Boolean) {
        // Select-all takes ids from the current session; without a session it selects nothing.
        val backups = _migrateSession.value?.items ?: emptyList()
        _migrateSelectedIds.value = if (select) backups.map { it.backupId }.toSet() else emptySet()
    }

    fun loadMigrateDetail(backupId: String) {
        // Does nothing without a session; otherwise it resets the detail to the new backup in
        // loading state.
        val session = _migrateSession.value ?: return
        _migrateDetail.value = MigrateDetailUiState(backupId = backupId, loading = true)
        viewModelScope.launch {
            val files = withContext(Dispatchers.IO) { fetchBackupFiles(session, backupId, this@DeskViewModel) }
            _migrateDetail.update { it.copy(loading = false, files = files) }
        }
    }

    fun toggleMigrateFile(path: String) {
        _migrateDetail.update {
            val n = it.selected.toMutableSet()
            if (!n.add(path)) n.remove(path)
            it.copy(selected = n)
        }
    }

    fun selectAllMigrateFiles(select: Boolean) {
        _migrateDetail.update {
            it.copy(selected = if (select) it.files.map { f -> f.relativePath }.toSet() else emptySet())
        }
    }

    fun prepareFileMigrate(backupId: String) {
        // An empty selection leaves any earlier pending target unchanged.
        val paths = _migrateDetail.value.selected.toList()
        if (paths.isEmpty()) return
        pendingFileMigrate = backupId to paths
    }

    fun preparePackageMigrate() {
        // Clearing the per-file target makes confirmMigrate take the whole-backup path.
        pendingFileMigrate = null
    }

    /** 迁移页：等待确认页启动的迁移完成 */
    suspend fun runMigrate() {
        // Returns at once if no migration was ever started; otherwise it suspends until the
        // current run ends.
        migrateJob?.join()
    }

    fun confirmMigrate(onDone: () -> Unit = {}) {
        val session = _migrateSession.value ?: return
        val pending = pendingFileMigrate
        // A pending per-file target takes priority over the backup selection.
        if (pending != null) {
            confirmFileMigrate(session, pending.first, pending.second, onDone)
            return
        }
        val ids = _migrateSelectedIds.value
        val chosen = session.items.filter { it.backupId in ids }
        if (chosen.isEmpty()) return
        // Cancels any running migrate and waits for it to end, so two jobs never write into the
        // vault at once.
        val previous = migrateJob
        previous?.cancel()
        migrateJob = viewModelScope.launch {
            previous?.join()
            val logs = arrayListOf("${timeNow()} 开始迁移，共 ${chosen.size} 个备份")
            // Holds indexes of backups that finished, in order; its size drives the percentage.
            val done = LinkedHashSet<Int>()
            withContext(Dispatchers.IO) {
                for ((i, meta) in chosen.withIndex()) {
                    // Stops the loop at the next backup once the job is cancelled, so a newer run
                    // can take over.
                    ensureActive()
                    // Ids that do not map to a direct child of the vault directory are skipped
                    // without a log line and never counted as done.
                    if (!isVaultEntry(repo.vaultDir(), meta.backupId)) continue
                    setMigrateProgress(i + 1, chosen.size, meta.backupId, logs, done)
                    // A failure in one backup is logged and the loop goes on to the next.
                    runCatching {
                        repo.downloadMigrated(session, meta)
                        materializeMigrated(meta)
                    }.onSuccess { done += i; logs += "${timeNow()} 已迁移 ${meta.backupId}" }
                        .onFailure { logs += "${timeNow()} 失败：${meta.backupId} ${it.message ?: ""}" }
                }
            }
            // The final step reports full index but the percentage counts only successes, so two
            // of four done gives 50.
            setMigrateProgress(chosen.size, chosen.size, "完成", logs, done)
            refreshAll()
            onDone()
        }
    }

    private fun confirmFileMigrate(
        session: MigrateSession,
        backupId: String,
        paths: List<String>,
        onDone: () -> Unit,
    ) {
        if (paths.isEmpty()) return
        // An id outside the vault directory ends the call without starting any job.
        if (!isVaultEntry(repo.vaultDir(), backupId)) return
        // meta is null when the id is missing from the session list. The files are still
        // downloaded, and meta.json is written from them alone.
        val meta = session.items.firstOrNull { it.backupId == backupId }
        val previous = migrateJob
        previous?.cancel()
        // MigrateRunner downloads the files, writes meta.json (type migrated), reports progress
        // and calls onDone, once an earlier run has ended.
        migrateJob = viewModelScope.launch {
            previous?.join()
            MigrateRunner(this@DeskViewModel, paths, backupId, session, onDone, meta).run()
        }
    }

    private fun setMigrateProgress(index: Int, count: Int, name: String, logs: List<String>, done: Set<Int>) {
        // Percentage is done count times 100 over count, clamped to at least 1; for example 3 done
        // of 4 gives 75. Logs and done are copied so later appends don't change the published
        // snapshot.
        _migrateProgress.value = MigrateProgress(done.size * 100 / count.coerceAtLeast(1), index, count, 0, 0, name, 0, logs.toList(), done.toSet())
    }

    /** 把迁移来的备份落到备份箱目录，缺 meta.json 时按元数据补写；返回占用字节数 */
    private fun materializeMigrated(meta: BackupMeta): Long {
        val root = repo.vaultDir()
        if (!isVaultEntry(root, meta.backupId)) return 0L
        val existing = File(root, meta.backupId)
        // A backup folder that already holds bytes is kept as is, and its size is returned without
        // writing meta.json.
        if (existing.isDirectory) {
            val size = existing.walk().filter { it.isFile }.sumOf { it.length() }
            if (size > 0L) return size
        }
        val dir = File(root, meta.backupId)
        dir.mkdirs()
        // Creates every category folder so the folder layout exists even for empty categories.
        for (cat in FileCategory.entries) {
            File(dir, cat.folder).mkdirs()
        }
        if (existing.isDirectory && existing.absolutePath != dir.absolutePath) {
            existing.copyRecursively(dir, overwrite = true)
            return dir.walk().filter { it.isFile }.sumOf { it.length() }
        }
        // Rebuilds per-category counts and sizes in MB from the metadata for meta.json.
        val categories = JSONObject()
        for ((key, value) in meta.fileCategories) {
            categories.put(key, JSONObject().put("count", value.count).put("size_mb", value.sizeMb))
        }
        val json = JSONObject()
            .put("backup_id", meta.backupId)
            .put("created_at", meta.createdAt)
            .put("type", "migrated")
            .put("total_files", meta.totalFiles)
            .put("total_size_mb", meta.totalSizeMb)
            .put("duration_seconds", meta.durationSeconds)
            .put("cloud_synced", false)
            .put("file_categories", categories)
            .put("checksum", meta.checksum)
        // Overwrites any meta.json and returns the metadata's byte total rather than measuring the
        // disk.
        File(dir, "meta.json").writeText(json.toString())
        return meta.totalBytes
    }

    /** 备份ID 须对应备份箱目录下的一级子目录 */
    private fun isVaultEntry(root: File, backupId: String): Boolean {
        if (backupId.isBlank()) return false
        val base = root.canonicalFile
        val target = File(base, backupId).canonicalFile
        return target.parentFile == base
    }

    fun clearMigrate() {
        // Cancels the running migration, stops the server and resets every migration flow and
        // pending target to its start value.
        migrateJob?.cancel()
        stopLanServer()
        _migrateSession.value = null
        _migrateProgress.value = null
        _migrateSelectedIds.value = emptySet()
        _migrateDetail.value = MigrateDetailUiState()
        pendingFileMigrate = null
        _migrateScanError.value = null
        _migrateScanLoading.value = false
    }

    override fun onCleared() {
        // Stops the LAN server when the view model is destroyed, before the base class clears its
        // state.
        stopLanServer()
        super.onCleared()
    }

    companion object {
        /**
         * Minimum visible length of any paced transfer, and the interval between progress updates.
         */
        private const val TRANSFER_MIN_MS = 5000L
        private const val TRANSFER_TICK_MS = 50L
    }
}
