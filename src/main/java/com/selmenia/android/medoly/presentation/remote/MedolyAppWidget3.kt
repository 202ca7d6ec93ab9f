/*
 * Concrete widget receiver; every behaviour comes from MedolyAppWidgetProvider.
 */
package com.selmenia.android.medoly.presentation.remote

class MedolyAppWidget3 : MedolyAppWidgetProvider()
