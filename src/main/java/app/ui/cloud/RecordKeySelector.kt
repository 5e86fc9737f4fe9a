package app.ui.cloud

import app.cloud.MigrateRemoteFile
import app.cloud.RemoteRecord
import app.ui.backed.BackedRecordGroup

/** Lazy-list key of a cloud record group. */
internal fun recordKey(record: ScreenRecordingRegistrar): Any = record.category.name

/** Lazy-list key of a backed-up record group. */
internal fun backedGroupKey(group: BackedRecordGroup): Any = group.category.name

/** Lazy-list key of a cloud file. */
internal fun fileKey(file: MigrateRemoteFile): Any = file.id

/** Lazy-list key of a remote record. */
internal fun remoteRecordKey(record: RemoteRecord): Any = record.id
