/*
 * Finds media-plugin broadcast receivers through the PackageManager, sends them playback events
 * and lyrics or album-art requests as broadcasts, and collects their replies. runPluginEventAction
 * builds the intent and hands it to execPluginAction on a background task. execPluginAction
 * registers one request per receiver in a PluginReceiverTaskMap, one map for lyrics and one for
 * album art, and then broadcasts. receiveLyrics and receiveAlbumArt feed replies into those maps
 * and call the matching listener once a result is settled, either the first data reply or the
 * highest-priority one depending on a saved switch. The Handler shared by these paths runs the
 * delayed now-playing event and the per-request timeouts on the looper of the thread that built
 * this object.
 */
package com.selmenia.android.medoly;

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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.selmenia.android.medoly.library.PluginAction;
import com.selmenia.android.medoly.library.PluginOperationCategory;
import com.selmenia.android.medoly.library.PluginTypeCategory;
import com.selmenia.android.medoly.param.QueueParamManager;
import com.selmenia.android.medoly.queue.QueueItem;
import com.selmenia.android.medoly.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventListener;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * プラグイン処理。
 */
public class ActionPlugin {
    /** 実行プラグイン識別用 Prefix */
    public static final String EXECUTE_ID_PREFIX = "execute_id_";
    /**
     * Meta-data keys share a suffix with an execute_id_ key: for execute_id_foo, the label,
     * category and icon are read from execute_label_foo, execute_type_foo and execute_icon_foo.
     */
    public static final String EXECUTE_LABEL_PREFIX = "execute_label_";
    public static final String EXECUTE_CATEGORY_PREFIX = "execute_type_";
    public static final String EXECUTE_ICON_PREFIX = "execute_icon_";

    /** プラグインラベル除去パターン */
    public static final Pattern PLUGIN_LABEL_PATTERN = Pattern.compile("(^medoly)|(for medoly$)", Pattern.CASE_INSENSITIVE);
    /**
     * Preference keys for the per-category priority switch (a boolean) and the saved priority
     * order (a list of full class names stored through MedolyUtils); only the lyrics and album-art
     * get categories have keys.
     */
    private static final String PREFKEY_PLUGIN_LYRICS_PRIORITY_DISABLE = "plugin_lyrics_priority_disable";
    private static final String PREFKEY_PLUGIN_ALBUM_ART_PRIORITY_DISABLE = "plugin_album_art_priority_disable";
    private static final String PREFKEY_PLUGIN_LYRICS_PRIORITY_ORDER = "plugin_lyrics_priority_order";
    private static final String PREFKEY_PLUGIN_ALBUM_ART_PRIORITY_ORDER = "plugin_album_art_priority_order";
    /** コンテキスト */
    private Context context;
    /** 設定 */
    private SharedPreferences preferences;
    /** {@link PackageManager} */
    private PackageManager packageManager;
    /** プラグイン処理のハンドラ */
    private Handler handler = new Handler();
    /** NowPlayingイベント実行タスク */
    private Runnable playNowTask;

    /**
     * Pending lyrics requests keyed by action ID; execPluginAction refills it for each lyrics
     * broadcast and receiveLyrics reads it under lyricsPluginRequestLock.
     */
    private PluginReceiverTaskMap lyricsPluginRequestMap;
    /**
     * Pending album-art requests; filled by execPluginAction and read by receiveAlbumArt under
     * albumArtPluginRequestLock.
     */
    private PluginReceiverTaskMap albumArtPluginRequestMap;

    /** 歌詞リクエスト用ロック */
    private final Object lyricsPluginRequestLock = new Object();
    /** アルバムアートリクエスト用ロック */
    private final Object albumArtPluginRequestLock = new Object();

    /** プラグイン結果受信用のIntentFilter */
    public static IntentFilter getPluginIntentFilter() {
        // An intent matches this filter only if each of its categories is one added here, so
        // result broadcasts carry the media action with the put-lyrics category, the put-album-art
        // category or neither.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PluginAction.ACTION_MEDIA.getActionValue());
        intentFilter.addCategory(PluginTypeCategory.TYPE_PUT_LYRICS.getCategoryValue());
        intentFilter.addCategory(PluginTypeCategory.TYPE_PUT_ALBUM_ART.getCategoryValue());
        return intentFilter;
    }

    /**
     * コンストラクタ。
     * @param context コンテキスト
     */
    public ActionPlugin(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.packageManager = context.getPackageManager();
        // Must follow the packageManager and context assignments, because each map's constructor
        // runs initialize, which calls loadPriorityOrder and through it getComponentList.
        this.lyricsPluginRequestMap = new PluginReceiverTaskMap(PluginTypeCategory.TYPE_GET_LYRICS);
        this.albumArtPluginRequestMap = new PluginReceiverTaskMap(PluginTypeCategory.TYPE_GET_ALBUM_ART);
    }


    /**
     * プラグインのアプリケーション情報の一覧。
     */
    public List<ApplicationInfo> getApplicationList(PluginTypeCategory category){
        // The final order comes from the label sort below; the component order only decides the
        // order of apps whose stripped labels tie.
        List<ActivityInfo> activities = getComponentList(category);

        // A set keeps only the first of equal entries and preserves insertion order, and
        // Collections.sort is stable, so tied apps stay in first-seen order.
        LinkedHashSet<ApplicationInfo> appSet = new LinkedHashSet<>();
        for (int i = 0; i < activities.size(); i++) {
            ActivityInfo aInfo = activities.get(i);
            // Components without application info are skipped; the result is empty when no
            // receiver matches.
            if (aInfo.applicationInfo != null) {
                appSet.add(aInfo.applicationInfo);
            }
        }

        List<ApplicationInfo> appList = new ArrayList<>(appSet);
        Collections.sort(appList, new PluginApplicationComparator(packageManager));
        return appList;
    }

    /**
     * プラグインのコンポーネント一覧
     */
    public List<ActivityInfo> getComponentList(PluginTypeCategory category) {
        // Resolve entries without activityInfo are dropped, so only receiver components reach the
        // sort by app label, then package, then class name.
        List<ResolveInfo> resolves = getResolveList(category);
        List<ActivityInfo> activities = new ArrayList<>();
        for (int i = 0; i < resolves.size(); i++) {
            ActivityInfo aInfo = resolves.get(i).activityInfo;
            if (aInfo != null) {
                activities.add(aInfo);
            }
        }

        Collections.sort(activities, new PluginComponentComparator(context));
        return activities;
    }


    /**
     * プラグインの一覧。
     */
    public List<ResolveInfo> getResolveList(PluginTypeCategory category) {
        // With a null category the query matches every receiver of the media action; otherwise
        // only receivers whose filter declares that category.
        Intent intent = new Intent(PluginAction.ACTION_MEDIA.getActionValue());
        if (category != null) {
            intent.addCategory(category.getCategoryValue());
        }
        return packageManager.queryBroadcastReceivers(intent, PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER | PackageManager.GET_INTENT_FILTERS);
    }

    /**
     * プラグインの実行アクション一覧。
     */
    public List<PluginExecuteParam> getExecuteList(ApplicationInfo packageInfo) {
        // Restricting the intent to one package lists every media-action receiver of that app
        // whatever its categories; GET_META_DATA fills each component's metaData bundle, which the
        // per-component overload reads.
        Intent intent = new Intent(PluginAction.ACTION_MEDIA.getActionValue());
        intent.setPackage(packageInfo.packageName);
        List<PluginExecuteParam> executeList = new ArrayList<>();
        List<ResolveInfo> resolveInfoList = packageManager.queryBroadcastReceivers(intent, PackageManager.GET_META_DATA | PackageManager.GET_RESOLVED_FILTER);
        for (int i = 0; i < resolveInfoList.size(); i++) {
            ResolveInfo resolveInfo = resolveInfoList.get(i);
            // Takes the receiver's activityInfo when present, else serviceInfo; entries with
            // neither are skipped.
            ComponentInfo componentInfo = (resolveInfo.activityInfo == null) ? resolveInfo.serviceInfo : resolveInfo.activityInfo;
            if (componentInfo != null) {
                // Each component's actions arrive sorted by ID, so the combined list is grouped by
                // component in query order rather than sorted as a whole.
                List<PluginExecuteParam> componentExecuteList = getExecuteList(componentInfo);
                executeList.addAll(componentExecuteList);
            }
        }
        return executeList;
    }

    /**
     * プラグインの実行アクション一覧。
     */
    public List<PluginExecuteParam> getExecuteList(ComponentInfo info) {
        // Returns an empty list when the component has no meta-data or its app's resources can't
        // be loaded.
        List<PluginExecuteParam> executeList = new ArrayList<>();
        Bundle bundle = info.metaData;
        if (bundle == null) {
            return executeList;
        }

        Resources resource = null;
        try {
            resource = packageManager.getResourcesForApplication(info.applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(e);
            return executeList;
        }
        // Each key starting with execute_id_ defines one action; a key that is only the bare
        // prefix is ignored because the stripped name is empty.
        for (String key : bundle.keySet()) {
            try {
                if (!TextUtils.isEmpty(key) && (key.indexOf(EXECUTE_ID_PREFIX) == 0)) {
                    // Example: key execute_id_share gives metaName share; the prefix holds no
                    // regex metacharacters, so the anchored replace strips exactly the leading
                    // prefix.
                    String metaName = key.replaceAll("^" + EXECUTE_ID_PREFIX, "");
                    if (!TextUtils.isEmpty(metaName)) {
                        PluginExecuteParam param = new PluginExecuteParam();
                        param.ComponentInfo = info;
                        param.IDName = key;
                        // Bundle.getInt returns 0 when the value is missing or not an int, so ID
                        // then defaults to 0.
                        param.ID = bundle.getInt(EXECUTE_ID_PREFIX + metaName);
                        int labelId = bundle.getInt(EXECUTE_LABEL_PREFIX + metaName);
                        // A resource ID of 0 or below means no label; Label, like Icon below, then
                        // stays null.
                        if (labelId > 0) {
                            param.Label = resource.getString(labelId);
                        }
                        int iconId = bundle.getInt(EXECUTE_ICON_PREFIX + metaName);
                        if (iconId > 0) {
                            // API 21 added the theme-aware getDrawable overload; older versions
                            // use the single-argument one.
                            if (Build.VERSION.SDK_INT >= 21) {
                                param.Icon = resource.getDrawable(iconId, context.getTheme());
                            } else {
                                param.Icon = resource.getDrawable(iconId);
                            }
                        }
                        // valueOf throws on a missing (null) or unknown name; the action is still
                        // added, with a null Category.
                        try {
                            param.Category = PluginTypeCategory.valueOf(bundle.getString(EXECUTE_CATEGORY_PREFIX + metaName));
                        } catch (Exception e) {
                            Logger.e(e);
                            param.Category = null;
                        }
                        executeList.add(param);
                    }
                }
            } catch (Exception e) {
                // Any other failure for this key, such as a label or icon resource that can't be
                // read, is logged and drops only this action; the loop goes on with the next key.
                Logger.e(e);
            }

        }

        // Sorts ascending by the meta-data ID, so IDs 3, 1, 2 become 1, 2, 3; equal IDs keep their
        // key iteration order because the sort is stable.
        Collections.sort(executeList, new Comparator<PluginExecuteParam>() {
            @Override
            public int compare(PluginExecuteParam lhs, PluginExecuteParam rhs) {
                return Integer.valueOf(lhs.ID).compareTo(rhs.ID);
            }
        });

        return executeList;
    }


    /**
     * プラグイン優先順位の無効設定を読み込む
     *
     */
    public boolean loadDisabledPriority(PluginTypeCategory category) {
        // Any other category has no key and reads as false.
        boolean disabled = false;
        if (category == PluginTypeCategory.TYPE_GET_LYRICS) {
            disabled = preferences.getBoolean(PREFKEY_PLUGIN_LYRICS_PRIORITY_DISABLE, false);
        } else if (category == PluginTypeCategory.TYPE_GET_ALBUM_ART) {
            disabled = preferences.getBoolean(PREFKEY_PLUGIN_ALBUM_ART_PRIORITY_DISABLE, false);
        }
        return disabled;
    }

    /**
     * プラグイン優先順位の無効設定を保存する
     */
    public void saveDisabledPriority(PluginTypeCategory category, boolean disable) {
        // Calls for any other category are ignored; apply writes in the background.
        if (category == PluginTypeCategory.TYPE_GET_LYRICS) {
            preferences.edit().putBoolean(PREFKEY_PLUGIN_LYRICS_PRIORITY_DISABLE, disable).apply();
        } else if (category == PluginTypeCategory.TYPE_GET_ALBUM_ART) {
            preferences.edit().putBoolean(PREFKEY_PLUGIN_ALBUM_ART_PRIORITY_DISABLE, disable).apply();
        }
    }


    /**
     * プラグイン優先順位を読み込む
     *
     */
    public List<ActivityInfo> loadPriorityOrder(PluginTypeCategory category) {
        // 現在の一覧取得
        List<ActivityInfo> activityInfoList = getComponentList(category);
        // Re-sorting the currently installed components means saved entries for components no
        // longer installed drop out, and installed components missing from the saved list sort
        // after all listed ones.
        Collections.sort(activityInfoList, new ActionPlugin.PluginComponentPriorityComparator(context, category));
        return activityInfoList;
    }

    /**
     * プラグイン優先順位を保存する
     */
    public void savePriorityOrder(PluginTypeCategory category, List<ActivityInfo> priorityList) {
        // Stores full class names (package, a dot, then name) in list order;
        // PluginComponentPriorityComparator and PluginReceiverTaskMap look up the same form, so
        // every side goes through getFullClassName.
        List<String> classNames = new ArrayList<>(priorityList.size());
        for (ActivityInfo info : priorityList) {
            classNames.add(getFullClassName(info));
        }
        // Other categories are not saved.
        if (category == PluginTypeCategory.TYPE_GET_LYRICS) {
            MedolyUtils.saveObject(context, PREFKEY_PLUGIN_LYRICS_PRIORITY_ORDER, classNames);
        } else if (category == PluginTypeCategory.TYPE_GET_ALBUM_ART) {
            MedolyUtils.saveObject(context, PREFKEY_PLUGIN_ALBUM_ART_PRIORITY_ORDER, classNames);
        }
    }



    /**
     * イベントの実行。
     */
    public void runPluginEventAction(final QueueItem currentQueueItem, final QueueParamManager currentParam, @NonNull final HashMap<String, String> propertyMap, @NonNull final PluginOperationCategory operationCategory) {
        // カテゴリの値を追加したIntentを実行
        Intent intent = new Intent(PluginAction.ACTION_MEDIA.getActionValue());
        // The operation category narrows the broadcast to receivers that declare it; leaving the
        // component unset makes the delegate treat the call as an event.
        intent.addCategory(operationCategory.getCategoryValue());
        runPluginEventAction(currentQueueItem, currentParam, propertyMap, intent);
    }

    /**
     * イベントの実行。
     */
    public void runPluginEventAction(final QueueItem currentQueueItem, final QueueParamManager currentParam, @NonNull final HashMap<String, String> propertyMap, @NonNull final Intent preIntent) {

        // イベントの場合は保留中のNowPlayingタスクを停止する
        boolean isEvent = (preIntent.getComponent() == null || TextUtils.isEmpty(preIntent.getComponent().getClassName()));
        // Any event, including the now-playing event itself, cancels a pending now-playing task,
        // so a new event within the delay keeps the earlier track's now-playing broadcast from
        // being sent.
        if (isEvent && playNowTask != null) {
            handler.removeCallbacks(playNowTask);
            playNowTask = null;
        }

        // イベントはプラグインイベントが有効な場合のみ実行する
        if (!isEvent || currentParam.getPluginEventEnabled()) {

            // Direct calls to an explicit component skip the plugin-event switch and never read
            // currentParam; receivers get is_event, the current media's stream URI when there is
            // one, and the property map under value_map.
            preIntent.putExtra("is_event", isEvent);
            if (currentQueueItem != null && currentQueueItem.getMedia() != null) {
                preIntent.putExtra(Intent.EXTRA_STREAM, currentQueueItem.getMedia().getUri());
            }
            preIntent.putExtra("value_map", propertyMap);
            preIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            preIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

            if (isEvent) {
                // The broadcasts run off the calling thread; execPluginAction is synchronized, so
                // overlapping tasks send their intents one at a time.
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        // メッセージ送信
                        Intent intent = new Intent(preIntent); // copy
                        // Each broadcast starts from a fresh copy of preIntent, so the
                        // post-message, album-art and lyrics categories never pile up on one
                        // intent.
                        intent.addCategory(PluginTypeCategory.TYPE_POST_MESSAGE.getCategoryValue());
                        execPluginAction(intent);

                        // Without a queue item only the message is posted. Album art is requested
                        // when the item has none or forced fetching is on; lyrics only when forced
                        // fetching is on.
                        if (currentQueueItem != null) {
                            // アルバムアートを取得
                            if (currentQueueItem.getAlbumArt() == null || preferences.getBoolean(context.getString(R.string.prefkey_plugin_album_art_get_forcibly), false)) {
                                Intent artIntent = new Intent(preIntent); // copy
                                artIntent.addCategory(PluginTypeCategory.TYPE_GET_ALBUM_ART.getCategoryValue());
                                execPluginAction(artIntent);
                            }

                            // 歌詞を取得
                            if (preferences.getBoolean(context.getString(R.string.prefkey_plugin_lyrics_get_forcibly), false)) {
                                Intent lyricsIntent = new Intent(preIntent); // copy
                                lyricsIntent.addCategory(PluginTypeCategory.TYPE_GET_LYRICS.getCategoryValue());
                                execPluginAction(lyricsIntent);
                            }
                        }
                        return null;
                    }
                }.execute();
            } else {
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        // A direct call sends preIntent as built, with its explicit component.
                        execPluginAction(preIntent);
                        return null;
                    }
                }.execute();
            }

            // 再生開始時：一定時間後にNowPlayingイベントを実行
            if (preIntent.hasCategory(PluginOperationCategory.OPERATION_PLAY_START.getCategoryValue())) {
                // The runnable re-enters through the category overload with OPERATION_PLAY_NOW; as
                // an event it clears playNowTask, and it schedules nothing further because it
                // lacks the play-start category.
                playNowTask = new Runnable() {
                    @Override
                    public void run() {
                        runPluginEventAction(currentQueueItem, currentParam, propertyMap, PluginOperationCategory.OPERATION_PLAY_NOW);
                    }
                };
                // The delay setting is a string in seconds, default 30, so 30 becomes 30000 ms; a
                // non-numeric value makes Integer.valueOf throw NumberFormatException out of this
                // method after the broadcasts were already started.
                int targetCount = Integer.valueOf(preferences.getString(context.getString(R.string.prefkey_plugin_state_play_now_count), "30"));
                handler.postDelayed(playNowTask, targetCount * 1000);
            }
        }
    }

    /**
     * プラグインイベントの実行。
     *
     * @param intent 送信内容
     * @return True:実行した。False:実行対象がない、またはエラー。
     */
    private synchronized boolean execPluginAction(@NonNull Intent intent) {
        try {
            // The flag defaults to true when the extra is absent; runPluginEventAction always sets
            // it.
            boolean isEvent = intent.getBooleanExtra("is_event", true);

            // The query uses the intent's action and categories; an empty result returns false
            // before either request map is touched.
            List<ResolveInfo> resolveList = packageManager.queryBroadcastReceivers(intent, PackageManager.GET_RESOLVED_FILTER | PackageManager.GET_INTENT_FILTERS);
            if (resolveList == null || resolveList.size() == 0) {
                return false;
            }

            // Starting a get request drops any pending request of that kind, cancelling its
            // timeout, and reloads the priority order from the current settings.
            if (intent.hasCategory(PluginTypeCategory.TYPE_GET_ALBUM_ART.getCategoryValue())) {
                albumArtPluginRequestMap.initialize();
            }
            if (intent.hasCategory(PluginTypeCategory.TYPE_GET_LYRICS.getCategoryValue())) {
                lyricsPluginRequestMap.initialize();
            }

            // The same intent object is reused: each pass overwrites action_id and the explicit
            // class before broadcasting, so each receiver sees its own ID.
            for (int i = 0; i < resolveList.size(); i++) {
                String packageName = resolveList.get(i).activityInfo.packageName;
                String className = resolveList.get(i).activityInfo.name;

                // イベント起動時には個別の設定を参照する
                if (isEvent && !preferences.getBoolean(context.getString(R.string.prefkey_plugin_enabled, packageName), true)) {
                    continue; // 非有効な場合は処理しない
                }

                // 各リスナー用のIntentに一意のIDを付与してリクエスト実行
                String requestId = String.format("%03d", i) + "_" + System.nanoTime();
                intent.putExtra("action_id", requestId);
                intent.putExtra("src_package", MediaPlayerService.class.getPackage().getName());
                intent.setClassName(packageName, className);
                // The task is registered before sendBroadcast, so the ID is already known when the
                // reply comes in; an intent carrying both get categories registers in both maps.
                if (intent.hasCategory(PluginTypeCategory.TYPE_GET_ALBUM_ART.getCategoryValue())) {
                    this.albumArtPluginRequestMap.putTask(requestId, getFullClassName(resolveList.get(i)));
                }
                if (intent.hasCategory(PluginTypeCategory.TYPE_GET_LYRICS.getCategoryValue())) {
                    this.lyricsPluginRequestMap.putTask(requestId, getFullClassName(resolveList.get(i)));
                }
                context.sendBroadcast(intent);
            }
            return true;
        } catch (Exception e) {
            // Any failure, including one from the PackageManager query, is logged and reported as
            // false; tasks registered before it stay pending until their timeout or the next
            // reset.
            Logger.e(e);
            return false;
        }
    }

    /**
     * プラグインリクエストをリセットする。
     */
    public void resetRequest() {
        // Clears both maps, cancelling their timeouts, and reloads each priority order.
        this.lyricsPluginRequestMap.initialize();
        this.albumArtPluginRequestMap.initialize();
    }

    /**
     * プラグインリクエストが空かを返す。
     */
    public boolean isPluginRequestEmpty() {
        // True when neither map holds a request, for example after each result was delivered and
        // its map cleared.
        return lyricsPluginRequestMap.isTaskEmpty() && albumArtPluginRequestMap.isTaskEmpty();
    }

    /**
     * プラグインリクエストが完了したかを返す。
     */
    public boolean isPluginRequestCompleted() {
        // isCompleted is true for an empty map, so this is also true when nothing is pending.
        return lyricsPluginRequestMap.isCompleted() && albumArtPluginRequestMap.isCompleted();
    }

    /**
     * プラグインの結果取得処理。
     *
     * @param actionId プラグインのリクエスト毎に一意のIDを指定する。
     * @param dataUri データ(取得値がなければnull)。
     */
    public synchronized void receiveAlbumArt(@NonNull String actionId, Uri dataUri) {

        // Both the instance monitor and the album-art lock are held. IDs not in the map are
        // ignored, such as late replies after a result was delivered or timeouts of lyrics
        // requests.
        synchronized (albumArtPluginRequestLock) {
            if (albumArtPluginRequestMap.hasActionId(actionId)) {
                try {
                    boolean isDetermined = albumArtPluginRequestMap.putUri(actionId, dataUri);

                    // Priority switched off: the first non-null reply is delivered at once; a null
                    // reply ends the round only after every plugin has answered, and the listener
                    // then gets null.
                    if (loadDisabledPriority(PluginTypeCategory.TYPE_GET_ALBUM_ART)) {
                        if (dataUri != null) {
                            albumArtGetPluginListener.onGetAlbumArt(dataUri);
                        } else if (albumArtPluginRequestMap.isCompleted()) {
                            albumArtGetPluginListener.onGetAlbumArt(null);
                        } else {
                            return;
                        }

                    } else {
                        // Priority on: wait until putUri reports the result settled. Example: with
                        // priorities 0 and 1, plugin 1 answers with data first, so we wait; plugin
                        // 0 then answers null, the result is settled and plugin 1's URI is
                        // delivered.
                        if (!isDetermined) { // 優先順で未決定
                            return;
                        }
                        albumArtGetPluginListener.onGetAlbumArt(albumArtPluginRequestMap.getTopPriorityUri());
                    }

                } catch (Exception e) {
                    // A failure, for instance from an unset listener, is logged and still falls
                    // through to clearing the map.
                    Logger.e(e);
                }

                // Clearing ends the round: later replies for these IDs fail hasActionId and are
                // dropped, and pending timeouts are cancelled.
                albumArtPluginRequestMap.clear();
            }
        }
    }

    /**
     * プラグインの結果取得処理。
     *
     * @param actionId プラグインで指定したリクエストID。
     * @param dataUri データ(取得値がなければnull)。
     */
    public synchronized void receiveLyrics(@NonNull String actionId, Uri dataUri) {

        // Same flow as receiveAlbumArt, using the lyrics map, lock, priority switch and listener;
        // the timeout runnable calls both methods, and only the map that holds the ID reacts.
        synchronized (lyricsPluginRequestLock) {
            if (lyricsPluginRequestMap.hasActionId(actionId)) {
                try {
                    boolean isDetermined = lyricsPluginRequestMap.putUri(actionId, dataUri);

                    if (loadDisabledPriority(PluginTypeCategory.TYPE_GET_LYRICS)) {
                        if (dataUri != null) { // 成功したら
                            lyricsGetPluginListener.onGetLyrics(dataUri);
                        } else if (lyricsPluginRequestMap.isCompleted()) { // 完了したのにデータがなければ
                            lyricsGetPluginListener.onGetLyrics(null);
                        } else {
                            return;
                        }

                    } else {
                        if (!isDetermined) { // 優先順で未決定
                            return;
                        }
                        lyricsGetPluginListener.onGetLyrics(lyricsPluginRequestMap.getTopPriorityUri());
                    }

                } catch (Exception e) {
                    Logger.e(e);
                }

                lyricsPluginRequestMap.clear();
            }
        }
    }

    /**
     * Notifyリスナー。
     */
    public interface ActionPluginNotifyListener extends EventListener  {
        /**
         * Called with REQUEST when a map gets the first request of a round and when a map that
         * still holds requests is cleared.
         */
        void onNotify(MediaPlayerService.SendingChangedState state);
    }
    /** Notifyリスナー */
    private ActionPluginNotifyListener actionPluginNotifyListener;
    /**
     * Only one listener is kept; a later call replaces it.
     */
    public void setOnNotifyListener(ActionPluginNotifyListener listener){
        this.actionPluginNotifyListener = listener;
    }

    /**
     * Get歌詞リスナー
     */
    public interface LyricsGetPluginListener extends EventListener {
        /**
         * Receives a URI from a plugin reply, which may be null or Uri.EMPTY when no plugin
         * supplied data.
         */
        void onGetLyrics(Uri contentUri);
    }
    /** リスナー */
    private LyricsGetPluginListener lyricsGetPluginListener;
    public void setOnGetLyricsListener(LyricsGetPluginListener listener){
        this.lyricsGetPluginListener = listener;
    }

    /**
     * アルバムアートリスナー
     */
    public interface AlbumArtsGetPluginListener extends EventListener {
        /**
         * Receives the album-art URI chosen by receiveAlbumArt, which may be null or Uri.EMPTY
         * when no plugin supplied data.
         */
        void onGetAlbumArt(Uri contentUri);
    }
    /** リスナー */
    private AlbumArtsGetPluginListener albumArtGetPluginListener;
    public void setOnGetAlbumArtListener(AlbumArtsGetPluginListener listener){
        this.albumArtGetPluginListener = listener;
    }


    /**
     * プラグインリクエストの保持用クラス。
     */
    private class PluginReceiverTaskMap {
        /**
         * Maps each action ID of the current round to its task.
         */
        private ConcurrentHashMap<String, PluginReceiverTask> taskItemMap; // 処理完了でクリア
        /**
         * Full class names in priority order; a class's index is its priority, lower first. clear
         * empties it, so initialize must run before putTask or every task gets a fallback
         * priority.
         */
        private List<String> priorityOrder; // 初期化時に読み込み
        /**
         * Priority to action ID, walked in ascending key order by putUri and getTopPriorityUri.
         */
        private TreeMap<Integer, String> priorityIdMap; // 処理完了でクリア
        private PluginTypeCategory category;

        public PluginReceiverTaskMap(PluginTypeCategory category) {
            this.category = category;
            this.taskItemMap = new ConcurrentHashMap<>();
            this.priorityIdMap = new TreeMap<>();
            this.priorityOrder = new ArrayList<>();
            // Loads the priority order during construction, so the outer packageManager and
            // context must already be set.
            this.initialize();
        }

        /**
         * 優先順位読み込み
         */
        public void initialize() {
            // clear also empties priorityOrder, so the order is rebuilt from scratch on each call.
            this.clear();
            // The order is every installed component of the category sorted by
            // PluginComponentPriorityComparator, so each installed plugin has an index, not only
            // those in the saved list.
            List<ActivityInfo> orderList = loadPriorityOrder(category);
            for (ActivityInfo i : orderList) {
                priorityOrder.add(getFullClassName(i));
            }
        }

        /**
         * リクエストIDを追加する。
         * @param className コンポーネントの完全名
         */
        public synchronized void putTask(final String actionId, String className) {
            PluginReceiverTask task = new PluginReceiverTask();
            task.ActionID = actionId;
            task.ClassName = className;
            // Example: with priorityOrder [A, B, C] and one task already held, an unknown class
            // gets 3 + 1 = 4, after every listed class, whose priorities are 0 to 2.
            task.Priority = priorityOrder.indexOf(className);
            if (task.Priority < 0) {
                task.Priority = priorityOrder.size() + taskItemMap.size();
            }
            // On timeout this answers null for the ID in both categories; only the map that holds
            // the ID reacts, so a silent plugin counts as having returned nothing.
            task.AutoRemover = new Runnable() {
                @Override
                public void run() {
                    receiveAlbumArt(actionId, null);
                    receiveLyrics(actionId, null);
                }
            };
            task.IsReceived = false;

            taskItemMap.put(actionId, task);
            priorityIdMap.put(task.Priority, actionId);

            // 一定期間で有効期限切れ
            long requestMillis = Integer.valueOf(preferences.getString(context.getString(R.string.prefkey_plugin_request_timeout), "30")) * 1000;
            if (requestMillis > 0) {
                handler.postDelayed(task.AutoRemover, requestMillis);
            }

            // REQUEST is sent only for the first task of a round.
            if (taskItemMap.size() == 1 && actionPluginNotifyListener != null) {
                actionPluginNotifyListener.onNotify(MediaPlayerService.SendingChangedState.REQUEST);
            }
        }

        /**
         * リクエストIDにUriを追加する。
         * @param actionId アクションID
         * @param uri URI
         * @return 優先順で結果が決定した場合にtrue、未決定の場合はfalse
         */
        public synchronized boolean putUri(final String actionId, Uri uri) {
            // An unknown ID returns false and changes nothing.
            PluginReceiverTask task = taskItemMap.get(actionId);
            if (task!= null) {
                task.ReceivedUri = uri;
                task.IsReceived = true;
                // Walks tasks from the highest priority (lowest key): an unanswered task stops the
                // walk with false, the first answered task with non-empty data settles it with
                // true, and answered tasks without data are passed over.
                for (Integer p : priorityIdMap.keySet()) {
                    PluginReceiverTask t = taskItemMap.get(priorityIdMap.get(p));
                    if (!t.IsReceived) {
                        return false; // 上位に未受信のものが残っている場合は未決定
                    }
                    // 上位から順にデータがあるものが見つかれば決定
                    if (t.ReceivedUri != null && !Uri.EMPTY.equals(t.ReceivedUri)) {
                        return true;
                    }
                }
                return true; // 全て受信済み
            }

            return false;
        }

        /**
         * 保持中のタスクをクリアする。
         */
        public synchronized void clear() {

            // Pending timeouts are removed first so they can't fire for IDs of a cleared round;
            // the listener is told only when something was pending.
            if (!taskItemMap.isEmpty()) {
                // キャンセル待ちをクリア
                for (PluginReceiverTask task : taskItemMap.values()) {
                    handler.removeCallbacks(task.AutoRemover);
                }

                if (actionPluginNotifyListener != null) {
                    actionPluginNotifyListener.onNotify(MediaPlayerService.SendingChangedState.REQUEST);
                }
            }

            taskItemMap.clear();
            priorityOrder.clear();
            priorityIdMap.clear();
        }

        /**
         * 該当IDがあるかを確認する。
         */
        public synchronized boolean hasActionId(String actionId) {
            return taskItemMap.containsKey(actionId);
        }

        /**
         * タスクが存在しないか。
         */
        public synchronized boolean isTaskEmpty() {
            return taskItemMap.isEmpty();
        }

        /**
         * タスクが完了したかを確認する。
         */
        public synchronized boolean isCompleted() {
            // An empty map counts as completed.
            for (PluginReceiverTask t : taskItemMap.values()) {
                if (!t.IsReceived) return false;
            }
            return true;
        }

        /**
         * 保持中の優先順が最も高いUriを返す。
         */
        public synchronized Uri getTopPriorityUri() {
            Uri u = null;

            // 上から順に探す。nullの場合は次の上位のデータを使用。
            // プライオリティ順にuriを取得
            boolean isReceivedNull = false;
            // Example: with priorities 0, 1 and 2, where 0 answered null, 1 has not answered and 2
            // answered X, u is set to null from 0, 1 is skipped, then X replaces it and the loop
            // stops. With no data anywhere, the first answered task's null or Uri.EMPTY is
            // returned.
            for (Integer p : priorityIdMap.keySet()) {
                PluginReceiverTask t = taskItemMap.get(priorityIdMap.get(p));
                if (t != null && t.IsReceived) {
                    if (!isReceivedNull) {
                        u = t.ReceivedUri; // nullでも最初に受信した場合
                    }
                    if (t.ReceivedUri != null && !Uri.EMPTY.equals(t.ReceivedUri)) {
                        u = t.ReceivedUri; // データ有りの場合は随時更新
                        break;
                    } else {
                        isReceivedNull = true; // 受信データなしフラグ
                    }
                }
            }
            return u;
        }

    }

    /**
     * プラグインの一時データ保持用内部クラス
     */
    private static class PluginReceiverTask {
        /**
         * Priority is the key under which ActionID sits in priorityIdMap; IsReceived turns true on
         * the first reply even when ReceivedUri stays null.
         */
        public String ActionID;
        public String ClassName;
        public Uri ReceivedUri;
        public int Priority;
        public Runnable AutoRemover;
        public boolean IsReceived;
    }

    /**
     * パッケージ名とクラス名を連結した名前を取得する
     * @param info クラス情報
     */
    public static String getFullClassName(ComponentInfo info) {
        // Joins package and name with a dot; null info or a missing part gives an empty string.
        if (info == null) { return ""; }
        String pack = info.packageName;
        String name = info.name;
        if (pack != null && name != null) {
            return pack + "." + name;
        } else {
            return "";
        }
    }

    /**
     * パッケージ名とクラス名を連結した名前を取得する
     * @param info クラス情報
     */
    public static String getFullClassName(ResolveInfo info) {
        // Prefers activityInfo and falls back to serviceInfo, giving the same form as the
        // ComponentInfo overload so task class names can be found in the priority order.
        if (info == null) { return ""; }
        String pack = null;
        String name = null;
        if (info.activityInfo != null) {
            pack = info.activityInfo.packageName;
            name = info.activityInfo.name;
        } else if (info.serviceInfo != null) {
            pack = info.serviceInfo.packageName;
            name = info.serviceInfo.name;
        }

        if (pack != null && name != null) {
            return pack + "." + name;
        } else {
            return "";
        }
    }

    /**
     * ApplicationInfo比較用Comparator
     */
    public static class PluginApplicationComparator implements Comparator<ApplicationInfo> {

        private PackageManager packageManager;

        public PluginApplicationComparator(PackageManager pm) {
            this.packageManager = pm;
        }

        @Override
        public int compare(ApplicationInfo lhs, ApplicationInfo rhs) {
            // Example: the labels Medoly Lyrics and Lyrics for medoly both compare as Lyrics; the
            // comparison after stripping is case-sensitive.
            String no1 = PLUGIN_LABEL_PATTERN.matcher(lhs.loadLabel(packageManager)).replaceAll("").trim();
            String no2 = PLUGIN_LABEL_PATTERN.matcher(rhs.loadLabel(packageManager)).replaceAll("").trim();
            return no1.compareTo(no2);
        }
    }

    /**
     * ComponentInfo比較用Comparator
     */
    public static class PluginComponentComparator implements Comparator<ComponentInfo> {

        private PluginApplicationComparator applicationComparator;

        public PluginComponentComparator(Context context) {
            this.applicationComparator = new PluginApplicationComparator(context.getPackageManager());
        }

        @Override
        public int compare(ComponentInfo lhs, ComponentInfo rhs) {
            final int result;
            // Null entries sort after non-null ones; equal app labels fall back to package name,
            // then component name, so distinct components of one app get a fixed order.
            if (lhs == null && rhs == null) {
                result = 0;
            } else if (lhs != null && rhs == null) {
                result = -1;
            } else if (lhs == null && rhs != null) {
                result = 1;
            } else {
                result = this.applicationComparator.compare(lhs.applicationInfo, rhs.applicationInfo);

                // アプリ名が同じならパッケージ、クラス名でソート
                if (result == 0) {
                    int packageCompare = lhs.packageName.compareTo(rhs.packageName);
                    if (packageCompare != 0) {
                        return packageCompare;
                    } else {
                        return lhs.name.compareTo(rhs.name);
                    }
                }
            }

            return result;

        }
    }

    /**
     * 優先順位比較用Comparator
     */
    public static class PluginComponentPriorityComparator implements Comparator<ComponentInfo> {

        private PluginComponentComparator componentComparator;
        private List<String> priorityOrderList;

        public PluginComponentPriorityComparator(Context context, PluginTypeCategory category) {
            this.componentComparator = new PluginComponentComparator(context);

            // 優先順位が設定されていれば優先させる
            if (PluginTypeCategory.TYPE_GET_LYRICS == category) {
                // The saved value is read as a raw list of class-name strings; a missing value
                // becomes an empty list, so ordering then falls back to labels.
                priorityOrderList = MedolyUtils.loadObject(context, PREFKEY_PLUGIN_LYRICS_PRIORITY_ORDER, List.class);
            } else if (PluginTypeCategory.TYPE_GET_ALBUM_ART == category) {
                priorityOrderList = MedolyUtils.loadObject(context, PREFKEY_PLUGIN_ALBUM_ART_PRIORITY_ORDER, List.class);
            }
            if (priorityOrderList == null) {
                priorityOrderList = new ArrayList<>();
            }
        }

        @Override
        public int compare(ComponentInfo lhs, ComponentInfo rhs) {
            final int result;
            if (lhs == null && rhs == null) {
                result = 0;
            } else if (lhs != null && rhs == null) {
                result = -1;
            } else if (lhs == null && rhs != null) {
                result = 1;
            } else {

                // Each index comes from the saved list, or -1 when absent, and the difference puts
                // the larger index first: with a saved list [A, B], compare(A, B) is 1 - 0 = 1, so
                // B sorts before A. An unlisted component sorts after any listed one, and two
                // unlisted ones fall back to label order.
                int lhsIndex = priorityOrderList.indexOf(getFullClassName(lhs));
                int rhsIndex = priorityOrderList.indexOf(getFullClassName(rhs));
                result = rhsIndex - lhsIndex;
                if (result != 0) {
                    return result;
                } else {
                    return componentComparator.compare(lhs, rhs);
                }
            }

            return result;

        }
    }

    /**
     * 実行パラメータ
     */
    public class PluginExecuteParam {
        /**
         * One action declared in a plugin's meta-data and filled by getExecuteList; IDName holds
         * the full execute_id_ key and ID its integer value.
         */
        public ComponentInfo ComponentInfo;
        public String IDName;
        public int ID;
        public String Label;
        public PluginTypeCategory Category;
        public Drawable Icon;
    }
}
