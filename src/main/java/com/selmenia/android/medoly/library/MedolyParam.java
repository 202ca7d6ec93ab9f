package com.selmenia.android.medoly.library;

/**
 * About parameter for PlugIn development.<br>
 * プラグイン開発用のパラメータクラス。
 */
public class MedolyParam {

    /**
     * Action ID key
     */
    public static final String PLUGIN_ACTION_ID = "action_id";

    /**
     * Value map key
     */
    public static final String PLUGIN_VALUE_KEY = "value_map";

    /**
     * Event flag key
     */
    public static final String PLUGIN_EVENT_KEY = "is_event";

    /**
     * Source package key
     */
    public static final String PLUGIN_SRC_PACKAGE = "src_package";

    /**
     * Package name of Medoly
     */
    public static String MEDOLY_PACKAGE = "com.selmenia.android.medoly";

    /**
     * Package name of Medoly Library
     */
    public static String MEDOLY_LIBRARY_PACKAGE = "com.selmenia.android.medoly.library";

    /**
     * Package name of Medoly Plug-in
     */
    public static String MEDOLY_PLUGIN_PACKAGE = "com.selmenia.android.medoly.plugin";

}
