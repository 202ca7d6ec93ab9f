package com.selmenia.android.medoly

import com.google.gson.reflect.TypeToken

/**
 * Subclassed so that Gson keeps the generic Map<String, Any> type at runtime.
 */
private class ParamValueMapType : TypeToken<Map<String, Any>>()
