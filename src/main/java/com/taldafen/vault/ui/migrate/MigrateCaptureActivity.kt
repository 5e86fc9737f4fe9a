package com.taldafen.vault.ui.migrate

import com.journeyapps.barcodescanner.CaptureActivity

/** 迁移页使用的扫码页 */
class MigrateCaptureActivity : CaptureActivity()
