package com.selmenia.android.medoly.data

import com.google.gson.reflect.TypeToken

/**
 * The subclass lets Gson deserialize into HashMap<String, String> despite type erasure.
 */
class StorageRootUriMapTypeToken : TypeToken<HashMap<String, String>>()
