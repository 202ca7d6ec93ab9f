package com.selmenia.android.medoly.player

/**
 * App widget provider.
 */
class MedolyAppWidget4 : MedolyAppWidgetProvider() {

}
