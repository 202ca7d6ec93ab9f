/*
 * Finds the receivers that advertise themselves as plugins for one media broadcast action, and
 * sends them playback events and metadata requests. The select methods query PackageManager and
 * build sorted lists of plugin apps, components and execute entries read from meta-data. The send
 * path broadcasts each event once per matching receiver. For album-art and lyrics requests, it
 * first records the generated action ID in a PluginReceiverTaskMap, which starts a timeout on the
 * shared Handler. The receive methods accept a reply only if its action ID is still pending, and
 * complete() or the timeout clears the pending IDs and tells the notify listener.
 */
package com.selmenia.android.medoly.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.selmenia.android.medoly.MediaPlayerService;
import com.selmenia.android.medoly.R;
import com.selmenia.android.medoly.enums.PlayingTimeType;
import com.selmenia.android.medoly.enums.SendingChangedState;
import com.selmenia.android.medoly.library.AlbumArtProperty;
import com.selmenia.android.medoly.library.IProperty;
import com.selmenia.android.medoly.library.LyricsProperty;
import com.selmenia.android.medoly.library.MediaProperty;
import com.selmenia.android.medoly.library.MedolyIntentParam;
import com.selmenia.android.medoly.library.PluginAction;
import com.selmenia.android.medoly.library.PluginOperationCategory;
import com.selmenia.android.medoly.library.PluginTypeCategory;
import com.selmenia.android.medoly.library.PropertyData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventListener;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 連携プラグイン操作ユーティリティクラス。
 */
public class ActionPlugin {

    /**
     * Meta-data key prefixes: each plugin entry X is declared by an execute_id_X key, and its
     * label, icon and category are looked up under the same suffix X.
     */
    private static final String EXECUTE_ID_PREFIX = "execute_id_";
    private static final String EXECUTE_LABEL_PREFIX = "execute_label_";
    private static final String EXECUTE_ICON_PREFIX = "execute_icon_";
    private static final String EXECUTE_CATEGORY_PREFIX = "execute_type_";

    /**
     * Case-insensitive: matches a leading "medoly" or a trailing "for medoly", so both can be
     * stripped from display labels.
     */
    public static final Pattern PLUGIN_LABEL_PATTERN = Pattern.compile("(^medoly)|(for medoly$)", Pattern.CASE_INSENSITIVE);

    /**
     * 連携アプリの実行パラメータ。
     */
    public class PluginExecuteParam {
        /** ID名称 */
        public String IDName;
        /** ID */
        public int ID;
        /** 連携アプリ */
        public ComponentInfo ComponentInfo;
        /** ラベル */
        public String Label;

        /**
         * Drawable loaded from the plugin's own resources, or null when no positive icon resource
         * ID is declared.
         */
        public Drawable Icon;

        /**
         * Enum constant named by the execute_type_X meta-data string, or null when that string is
         * missing or names no constant.
         */
        public PluginTypeCategory Category;
    }

    /**
     * ComponentInfoの名称(クラスフルパス)を取得する
     *
     * @param componentInfo componentInfo
     * @return ComponentInfoの名称(クラスフルパス)。componentInfoがnullまたは名称消失時は空文字。
     */
    public static String getFullClassName(ResolveInfo componentInfo) {
        // A null argument gives an empty string, so callers can use the result as a map value
        // without a null check.
        if (componentInfo == null) {
            return "";
        }

        String packageName = null;
        String className = null;

        // The activity info is preferred; the service info is used only when no activity info is
        // present.
        if (componentInfo.activityInfo != null) {
            packageName = componentInfo.activityInfo.packageName;
            className = componentInfo.activityInfo.name;
        } else if (componentInfo.serviceInfo != null) {
            packageName = componentInfo.serviceInfo.packageName;
            className = componentInfo.serviceInfo.name;
        }

        if (packageName == null || className == null) {
            return "";
        } else {
            // Plain concatenation with a dot between the two names, used as the plugin name stored
            // with each pending request.
            return packageName + "." + className;
        }
    }

    /**
     * ComponentInfoの名称(クラスフルパス)を取得する
     *
     * @param componentInfo componentInfo
     * @return ComponentInfoの名称(クラスフルパス)。componentInfoがnullまたは名称消失時は空文字。
     */
    private static String getFullClassName(ComponentInfo componentInfo) {
        // Same rule as the ResolveInfo overload, applied to a component that has already been
        // picked.
        if (componentInfo == null) {
            return "";
        }
        String packageName = componentInfo.packageName;
        String className = componentInfo.name;
        if (packageName == null || className == null) {
            return "";
        } else {
            return packageName + "." + className;
        }
    }

    /**
     * プラグイン向けの IntentFilter
     * @return IntentFilter
     */
    public static IntentFilter getPluginIntentFilter() {
        // An Intent matches only if all of its categories appear in the filter, so intents with
        // the media action and either put category, both, or none match.
        IntentFilter filter = new IntentFilter();
        filter.addAction(PluginAction.ACTION_MEDIA.getActionValue());
        filter.addCategory(PluginTypeCategory.TYPE_PUT_LYRICS.getCategoryValue());
        filter.addCategory(PluginTypeCategory.TYPE_PUT_ALBUM_ART.getCategoryValue());
        return filter;
    }

    /**
     * アプリ名から、表示用のアプリ名を取得する。
     *
     * @param appLabel アプリ名
     * @return アプリ名（先頭の「medoly」、末尾の「for medoly」を排除した名称）
     */
    public static String getAppLabel(CharSequence appLabel) {
        // A null label becomes an empty string, so the comparators can call compareTo on the
        // result.
        if (appLabel == null) {
            return "";
        }
        Matcher matcher = PLUGIN_LABEL_PATTERN.matcher(appLabel);
        // For example, "Medoly Lyrics" becomes "Lyrics" and "Lyrics for Medoly" also becomes
        // "Lyrics"; trim removes the space left behind.
        return matcher.replaceAll("").trim();
    }


    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that constructs
     * this object; the timeouts and the now-playing task all run there.
     */
    private Handler handler = new Handler();

    private Context context;

    private SharedPreferences preferences;

    private PackageManager packageManager;

    /** Now Playing Task */
    private Runnable playNowTask;

    /** Action Plugin Notify Listener */
    private ActionPluginNotifyListener actionPluginNotifyListener;

    /** Lyrics Get Plugin Listener */
    private LyricsGetPluginListener lyricsGetPluginListener;
    /** Lyrics Plugin Task Map<ActionID, RequestTask> */
    private PluginReceiverTaskMap lyricsPluginRequestMap;

    /** AlbumArt Get Plugin Listener */
    private AlbumArtsGetPluginListener albumArtGetPluginListener;
    /** AlbumArt Plugin Task */
    private PluginReceiverTaskMap albumArtPluginRequestMap;

    /**
     * Creates one request map per reply category, so album-art and lyrics requests are tracked and
     * completed independently.
     */
    public ActionPlugin(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        packageManager = context.getPackageManager();
        lyricsPluginRequestMap = new PluginReceiverTaskMap(PluginTypeCategory.TYPE_GET_LYRICS);
        albumArtPluginRequestMap = new PluginReceiverTaskMap(PluginTypeCategory.TYPE_GET_ALBUM_ART);
    }

    // ---------------------
    // Select Operations
    // ---------------------

    /**
     * プラグインに登録しているアプリケーションリストを取得する。
     *
     * @param category カテゴリ（null可）
     */
    public List<ApplicationInfo> getApplicationList(PluginTypeCategory category) {
        // Goes through the component list, so the apps are taken from receivers already filtered
        // by category and by MATCH_DEFAULT_ONLY.
        List<ActivityInfo> componentList = getComponentList(category);
        // A LinkedHashSet keeps one copy of entries that are equal under ApplicationInfo.equals,
        // and keeps their first-seen order before the final sort.
        LinkedHashSet<ApplicationInfo> appSet = new LinkedHashSet<>();
        for (int i=0, size = componentList.size(); i<size; i++) {
            ApplicationInfo info = componentList.get(i).applicationInfo;
            if (info != null) {
                appSet.add(info);
            }
        }
        List<ApplicationInfo> appList = new ArrayList<>(appSet);
        // Sorted by display label, with the "medoly" prefix and suffix removed, so the list order
        // matches what the user sees.
        Collections.sort(appList, new PluginApplicationComparator(packageManager));
        return appList;
    }

    /**
     * プラグインに登録したコンポーネントリストを取得する。
     *
     * @param category カテゴリ（null可）
     * @return プラグインのリスト
     */
    private List<ActivityInfo> getComponentList(PluginTypeCategory category) {
        List<ResolveInfo> resolveList = getResolveList(category);
        List<ActivityInfo> componentList = new ArrayList<>();
        for (int i=0, size = resolveList.size(); i<size; i++) {
            ActivityInfo info = resolveList.get(i).activityInfo;
            if (info != null) {
                componentList.add(info);
            }
        }
        // Orders by app label, then package name, then class name; null entries go last.
        Collections.sort(componentList, new PluginComponentComparator(context));
        return componentList;
    }

    private List<ResolveInfo> getResolveList(PluginTypeCategory category) {
        Intent selectIntent = new Intent(PluginAction.ACTION_MEDIA.getActionValue());
        // A null category queries every receiver of the action, whatever its categories.
        if (category != null) {
            selectIntent.addCategory(category.getCategoryValue());
        }
        return packageManager.queryBroadcastReceivers(selectIntent, PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);
    }

    /**
     * 実行パラメータリストを取得する
     * @param application Application
     * @return 実行パラメータのリスト
     */
    public List<PluginExecuteParam> getExecuteList(ApplicationInfo application) {
        Intent selectIntent = new Intent(PluginAction.ACTION_MEDIA.getActionValue());
        // Limiting the query to one package returns all of that app's plugin receivers, with their
        // meta-data, whatever their categories.
        selectIntent.setPackage(application.packageName);

        List<PluginExecuteParam> executeList = new ArrayList<>();
        List<ResolveInfo> resolveList = packageManager.queryBroadcastReceivers(selectIntent, PackageManager.GET_META_DATA | PackageManager.GET_RESOLVED_FILTER);
        for (int i=0, size = resolveList.size(); i<size; i++) {
            ResolveInfo resolve = resolveList.get(i);
            // A component without either info is skipped, so it contributes no execute entries.
            ComponentInfo cInfo = (resolve.activityInfo != null) ? resolve.activityInfo : resolve.serviceInfo;
            if (cInfo != null) {
                List<PluginExecuteParam> list = getExecuteList(cInfo);
                executeList.addAll(list);
            }
        }

        return executeList;
    }

    /**
     * 実行パラメータリストを取得する
     * @param cInfo ComponentInfo
     * @return 実行パラメータのリスト
     */
    private List<PluginExecuteParam> getExecuteList(ComponentInfo cInfo) {
        List<PluginExecuteParam> executeList = new ArrayList<>();
        Bundle metaData = cInfo.metaData;
        // Components that declare no meta-data have no execute entries.
        if (metaData == null)
            return executeList;

        Resources res;
        try {
            // The plugin's resources are needed because the label and icon IDs belong to the
            // plugin package, not to this app.
            res = packageManager.getResourcesForApplication(cInfo.applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(e);
            return executeList;
        }

        Set<String> keySet = metaData.keySet();
        for (String key : keySet) {
            try {
                // Only keys that start with the prefix are used; for example, "execute_id_share"
                // gives the action name "share".
                if (!TextUtils.isEmpty(key) && key.indexOf(EXECUTE_ID_PREFIX) == 0) {
                    String actionName = key.replaceAll("^" + EXECUTE_ID_PREFIX, "");
                    // A key equal to the bare prefix leaves an empty name and is skipped.
                    if (!TextUtils.isEmpty(actionName)) {
                        PluginExecuteParam param = new PluginExecuteParam();
                        param.ComponentInfo = cInfo;
                        param.IDName = key;
                        // Bundle.getInt returns 0 for a missing or non-int value, so an entry with
                        // a bad ID still appears, with ID 0.
                        param.ID = metaData.getInt(EXECUTE_ID_PREFIX + actionName);
                        int labelId = metaData.getInt(EXECUTE_LABEL_PREFIX + actionName);
                        // A zero result means the label is absent, so only positive resource IDs
                        // are resolved.
                        if (labelId > 0) {
                            param.Label = res.getString(labelId);
                        }
                        int iconId = metaData.getInt(EXECUTE_ICON_PREFIX + actionName);
                        if (iconId > 0) {
                            // The themed getDrawable overload exists from Lollipop on; older
                            // releases use the overload without a theme.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                param.Icon = res.getDrawable(iconId, context.getTheme());
                            } else {
                                param.Icon = res.getDrawable(iconId);
                            }
                        }
                        try {
                            // valueOf throws on a null or unknown name; the catch turns both cases
                            // into a null category, so the entry is still added.
                            param.Category = PluginTypeCategory.valueOf(metaData.getString(EXECUTE_CATEGORY_PREFIX + actionName));
                        } catch (Exception ex) {
                            param.Category = null;
                        }
                        executeList.add(param);
                    }
                }
            } catch (Exception e) {
                // A failure on one key, such as a missing resource, is logged and skips only that
                // entry.
                Logger.e(e);
            }
        }
        // Ascending numeric ID gives the display order; entries with equal IDs keep no defined
        // relative order.
        Collections.sort(executeList, new Comparator<PluginExecuteParam>() {
            @Override
            public int compare(PluginExecuteParam lhs, PluginExecuteParam rhs) {
                return ((Integer)lhs.ID).compareTo(rhs.ID);
            }
        });
        return executeList;
    }

    // ------------
    // Send Operations
    // ------------

    /**
     * メタ情報を連携アプリにブロードキャストする。
     *
     * @param propertyData 再生情報
     * @param operation 連携動作
     */
    public void runPluginEvent(final @NonNull PropertyData propertyData, final @NonNull PluginOperationCategory operation) {
        // Now Playingタスクがある場合、実行または取り消す
        if (playNowTask != null) {
            // Any pending now-playing broadcast is cancelled first, so a delayed report never
            // fires for a track that has already changed.
            handler.removeCallbacks(playNowTask);
            // 再生完了の場合に実行
            if (preferences.getBoolean(context.getString(R.string.prefkey_plugin_playing_at_end), false) && operation == PluginOperationCategory.OPERATION_PLAY_COMPLETE) {
                // When the user enables reporting at the end, a track that completes before its
                // delay expires is still reported as now playing, synchronously here.
                playNowTask.run();
            }
            playNowTask = null;
        }

        // 連携アプリにブロードキャスト
        broadcastPluginIntent(propertyData, operation);

        // 再生開始時、NowPlayingを呼び出すようにセットする
        if (operation == PluginOperationCategory.OPERATION_PLAY_START) {
            // Now Playingまでの待ち時間を取得する
            long delayMilliseconds;
            // The delay is either a percentage of the track duration or a fixed value read from
            // settings.
            PlayingTimeType playingTimeType = PlayingTimeType.loadType(context);
            if (playingTimeType == PlayingTimeType.RATE) {
                // 再生時間の割合で取得する
                try {
                    // For example, a duration of 240000 with a rate of 50 gives 240000 × 0.5 =
                    // 120000 ms; a missing or non-numeric duration skips scheduling, but the start
                    // broadcast has already gone out.
                    delayMilliseconds = (long) (Long.valueOf(propertyData.getFirst(MediaProperty.DURATION)) * (playingTimeType.loadValue(context) / 100.0));
                } catch (Exception ignore) {
                    return;
                }
            } else {
                // 設定値で取得する
                delayMilliseconds = playingTimeType.loadValue(context);
            }
            // Clears the field before broadcasting, so a later runPluginEvent does not cancel or
            // re-run a task that already fired.
            playNowTask = new Runnable() {
                @Override
                public void run() {
                    playNowTask = null;
                    broadcastPluginIntent(propertyData, PluginOperationCategory.OPERATION_PLAY_NOW);
                }
            };
            // Delay is in milliseconds; a zero or negative value lets the task run on the next
            // Handler turn.
            handler.postDelayed(playNowTask, delayMilliseconds);
        }
    }

    /**
     * メタ情報を連携アプリにブロードキャストする。
     *
     * @param propertyData 再生情報
     * @param operation 連携動作
     */
    private void broadcastPluginIntent(@NonNull PropertyData propertyData, @NonNull PluginOperationCategory operation) {
        // Used as a template: each send below copies it, so categories added for one copy never
        // leak into the next.
        Intent intent = new Intent(PluginAction.ACTION_MEDIA.getActionValue());
        intent.addCategory(operation.getCategoryValue());
        // Marks the send as an automatic event; sendPluginIntent then honours each package's
        // enabled setting.
        intent.putExtra("is_event", true);
        intent.putExtra("value_map", propertyData);

        Intent i = new Intent(intent);
        i.addCategory(PluginTypeCategory.TYPE_POST_MESSAGE.getCategoryValue());
        // The post-message copy goes out for every event, even when no media is present.
        sendPluginIntent(i);

        // Requests are sent only for a present track, and only when the art or lyrics are missing,
        // unless the matching "get forcibly" setting is on.
        if (!propertyData.isMediaEmpty()) {
            if (propertyData.isAlbumArtEmpty() || preferences.getBoolean(context.getString(R.string.prefkey_plugin_album_art_get_forcibly), false)) {
                i = new Intent(intent);
                i.addCategory(PluginTypeCategory.TYPE_GET_ALBUM_ART.getCategoryValue());
                sendPluginIntent(i);
            }
            if (propertyData.isLyricsEmpty() || preferences.getBoolean(context.getString(R.string.prefkey_plugin_lyrics_get_forcibly), false)) {
                i = new Intent(intent);
                i.addCategory(PluginTypeCategory.TYPE_GET_LYRICS.getCategoryValue());
                sendPluginIntent(i);
            }
        }
    }

    /**
     * メタ情報を連携アプリに送信する。（指定なし（カテゴリから設定））
     *  @param propertyData 再生情報
     * @param pluginIntent プラグインIntent
     */
    public synchronized void unicastPluginIntent(@NonNull PropertyData propertyData, @NonNull Intent pluginIntent) {
        // is_event false makes sendPluginIntent skip the per-package enabled check, so an explicit
        // request reaches a plugin even if its events are turned off.
        pluginIntent.putExtra("is_event", false);
        pluginIntent.putExtra("value_map", propertyData);
        // 連携アプリにブロードキャスト
        sendPluginIntent(pluginIntent);
    }

    /**
     * 連携アプリに情報をブロードキャストする
     *
     * @param intent Plugin呼び出し用Intent
     */
    private void sendPluginIntent(@NonNull Intent intent) {
        // Each setFlags call replaces the whole flag set instead of adding to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        try {
            // Defaults to true, so an intent without the extra is treated as an event and filtered
            // by the enabled settings.
            boolean isEvent = intent.getBooleanExtra("is_event", true);
            // Receivers are resolved from the intent's own action and categories, so each category
            // copy reaches only plugins that declare that category.
            List<ResolveInfo> resolveActivityInfoList = packageManager.queryBroadcastReceivers(intent, PackageManager.GET_RESOLVED_FILTER);
            if (resolveActivityInfoList == null || resolveActivityInfoList.size() == 0) {
                return;
            }
            // 送信処理
            for (int i=0; i<resolveActivityInfoList.size(); i++) {
                // The same Intent object is reused for every receiver; the action ID and target
                // class are overwritten on each pass before it is sent.
                String pName = resolveActivityInfoList.get(i).activityInfo.packageName;
                String cName = resolveActivityInfoList.get(i).activityInfo.name;
                // The setting key is built from the package name and defaults to true, so plugins
                // are on until the user turns them off.
                if (!isEvent || preferences.getBoolean(context.getString(R.string.prefkey_plugin_enabled, pName), true)) {
                    // ActionIDを作成
                    String actionId = String.format(Locale.getDefault(), "%03d", i) + "_" + System.nanoTime();
                    intent.putExtra("action_id", actionId);
                    intent.putExtra("src_package", MediaPlayerService.class.getPackage().getName());
                    // 送信先を設定
                    intent.setClassName(pName, cName);
                    // Receiverから値が返ってくるカテゴリは、ActionID Mapに登録する
                    if (intent.hasCategory(PluginTypeCategory.TYPE_GET_ALBUM_ART.getCategoryValue())) {
                        // The ID is registered before sending, so a reply that arrives at once
                        // still finds its pending entry and its timeout is already running.
                        albumArtPluginRequestMap.putTask(actionId, getFullClassName(resolveActivityInfoList.get(i)));
                    }
                    if (intent.hasCategory(PluginTypeCategory.TYPE_GET_LYRICS.getCategoryValue())) {
                        lyricsPluginRequestMap.putTask(actionId, getFullClassName(resolveActivityInfoList.get(i)));
                    }
                    context.sendBroadcast(intent);
                }

            }
        } catch (Exception e) {
            // Any failure, including a bad timeout setting thrown from putTask, is logged and ends
            // the loop, so the remaining receivers get nothing.
            Logger.e(e);
        }
    }


    // ------------
    // Receive Operations
    // ------------

    /**
     * リクエストのリセット
     */
    public void resetRequest() {
        // Cancels every pending timeout in both maps and clears them; each complete() also
        // notifies the listener, so a reset gives two notifications.
        albumArtPluginRequestMap.complete();
        lyricsPluginRequestMap.complete();
    }

    /**
     * リクエストが空かどうか。
     *
     * @return 全Requestが空の場合はtrue
     */
    public boolean isPluginRequestEmpty() {
        // True when neither map holds a pending action ID.
        return (lyricsPluginRequestMap.isTaskEmpty() && albumArtPluginRequestMap.isTaskEmpty());
    }

    /**
     * リクエストがすべて完了しているかどうか。
     *
     * @return 全Requestが完了している場合はtrue
     */
    public boolean isPluginRequestCompleted() {
        // Uses the same check as isPluginRequestEmpty: a request counts as completed once its ID
        // leaves the map.
        return ( lyricsPluginRequestMap.isTaskEmpty()
                && albumArtPluginRequestMap.isTaskEmpty());
    }

    // ---------------
    // Lyrics Process
    // ---------------

    /**
     * 連携アプリが情報を返信したときに処理する。nullの場合はエラー。
     *
     * @param receivedParam 返信情報
     */
    public synchronized void receiveAlbumArt(MedolyIntentParam receivedParam) {
        // A null reply, also used by the timeout task, ends every pending album-art request at
        // once.
        if (receivedParam == null) {
            // エラーなので完了させる
            albumArtPluginRequestMap.complete();
            return;
        }
        // Replies whose ID is not pending, such as late or foreign ones, are dropped; an accepted
        // reply stays in the map until complete() or a reset clears it.
        if (albumArtPluginRequestMap.hasActionId(receivedParam.getActionId())) {
            albumArtGetPluginListener.onGetAlbumArt(receivedParam);
        }
    }

    /**
     * 連携アプリが情報を返信したときに処理する。nullの場合はエラー。
     *
     * @param receivedParam 返信情報
     * @return 歌詞文字列。取得できなかった場合はnull。
     */
    public synchronized String receiveLyrics(MedolyIntentParam receivedParam) {
        // Stays null unless the whole file is read, so every early return and every IOException
        // yields null.
        String lyricsString = null;

        BufferedReader bufferedReader = null;
        FileReader fileReader = null;
        ParcelFileDescriptor fileDescriptor = null;
        String actionId = null;
        boolean completed = false;
        try {
            // A null reply, also sent by the timeout task, completes all lyrics requests before
            // the finally block runs.
            if (receivedParam == null) {
                // エラーなので完了させる
                lyricsPluginRequestMap.complete();
                return null;
            }

            // 対象のリクエストか確認する
            actionId = receivedParam.getActionId();
            // A late reply, or one whose ID was already completed, is ignored; the finally block
            // still tries to remove its ID, which does nothing.
            if (!lyricsPluginRequestMap.hasActionId(actionId)) {
                return null;
            }

            // 結果ファイルを開く
            Uri lyricsFileUri = receivedParam.getLyricsUri();
            if (lyricsFileUri == null) {
                return null;
            } else if (Uri.EMPTY.equals(lyricsFileUri)) {
                // An empty Uri means the plugin found no lyrics; the task is removed in the
                // finally block and completes the request only if it was the last one.
                return null;
            } else if (ContentResolver.SCHEME_FILE.equals(lyricsFileUri.getScheme())) {
                // File指定時
                File lyricsFile = new File(lyricsFileUri.getPath()).getCanonicalFile();
                // A file inside this app's data directory is refused and yields null.
                if (isInAppDataDir(lyricsFile)) {
                    return null;
                }
                fileReader = new FileReader(lyricsFile);
            } else if (ContentResolver.SCHEME_CONTENT.equals(lyricsFileUri.getScheme())) {
                // ContentProviderを使った読み込み
                fileDescriptor = context.getContentResolver().openFileDescriptor(lyricsFileUri, "r");
                if (fileDescriptor == null) {
                    return null;
                }
                fileReader = new FileReader(fileDescriptor.getFileDescriptor());
            } else {
                return null;
            }

            // 読み込み処理
            bufferedReader = new BufferedReader(fileReader);
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while( (line = bufferedReader.readLine()) != null ) {
                // Each line gets the platform line separator, and the final trim drops the
                // trailing one along with leading and trailing whitespace.
                stringBuilder.append(line).append(System.getProperty("line.separator"));
            }
            lyricsString = stringBuilder.toString().trim();
            // Set only after a full read, so a reply that fails to read does not count as the
            // successful one.
            completed = true;

        } catch (IOException e) {
            Logger.e(e);
        } finally {

            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    Logger.d(e);
                }
            }

            if (fileDescriptor != null) {
                try {
                    fileDescriptor.close();
                } catch (IOException e) {
                    Logger.d(e);
                }
            }

            // Removing the task also cancels its timeout, so no timeout error follows a handled
            // reply.
            if (actionId != null) {
                lyricsPluginRequestMap.removeTask(actionId);
            }

            // 歌詞を取得済み、またはTaskが全て終了していたら完了とする
            if (completed || lyricsPluginRequestMap.taskItemMap.size() == 0) {
                lyricsPluginRequestMap.complete();
            }

        }

        return lyricsString;
    }

    /**
     * ファイルがアプリの内部データ領域にあるかどうか。
     *
     * @param file 正規化済みファイル
     * @return 内部データ領域内の場合はtrue
     */
    private boolean isInAppDataDir(File file) throws IOException {
        String dataDir = context.getApplicationInfo().dataDir;
        // With no data directory known, nothing counts as inside it.
        if (TextUtils.isEmpty(dataDir)) {
            return false;
        }
        // The trailing separator on both sides makes "/data/app" match "/data/app/x" but not
        // "/data/app2/x", and lets the directory itself match.
        String base = new File(dataDir).getCanonicalPath() + File.separator;
        return (file.getPath() + File.separator).startsWith(base);
    }

    /**
     * 連携アプリ処理リスナーを設定する
     *
     * @param actionPluginNotifyListener 連携アプリ処理リスナー
     */
    public void setOnNotifyListener(ActionPluginNotifyListener actionPluginNotifyListener) {
        this.actionPluginNotifyListener = actionPluginNotifyListener;
    }

    /**
     * 歌詞取得連携アプリ処理リスナーを設定する
     *
     * @param lyricsGetPluginListener 歌詞取得連携アプリ処理リスナー
     */
    public void setOnGetLyricsListener(LyricsGetPluginListener lyricsGetPluginListener) {
        this.lyricsGetPluginListener = lyricsGetPluginListener;
    }

    /**
     * アルバムアート取得連携アプリ処理リスナーを設定する
     *
     * @param albumArtGetPluginListener アルバムアート取得連携アプリ処理リスナー
     */
    public void setOnGetAlbumArtListener(AlbumArtsGetPluginListener albumArtGetPluginListener) {
        this.albumArtGetPluginListener = albumArtGetPluginListener;
    }

    // ---------------
    // Listener Interface
    // ---------------

    /**
     * 連携アプリ処理リスナー
     */
    public interface ActionPluginNotifyListener extends EventListener {

        /**
         * Called with REQUEST when a map gains its first pending task, and with LYRICS_LOADED on
         * every complete() of either map.
         */
        void onNotify(SendingChangedState state);

    }

    /**
     * 歌詞取得連携アプリ処理リスナー
     */
    public interface LyricsGetPluginListener extends EventListener {

        boolean onGetLyrics(MedolyIntentParam intentParam);

    }

    /**
     * アルバムアート取得連携アプリ処理リスナー
     */
    public interface AlbumArtsGetPluginListener extends EventListener {

        /**
         * Called by receiveAlbumArt only for replies whose action ID is still pending.
         */
        boolean onGetAlbumArt(MedolyIntentParam intentParam);

    }

    // ---------------
    // Private Classes
    // ---------------

    private static class PluginComponentComparator implements Comparator<ComponentInfo> {
        private PluginApplicationComparator applicationComparator;
        private PluginComponentComparator(Context context) {
            applicationComparator = new PluginApplicationComparator(context.getPackageManager());
        }

        @Override
        public int compare(ComponentInfo lhs, ComponentInfo rhs) {
            int result;

            // Null components sort after non-null ones, and two nulls are equal.
            if (lhs == null && rhs == null) {
                result = 0;
            } else if (lhs != null && rhs == null) {
                result = -1;
            } else if (lhs == null && rhs != null) {
                result = 1;
            } else {
                // The application label decides first; the package and class names break ties, so
                // components of one app stay together in a stable order.
                result = applicationComparator.compare(lhs.applicationInfo, rhs.applicationInfo);
                if (result == 0) {
                    result = lhs.packageName.compareTo(rhs.packageName);
                    if (result == 0) {
                        result = lhs.name.compareTo(rhs.name);
                    }
                }
            }
            return result;
        }
    }


    private static class PluginApplicationComparator implements Comparator<ApplicationInfo> {
        private PackageManager packageManager;
        private PluginApplicationComparator(PackageManager packageManager) {
            this.packageManager = packageManager;
        }

        @Override
        public int compare(ApplicationInfo lhs, ApplicationInfo rhs) {
            // Labels are compared with their "medoly" prefix or suffix removed, using
            // String.compareTo, which is case-sensitive.
            String lName = ActionPlugin.getAppLabel(lhs.loadLabel(packageManager));
            String rName = ActionPlugin.getAppLabel(rhs.loadLabel(packageManager));
            return lName.compareTo(rName);
        }
    }

    private static class PluginReceiverTask {
        /** アクションID */
        String ActionID;
        /** 連携アプリ名 */
        String PluginClassName;
        /** 連携タスク (Removerモード) */
        Runnable AutoRemover;
        /** 個別受信完了フラグ */
        boolean IsReceived;
        /** 結果パラメータ */
        MedolyIntentParam param;

        /**
         * Picks the reply Uri that matches the property type; any other property type gives null.
         */
        Uri getUri(IProperty property) {
            if (property instanceof MediaProperty) {
                return param.getMediaUri();
            } else if (property instanceof AlbumArtProperty) {
                return param.getAlbumArtUri();
            } else if (property instanceof LyricsProperty) {
                return param.getLyricsUri();
            } else {
                return null;
            }
        }

        boolean isUriAvailable(IProperty property) {
            Uri u = getUri(property);
            // Checks for Uri.EMPTY by reference, so only that instance, or null, counts as
            // unavailable.
            return (u != null && u != Uri.EMPTY);
        }

    }

    /**
     * Plugin用のマップ
     */
    private class PluginReceiverTaskMap {

        /**
         * Stored when the map is created, one per reply category.
         */
        private PluginTypeCategory category;
        /**
         * Keyed by action ID; the synchronized methods guard compound steps, such as the size
         * check after a put.
         */
        private ConcurrentHashMap<String, PluginReceiverTask> taskItemMap;

        private PluginReceiverTaskMap(PluginTypeCategory category) {
            this.category = category;
            taskItemMap = new ConcurrentHashMap<>();
        }

        /**
         * Registers one pending request and starts its timeout; must run before the broadcast is
         * sent, so the reply can be matched.
         */
        private synchronized void putTask(String actionId, String className) {
            // 現在の処理を作成する
            PluginReceiverTask task = new PluginReceiverTask();
            task.ActionID = actionId;
            task.PluginClassName = className;
            // When a timeout fires, both maps are completed through null replies, not only the one
            // that timed out, and an error toast is shown.
            task.AutoRemover = new Runnable() {
                @Override
                public void run() {
                    // エラーで受信
                    ActionPlugin.this.receiveAlbumArt(null);
                    ActionPlugin.this.receiveLyrics(null);
                    MedolyUtils.showToast(context, R.string.error_lyrics_get_timeout);

                }
            };
            task.IsReceived = false;
            taskItemMap.put(actionId, task);
            // The setting is stored as a string, default "30"; a non-numeric value throws
            // NumberFormatException after the task has been stored.
            int timeoutSecond = Integer.valueOf(preferences.getString(context.getString(R.string.prefkey_plugin_request_timeout), "30"));
            // Timeoutがある場合、タイムアウトタスクを起動する
            long delayMilliSecond = timeoutSecond * 1000;
            if (delayMilliSecond > 0) {
                handler.postDelayed(task.AutoRemover, delayMilliSecond);
            }
            // 最初のリクエスト時に通知する
            if (taskItemMap.size() == 1) {
                if (actionPluginNotifyListener != null) {
                    actionPluginNotifyListener.onNotify(SendingChangedState.REQUEST);
                }
            }
        }

        private synchronized void removeTask(String actionId) {
            // Cancels only that task's timer; it does not notify, so callers decide whether the
            // batch is complete.
            PluginReceiverTask task = taskItemMap.remove(actionId);
            if (task != null) {
                handler.removeCallbacks(task.AutoRemover);
            }

        }
        /**
         * Cancels every timer before clearing, so no stale timeout fires into a later batch; the
         * listener is notified even if the map was already empty.
         */
        public synchronized void complete() {
            if (!taskItemMap.isEmpty()) {
                for (PluginReceiverTask task : taskItemMap.values()) {
                    handler.removeCallbacks(task.AutoRemover);
                }
            }
            taskItemMap.clear();
            if (actionPluginNotifyListener != null) {
                actionPluginNotifyListener.onNotify(SendingChangedState.LYRICS_LOADED);
            }

        }

        private synchronized boolean hasActionId(String actionId) {
            return taskItemMap.containsKey(actionId);
        }
        private synchronized boolean isTaskEmpty() {
            return taskItemMap.isEmpty();
        }
        /**
         * True when no task is present or every present task is marked as received.
         */
        private synchronized boolean isCompleted() {
            boolean completed = true;
            for (PluginReceiverTask task : taskItemMap.values()) {
                if (!task.IsReceived) {
                    completed = false;
                    break;
                }
            }
            return completed;
        }

    }


}
