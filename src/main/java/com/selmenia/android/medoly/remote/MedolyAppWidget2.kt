package com.selmenia.android.medoly.remote

/**
 * Medoly app widget provider
 */
class MedolyAppWidget2 : MedolyAppWidgetProvider()
