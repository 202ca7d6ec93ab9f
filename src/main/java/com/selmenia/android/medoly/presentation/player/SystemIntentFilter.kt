package com.selmenia.android.medoly.presentation.player

import android.content.Intent
import android.content.IntentFilter

/**
 * The system broadcasts that the service listens to.
 */
class SystemIntentFilter : IntentFilter(Intent.ACTION_SHUTDOWN)
