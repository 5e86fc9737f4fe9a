package app.ui.cloud

import app.cloud.CategoryStat
import app.cloud.MigrateRemoteFile
import app.cloud.BackupMeta

/** Lazy-list key of a cloud record group. */
internal fun recordKey(record: CategoryStat): Any = record.category.name

/** Lazy-list key of a backed-up record group. */
internal fun backedGroupKey(group: CategoryStat): Any = group.category.name

/** Lazy-list key of a cloud file. */
internal fun fileKey(file: MigrateRemoteFile): Any = file.id

/** Lazy-list key of a remote record. */
internal fun remoteRecordKey(record: BackupMeta): Any = record.backupId
