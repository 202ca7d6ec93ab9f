package com.selmenia.android.medoly.library

/**
 * Properties that a plug-in returns, under its own keys. The null key holds the title of the group.
 * プラグインが返す追加プロパティ。
 */
class ExtraData : PropertyData()
