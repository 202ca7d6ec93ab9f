package com.selmenia.android.medoly.remote

/**
 * Medoly app widget provider
 */
class MedolyAppWidget3 : MedolyAppWidgetProvider()
