package app.vmsdb

import android.content.Context

/** The identifier SDK's statistics store. */
class VmsDatabase(val context: Context)
