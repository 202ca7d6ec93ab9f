/*
 * Runs playback as an Android service that owns up to three MediaPlayer objects: the open track, a
 * prepared next track chained with setNextMediaPlayer for gapless change, and a second copy of the
 * open track used for looping. QueueAdapter picks which queue item comes next, and
 * QueueParamManager holds and saves the playback settings and position. Input comes from broadcast
 * receivers (media keys, headset and A2DP changes, plugin replies), MediaSession callbacks, audio
 * focus changes and direct calls through the binder. Nearly every change ends in
 * notifyStateChange, which runs an update routine for that state and then broadcasts the state
 * name. Many public methods synchronize on the service instance, because timers, async tasks and
 * player listeners also call into it.
 */
package com.selmenia.android.medoly;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Rating;
import android.media.RemoteControlClient;
import android.media.TimedText;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RemoteViews;

import com.selmenia.android.medoly.entity.OutputDeviceParam;
import com.selmenia.android.medoly.enums.DeviceActionType;
import com.selmenia.android.medoly.enums.ExitType;
import com.selmenia.android.medoly.enums.PrefAudioFocusRequest;
import com.selmenia.android.medoly.enums.PrefMediaOffAction;
import com.selmenia.android.medoly.enums.PrefMediaOnAction;
import com.selmenia.android.medoly.enums.ReceivingChangedState;
import com.selmenia.android.medoly.enums.SendingChangedState;
import com.selmenia.android.medoly.exception.StorageWritePermissionException;
import com.selmenia.android.medoly.exception.StorageWritePermissionKitkatException;
import com.selmenia.android.medoly.library.IProperty;
import com.selmenia.android.medoly.library.MediaProperty;
import com.selmenia.android.medoly.library.MedolyIntentParam;
import com.selmenia.android.medoly.library.PluginOperationCategory;
import com.selmenia.android.medoly.library.PropertyData;
import com.selmenia.android.medoly.library.QueueProperty;
import com.selmenia.android.medoly.main.MainActivity;
import com.selmenia.android.medoly.param.QueueParamData;
import com.selmenia.android.medoly.param.QueueParamManager;
import com.selmenia.android.medoly.param.SequenceCompleted;
import com.selmenia.android.medoly.param.SequenceLoop;
import com.selmenia.android.medoly.param.SequenceOrder;
import com.selmenia.android.medoly.param.SequencePlayed;
import com.selmenia.android.medoly.queue.AlbumArt;
import com.selmenia.android.medoly.queue.InsertAction;
import com.selmenia.android.medoly.queue.Lyrics;
import com.selmenia.android.medoly.queue.Media;
import com.selmenia.android.medoly.queue.PropertyItem;
import com.selmenia.android.medoly.queue.QueueAdapter;
import com.selmenia.android.medoly.queue.QueueItem;
import com.selmenia.android.medoly.queue.QueueSortOrder;
import com.selmenia.android.medoly.search.SearchActivity;
import com.selmenia.android.medoly.util.ActionPlugin;
import com.selmenia.android.medoly.util.Logger;
import com.selmenia.android.medoly.util.MedolyUtils;
import com.selmenia.android.medoly.util.StorageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Media player service.
 */
public class MediaPlayerService extends Service {

    // プリファレンスキー
    /** バージョンコード */
    public static final String PREFKEY_APP_VERSION_CODE = "app_version_code";
    /** バージョンネーム */
    public static final String PREFKEY_APP_VERSION_NAME = "app_version_name";
    /** ボリュームボタン切替 */
    public static final String PREFKEY_TOGGLE_VOLUME_BUTTON = "TOGGLE_VOLUME_BUTTON";

    // 設定値
    /** メディアインテントアクション */
    public static final String MEDIA_INTENT_ACTION = "com.selmenia.android.medoly.action.MEDIA_BUTTON";
    /** 手動操作フラグのキー */
    public static final String INTENT_IS_MANUALLY = "is_manually";

    /** 巻き戻し処理の境界値 */
    private static final int MEDIA_SEEK_HEAD_TIME = 4000;
    /** ループ時の巻き戻し処理の境界値 */
    private static final int MEDIA_SEEK_LOOP_HEAD_TIME = 2000;
    /** MediaSession Tag */
    private static final String MEDIA_SESSION_TAG = "MEDOLY_MEDIA_SESSION";
    /** サービスID */
    private static final int SERVICE_ID = 1;

    // カウンタ表示
    /** カウンタ */
    private String queueCounterMain = "";
    /** ウィジェット用カウンタ */
    private String queueCounterWidget = "";

    /** バインダー */
    private final Binder binder = new MediaPlayerBinder();
    /** キューアダプタ */
    private QueueAdapter queueAdapter;
    /** Handler */
    private Handler mediaPlayerHandler = new Handler();
    /** AudioManager */
    private AudioManager audioManager;
    /** TelephonyManager */
    private TelephonyManager telephonyManager;
    /** BluetoothAdapter */
    private BluetoothAdapter bluetoothAdapter;
    /** PackageManager */
    private PackageManager packageManager;
    /** SharedPreferences */
    private SharedPreferences sharedPreferences;
    /** Remote Control Client */
    private RemoteControlClient lockScreenClient;
    /** ComponentName */
    private ComponentName componentName = new ComponentName(RemoteControlReceiver.class.getPackage().getName(), RemoteControlReceiver.class.getName());
    /** NotificationManager */
    private NotificationManager notificationManager;
    /** Notification Builder */
    private Notification.Builder notificationBuilder;
    /** Notification */
    private Notification notification;
    /** 通知のカスタムレイアウト */
    private RemoteViews notificationRemoteView = null;

    // メディア再生
    /** メディアプレイヤー */
    private MediaPlayer currentMediaPlayer;
    /** メディアプレイヤー(次準備済み） */
    private MediaPlayer preparedMediaPlayer;
    /** メディアプレイヤー(ループ準備済み） */
    private MediaPlayer loopMediaPlayer;
    /** 現在のQueueItem */
    private QueueItem currentQueueItem;
    /** 準備済みQueueItem */
    private QueueItem preparedQueueItem;
    /** キューパラメータ */
    private QueueParamManager queueParam;
    /** 現在のレイテンシ */
    private int currentLatency;

    // 平行処理
    /** 通知更新タスク */
    private AsyncTask<Void, Void, Void> notifyChangesTask;

    /** MediaSession */
    private MediaSession mediaSession;
    /** MediaSessionManager */
    private MediaSessionManager mediaSessionManager;
    /** PlaybackStateBuilder */
    private PlaybackState.Builder playbackStateBuilder;


    /**
     * Returns the manager created in loadMediaStatus. Methods in this service use the result
     * without a null check, so they rely on onCreate having created it.
     */
    public QueueParamManager getParam() { return queueParam; }

    /** EmptyなPropertyData */
    private PropertyData emptyPropertyData = new PropertyData();
    /** EmptyなPropertyDataViewList */
    private ArrayList<PropertyItem> emptyPropertyViewList = new ArrayList<>(0);
    /** EmptyなPropertyViewHeadMap */
    private HashMap<PropertyItem.PropertyType, PropertyItem> emptyPropertyViewHeadMap = new HashMap<>(0);

    /**
     * 現在のMediaPlayerを取得
     */
    private MediaPlayer getMediaPlayer() {
        // Playback queries go through this accessor. It returns null when no track is open, and
        // callers either test for that or catch the exception that follows.
        return currentMediaPlayer;
    }

    /**
     * 現在のMediaを取得
     */
    public Media getCurrentMedia() {
        // Yields null both when no queue item is open and when the open item has no media. The
        // album art and lyrics accessors below follow the same rule, and their callers test for
        // null before use.
        return currentQueueItem == null ? null : currentQueueItem.getMedia();
    }

    /**
     * 現在のAlbumArtを取得
     */
    public AlbumArt getCurrentAlbumArt() {
        return currentQueueItem == null ? null : currentQueueItem.getAlbumArt();
    }

    /**
     * 現在のLyricsを取得
     */
    public Lyrics getCurrentLyrics() {
        return currentQueueItem == null ? null : currentQueueItem.getLyrics();
    }

    /**
     * 現在のPropertyDataを取得
     */
    public synchronized PropertyData getPropertyData() {
        // With no open item this returns one shared empty PropertyData instead of null. Plugin
        // calls and parameter updates therefore still get an object, and the same instance is
        // handed out on every such call.
        return currentQueueItem == null ? emptyPropertyData : currentQueueItem.getPropertyDataMap();
    }

    /**
     * 現在のQueueItemにプロパティ値を設定
     */
    public synchronized void putPropertyData(IProperty property, Object value) {
        // Does nothing when no item is open or the property is null. This lets
        // updateQueueCounterText run before any track has been loaded.
        if (property != null && currentQueueItem != null) {
            currentQueueItem.putPropertyValue(property, value);
        }
    }

    /**
     * 現在のプロパティ表示リストを取得
     */
    public ArrayList<PropertyItem> getPropertyViewList() {
        // Like getPropertyData, this returns a shared empty list or map instead of null when
        // nothing is open, so views can iterate without a null check.
        return currentQueueItem == null ? emptyPropertyViewList : currentQueueItem.getPropertyViewList();
    }

    /**
     * 現在のプロパティ表示ヘッダマップを取得
     */
    public HashMap<PropertyItem.PropertyType, PropertyItem> getPropertyViewHeadMap() {
        return currentQueueItem == null ? emptyPropertyViewHeadMap : currentQueueItem.getPropertyViewHeadMap();
    }



    /** Bluetooth Profileリスナ */
    private BluetoothProfile.ServiceListener bluetoothServiceListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            // The proxies arrive asynchronously after the getProfileProxy calls in onCreate. Until
            // the A2DP proxy arrives, getConnectedDevice reports no device, so latency and
            // auto-play lookups fall back to their defaults.
            if (profile == BluetoothProfile.HEADSET) {
                bluetoothHeadset = (BluetoothHeadset) proxy;
            } else if (profile == BluetoothProfile.A2DP) {
                bluetoothA2dp = (BluetoothA2dp) proxy;
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            // On disconnect the proxy is dropped, so getConnectedDevice stops querying a profile
            // object that is gone.
            if (profile == BluetoothProfile.HEADSET) {
                bluetoothHeadset = null;
            } else if (profile == BluetoothProfile.A2DP) {
                bluetoothA2dp = null;
            }
        }
    };

    /** BluetoothHeadset */
    private BluetoothHeadset bluetoothHeadset;
    /** BluetoothA2dp */
    private BluetoothA2dp bluetoothA2dp;


    /**
     * 接続デバイスの自動再生無効設定を取得
     * @return 無効の場合はtrue
     */
    private synchronized boolean getDisableAutoPlay() {
        // Looks up the per-device settings by the hardware address of the first connected A2DP
        // device. With no device, or with no entry for that address, the result is false and
        // auto-play stays allowed.
        boolean isDisable = false;
        BluetoothDevice currentDevice = getConnectedDevice();
        if (currentDevice != null) {
            OutputDeviceParam param = getParam().getOutputDeviceParam().get(currentDevice.getAddress());
            if (param != null) {
                isDisable = param.disableAutoPlay;
            }
        }
        return isDisable;
    }

    /** 自動再生を停止 */
    private boolean stopAutoPlay = false;

    /** ボリュームダウン中か */
    private boolean isVolumeDown = false;
    /** ボリューム下げ率(0~1) */
    public final float DOWN_VOLUME_RATE = 0.2f;
    /**
     * ボリュームダウンをリセット
     */
    public void resetVolumeDown() {
        // Passing -1 makes setVolume read the stored media volume again, and true keeps it from
        // being written back. Only the undimmed level is applied to the live players.
        isVolumeDown = false;
        setVolume(-1, true);
    }
    /**
     * ボリュームを取得
     * @return
     */
    public synchronized float getVolume() {
        // The stored volume is clamped into 0..1 before the dim factor is applied. For example, a
        // stored 0.5 while dimmed gives 0.5 × 0.2 = 0.1, and a stored 1.3 while not dimmed gives
        // 1.
        float mediaVolume = getParam().getMediaVolume();
        if (mediaVolume < 0) mediaVolume = 0;
        else if (mediaVolume > 1) mediaVolume = 1;
        float volume = isVolumeDown ? mediaVolume * DOWN_VOLUME_RATE : mediaVolume;
        return (volume);
    }
    /**
     * ボリューム設定
     */
    public synchronized void setVolume(float volume, boolean isTemporary) {
        float mediaVolume = volume;

        // メディア変更の場合
        if (volume < 0) {
            // A negative argument means "apply the saved level again" rather than a new value.
            // Values above 1 are capped at 1, and values from 0 to 1 are used as given.
            mediaVolume = getParam().getMediaVolume();
        } else if (mediaVolume > 1) {
            mediaVolume = 1;
        }

        // Temporary changes such as dimming or a parameter refresh only reach the players. A
        // lasting change is saved as well, so getVolume and players created later by
        // createMediaPlayer pick it up.
        if (!isTemporary) {
            getParam().setMediaVolume(mediaVolume);
        }

        // All three players are set, because the prepared and loop players can become current
        // through setNextMediaPlayer without passing through here again. For example, a saved 0.8
        // while dimmed gives 0.16 on each player.
        float currentVolume = isVolumeDown ? mediaVolume * DOWN_VOLUME_RATE : mediaVolume;
        if (currentMediaPlayer != null)
            currentMediaPlayer.setVolume(currentVolume, currentVolume);
        if (preparedMediaPlayer != null)
            preparedMediaPlayer.setVolume(currentVolume, currentVolume);
        if (loopMediaPlayer != null)
            loopMediaPlayer.setVolume(currentVolume, currentVolume);
    }

    /**
     * サービスのバインダ
     */
    public class MediaPlayerBinder extends Binder {

        /**
         * サービスの取得
         * @return MedolyService
         */
        public MediaPlayerService getService() {
            // Bound clients reach the service instance directly through this reference and call
            // its public methods.
            return MediaPlayerService.this;
        }

    }

    /** 再生停止されているか */
    private boolean isAudioAborted = false;
    /**
     * 強制停止状態をリセット
     */
    public void resetAudioAborted() { isAudioAborted = false; }

    /**
     * 「接続」時の処理実行
     * @param actionType 実行処理のタイプ
     */
    private void runMediaOnAction(DeviceActionType actionType) {
        // A null type arrives when focus is gained before any loss has recorded prevType in the
        // focus listener. In that case no action, toast, focus request or volume reset happens.
        if (actionType == null) {
            return;
        }
        Logger.d(actionType.name() + " on.");

        // 処理を取得
        PrefMediaOnAction action = PrefMediaOnAction.getPref(this, actionType);
        // When getPref yields null, the method returns here, so playback, the toast, the focus
        // request and the volume reset are all skipped.
        if (action == null) {
            return;
        }

        // 再生開始・再開
        switch (action) {
            case RECOVER_STATE:
            case RECOVER_STATE_WITH_MESSAGE:
                // Recovery restarts only playback that runMediaOffAction marked as aborted.
                // Connecting a device after a manual pause therefore leaves playback paused, while
                // the START_PLAYING actions start it in either case.
                if (isAudioAborted && !isPlaying()) {
                    startMediaPlayer();
                }
                break;
            case START_PLAYING:
            case START_PLAYING_WITH_MESSAGE:
                if (!isPlaying()) {
                    startMediaPlayer();
                }
                break;
        }

        // メッセージ表示
        if (action == PrefMediaOnAction.RECOVER_STATE_WITH_MESSAGE ||
                action == PrefMediaOnAction.START_PLAYING_WITH_MESSAGE ||
                action == PrefMediaOnAction.DO_NOTHING_WITH_MESSAGE)
        {
            MedolyUtils.showToast(getApplicationContext(), getString(actionType.onActionMessageId));
        }

        // オーディオフォーカス要求
        if (actionType == DeviceActionType.HEADSET) {
            // Connecting a wired headset or an A2DP device asks for focus under the matching
            // request type. requestAudioFocus asks only if that type is enabled in the settings,
            // and it also refreshes remote-control registration.
            requestAudioFocus(PrefAudioFocusRequest.AT_HEADSET_CONNECTION);
        } else if (actionType == DeviceActionType.A2DP) {
            requestAudioFocus(PrefAudioFocusRequest.AT_A2DP_CONNECTION);
        }
        // Lifts any dimming left by a VOLUME_DOWN off-action, whichever on-action was configured.
        resetVolumeDown();

    }

    /**
     * 「切断」時の処理実行
     * @param actionType 実行処理のタイプ
     */
    private void runMediaOffAction(DeviceActionType actionType) {
        if (actionType == null) {
            return;
        }
        Logger.d(actionType.name() + " off.");

        // 出力デバイスの手動選択時間取得
        long selectedTime = sharedPreferences.getLong(OutputDeviceParam.PREFKEY_OUTPUT_DEVICE_SELECTED_TIME, 0);
        // 手動選択直後は無視
        if (System.currentTimeMillis() - selectedTime <= OutputDeviceParam.MANUALLY_SELECT_THRESHOLD) {
            // Disconnect events that arrive within the threshold after the user picked an output
            // device by hand are ignored, so that change does not pause or dim playback. With no
            // stored selection time, the default 0 makes the difference large, so the event is
            // handled.
            return;
        }

        // 強制停止状態
        if (isPlaying()) {
            // The abort flag is set before the preference is read. Even a DO_NOTHING action or a
            // missing preference marks running playback as aborted, and a later RECOVER_STATE
            // on-action can resume it.
            isAudioAborted = true;
        }

        // 処理を取得
        PrefMediaOffAction action = PrefMediaOffAction.getPref(this, actionType);
        if (action == null) {
            return;
        }

        // 再生停止
        switch (action) {
            case PAUSE:
            case PAUSE_WITH_MESSAGE:
                if (isPlaying()) {
                    pauseMediaPlayer();
                }
                break;
            case VOLUME_DOWN:
            case VOLUME_DOWN_WITH_MESSAGE:
                // Dimming is temporary. The saved volume is untouched, and resetVolumeDown
                // restores the level on the next on-action, on pause, or when the players are
                // cleared.
                isVolumeDown = true;
                setVolume(-1, true);
                break;
        }

        // メッセージ表示
        if (action == PrefMediaOffAction.PAUSE_WITH_MESSAGE ||
                action == PrefMediaOffAction.VOLUME_DOWN_WITH_MESSAGE ||
                action == PrefMediaOffAction.DO_NOTHING_WITH_MESSAGE)
        {
            MedolyUtils.showToast(this, getString(actionType.offActionMessageId));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind receives the same binder instance.
        return binder;
    }

    /** オーディオフォーカスリスナ */
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        /**
         * 直前のアクションタイプ
         */
        private DeviceActionType prevType;

        @Override
        public void onAudioFocusChange(int focusChange) {
            // A gain replays the on-action for whatever kind of loss came last. A duckable
            // transient loss is answered with the AUDIO_FOCUS_TRANSIENT on-action, and before any
            // loss prevType is null, so nothing happens.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                    runMediaOnAction(prevType);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    prevType = DeviceActionType.AUDIO_FOCUS;
                    runMediaOffAction(prevType);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    prevType = DeviceActionType.AUDIO_FOCUS_TRANSIENT;
                    runMediaOffAction(prevType);
                    break;
            }
        }
    };

    /**
     * オーディオフォーカスを要求する
     */
    @SuppressLint("NewApi")
    public synchronized void requestAudioFocus(PrefAudioFocusRequest request) {

        // A null request skips focus handling and only registers or unregisters the remote
        // controls. The CONTROL broadcast uses this to refresh registration after a setting
        // changes.
        if (request != null) {
            // フォーカス要求
            Set<String> prefValue = PrefAudioFocusRequest.getPrefValue(this);
            // An empty set of enabled request types means no focus handling is wanted, so any
            // focus held is released instead of requested.
            if (prefValue.size() == 0) { // フォーカス解放
                audioManager.abandonAudioFocus(audioFocusChangeListener);
            } else if (prefValue.contains(request.getValue(this))) {
                // Right after requesting, the listener is called with a gain, so the on-action for
                // the last loss runs as if focus had just been granted.
                audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                audioFocusChangeListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
            }
        }

        // リモートコントロール登録
        boolean isRemoteDisabled = sharedPreferences.getBoolean(getString(R.string.prefkey_settings_remote_control_disable), false);
        // The registration path depends on the API level. From 21 the MediaSession is activated or
        // deactivated, from 14 to 20 the legacy button receiver and RemoteControlClient are used,
        // and below 14 only the button receiver is used.
        if (isRemoteDisabled) { // 登録解除
            if (21 <= Build.VERSION.SDK_INT) {  // Android 5.0以降
                mediaSession.setActive(false);
            } else if (14 <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < 21) {  // Android 4.0以降
                audioManager.unregisterMediaButtonEventReceiver(componentName);
                audioManager.unregisterRemoteControlClient(lockScreenClient);
            } else {
                audioManager.unregisterMediaButtonEventReceiver(componentName);
            }
        } else { // 登録
            if (21 <= Build.VERSION.SDK_INT) {
                mediaSession.setActive(true);
            } else if (14 <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < 21) {
                audioManager.registerMediaButtonEventReceiver(componentName);
                audioManager.registerRemoteControlClient(lockScreenClient);
            } else {
                audioManager.registerMediaButtonEventReceiver(componentName);
            }
        }

        // リモコンの表示を更新
        notifyRemoteControl();

    }

    /**
     * サービス作成
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        // Setup order matters. Preferences, notification objects, the session and the plugin
        // helper must exist before loadMediaStatus, because restoring the queue sends state
        // notifications that read preferences, update the session and notification, and call
        // actionPlugin.
        super.onCreate();

        // QueueAdapter
        queueAdapter = new QueueAdapter(this);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        packageManager = getPackageManager();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // 通知バー
        notificationRemoteView = new RemoteViews(getPackageName(), R.layout.notification);

        // Set Intent
        Intent notificationIntent = new Intent(this, MediaPlayerService.class);
        // The three buttons share one service intent with a different key event each. Their
        // request codes 0, 1 and 2 keep the PendingIntents apart, because intents that match
        // except for extras would share one PendingIntent, and FLAG_UPDATE_CURRENT would overwrite
        // its extras.
        notificationIntent.putExtra(INTENT_IS_MANUALLY, true);

        // Play/Pause
        notificationIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        PendingIntent playPauseIntent = PendingIntent.getService(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationRemoteView.setOnClickPendingIntent(R.id.notificationPlayPauseButton, playPauseIntent);
        // Next
        notificationIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        PendingIntent nextIntent = PendingIntent.getService(this, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationRemoteView.setOnClickPendingIntent(R.id.notificationNextButton, nextIntent);
        // Prev
        notificationIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        PendingIntent prevIntent = PendingIntent.getService(this, 2, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationRemoteView.setOnClickPendingIntent(R.id.notificationPrevButton, prevIntent);
        // Album Art
        Intent faceIntent = new Intent(this, MainActivity.class);
        // The extra asks MainActivity to open on its face tab when the notification's album art is
        // tapped.
        faceIntent.putExtra("INIT_TAB", "TAB_FACE");
        PendingIntent artIntent = PendingIntent.getActivity(this, 3, faceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationRemoteView.setOnClickPendingIntent(R.id.notificationAlbumArtImageView, artIntent);

        // ロック画面コントロール
        if (14 <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < 21) {  // Android 4.0以降

            // リモートコントロールクライアントを作成
            Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            // The explicit component sends lock-screen button presses to RemoteControlReceiver,
            // which forwards them to onStartCommand.
            mediaButtonIntent.setComponent(componentName);
            PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0);

            lockScreenClient = new RemoteControlClient(mediaPendingIntent);
            lockScreenClient.setTransportControlFlags(
                    RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
                            RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
                            RemoteControlClient.FLAG_KEY_MEDIA_NEXT |
                            RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
                            RemoteControlClient.FLAG_KEY_MEDIA_FAST_FORWARD |
                            RemoteControlClient.FLAG_KEY_MEDIA_REWIND);

        } else if (21 <= Build.VERSION.SDK_INT) { // Android 5.0以降

            mediaSessionManager = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
            // The session handles button and transport events through createMediaSessionCallback.
            // Its playback state starts as paused at position 0 with speed 1, and
            // notifyRemoteControlState updates it after that.
            mediaSession = new MediaSession(this, MEDIA_SESSION_TAG);
            mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS |
                    MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);

            mediaSession.setCallback(createMediaSessionCallback());

            playbackStateBuilder = new PlaybackState.Builder();
            // No session queue is published, so the active queue item id is set to -1.
            playbackStateBuilder.setActiveQueueItemId(-1);
            playbackStateBuilder.setActions(PlaybackState.ACTION_STOP |
                    PlaybackState.ACTION_PAUSE |
                    PlaybackState.ACTION_PLAY |
                    PlaybackState.ACTION_REWIND |
                    PlaybackState.ACTION_SKIP_TO_PREVIOUS |
                    PlaybackState.ACTION_SKIP_TO_NEXT |
                    PlaybackState.ACTION_FAST_FORWARD |
                    PlaybackState.ACTION_SET_RATING |
                    PlaybackState.ACTION_SEEK_TO |
                    PlaybackState.ACTION_PLAY_PAUSE |
                    PlaybackState.ACTION_PLAY_FROM_MEDIA_ID |
                    PlaybackState.ACTION_PLAY_FROM_SEARCH |
                    PlaybackState.ACTION_SKIP_TO_QUEUE_ITEM |
                    PlaybackState.ACTION_PLAY_FROM_URI);
            playbackStateBuilder.setState(PlaybackState.STATE_PAUSED, 0, 1);
            mediaSession.setPlaybackState(playbackStateBuilder.build()); // 再生状態を設定

        }

        // Notification Builder
        Intent mainIntent = new Intent(this, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder = new Notification.Builder(getApplicationContext());
        notificationBuilder.setSmallIcon(R.drawable.ic_stat_notify);
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setWhen(0);
        // Notification Visibility
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        // Bluetooth Profile
        try {
            // getDefaultAdapter returns null on devices without Bluetooth. The
            // NullPointerException that follows is caught, so the service still starts with the
            // profile fields left null.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            bluetoothAdapter.getProfileProxy(this, bluetoothServiceListener, BluetoothProfile.HEADSET);
            bluetoothAdapter.getProfileProxy(this, bluetoothServiceListener, BluetoothProfile.A2DP);
        } catch (NullPointerException e) {
            Logger.e(e);
        }

        // MediaButton機器検出
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // ブロードキャスト用リスナ
        // Media Button
        IntentFilter mediaButtonIntentFilter = new IntentFilter();
        // messageReceiver gets both the internal media-key relay sent by onStartCommand and the
        // device shutdown broadcast.
        mediaButtonIntentFilter.addAction(MEDIA_INTENT_ACTION);
        mediaButtonIntentFilter.addAction(Intent.ACTION_SHUTDOWN);
        registerReceiver(messageReceiver, mediaButtonIntentFilter);
        // Headset Broadcast
        IntentFilter pluggedFilter = new IntentFilter();
        pluggedFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        pluggedFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        pluggedFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // Wired plug changes, A2DP connection changes and the becoming-noisy event all go to
        // headsetReceiver, which maps them to on-actions or off-actions.
        registerReceiver(headsetReceiver, pluggedFilter);

        // Action plugin
        actionPlugin = new ActionPlugin(this);
        // The plugin helper must exist before loadMediaStatus, because opening a track sends
        // plugin events and clearing the players resets plugin requests.
        actionPlugin.setOnNotifyListener(actionPluginNotifyListener);
        // plugin filter
        registerReceiver(pluginResultReceiver, ActionPlugin.getPluginIntentFilter());

        // ステータスを復元
        loadMediaStatus();

        try {
            // バージョン履歴保存
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            int prevVerCode = sharedPreferences.getInt(PREFKEY_APP_VERSION_CODE, 0);
            int currentVerCode = 82;
            // The data conversion runs when the stored version code is below a fixed threshold. A
            // fresh install reads 0, so it also converts once.
            if (packageInfo.versionCode > prevVerCode && prevVerCode < currentVerCode) {
                // 古いバージョンのデータ変換
                getParam().convertParam();
                notifyStateChange(SendingChangedState.PARAM);
            }
            // The current version is stored afterwards, so the next start skips the conversion.
            sharedPreferences.edit().putInt(PREFKEY_APP_VERSION_CODE, packageInfo.versionCode).apply();
            sharedPreferences.edit().putString(PREFKEY_APP_VERSION_NAME, packageInfo.versionName).apply();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // インテント受信
        if (intent != null) {
            // Intents from notification buttons, widgets and RemoteControlReceiver are rebroadcast
            // with all their extras under MEDIA_INTENT_ACTION. messageReceiver is then the one
            // place where key events are interpreted.
            sendBroadcast(new Intent(MEDIA_INTENT_ACTION).putExtras(intent));
        }

        // 強制終了後に再起動
        return START_STICKY;
    }

    /**
     * 接続解除
     */
    @Override
    public void onDestroy() {

        // ステータス書き込み
        getParam().saveParamDefault();
        // The parameters are saved and closed before the players are released.
        getParam().close();

        // Releasing the players also sends plugin stop and close events for an open track, and
        // resets dimming and the abort flag.
        clearAllMediaPlayer();

        // 終了タイマー解除
        if (exitTimer != null) {
            // Cancelling stops the timer's background thread, which would otherwise fire
            // notifyStateChange(EXIT) on a destroyed service.
            exitTimer.cancel();
            exitTimer = null;
        }
        // MediaSession解放
        if (21 <= Build.VERSION.SDK_INT && mediaSession != null) {
            mediaSession.release();
        }

        // Bluetoothコネクション解除
        try {
            // The profile proxies are closed. On devices without Bluetooth the adapter is null,
            // and the NullPointerException is caught.
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, bluetoothHeadset);
            bluetoothHeadset = null;
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, bluetoothA2dp);
            bluetoothA2dp = null;
        } catch (NullPointerException e) {
            Logger.e(e);
        }

        // レシーバの登録解除
        unregisterReceiver(pluginResultReceiver);
        // All three receivers registered in onCreate are unregistered here.
        unregisterReceiver(headsetReceiver);
        unregisterReceiver(messageReceiver);

        super.onDestroy();
    }

    /**
     * MediaSessionコールバック
     * @return Callback
     */
    @SuppressLint("NewApi")
    private MediaSession.Callback createMediaSessionCallback() {
        // Returns null below API 21, where no MediaSession exists. onCreate calls this only on 21
        // and later.
        if (Build.VERSION.SDK_INT < 21) {
            return null;
        }
        return new MediaSession.Callback() {
            @Override
            public void onPlay() {
                Logger.d("onPlay: ");
                super.onPlay();
                // Session transport commands map onto the same player methods that the media keys
                // use.
                startMediaPlayer();
            }

            @Override
            public void onPause() {
                Logger.d("onPause: ");
                super.onPause();
                pauseMediaPlayer();
            }

            @Override
            public void onStop() {
                Logger.d("onStop: ");
                super.onStop();
                // Stop is treated as pause, so the open track and its position are kept.
                pauseMediaPlayer();
            }

            @Override
            public void onSkipToNext() {
                Logger.d("onSkipToNext: ");
                super.onSkipToNext();
                nextMediaPlayer();
            }

            @Override
            public void onSkipToPrevious() {
                Logger.d("onSkipToPrevious: ");
                super.onSkipToPrevious();
                prevMediaPlayer();
            }

            @Override
            public void onFastForward() {
                Logger.d("onFastForward: ");
                super.onFastForward();
                // Fast-forward from the session is sent as an immediate press and release.
                // fastMove's background task sleeps for the key-repeat timeout before it seeks, so
                // the release comes first, and one fixed skip of the configured forward time is
                // made. Rewind below works the same way.
                fastMove(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, KeyEvent.ACTION_DOWN);
                fastMove(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, KeyEvent.ACTION_UP);
            }

            @Override
            public void onRewind() {
                Logger.d("onRewind: ");
                super.onRewind();
                fastMove(KeyEvent.KEYCODE_MEDIA_REWIND, KeyEvent.ACTION_DOWN);
                fastMove(KeyEvent.KEYCODE_MEDIA_REWIND, KeyEvent.ACTION_UP);
            }

            @Override
            public void onSeekTo(long pos) {
                Logger.d("onSeekTo: " + pos);
                super.onSeekTo(pos);
                // seekTo clamps the position into 0..duration.
                seekTo((int)pos);
            }

            @Override
            public void onCommand(@NonNull String command, Bundle args, ResultReceiver cb) {
                Logger.d("onCommand: " + command + " " + args + " " + cb);
                super.onCommand(command, args, cb);
            }

            @Override
            public void onCustomAction(@NonNull String action, Bundle extras) {
                Logger.d("onCustomAction: " + action + " " + extras);
                super.onCustomAction(action, extras);
            }

            @Override
            public boolean onMediaButtonEvent(@NonNull Intent mediaButtonIntent) {
                Logger.d("onMediaButtonEvent: " + mediaButtonIntent);
                // Raw button intents are handed to messageReceiver, so the same key mapping
                // applies, including headset tap counting. Returning true marks the event as
                // consumed.
                messageReceiver.onReceive(getApplicationContext(), mediaButtonIntent);
                return true;
            }

            @Override
            public void onPlayFromMediaId(String mediaId, Bundle extras) {
                Logger.d("onPlayFromMediaId: " + mediaId + " " + extras);
                // Play-from-id, search, URI, rating and queue-item requests are only logged and do
                // not change playback.
                super.onPlayFromMediaId(mediaId, extras);
            }

            @Override
            public void onPlayFromSearch(String query, Bundle extras) {
                Logger.d("onPlayFromSearch: " + query + " " + extras);
                super.onPlayFromSearch(query, extras);
            }

            @Override
            public void onPlayFromUri(Uri uri, Bundle extras) {
                Logger.d(uri + " " + extras);
            }

            @Override
            public void onSetRating(@NonNull Rating rating) {
                super.onSetRating(rating);
                Logger.d(rating);
            }

            @Override
            public void onSkipToQueueItem(long id) {
                super.onSkipToQueueItem(id);
                Logger.d(id);
            }
        };
    }


    /** Pluginレスポンス */
    private BroadcastReceiver pluginResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intent
            String actionId = intent.getStringExtra("action_id");
            // Only plugin replies that carry an action_id are handled, and each handled reply is
            // processed as a lyrics result.
            if (TextUtils.isEmpty(actionId)) {
                return;
            }

            // インテントパース
            MedolyIntentParam param = new MedolyIntentParam(intent);
            receiveLyrics(param);
        }
    };

    /**
     * プレイリストを読み込んでメディアプレイヤーの状態を復元
     */
    private void loadMediaStatus() {
        try {
            // Restores the saved session. The parameter manager is created and loaded first,
            // because every later step reads it.
            queueParam = new QueueParamManager(this);
            queueParam.loadParamDefault();

            // パラメータを一時保存
            QueueParamData defaultParam = queueParam.getDefaultParamData();
            // Copies of both parameter sets are taken before createCurrentMedia, which clears the
            // players and calls resetMedia. They are put back afterwards, so the saved settings
            // outlive the reopen.
            if (defaultParam != null) {
                defaultParam = defaultParam.clone();
            }
            QueueParamData appliedParam = queueParam.getAppliedParamData();
            if (appliedParam != null) {
                appliedParam = appliedParam.clone();
            }

            // If the saved id is missing or disabled, createCurrentMedia falls back to the first
            // playable item in the current order.
            createCurrentMedia(queueAdapter.getQueueItemById(queueParam.getQueueId()));

            // パラメータを戻す
            queueParam.setDefaultParamData(defaultParam);
            queueParam.setAppliedParamData(appliedParam);

            // Latency, the reserved next track and the saved position are restored only after the
            // current player exists, since each of them reads or drives it.
            resetLatency();
            reserveNextMedia(queueParam.getReservedQueueId());
            seekTo(queueParam.getMediaPosition());

            notifyStateChange(SendingChangedState.MEDIA);
        } catch (Exception e) {
            // A failure during restore is logged, and the service keeps whatever state was set up
            // before the failure.
            Logger.e(e);
        }
    }


    /**
     * メディアステータスの保存
     */
    public void saveMediaStatus() {
        // With an open track, its id and live position are saved. Otherwise the media fields are
        // reset and the values reinitialised, so the next start opens the first playable item.
        if (getMediaPlayer() != null && currentQueueItem != null) {
            getParam().setQueueId(currentQueueItem.getId());
            getParam().setMediaPosition(getCurrentMediaPosition());
        } else {
            getParam().resetMedia();
            getParam().initializeValues();
        }

        getParam().saveParamDefault();
    }

    /**
     * 接続デバイス取得
     * @return 現在の接続デバイス。接続が無ければnull。
     */
    private synchronized BluetoothDevice getConnectedDevice() {
        BluetoothDevice currentDevice = null;
        // Only A2DP is consulted, and the first connected device is used. Before the proxy
        // connects this returns null.
        if (bluetoothA2dp != null) {
            if (bluetoothA2dp.getConnectedDevices().size() > 0) {
                currentDevice = bluetoothA2dp.getConnectedDevices().get(0);
            }
        }
        return currentDevice;
    }


    /** イヤホンが接続されているか */
    private boolean isHeadsetConnected = false;

    /**
     * ヘッドセット受信
     */
    private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {

                switch (action) {

                    case AudioManager.ACTION_AUDIO_BECOMING_NOISY:  // イヤホンコード抜き差し
                        runMediaOffAction(DeviceActionType.AUDIO_BECOMING_NOISY);
                        break;

                    case Intent.ACTION_HEADSET_PLUG:  // ヘッドセット接続状態変化
                        // ヘッドセット接続フラグ
                        isHeadsetConnected = intent.getIntExtra("state", 0) > 0;
                        // The headset-plug broadcast's state extra is greater than 0 when plugged
                        // in. A missing extra reads as 0, which counts as unplugged.
                        if (isHeadsetConnected) {
                            runMediaOnAction(DeviceActionType.HEADSET);
                        } else {
                            runMediaOffAction(DeviceActionType.HEADSET);
                        }
                        break;

                    case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED: // Bluetooth A2DP接続状態変化
                        // Only connected and disconnected states trigger an action. Intermediate
                        // states such as connecting fall through and only update latency and the
                        // face view.
                        int state = intent.getExtras().getInt(BluetoothProfile.EXTRA_STATE);
                        if (state == BluetoothProfile.STATE_CONNECTED) {
                            // 接続時
                            // Read before the on-action runs. It blocks the next non-manual
                            // start once, and startMediaPlayer clears it.
                            stopAutoPlay = getDisableAutoPlay();
                            runMediaOnAction(DeviceActionType.A2DP);
                        } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                            // 切断時
                            runMediaOffAction(DeviceActionType.A2DP);
                        }
                        break;
                }

                // The output path may have changed after any of these events, so the per-device
                // latency used for lyric timing is recomputed.
                resetLatency();
                notifyStateChange(SendingChangedState.SCROLL_FACE);
            }
        }
    };

    /**
     * イヤホンが接続されているか
     * @return 接続されていればtrue
     */
    public boolean isConnectedEarphone() {
        // Counts as an earphone when a wired headset is plugged in, according to the last plug
        // broadcast, or when audio is routed over A2DP.
        return isHeadsetConnected || audioManager.isBluetoothA2dpOn();
    }


    /**
     * キューの項目を取得
     * @param queueId queueID
     * @return 該当するQueueItem
     */
    public synchronized QueueItem getQueueItem(int queueId) {
        return queueAdapter.getQueueItemById(queueId);
    }

    /**
     * 位置からQueueItemを取得
     * @return 該当するQueueItem
     */
    public synchronized QueueItem getQueueItemByPosition(int queuePos) {
        return queueAdapter.getQueueItemByPosition(queuePos);
    }

    /**
     * 現在のQueueItemを取得
     * @return 現在のメディア
     */
    public synchronized QueueItem getCurrentQueueItem() {
        return currentQueueItem;
    }

    /**
     * 準備済みQueueItemを取得
     * @return 準備済みMedia
     */
    public synchronized QueueItem getPreparedQueueItem() {
        return preparedQueueItem;
    }

    /**
     * 再生するQueueItemの順番を取得
     * @return 順番
     */
    public synchronized int getCurrentQueuePosition() {
        // Returns -1 when no item is open. updateQueueCounterText adds 1, so that case shows as
        // "-".
        return currentQueueItem == null ? -1 : queueAdapter.getQueuePosition(currentQueueItem.getId(), currentQueueItem.getQueueNo());
    }

    /**
     * キューのアイテム数を取得
     * @return クエリカウント
     */
    public synchronized int getQueueCount() { return queueAdapter.getQueueCount(QueueAdapter.SelectType.ALL); }

    /**
     * 保存されていないアイテム数を取得
     * @return クエリカウント
     */
    public synchronized int getQueueNosaveCount() { return queueAdapter.getQueueNosaveCount(); }

    /** Action plugin */
    public ActionPlugin actionPlugin;

    /**
     * Plugin notify listener
     */
    private ActionPlugin.ActionPluginNotifyListener actionPluginNotifyListener = new ActionPlugin.ActionPluginNotifyListener() {
        @Override
        public void onNotify(SendingChangedState state) {
            // Plugin-side changes re-enter the normal state pipeline, so they refresh and
            // broadcast like internal changes.
            notifyStateChange(state);
        }
    };


    /**
     * キューカウンタ文字の処理
     */
    private void updateQueueCounterText() {
        // Both counter strings are rebuilt here and read later: the main text by
        // getQueueCounterMain and the widget text by notifyWidget. For item 3 of 10 with 2 played,
        // the main text is "No:3 [ 2 / 10 ( played time / total time ) ]" and the widget text is
        // "No:3 [10]".
        int currentPos = getCurrentMediaPosition();
        int currentNo = getCurrentQueuePosition() + 1;
        int playedCount = queueAdapter.getQueueCount(QueueAdapter.SelectType.PLAYED);
        int totalCount = queueAdapter.getQueueCount(QueueAdapter.SelectType.ALL);
        long playedTime = queueAdapter.getDurationTotal(QueueAdapter.SelectType.PLAYED);
        long totalTime = queueAdapter.getDurationTotal(QueueAdapter.SelectType.ALL);
        queueCounterMain = "No:" + (currentNo < 1 ? "-" : currentNo) +
                " [ " + playedCount + " / " + totalCount +
                " ( " + MedolyUtils.getTextFromMilliseconds(playedTime) + " / " + MedolyUtils.getTextFromMilliseconds(totalTime) +
                " ) ]";
        queueCounterWidget = "No:" + (currentNo < 1 ? "-" : currentNo) +
                " [" + totalCount + "]";

        // プロパティ
        putPropertyData(QueueProperty.CURRENT_POSITION, currentPos);
        // The same numbers are stored in the open item's properties, so plugins and views can read
        // them from PropertyData. With no open item these calls do nothing.
        putPropertyData(QueueProperty.CURRENT_NO, currentNo);
        putPropertyData(QueueProperty.TOTAL_COUNT, totalCount);
        putPropertyData(QueueProperty.PLAYED_COUNT, playedCount);
        putPropertyData(QueueProperty.TOTAL_TIME, totalTime);
        putPropertyData(QueueProperty.PLAYED_TIME, playedTime);
        putPropertyData(QueueProperty.LOOP_COUNT, getParam().getLoopCount());
    }

    /**
     * キューカウンタ取得
     */
    public synchronized Spanned getQueueCounterMain() {
        // When a loop type is set, the loop count is appended. It is plain while isLooping is true
        // and colored once the limit is reached; for example, a limit of 3 with count 3 shows a
        // colored "(3)".
        return (SequenceLoop.None != getParam().getLoopType()) ?
                (isLooping() ?
                        Html.fromHtml(queueCounterMain + " (" + getParam().getLoopCount() + ")") :
                        Html.fromHtml(queueCounterMain + " <font color=\"#00DDFF\">(" + getParam().getLoopCount() + ")</font>")) :
                Html.fromHtml(queueCounterMain);
    }

    /**
     * Add media by selection
     * @param selection selection string
     * @param selectionArgs selection args
     * @param mediaOrder sort order
     * @param insertAction insert action type
     * @return added item number
     */
    public synchronized int addQueueBySelection(String selection, String[] selectionArgs, QueueSortOrder mediaOrder, InsertAction insertAction) {
        // A null insert action adds nothing and returns -1 before the queue is touched.
        if (insertAction == null) return -1;

        // 全置換
        if (insertAction.insert == 2) {
            // Insert mode 2 replaces the queue: every item is removed and the open track is
            // cleared before the new items are added.
            removeQueueAllItems();
        }

        // MediaOrder
        QueueSortOrder order = mediaOrder == null ?
                QueueSortOrder.loadPreferenceSortOrder(this, false) : mediaOrder;

        // 追加
        int count = queueAdapter.addQueueBySelection(selection, selectionArgs, order, insertAction.isExcludeOverlap);
        // After any item is added, setSequenceOrder(null) applies the current normal or shuffled
        // order again so the new items take part. The MEDIA notification then refreshes the
        // counters and the prepared track, even when nothing was added.
        if (count > 0) { setSequenceOrder(null); }
        notifyStateChange(SendingChangedState.MEDIA);
        return count;
    }

    /**
     * Add queue by Uri
     * @param mediaOrder sort order
     * @return added item number
     */
    public synchronized int addQueueByUri(Uri[] uri, QueueSortOrder mediaOrder, InsertAction insertAction) {
        // A null or empty URI array, or a null action, returns -1 before replace mode can clear
        // the queue.
        if (uri == null || uri.length == 0) return -1;
        if (insertAction == null) return -1;

        // 全置換
        if (insertAction.insert == 2) {
            removeQueueAllItems();
        }

        QueueSortOrder order = mediaOrder == null ?
                QueueSortOrder.loadPreferenceSortOrder(this, false) : mediaOrder;

        int count = queueAdapter.addQueueByUri(uri, order, insertAction.isExcludeOverlap);
        if (count > 0) { setSequenceOrder(null); }
        notifyStateChange(SendingChangedState.MEDIA);
        return count;
    }

    /**
     * Remove queue item.
     * @param queueIndex remove item index.
     */
    public synchronized void removeQueueByIndex(int queueIndex) {
        // The item is looked up by position first, so an out-of-range position does nothing.
        QueueItem qi = getQueueItemByPosition(queueIndex);
        if (qi != null) {
            removeQueueById(qi.getId());
        }
    }

    /**
     * Remove queue item.
     * @param queueId remove item id.
     */
    public synchronized void removeQueueById(int queueId) {
        queueAdapter.removeQueue(queueId);
        // Removing the open item also releases its player and the prepared one. Removing another
        // item keeps playback going, and the MEDIA update prepares the next track again.
        if (currentQueueItem != null && queueId == currentQueueItem.getId()) {
            clearMedia();
        }
        notifyStateChange(SendingChangedState.MEDIA);
    }

    /**
     * キューのデータベースをクリア
     */
    public synchronized void removeQueueAllItems() {
        queueAdapter.removeQueueAllItems();
        // The queue title is cleared together with the items, so a later addPlaylist does not
        // reuse the old title.
        getParam().setQueueTitle("");
        clearMedia();
    }

    /**
     * Remove other queue items.
     */
    public synchronized void removeQueueOtherItems() {
        int currentId = QueueItem.INVALID_ID;
        if (currentQueueItem != null) {
            currentId = currentQueueItem.getId();
        }
        boolean includesPlaying = sharedPreferences.getBoolean(getString(R.string.prefkey_queue_remove_includes), false);
        // With nothing open, or when the setting includes the playing item, this becomes a full
        // clear. Otherwise only the open item stays in the queue.
        if (currentId < 0 || includesPlaying) {
            removeQueueAllItems();
        } else {
            queueAdapter.removeQueueOtherItems(currentId);
            notifyStateChange(SendingChangedState.MEDIA);
        }
    }

    /**
     * Remove played queue items.
     */
    public synchronized void removeQueuePlayedItems() {
        int currentId = QueueItem.INVALID_ID;
        if (currentQueueItem != null) {
            currentId = currentQueueItem.getId();
        }
        boolean includesPlaying = sharedPreferences.getBoolean(getString(R.string.prefkey_queue_remove_includes), false);
        // The open item survives unless the setting includes it. Afterwards the method checks
        // whether it still exists, and if it is gone the players are released.
        queueAdapter.removeQueuePlayedItems(currentId, includesPlaying);
        if (getQueueItem(currentId) == null) {
            clearMedia();
        } else {
            notifyStateChange(SendingChangedState.MEDIA);
        }
    }

    /**
     * Remove former queue items.
     */
    public synchronized void removeQueueFormerItems() {
        // Removal of earlier or later items is measured from the open item's queue number, so with
        // nothing open the method does nothing.
        if (currentQueueItem == null) {
            return;
        }
        int currentQueueNo = currentQueueItem.getQueueNo();
        boolean includesPlaying = sharedPreferences.getBoolean(getString(R.string.prefkey_queue_remove_includes), false);
        queueAdapter.removeQueueFormerItems(currentQueueNo, includesPlaying);
        // With the include setting, the open item is among the removed rows, so the players are
        // cleared. Otherwise the MEDIA update prepares the next track again.
        if (includesPlaying) {
            clearMedia();
        } else {
            notifyStateChange(SendingChangedState.MEDIA);
        }
    }

    /**
     * Remove later queue items.
     */
    public synchronized void removeQueueLaterItems() {
        if (currentQueueItem == null) {
            return;
        }
        int currentQueueNo = currentQueueItem.getQueueNo();
        boolean includesPlaying = sharedPreferences.getBoolean(getString(R.string.prefkey_queue_remove_includes), false);
        queueAdapter.removeQueueLaterItems(currentQueueNo, includesPlaying);
        if (includesPlaying) {
            clearMedia();
        } else {
            notifyStateChange(SendingChangedState.MEDIA);
        }
    }

    /**
     * Create new media player.
     * @param queueItem queue item
     * @return media player, null if fail.
     */
    @SuppressLint("NewApi")
    private MediaPlayer createMediaPlayer(QueueItem queueItem) {

        // Inner customized Listener
        // メディア準備完了
        MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
            // The prepare and info callbacks only log, because the player is prepared
            // synchronously further down.
            @Override
            public void onPrepared(MediaPlayer mp) {
                Logger.d("onPrepared.");
            }
        };
        // 再生処理
        MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                Logger.d("onInfo. what:" + what + " extra" + extra);
                return false;
            }
        };
        // 終了
        MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // 終了時処理、キュー終端・ループ終端で動作
                runPluginEventAction(PluginOperationCategory.OPERATION_PLAY_COMPLETE);
                notifyStateChange(SendingChangedState.COMPLETE);

                // 完了時処理
                int prevId = QueueItem.INVALID_ID;
                // The finished item's id is captured before any advance. nextMediaPlayer replaces
                // currentQueueItem, and the auto-remove step needs the old id.
                if (currentQueueItem != null) {
                    prevId = currentQueueItem.getId();
                }
                // While looping, completion only counts a loop and swaps in the loop player. With
                // a loop-count exit, the service exits when the count reaches the target; for
                // example, a target of 3 exits on the third completion.
                if (isLooping()) {
                    // ループ単位で再生
                    getParam().setLoopCount(getParam().getLoopCount() + 1);
                    if (exitType == ExitType.LOOP_COUNT && exitTypeValue <= getParam().getLoopCount()) {
                        notifyStateChange(SendingChangedState.EXIT);
                    } else {
                        // On API 16 and later the chained loop player has already been started by
                        // the platform, so loopMediaPlayer mainly swaps references and prepares
                        // the next copy.
                        loopMediaPlayer();
                    }
                } else {
                    // Advancing happens only when the completion mode is not SINGLE and the
                    // finished item did not fail. A queue-count exit counts down first, so a value
                    // of 2 exits at the end of the second track.
                    if (!(SequenceCompleted.SINGLE == getParam().getSequenceCompleted()) && // 終了時シングルでない
                            currentQueueItem != null && !currentQueueItem.isError()) // 正常に再生完了
                    {
                        if (exitType == ExitType.QUEUE_COUNT) {
                            exitTypeValue--;
                            if (exitTypeValue <= 0) {
                                notifyStateChange(SendingChangedState.EXIT);
                                return;
                            }
                        }
                        // 次再生
                        if (nextMediaPlayer()) {
                            // Where the prepared player was chained, it is already running and
                            // start() is skipped. startMediaPlayer still marks the new item as
                            // played, records it as recent, sends PLAY and requests focus.
                            startMediaPlayer();
                        }

                        // 再生後処理
                        if (prevId >= 0) {
                            // キュー自動削除
                            if (sharedPreferences.getBoolean(getString(R.string.prefkey_queue_auto_remove_played), false)) {
                                removeQueueById(prevId);
                            }
                        }
                    } else {
                        // 単体再生の場合
                        pauseMediaPlayer();
                        // Without an advance the player is paused and left at its end. The next
                        // start sees position equal to duration and rewinds to 0.
                        seekTo(getDuration());

                        if (exitType == ExitType.QUEUE_COUNT) {
                            exitTypeValue--;
                            if (exitTypeValue <= 0) {
                                notifyStateChange(SendingChangedState.EXIT);
                            }
                        }

                        // 再生後処理
                        if (prevId >= 0) {
                            // キュー自動削除
                            if (sharedPreferences.getBoolean(getString(R.string.prefkey_queue_auto_remove_played), false)) {
                                removeQueueById(prevId);
                            }
                        }
                    }
                }
            }
        };
        // エラー
        MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // An error with nothing open, or on a disabled item, clears everything. Otherwise
                // settleError applies the configured error action, and its result goes back to
                // MediaPlayer, where false lets it go on to call onCompletion.
                if (currentQueueItem == null || !currentQueueItem.isEnabled()) {
                    clearMedia();
                    return true;
                }

                return settleError(currentQueueItem);
            }
        };

        // Media Player作成
        MediaPlayer mp = null;
        // The player is prepared synchronously on the calling thread. A failing source raises an
        // exception here and null is returned, and callers treat null as "this item cannot play".
        if (queueItem != null && queueItem.getMedia() != null) {
            try {
                mp = new android.media.MediaPlayer();
                mp.setDataSource(this, queueItem.getMedia().getUri());

                // Set listener
                mp.setOnPreparedListener(preparedListener);
                mp.setOnInfoListener(infoListener);

                // Looping Listener
                if (Build.VERSION.SDK_INT >= 16) {
                    // A-B looping is driven by a subtitle cue. setMediaLoop adds an SRT track
                    // whose cue starts at the loop end, so this callback fires there and seeks
                    // back to the loop start.
                    MediaPlayer.OnTimedTextListener timedTextListener = new MediaPlayer.OnTimedTextListener() {
                        long prevLoopTime = 0;
                        @Override
                        public void onTimedText(MediaPlayer mp, TimedText text) {
                            try {
                                // loopTrackIndex is -1 when setMediaLoop failed, which disables
                                // the jump for that item.
                                if (text != null && currentQueueItem.loopTrackIndex >= 0 && isLooping()) {
                                    int currentPosition = getCurrentMediaPosition();
                                    if (isPlaying() && SequenceLoop.LOOP_AB == getParam().getLoopType() &&
                                            currentPosition >= getParam().getLoopEndMillis()) {
                                        long currentTime = System.currentTimeMillis();
                                        // prevLoopTime keeps repeated cues from being counted
                                        // twice. A cue within 200 ms of the last jump still seeks
                                        // back but adds no loop, so two callbacks 150 ms apart
                                        // count once.
                                        if (currentTime - prevLoopTime > 200) { // Loop count >0.2s
                                            getParam().setLoopCount(getParam().getLoopCount() + 1);
                                        }
                                        notifyStateChange(SendingChangedState.LOOP);
                                        prevLoopTime = currentTime;

                                        // A loop-count exit is checked after counting, so reaching
                                        // the target exits instead of seeking back.
                                        if (exitType == ExitType.LOOP_COUNT && exitTypeValue <= getParam().getLoopCount()) {
                                            notifyStateChange(SendingChangedState.EXIT);
                                        } else {
                                            seekTo(getParam().getLoopStartMillis());
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Logger.e(e);
                            }
                        }
                    }; // Looping task
                    mp.setOnTimedTextListener(timedTextListener);
                }

                MediaPlayer.OnSeekCompleteListener seekCompletedListener = new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {

                    }
                };
                mp.setOnSeekCompleteListener(seekCompletedListener);

                // Set complete/error listener
                mp.setOnCompletionListener(completionListener);
                mp.setOnErrorListener(errorListener);

                // Play media by WakeLock
                mp.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
                // A partial wake lock keeps the CPU running during playback while the screen is
                // off.
                mp.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
                // prepare() blocks until the source is ready. A prepared player can later be
                // chained with setNextMediaPlayer.
                mp.prepare();

                // Volume set
                float volume = getVolume();
                // New players start at the current effective volume, including any dimming, so a
                // chained player does not jump in loudness.
                mp.setVolume(volume, volume);
            } catch (Exception e) {
                Logger.e(e);
                // A half-built player is released on failure, so its native resources and wake
                // lock are not held.
                if (mp != null) { mp.release(); }
                mp = null;
            }
        }

        return mp;
    }


    /**
     * Create MediaManager.
     * @return True if success.
     */
    public synchronized boolean createCurrentMedia(QueueItem queueItem) {

        // 最初の再生可能ファイルを取得
        boolean isSuccess = false;
        QueueItem currentItem = queueItem;
        try {

            // 再生Queueを取得
            MediaPlayer mp = null;
            // A given enabled item is opened as is. A null or disabled item falls back to the
            // first item under the current order and played filter.
            if (queueItem != null && queueItem.isEnabled()) {
                currentItem = queueItem;
            } else {
                currentItem = queueAdapter.getNextQueueItem(QueueItem.INVALID_ID, getParam().getSequenceOrder(), getParam().getSequencePlayed());
            }

            // キューが無効な場合
            if (currentItem == null || !currentItem.isEnabled()) {
                // When nothing playable is found, the error path runs (settleError clears
                // everything for a null item) and false is returned.
                settleError(currentItem);
                clearMedia();
                return isSuccess;
            }

            // 初期化
            clearAllMediaPlayer();

            // 有効なMediaPlayerが生成できるまで探す。
            mp = null;
            // The existing players were released just before. A failing item is passed to
            // settleError: true stops the search, and false moves to the next item by order number
            // until one opens or the queue runs out.
            while (mp == null) {
                mp = createMediaPlayer(currentItem);
                if (mp == null) {
                    // 中断する場合は終了
                    if (settleError(currentItem)) {
                        return isSuccess;
                    }
                    // 次の再生Queueを取得
                    int currentOrderId = currentItem.getOrderNo();
                    currentItem = queueAdapter.getNextQueueItem(currentOrderId, getParam().getSequenceOrder(), getParam().getSequencePlayed());
                    if (currentItem == null || !currentItem.isEnabled()) {
                        return isSuccess;
                    }
                }
            }

            // The current fields change only after a player exists. Until then currentQueueItem
            // stays null from the clear.
            currentQueueItem = currentItem;
            currentMediaPlayer = mp;

            // Media values are reset for the newly opened item, and its id is stored for the next
            // restore.
            getParam().resetMedia();
            getParam().setQueueId(currentQueueItem.getId());

            runPluginEventAction(PluginOperationCategory.OPERATION_MEDIA_OPEN);
            isSuccess = true;
        } catch (Exception e) {
            // An unexpected exception goes through settleError and leaves the result false.
            settleError(currentItem);
        }

        return isSuccess;
    }


    /**
     * Create NextMediaManager.
     * @return True if success.
     */
    private boolean createPreparedMedia() {
        // 予約が無ければ、再生可能な次のメディアを準備
        if (currentQueueItem == null || getParam().getReservedQueueId() < 0) {

            // 次のメディアを探す
            QueueItem nextQueueItem = currentQueueItem;
            // With no reserved item, the items after the current one are tried in order until one
            // opens. With no current item the loop is skipped and the existing prepared player
            // decides the result, while a reservation keeps the reserved player and returns true.
            while (nextQueueItem != null) {
                nextQueueItem = queueAdapter.getNextQueueItem(nextQueueItem.getOrderNo(), getParam().getSequenceOrder(), getParam().getSequencePlayed());

                // At the queue end the lookup yields null. The overload then empties the prepared
                // slot and returns false, and the loop stops.
                if (createPreparedMedia(nextQueueItem)) {
                    break;
                }
            }

            return preparedMediaPlayer != null;
        }

        return true;
    }

    /**
     * Create next MediaPlayer.
     * @return true if succeeded.
     */
    private boolean createPreparedMedia(QueueItem queueItem) {
        try {
            // The previous prepared player is released and the reservation dropped before the new
            // one is made, so a failure leaves the slot empty.
            clearPreparedMediaPlayer();

            // MediaPlayerを準備
            MediaPlayer mp = createMediaPlayer(queueItem);
            if (mp != null) {
                // 準備済みに格納
                preparedQueueItem = queueItem;
                preparedMediaPlayer = mp;
            }
        } catch (Exception e) {
            Logger.e(e);
            clearPreparedMediaPlayer();
            // On an exception the configured error action is applied to the item, and the toast is
            // shown when that action returns true.
            if (settleAction(queueItem.getId())) { // 一時エラー
                MedolyUtils.showToast(getApplicationContext(), getString(R.string.error_read_media_name, queueItem.getPropertyValue(MediaProperty.TITLE)));
            }
        }

        return preparedMediaPlayer != null;
    }

    /**
     * ループ用Mediaを作成
     */
    private boolean createLoopMedia() {
        try {
            clearLoopMediaPlayer();

            // A second player for the same item is opened only while looping on API 16 or later,
            // since it is used through setNextMediaPlayer.
            if (isLooping() && Build.VERSION.SDK_INT >= 16) {
                loopMediaPlayer = createMediaPlayer(currentQueueItem);
            }
        } catch (Exception e) {
            Logger.e(e);
            clearLoopMediaPlayer();
        }

        return loopMediaPlayer != null;
    }

    /**
     * 現在のMediaを開く
     * @param queuePosition queue position
     * @return True if success.
     */
    public boolean setCurrentMedia(int queuePosition) {
        boolean isSuccess = false;
        QueueItem item = getQueueItemByPosition(queuePosition);
        if (item != null) {
            isSuccess = setCurrentMedia(item);
        }
        return isSuccess;
    }
    /**
     * 現在のMediaを開く
     * @param queueItem queue item
     * @return True if success.
     */
    public boolean setCurrentMedia(QueueItem queueItem) {
        // After opening, the track's embedded loop points become the A-B range and its per-track
        // values are merged. PARAM is sent only if something changed, while MEDIA and SCROLL_QUEUE
        // are sent in every case.
        boolean isSuccess = createCurrentMedia(queueItem);
        if (getCurrentQueueItem() != null) {
            setLoopSample(getCurrentMedia().getLoopStartSample(), getCurrentMedia().getLoopEndSample());
            if (getParam().updateAppliedParam(getPropertyData(), true)) {
                notifyStateChange(SendingChangedState.PARAM);
            }
        }
        notifyStateChange(SendingChangedState.MEDIA);
        notifyStateChange(SendingChangedState.SCROLL_QUEUE);
        return isSuccess;
    }


    /**
     * 次のMediaを準備してセット
     * setNextMediaPlayerによるシームレスな再生を行う。
     * @return True if succeeded.
     */
    public boolean setPreparedMedia() {
        // The prepared next track is refreshed first. While looping, the result reflects whether
        // the loop copy was made instead, and in both cases the current player is chained again to
        // match.
        boolean isSuccess = createPreparedMedia();

        // リピートON
        if (isLooping()) {
            isSuccess = createLoopMedia();
        }
        setNextMediaPlayer();

        return isSuccess;
    }

    /**
     * 次のMediaPlayerをセット
     */
    private void setNextMediaPlayer() {
        // Chooses what the platform plays when the open track ends: the loop copy while looping,
        // nothing in SINGLE mode, and otherwise the prepared next track. Below API 16 nothing is
        // chained, and onCompletion starts the next track through nextMediaPlayer.
        if (Build.VERSION.SDK_INT >= 16 && currentMediaPlayer != null) {
            if (isLooping()) { // ループ再生の場合
                currentMediaPlayer.setNextMediaPlayer(loopMediaPlayer);
            } else {
                // 再生がシングルの場合
                if (SequenceCompleted.SINGLE == getParam().getSequenceCompleted()) {
                    currentMediaPlayer.setNextMediaPlayer(null);
                } else {
                    currentMediaPlayer.setNextMediaPlayer(preparedMediaPlayer);
                }
            }
        }
    }



    /**
     * Select the next media.
     * @param queueId The index of a queue after playback is finished.
     * @return True if succeeded.
     */
    public synchronized boolean reserveNextMedia(int queueId) {

        // A track must be open, and a negative id is rejected.
        if (getCurrentQueueItem() == null || queueId < 0) {
            return false;
        }

        boolean isSuccess = false;
        QueueItem queueItem = queueAdapter.getQueueItemById(queueId);
        // Choosing the already reserved item again switches the reservation off and prepares the
        // natural next item instead.
        if (getParam().getReservedQueueId() >= 0 && getPreparedQueueItem() != null &&
                queueId == getPreparedQueueItem().getId()) {
            // 予約済みのメディアを指定した場合は予約解除
            getParam().setReservedQueueId(QueueItem.INVALID_ID);
            notifyStateChange(SendingChangedState.MEDIA);
            isSuccess = setPreparedMedia();
        } else {
            // 指定メディアを準備して予約
            isSuccess = createPreparedMedia(queueItem);
            if (isSuccess) {
                getParam().setReservedQueueId(queueId);
            }
            notifyStateChange(SendingChangedState.MEDIA);
        }

        return isSuccess;
    }

    /**
     * ループカウンタをリセット
     */
    private void clearLoopCount() {
        // Resetting the count also cancels a loop-count exit by switching to IMMEDIATELY with -1,
        // which only logs.
        getParam().setLoopCount(0);
        if (exitType == ExitType.LOOP_COUNT) {
            setExitTimer(ExitType.IMMEDIATELY, -1);
        }
    }

    /**
     * Clear all media manager.
     * @return True if succeeded.
     */
    public synchronized boolean clearMedia() {

        try {
            // Releases every player, resets the applied parameters and announces MEDIA; an
            // exception is logged and false is returned.
            clearAllMediaPlayer();
            getParam().resetAppliedParam();
            notifyStateChange(SendingChangedState.MEDIA);
        } catch (Exception e) {
            Logger.e(e);
            return false;
        }

        return true;
    }

    /**
     * すべてのメディアプレイヤーをリセット
     */
    private void clearAllMediaPlayer() {
        // The prepared player is cleared before the current one, because clearPreparedMediaPlayer
        // unchains it from the current player while that still exists.
        clearPreparedMediaPlayer();
        clearCurrentMediaPlayer();
        resetVolumeDown();
        resetAudioAborted();
    }

    /**
     * 現在のメディアプレイヤーをリセット
     */
    private void clearCurrentMediaPlayer() {
        // Plugin stop and close events are sent before the release, while the item's properties
        // are still available.
        if (isPlaying()) {
            runPluginEventAction(PluginOperationCategory.OPERATION_PLAY_STOP);
        }
        if (currentQueueItem != null) {
            runPluginEventAction(PluginOperationCategory.OPERATION_MEDIA_CLOSE);
        }

        if (currentMediaPlayer != null) {
            currentMediaPlayer.release();
            currentMediaPlayer = null;
        }
        if (currentQueueItem != null) {
            currentQueueItem.close();
            currentQueueItem = null;
        }

        // The media values, the loop copy and the loop count are reset along with the open track.
        // By then currentMediaPlayer is null, so clearLoopMediaPlayer makes no unchaining call on
        // the released player.
        getParam().resetMedia();
        clearLoopMediaPlayer();
        clearLoopCount();
        actionPlugin.resetRequest();
    }

    /**
     * 準備済みメディアプレイヤーをリセット
     */
    private void clearPreparedMediaPlayer() {
        // When not looping, the current player is chained to the prepared one, so that link is cut
        // before the prepared player is released. While looping the chain points at the loop copy
        // and is left alone.
        if (Build.VERSION.SDK_INT >= 16 && currentMediaPlayer != null) {
            if (!isLooping()) { // リピートなし
                try {
                    currentMediaPlayer.setNextMediaPlayer(null);
                } catch (Exception e) {
                    Logger.e(e);
                }
            }
        }

        if (preparedMediaPlayer != null) {
            preparedMediaPlayer.release();
            preparedMediaPlayer = null;
        }
        if (preparedQueueItem != null) {
            preparedQueueItem.close();
            preparedQueueItem = null;
        }
        // Clearing the prepared slot drops the reservation too.
        getParam().setReservedQueueId(QueueItem.INVALID_ID);
    }

    /**
     * ループ用メディアプレイヤーをリセット
     */
    private void clearLoopMediaPlayer() {
        // While looping, the current player is chained to the loop copy, so that link is cut
        // before the copy is released.
        if (Build.VERSION.SDK_INT >= 16 && currentMediaPlayer != null) {
            if (isLooping()) { // リピートON
                try {
                    currentMediaPlayer.setNextMediaPlayer(null);
                } catch (Exception e) {
                    Logger.e(e);
                }
            }
        }

        if (loopMediaPlayer != null) {
            loopMediaPlayer.release();
            loopMediaPlayer = null;
        }
    }




    /**
     * Start MediaPlayer
     * @return True if succeeded.
     */
    public synchronized boolean startMediaPlayer() {
        // Focus, device and session events use this non-manual form, so the per-device auto-play
        // block applies to them.
        return startMediaPlayer(false);
    }

    /**
     * Start MediaPlayer
     * @param isManually if true, play media even if auto play is disabled.
     * @return True if succeeded.
     */
    public synchronized boolean startMediaPlayer(boolean isManually) {
        boolean isSuccess = false;

        try {
            // 自動再生停止
            if (stopAutoPlay && !isManually) {
                return isSuccess;
            }
            // イヤホン接続チェック
            if (    sharedPreferences.getBoolean(getString(R.string.prefkey_play_headset_only), false) &&
                    !isConnectedEarphone())
            {
                // With the headset-only setting on, starting is refused when neither a wired
                // headset nor A2DP output is detected.
                MedolyUtils.showToast(this, R.string.message_headset_disconnected);
                return isSuccess;
            }
            // Queue item check
            if (getQueueCount() <= 0) {
                // An empty queue reports an error and does not try to open anything.
                MedolyUtils.showToast(getApplicationContext(), getString(R.string.error_read_queue));
                return isSuccess;
            }
            // Media player check
            if (currentQueueItem == null && !setCurrentMedia(null)) {
                // With nothing open, the first playable item is opened, and if that fails the
                // start is abandoned.
                return isSuccess;
            }

            // 終端までいっていたら、最初に戻す
            if (getCurrentMediaPosition() == getDuration()) {
                // A track left at its end, for example after a SINGLE completion, is rewound so
                // playback begins from the start.
                seekTo(0);
            }

            if (!isPlaying()) {
                // The loop cue is attached again before start, so A-B looping works from the first
                // pass.
                setMediaLoop();
                seekTo(getCurrentMediaPosition());
                getMediaPlayer().start();
            }

            // 再生状態変更
            setPlayState(currentQueueItem.getId(), true, false);
            addRecentlyPlayedMedia(currentQueueItem);
            notifyStateChange(SendingChangedState.PLAY);
            notifyStateChange(SendingChangedState.SCROLL_QUEUE);
            runPluginEventAction(PluginOperationCategory.OPERATION_PLAY_START);
            requestAudioFocus(PrefAudioFocusRequest.AT_MEDIA_START);
            isSuccess = true;
        } catch (Exception e) {
            Logger.e(e);
            // A failure pauses playback, and the finally block still clears the abort flag and the
            // auto-play block.
            pauseMediaPlayer();
            return isSuccess;
        } finally {
            resetAudioAborted();
            stopAutoPlay = false;
        }

        return isSuccess;
    }

    /**
     * 次のメディアへ再生を継続
     * @return 再生継続に成功した場合true
     */
    private boolean continueMediaPlayer() {

        try {
            // Promotes the prepared player to current. clearCurrentMediaPlayer releases the old
            // player and closes its item before the swap, and the prepared fields are then set to
            // null so the same objects are not released twice. With no current player, the first
            // playable item is opened instead.
            if (currentMediaPlayer != null && currentQueueItem != null) {
                if (preparedMediaPlayer != null && preparedQueueItem != null) {
                    clearCurrentMediaPlayer();
                    currentMediaPlayer = preparedMediaPlayer;
                    currentQueueItem = preparedQueueItem;
                    preparedMediaPlayer = null;
                    preparedQueueItem = null;

                    getParam().setQueueId(currentQueueItem.getId());
                    runPluginEventAction(PluginOperationCategory.OPERATION_MEDIA_OPEN);

                    if (getCurrentQueueItem() != null) {
                        setLoopSample(getCurrentMedia().getLoopStartSample(), getCurrentMedia().getLoopEndSample());
                        if (getParam().updateAppliedParam(getPropertyData(), true)) {
                            notifyStateChange(SendingChangedState.PARAM);
                        }
                    }

                    notifyStateChange(SendingChangedState.MEDIA);
                    notifyStateChange(SendingChangedState.SCROLL_QUEUE);
                    return true;
                } else {
                    // 次が無いので中断
                    pauseMediaPlayer();
                    // With no prepared track the player is paused and left at its end. seekTo
                    // clamps Integer.MAX_VALUE to the duration.
                    seekTo(Integer.MAX_VALUE);
                }
            } else {
                // 無ければ作成
                return setCurrentMedia(null);
            }
        } catch (Exception e) {
            settleError(currentQueueItem);
        }

        return false;
    }


    /**
     * 現在のメディアの再生へループ
     * @return 再生ループに成功した場合true
     */
    private boolean loopMediaPlayer() {
        boolean isSuccess = false;

        try {
            // The loop copy is required. Without it playback pauses and false is returned.
            if (currentMediaPlayer != null && currentQueueItem != null && loopMediaPlayer != null) {

                // On API 16 and later the loop copy is already playing through the chain. The
                // finished player is released, the copy becomes current, a fresh copy is made if
                // looping continues, and the chain is pointed at it.
                if (Build.VERSION.SDK_INT >= 16) {
                    // ループ用プレイヤーに切り替え
                    currentMediaPlayer.release();
                    currentMediaPlayer = null;
                    currentMediaPlayer = loopMediaPlayer;
                    loopMediaPlayer = null;
                    if (isLooping()) {
                        createLoopMedia();
                    }
                    setNextMediaPlayer();

                    // ループ用字幕を追加
                    if (SequenceLoop.LOOP_AB == getParam().getLoopType()) {
                        setMediaLoop();
                        int loopStartMillis = getParam().getLoopStartMillis();
                        // In A-B mode the new player gets the subtitle cue and jumps to the loop
                        // start. A start of 100 ms or less is left to play from the top.
                        if (loopStartMillis > 100) {
                            seekTo(loopStartMillis);
                        }
                    }
                } else {
                    if (SequenceLoop.LOOP_AB == getParam().getLoopType()) {
                        seekTo(getParam().getLoopStartMillis());
                    } else {
                        seekTo(0);
                    }
                    currentMediaPlayer.start();
                }

                // ループ完了
                notifyStateChange(SendingChangedState.LOOP);
                isSuccess = true;
            } else {
                // 次が無いので中断
                pauseMediaPlayer();
            }
        } catch (Exception e) {
            settleError(currentQueueItem);
        }

        return isSuccess;
    }

    /**
     * 再生停止
     */
    @SuppressLint("NewApi")
    public synchronized boolean pauseMediaPlayer() {
        boolean isSuccess = false;
        try {
            // With no player open the call throws. The exception is logged and false is returned,
            // so callers can pause without checking first.
            getMediaPlayer().pause();
            runPluginEventAction(PluginOperationCategory.OPERATION_PLAY_STOP);
            // Pausing also lifts any dimming from a device disconnect, so the next start plays at
            // the full saved volume.
            resetVolumeDown();
            notifyStateChange(SendingChangedState.PLAY);
            isSuccess = true;
        } catch (Exception e) {
            Logger.e(e);
        }
        return isSuccess;
    }

    /**
     * Next MediaPlayer.
     * @return True if succeeded.
     */
    public synchronized boolean nextMediaPlayer() {
        boolean isSuccess = false;
        try {
            // The playing state is read before the switch, so the new track starts only if the old
            // one was playing. After a completion the old player has stopped, so that caller
            // starts playback itself.
            boolean needToStart = isPlaying(); // 再生中か取得

            // When every queue item has failed, queue-based exit modes end the app and the other
            // modes clear the player.
            if (queueAdapter.isAllError()) {
                // 全エラー
                if (exitType == ExitType.QUEUE_COMPLETE || exitType == ExitType.QUEUE_COUNT) {
                    notifyStateChange(SendingChangedState.EXIT);
                } else {
                    clearMedia();
                }

            } else {
                // 次のメディアへ継続
                if (!continueMediaPlayer()) {

                    // 終端までいったら
                    if (exitType == ExitType.QUEUE_COMPLETE || exitType == ExitType.QUEUE_COUNT) {
                        // When continuing fails at the queue end, queue-based exit modes end the
                        // app.
                        notifyStateChange(SendingChangedState.EXIT);
                        return false;
                    }

                    // シャッフルし直す
                    if (SequenceOrder.SHUFFLE == getParam().getSequenceOrder()
                            && !sharedPreferences.getBoolean(getString(R.string.prefkey_reshuffle_disabled), false)) {
                        // A shuffled queue is shuffled again at its end unless the setting
                        // disables that.
                        queueAdapter.setOrderShuffle(null);
                    }

                    // RETURN clears every played flag and opens the first item in plain order,
                    // with no order or played filter. The other modes pause at the end.
                    if (SequenceCompleted.RETURN == getParam().getSequenceCompleted()) {
                        // リターン
                        queueAdapter.changePlayStateAll(false);
                        // 先頭のメディアを取得
                        QueueItem ReturnQueueItem = queueAdapter.getNextQueueItem(QueueItem.INVALID_ID, null, null);
                        if (!setCurrentMedia(ReturnQueueItem)) return isSuccess;
                    } else {
                        pauseMediaPlayer();
                        seekTo(Integer.MAX_VALUE);
                        return false;
                    }
                }

                // Moving to another track resets the loop count, which also cancels a loop-count
                // exit.
                clearLoopCount();
                if (needToStart) startMediaPlayer();
                isSuccess = true;
            }
        } catch (Exception e) {
            // no op.
        }

        return isSuccess;
    }

    /**
     * Prev MediaPlayer.
     * @return True if succeeded.
     */
    public synchronized boolean prevMediaPlayer() {
        boolean isSuccess = true;
        try {
            boolean needToStart = isPlaying();

            // Seek to head if playing time is > threshold
            int currentPos = getCurrentMediaPosition();
            // Previous first restarts the current track. In A-B mode it returns to the loop start
            // when more than 2 s past it, otherwise it returns to 0 past 4 s. With the loop start
            // at 10 s, position 13 s goes to 10 s, and position 11 s goes to 0.
            if (currentPos > 0) {
                if (SequenceLoop.LOOP_AB == getParam().getLoopType() &&
                        currentPos > (getParam().getLoopStartMillis() + MEDIA_SEEK_LOOP_HEAD_TIME)) {
                    // Seek to head, if looping
                    seekTo(getParam().getLoopStartMillis());
                    return isSuccess;
                } else  if (getCurrentMediaPosition() > MEDIA_SEEK_HEAD_TIME) {
                    // Seek to head
                    seekTo(0);
                    return isSuccess;
                }
            }

            // Go back prev queue.
            if (queueAdapter.isAllError()) { // Error all queue
                if (exitType == ExitType.QUEUE_COMPLETE || exitType == ExitType.QUEUE_COUNT) {
                    notifyStateChange(SendingChangedState.EXIT);
                } else {
                    clearMedia();
                }
                isSuccess = false;

            } else {
                int prevId = QueueItem.INVALID_ID;
                int currentId = QueueItem.INVALID_ID;
                if (currentQueueItem != null) {
                    // currentId holds the order number, because getPrevQueueItem walks by order.
                    // prevId holds the real id for the played-state reset.
                    currentId = currentQueueItem.getOrderNo();
                    prevId = currentQueueItem.getId();
                }
                SequencePlayed seqPlayed = SequencePlayed.IGNORE;

                // Prev with played medias.
                if (sharedPreferences.getBoolean(getString(R.string.prefkey_settings_prev_behavior), false)) {
                    // By default the played filter is ignored, so Previous can return to items
                    // already played. The setting makes it use the same filter as forward play.
                    seqPlayed = getParam().getSequencePlayed();
                }

                // Prev
                QueueItem queue = queueAdapter.getPrevQueueItem(currentId, getParam().getSequenceOrder(), seqPlayed);
                if (queue == null) {
                    if (exitType == ExitType.QUEUE_COMPLETE || exitType == ExitType.QUEUE_COUNT) { // Prev exit
                        notifyStateChange(SendingChangedState.EXIT);
                        return false;
                    }
                    // At the start of the queue, RETURN moves to the last item with no filters.
                    // The other modes pause and rewind to 0.
                    if (SequenceCompleted.RETURN == getParam().getSequenceCompleted()) {
                        // Get last prev media
                        queue = queueAdapter.getPrevQueueItem(QueueItem.INVALID_ID, null, null);
                    } else {
                        pauseMediaPlayer();
                        seekTo(0);
                        return false;
                    }

                }

                if (queue == null) {
                    isSuccess = false;

                } else {
                    // Changed Play State
                    if (!sharedPreferences.getBoolean(getString(R.string.prefkey_keep_played_state), false)) {
                        // Unless the keep-played setting is on, the track being left is marked
                        // unplayed again, so stepping back and forth does not build up played
                        // flags.
                        setPlayState(prevId, false, null);
                    }
                    // Set prev media.
                    if (!setCurrentMedia(queue)) return false;
                    if (needToStart) startMediaPlayer();
                }
            }
        } catch (Exception e) {
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * タッチボタンの再生速度を設定
     */
    public void setSeekRate(float seekRate) {
        // The sign is dropped, because FastSeekTask takes the direction from the key code.
        this.seekRate = Math.abs(seekRate);
    }
    /** タッチボタン再生速度 */
    private float seekRate = 1;

    /** 早送り・巻戻しタスク */
    private FastSeekTask fastSeekTask = null;

    /** 手動での早送り・巻戻しを実行したか */
    private boolean isTouchedSeekButton = false;
    /** Fastmodeで早送り・巻戻しを実行したか */
    private boolean doesFastSeek = false;


    /**
     * タッチボタンの早送り/巻戻しを実行
     * @param keyCode  KeyEvent.KEYCODE_MEDIA_FAST_FORWARD or KeyEvent.KEYCODE_MEDIA_REWIND
     * @param motionEvent KeyEvent.ACTION_DOWN or KeyEvent.ACTION_UP
     */
    public synchronized void fastMove(int keyCode, int motionEvent) {

        if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
            // Seeking needs an open track. Keys other than forward and rewind only clear the press
            // state below.
            if (getCurrentQueueItem() == null) return;

            if (motionEvent == KeyEvent.ACTION_DOWN) {
                // ボタンリピートの対策
                if (isTouchedSeekButton) {
                    // A held key repeats ACTION_DOWN, and only the first press starts a task.
                    return;
                } else {
                    isTouchedSeekButton = true;
                }

                // Any earlier task is cancelled and the rate reset to 1, so each press starts at
                // normal speed.
                if (fastSeekTask != null) {
                    fastSeekTask.cancel(true);
                }

                // タスク毎生成
                seekRate = 1;
                fastSeekTask = (FastSeekTask) new FastSeekTask(getCurrentQueueItem().getId(), keyCode)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getCurrentMediaPosition());

            } else if (motionEvent == KeyEvent.ACTION_UP) {
                // A short press, released before the task's first step set doesFastSeek, jumps by
                // the configured time, 5000 ms by default. Rewinding from 12 s lands at 7 s.
                if (!doesFastSeek) {
                    // 時間で移動
                    int seekTime = Integer.valueOf(sharedPreferences.getString(getString(R.string.prefkey_main_forward_rewind_time), "5000"));
                    int fr = keyCode == KeyEvent.KEYCODE_MEDIA_REWIND ? -1 : 1;
                    seekTo(getCurrentMediaPosition() + (seekTime * fr));
                }

                // Both flags are cleared on release, which ends the background loop at its next
                // check.
                doesFastSeek = false;
                isTouchedSeekButton = false;
                return;
            }
        } else {
            doesFastSeek = false;
            isTouchedSeekButton = false;
        }
    }


    /**
     * 早送り・巻戻しのタスク
     */
    private class FastSeekTask extends AsyncTask<Integer, Integer, Void> {
        /** 開始オフセット時間[msec] */
        private final int startOffset = ViewConfiguration.getKeyRepeatTimeout();
        /** 更新インターバル[ms] */
        private final int interval = 200;
        /** 移動時間[ms] */
        private final int moveOffset = 2000;
        /** 加速[ms] */
        private final int increment = 50;
        /** queueID */
        private int queueId = QueueItem.INVALID_ID;
        /** シーク方向 1 or -1 */
        private int seekDirection = 1;

        /**
         * コンストラクタ
         * @param queueId キューID
         * @param keyCode 移動コマンド
         */
        FastSeekTask(int queueId, int keyCode) {
            this.queueId = queueId;
            this.seekDirection = keyCode == KeyEvent.KEYCODE_MEDIA_REWIND ? -1 : 1;
        }

        @Override
        protected Void doInBackground(Integer... params) {

            // The task quits at once if the key was released before the task started.
            if (params == null || params.length < 1 || !isTouchedSeekButton) return null;

            try {
                // Waiting for the key-repeat timeout separates a tap from a hold. A release in
                // that window ends the loop before any step.
                Thread.sleep(startOffset); // wait for press

                // 再生位置変更
                while (isTouchedSeekButton && !isCancelled()) {
                    synchronized (MediaPlayerService.this) {
                        // doesFastSeek is set under the service lock, the same one fastMove holds,
                        // so the release handler sees the flag and skips its single jump after a
                        // hold.
                        if (isTouchedSeekButton) { doesFastSeek = true; }
                    }
                    // Each 200 ms step moves moveOffset × seekRate, for example 2000 × 1.5 = 3000
                    // ms, published with the direction sign.
                    int taskInterval = (int) (moveOffset * seekRate);
                    publishProgress(taskInterval * seekDirection);
                    Thread.sleep(interval);
                }

            } catch (Exception e) {
                // cancel(true) interrupts the sleep, and the interruption ends the task here.
                this.cancel(true);
                return null;
            }

            return null;
        }


        @Override
        protected void onProgressUpdate(Integer... values) {

            // 変更があった場合は無視
            if (getCurrentQueueItem() == null || queueId != getCurrentQueueItem().getId()) {
                // Steps for a track that is no longer current are dropped, so a hold does not
                // carry over into the next track.
                return;
            }

            if (isTouchedSeekButton && !isCancelled()) {
                // Steps run on the main thread in onProgressUpdate, and seekTo clamps any
                // overshoot at either end.
                seekTo(getCurrentMediaPosition() + (int)values[0]);
            }
        }


    }

    /**
     * Seek to
     * @param milliSecond seek position(milli second)
     */
    public synchronized void seekTo(int milliSecond) {

        try {
            if (getMediaPlayer() != null) {
                // The position is clamped into 0..duration, so -3000 becomes 0 and 999999 on a
                // 200000 ms track becomes 200000. Each seek also sends SEEK, which updates the
                // session position.
                int position = milliSecond;
                if (position > getDuration()) {
                    position = getDuration();
                }
                if (position < 0) {
                    position = 0;
                }

                // シーク実行
                getMediaPlayer().seekTo(position);
                notifyStateChange(SendingChangedState.SEEK);
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Get media position.
     * @return Position time[msec] or 0 if undefined.
     */
    public synchronized int getCurrentMediaPosition() {
        int value = 0;

        try {
            // Playing position
            if (getMediaPlayer() != null) {
                // A reading outside 0..duration is reported as the duration. An exception, such as
                // one from a released player, yields 0.
                value = getMediaPlayer().getCurrentPosition();
                // Duration check
                value = (value >= 0 && value <= getDuration()) ? value : getDuration();
            }
            return value;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Get media duration.
     * @return Duration time[msec] or 0 if undefined.
     */
    public synchronized int getDuration() {

        int value = 0;

        try {
            // Check null
            if (getMediaPlayer() == null) {
                value = 0;
            } else {
                // MediaPlayer reports -1 when the duration is unknown. That becomes 0 here, and
                // seekTo then clamps every target to 0.
                value = getMediaPlayer().getDuration();
                if (value < 0)
                    value = 0;
            }
        } catch (Exception e) {
            // no op.
        }

        return value;
    }

    /**
     * Is playing media.
     * @return True if Media is playing.
     */
    public synchronized boolean isPlaying() {
        return getMediaPlayer() != null && getMediaPlayer().isPlaying();
    }


    /**
     * 再生状態を設定
     * @param queueId
     * @param isPlayed
     * @param isError
     */
    private void setPlayState(int queueId, boolean isPlayed, Boolean isError) {
        // A null error flag updates only the played state in the adapter. The in-memory copies of
        // the open and prepared items are updated as well, so they match the stored rows.
        if (isError == null) {
            queueAdapter.changePlayState(queueId, isPlayed);
        } else {
            queueAdapter.changePlayState(queueId, isPlayed, isError);
        }

        if ( currentQueueItem != null && currentQueueItem.getId() == queueId) {
            currentQueueItem.setPlayState(isPlayed, isError);
        }
        if ( preparedQueueItem != null && preparedQueueItem.getId() == queueId) {
            preparedQueueItem.setPlayState(isPlayed, isError);
        }
    }

    /**
     * Change the play state
     * @param queuePosition target queue position
     */
    public synchronized void changePlayState(int queuePosition) {

        QueueItem queueItem = queueAdapter.getQueueItemByPosition(queuePosition);
        if (queueItem != null) {
            // Toggles a single item: unplayed becomes played, and played becomes unplayed with its
            // error flag cleared.
            boolean isPlayed = queueItem.isPlayed();
            if (!isPlayed) {
                setPlayState(queueItem.getId(),  true, null);
            } else {
                setPlayState(queueItem.getId(), false, false);
            }
        }
        notifyStateChange(SendingChangedState.QUEUE);
    }

    /**
     * Change all play states
     */
    public synchronized void changePlayStateAll() {
        // If nothing has been played yet, every item is marked played. Otherwise every item is
        // reset to unplayed and error-free.
        if (queueAdapter.isAllUnplayed()) {
            queueAdapter.changePlayStateAll(true);
            if  (currentQueueItem != null) {
                currentQueueItem.setPlayState(true, null);
            }
            if  (preparedQueueItem != null) {
                preparedQueueItem.setPlayState(true, null);
            }
        } else {
            queueAdapter.changePlayStateAll(false, false);
            if  (currentQueueItem != null) {
                currentQueueItem.setPlayState(false, false);
            }
            if  (preparedQueueItem != null) {
                preparedQueueItem.setPlayState(false, false);
            }
        }
        notifyStateChange(SendingChangedState.QUEUE);
    }

    /**
     * Run task both of "continue the playlist" and "abort the playlist".
     * @param queue QueueItem
     */
    public synchronized boolean settleError(QueueItem queue) {
        // Pauses, applies the configured error action to the item, closes it and shows a toast
        // with its title. A null item clears everything and returns true, which callers treat as a
        // reason to stop.
        boolean isContinue = true;

        if (queue != null) {
            pauseMediaPlayer();
            isContinue = settleAction(queue.getId());  // エラー処理
            queue.close();
            notifyStateChange(SendingChangedState.MEDIA);

            MedolyUtils.showToast(getApplicationContext(), getString(R.string.error_read_media_name, queue.getPropertyValue(MediaProperty.TITLE)));
        } else {
            clearMedia();
        }

        return isContinue;
    }

    /**
     * Run task both of "continue the playlist" and "abort the playlist".
     * @param queueId queue id
     * @return true if the playlist will be paused.
     */
    private boolean settleAction(int queueId) {
        // Returns true for the PAUSE actions, which stop the search or advance, and false for the
        // SKIP actions; an unknown value returns true. The REMOVE actions delete the item, which
        // clears the players when it is the open one.
        boolean isContinue = true;
        try {
            String action = sharedPreferences.getString(getString(R.string.prefkey_media_error_action), getString(R.string.pref_media_error_action_default));
            switch (action) {
                case "PAUSE":
                    isContinue = true;
                    break;

                case "PAUSE_WITH_PLAYED":
                    setPlayState(queueId, true, null);
                    isContinue = true;
                    break;

                case "PAUSE_WITH_BROKEN":
                    setPlayState(queueId, true, true);
                    isContinue = true;
                    break;

                case "SKIP_WITH_BROKEN":
                    setPlayState(queueId, true, true);
                    isContinue = false;
                    break;

                case "PAUSE_AND_REMOVE":
                    removeQueueById(queueId);
                    isContinue = true;
                    break;

                case "SKIP_AND_REMOVE":
                    removeQueueById(queueId);
                    isContinue = false;
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            // If applying the action throws, playback is cleared and true is returned.
            clearMedia();
            Logger.e(e);
        }

        return isContinue;
    }

    /**
     * Set manual lyrics offset.
     * @param offset sync offset[ms].
     */
    public synchronized void setManualLyricsOffset(int offset) {
        // The manual offset is stored in the parameters, and SEEK is sent so lyric views redraw at
        // the new timing.
        getParam().setLyricsOffset(offset);
        notifyStateChange(SendingChangedState.SEEK); // View更新
    }

    /**
     * Get manual lyrics offset.
     * @return Returns the manual offset of lyrics to set.
     */
    public synchronized int getManualLyricsOffset() {
        return getParam().getLyricsOffset();
    }

    /**
     * Get total offset of lyrics.
     * (= manual offset + default offset)
     * @return Returns the total offset of lyrics.
     */
    public synchronized int getLyricsOffsetTotal() {
        // The total is the manual offset plus the lyrics' own offset; for example, 300 + (-100) =
        // 200 ms.
        int lyricsOffset = 0;
        if (getCurrentLyrics() != null) {
            lyricsOffset = getCurrentLyrics().getOffset();
        }
        return getParam().getLyricsOffset() + lyricsOffset;
    }

    /**
     * Get current lyrics check position.
     * @return lyrics check position[ms]
     */
    public synchronized int getCurrentLyricsPosition() {
        // The output latency is subtracted from the position plus offset. Position 60000, offset
        // 200 and latency 150 give 60050.
        return getCurrentMediaPosition() + getLyricsOffsetTotal() - currentLatency;
    }

    /**
     * Get latest line index of lyrics.
     * @return Line index or -1 if undefined.
     */
    public synchronized int getLyricsLatestLineIndex() {
        return (getCurrentLyrics() == null) ? -1 :
                getCurrentLyrics().getLatestLineIndex(getCurrentMediaPosition() + getLyricsOffsetTotal());
    }


    /**
     * 現在のレイテンシを設定
     */
    public synchronized void resetLatency() {
        // The latency is the entry for the connected A2DP device, looked up by address, or the
        // "NORMAL" entry for other output, plus the shared entry. For example, device 120 + shared
        // 30 = 150 ms, and a missing entry counts as 0.
        int latency = 0;

        try {
            HashMap<String, OutputDeviceParam> deviceSettingsMap = getParam().getOutputDeviceParam();

            latency = 0;
            // デバイス毎
            BluetoothDevice currentDevice = getConnectedDevice();
            if (currentDevice != null) { // Bluetooth接続の場合
                OutputDeviceParam param = deviceSettingsMap.get(currentDevice.getAddress());
                if (param != null) {
                    latency = param.latency;
                }
            } else { // 通常出力のレイテンシ設定
                OutputDeviceParam param = deviceSettingsMap.get("NORMAL");
                if (param != null) {
                    latency = param.latency;
                }
            }

            // 共通
            OutputDeviceParam commonDevice = deviceSettingsMap.get("");
            if (commonDevice != null) {
                latency += commonDevice.latency;
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        currentLatency = latency;
    }

    /**
     * Open PlayLists.
     * @param playlistIdList playlist id list or null.
     * @param insertAction insert action type.
     * @return Added item number or -1 if failed.
     */
    public synchronized int openPlayLists(List<String> playlistIdList, InsertAction insertAction) {
        // Same pattern as the other add methods: a null action returns -1, mode 2 replaces the
        // queue, and added items get the current order applied.
        if (insertAction == null) return -1;

        // 全置換
        if (insertAction.insert == 2) {
            removeQueueAllItems();
        }

        int count = queueAdapter.openPlaylists(playlistIdList, insertAction.isExcludeOverlap);
        if (count > 0) { setSequenceOrder(null); }
        notifyStateChange(SendingChangedState.MEDIA);
        return count;
    }

    /**
     * プレイリストファイルを保存する。
     * @param filePath プレイリストファイルのパス
     * @param isAbsolute 絶対パスの場合はtrue
     * @return 保存に成功した場合はtrue
     */
    public synchronized boolean savePlaylistFile(String filePath, boolean isAbsolute) {
        boolean isSuccess = false;

        try {
            // The playlist title is the file name without its last extension, so "mix.v2.m3u"
            // becomes "mix.v2". With no dot the whole name is used.
            if (queueAdapter.savePlaylistFile(filePath, isAbsolute)) {
                // 拡張子を除いてタイトルに
                File playlistFile = new File(filePath);
                String playlistTitle = playlistFile.getName();
                int extPos = playlistTitle.lastIndexOf(".");
                if (extPos >= 0) {
                    playlistTitle = playlistTitle.substring(0, extPos);
                }

                // プレイリストに追加
                int count = queueAdapter.addPlaylist(playlistTitle, filePath);
                if (count > 0) {
                    // 保存数チェック
                    if (count < getQueueCount()) {
                        // A count below the queue size means some items were not stored. This is
                        // reported, but still counts as success.
                        MedolyUtils.showToast(getApplicationContext(), R.string.confirm_main_playlist_nosave);
                    }
                    isSuccess = true;
                }

            }
        } catch (StorageWritePermissionException e) {
            // A missing storage write permission is reported as a toast, and false is returned.
            MedolyUtils.showToast(getApplicationContext(), R.string.error_storage_write_permission);
        } catch (StorageWritePermissionKitkatException e) {
            MedolyUtils.showToast(getApplicationContext(), R.string.error_storage_write_permission_kitkat);
        }

        return isSuccess;
    }


    /**
     * Add playlist from the queue.
     * @return True if success.
     */
    public synchronized boolean addPlaylist() {
        boolean isSuccess = false;
        int count = queueAdapter.addPlaylist(getParam().getQueueTitle());
        if (count > 0) {
            // 保存数チェック
            if (count < getQueueCount()) {
                MedolyUtils.showToast(getApplicationContext(), R.string.confirm_main_playlist_nosave);
            }
            isSuccess = true;
        }

        return isSuccess;
    }

    /**
     * Update playlist.
     * @param playlistId Update playlist id.
     * @return True if success.
     */
    public synchronized boolean updatePlaylist(long playlistId) {
        boolean isSuccess = false;
        int count = queueAdapter.updatePlaylist(playlistId, getParam().getQueueTitle());
        if (count > 0) {
            // 保存数チェック
            if (count < getQueueCount()) {
                MedolyUtils.showToast(getApplicationContext(), R.string.confirm_main_playlist_nosave);
            }

            // 通知
            notifyStateChange(SendingChangedState.MEDIA);
            isSuccess = true;
        }

        return isSuccess;
    }

    /**
     * Delete playlists.
     * @param playlistIdList delete playlist ids.
     * @return True if success.
     */
    public synchronized boolean deletePlayLists(List<String> playlistIdList) {
        boolean isSuccess = false;
        if (queueAdapter.deletePlaylists(playlistIdList)) {
            notifyStateChange(SendingChangedState.MEDIA);
            isSuccess = true;
        }

        return isSuccess;
    }

    /**
     * Add recently played media.
     * @param queueItem QueueItem
     * @return True if success.
     */
    public synchronized boolean addRecentlyPlayedMedia(QueueItem queueItem) {

        boolean isSuccess = false;
        // The history size comes from a string preference, with 100 passed to parseInt as the
        // fallback.
        int recentlyPlayedCount = MedolyUtils.parseInt(sharedPreferences.getString(getString(R.string.prefkey_media_recently_played_count), null), 100);
        isSuccess = queueAdapter.insertRecentPlay(queueItem, recentlyPlayedCount);

        return isSuccess;
    }

    /**
     * Receiver 受信用
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {

        // Headset taps are grouped within the double-tap timeout. Each press restarts the delay,
        // and when it runs out tapTask acts on the count (1 play/pause, 2 next, 3 or more
        // previous) and resets it.
        private final int TAP_SPAN = ViewConfiguration.getDoubleTapTimeout();
        private int tapCount = 0;
        private final Runnable tapTask = new Runnable() {

            @Override
            public void run() {
                if (tapCount == 1) {
                    if (isPlaying()) {
                        pauseMediaPlayer();
                    } else {
                        startMediaPlayer();
                    }
                } else if (tapCount == 2) {
                    if (!nextMediaPlayer()) {
                        MedolyUtils.showToast(getApplicationContext(), R.string.error_queue_next);
                    }
                } else if (tapCount >= 3) {
                    if (!prevMediaPlayer()) {
                        MedolyUtils.showToast(getApplicationContext(), R.string.error_queue_prev);
                    }
                }

                tapCount = 0;
            }
        };

        @Override
        public void onReceive(Context context, Intent intent) {

            // 内部ブロードキャスト
            String receiveMessage = intent.getStringExtra("RECEIVING_CHANGED_STATE_MESSAGE");
            // Internal state messages are handled first and end processing, so key events are read
            // only from intents without one.
            if (!TextUtils.isEmpty(receiveMessage)) {
                ReceivingChangedState stateEnum = ReceivingChangedState.getEnum(receiveMessage);
                if (stateEnum != null) {
                    switch (stateEnum) {
                        case WIDGET:
                            notifyStateChange(SendingChangedState.WIDGET);
                            return;

                        case CONTROL:
                            // CONTROL only refreshes remote-control registration, by calling
                            // requestAudioFocus with no request.
                            requestAudioFocus(null);
                            return;

                        case EXIT_COMPLETELY:
                            notifyStateChange(SendingChangedState.EXIT);
                            return;
                    }
                }
                return;
            }

            // ブロードキャストを取得
            String action = intent.getAction();
            // 端末シャットダウン
            if (Intent.ACTION_SHUTDOWN.equals(action)) { exitApp(); }
            // メディアボタンキー情報取得
            KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // After a shutdown exit, processing still goes on to this key-event check.
            if (keyEvent != null) {
                // keyCode here holds the key action (down or up), not the key code. Most keys act
                // only on ACTION_DOWN, so the release does not repeat the command.
                int keyCode = keyEvent.getAction();
                // Notification buttons and the widget play button set this flag, which lets them
                // start playback past the per-device auto-play block.
                boolean isManually = intent.getBooleanExtra(INTENT_IS_MANUALLY, false);

                // キーコード動作
                switch (keyEvent.getKeyCode()) {
                    case KeyEvent.KEYCODE_HEADSETHOOK:  // ヘッドセットボタン
                        // イヤホンコントロールが有効の場合に値取得
                        boolean useHeadsetControlHook = sharedPreferences.getBoolean(getString(R.string.prefkey_settings_use_headset_control), false);
                        if (useHeadsetControlHook) { // タップ回数で再生・次・前
                            // Only the press is counted, and re-posting tapTask extends the window
                            // for the next tap.
                            if (keyCode == KeyEvent.ACTION_DOWN) {
                                tapCount++;
                                mediaPlayerHandler.removeCallbacks(tapTask);
                                mediaPlayerHandler.postDelayed(tapTask, TAP_SPAN);
                            }

                        } else {
                            if (keyCode == KeyEvent.ACTION_DOWN) {
                                if (isPlaying())
                                    pauseMediaPlayer();
                                else
                                    startMediaPlayer(isManually);
                            }
                        }
                        break;

                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: // 再生・停止切替
                        if (keyCode == KeyEvent.ACTION_DOWN) {
                            if (isPlaying())
                                pauseMediaPlayer();
                            else
                                startMediaPlayer(isManually);
                        }
                        break;

                    case KeyEvent.KEYCODE_MEDIA_STOP: // 停止
                    case KeyEvent.KEYCODE_MEDIA_PAUSE: // 一時停止
                        if (keyCode == KeyEvent.ACTION_DOWN) {
                            pauseMediaPlayer();
                        }
                        break;

                    case KeyEvent.KEYCODE_MEDIA_NEXT: // 次
                        if (keyCode == KeyEvent.ACTION_DOWN) {
                            if (!nextMediaPlayer()) {
                                MedolyUtils.showToast(getApplicationContext(), R.string.error_queue_next);
                            }
                        }
                        break;

                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS: // 前
                        if (keyCode == KeyEvent.ACTION_DOWN) {
                            if (!prevMediaPlayer()) {
                                MedolyUtils.showToast(getApplicationContext(), R.string.error_queue_prev);
                            }
                        }
                        break;

                    case KeyEvent.KEYCODE_MEDIA_REWIND: // 巻戻し
                    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: // 早送り
                        // Forward and rewind pass both the press and the release, so fastMove can
                        // tell a tap from a hold.
                        fastMove(keyEvent.getKeyCode(), keyEvent.getAction());

                        break;

                    case KeyEvent.KEYCODE_MEDIA_PLAY: // 再生
                        if (keyCode == KeyEvent.ACTION_DOWN) {
                            startMediaPlayer(isManually);
                        }
                        break;

                    case KeyEvent.KEYCODE_MENU:
                        if (keyCode == KeyEvent.ACTION_DOWN) {
                            startActivity(new Intent(MediaPlayerService.this, SettingsActivity.class));
                        }
                        break;

                    case KeyEvent.KEYCODE_SEARCH:
                        if (keyCode == KeyEvent.ACTION_DOWN) {
                            startActivity(new Intent(MediaPlayerService.this, SearchActivity.class));
                        }
                        break;

                }
            }
        }
    };

    /** 再生完了終了のタイプ */
    private ExitType exitType = ExitType.IMMEDIATELY;
    /** 再生完了終了の値 */
    private long exitTypeValue = -1;

    /**
     * タイマーで終了設定
     *
     * @param type  終了タイプ
     * @param value 値
     */
    public synchronized void setExitTimer(ExitType type, long value) {

        // Any pending timer is cancelled first, so only one timed exit exists at a time.
        if (exitTimer != null) {
            exitTimer.cancel();
            exitTimer = null;
        }
        // IMMEDIATELY with 0 exits now, and with -1 it only cancels. The type and value are stored
        // at the end for the completion and skip logic to check.
        if (type == ExitType.IMMEDIATELY) { // 即時
            if (value == 0) {
                notifyStateChange(SendingChangedState.EXIT);
            } else if (value == -1) {
                Logger.d("Exit canceled.");
            }
        } else if (type == ExitType.TIME_REMAIN || type == ExitType.TIME_CLOCK) { // 時間設定
            // 指定日時にセット
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    notifyStateChange(SendingChangedState.EXIT);
                }
            };
            // For both time modes the value is an absolute time in epoch milliseconds, used as the
            // timer's date.
            Date exitDate = new Date(value);
            // タイマーにセット
            exitTimer = new Timer();
            exitTimer.schedule(timerTask, exitDate);

            // メッセージ表示
            String exitTime = DateUtils.formatDateTime(this, value, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);
            // Minutes left are the whole minutes plus 1: 90 s away shows 2, and exactly 120 s also
            // shows 3.
            String exitMinute = String.valueOf(((value - System.currentTimeMillis()) / 60000) + 1);
            MedolyUtils.showToast(getApplicationContext(), getString(type.getTitleId(), exitTime, exitMinute));
        } else if (type == ExitType.QUEUE_COUNT) { // Queue
            MedolyUtils.showToast(getApplicationContext(), getString(type.getTitleId(), value));
        } else if (type == ExitType.LOOP_COUNT) {
            MedolyUtils.showToast(getApplicationContext(), getString(type.getTitleId(), value));
        } else if (type == ExitType.QUEUE_COMPLETE) { // Queue 再生完了時のみ
            MedolyUtils.showToast(getApplicationContext(), getString(type.getTitleId()));
        }
        // QUEUE_COUNT is counted down in onCompletion, LOOP_COUNT is compared with the loop count,
        // and QUEUE_COMPLETE makes next and previous exit at the queue ends.
        exitType = type;
        exitTypeValue = value;
    }

    /** 終了タイマー */
    private Timer exitTimer;

    /** ExitTypeを取得 */
    public synchronized ExitType getExitType() {
        return exitType;
    }

    /** ExitTypeの値を取得 */
    public synchronized long getExitTypeValue() {
        return exitTypeValue;
    }

    /**
     * Send information to plugins.
     */
    public synchronized void runPluginEventAction(@NonNull PluginOperationCategory operation) {
        // Plugin call
        if (getParam().getPluginEventEnabled()) {
            // Plugin events are broadcast only when enabled in the parameters. The unicast form
            // below sends whether or not they are enabled.
            actionPlugin.runPluginEvent(getPropertyData(), operation);
        }
    }

    /**
     * Unicast Plugin Intent
     */
    public synchronized void runPluginEventAction(@NonNull Intent pluginIntent) {
        actionPlugin.unicastPluginIntent(getPropertyData(), pluginIntent);
    }

    /**
     * Check whether plugin request is completed.
     * @return True if completed.
     */
    public synchronized boolean isPluginRequestCompleted() {
        return actionPlugin.isPluginRequestCompleted();
    }


    /**
     * 歌詞をセットする。
     * @param param MedolyParam
     * @return 成功した場合true
     */
    private boolean receiveLyrics(MedolyIntentParam param) {

        // Lyrics
        String content = actionPlugin.receiveLyrics(param);
        // An empty lyrics result changes nothing and returns false.
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        // The lyrics are attached to whichever item is open when the reply arrives, and the views
        // are told before the file is saved.
        currentQueueItem.setLyrics(content, param.getPropertyData());
        notifyStateChange(SendingChangedState.LYRICS_LOADED);

        try {
            // 歌詞ファイルの保存
            String fileName = param.getLyricsUri().getLastPathSegment();
            String fileExt = "";
            // The extension comes from the last path segment of the lyrics URI, so "song.lrc"
            // gives "lrc". With no extension, "txt" is used.
            int lastDotPosition = fileName.lastIndexOf(".");
            if (lastDotPosition != -1) {
                fileExt = fileName.substring(lastDotPosition + 1);
            }
            if (TextUtils.isEmpty(fileExt)) {
                fileExt = "txt";
            }

            File lyricsFile = null;
            // 保存先の決定
            String saveAction = sharedPreferences.getString(getString(R.string.prefkey_plugin_lyrics_save_action),
                    getString(R.string.pref_plugin_lyrics_save_action_default));
            String[] lyricsSaveAction = getResources().getStringArray(R.array.pref_plugin_lyrics_save_action_values);
            // The save setting is matched by its index in the values array. Index 0 or an unknown
            // value leaves lyricsFile null, so nothing is written.
            int actionIndex = Arrays.asList(lyricsSaveAction).indexOf(saveAction);
            switch (actionIndex) {
                case 1: // 歌詞ディレクトリ、ファイルが無い場合のみ
                case 2: // 歌詞ディレクトリ、常に上書き
                    // 歌詞ディレクトリが存在するか判定
                    String searchPath = sharedPreferences.getString(getString(R.string.prefkey_lyrics_search_path), "");
                    File lyricsDir = new File(searchPath);
                    // The lyrics-directory modes need an existing directory. The file takes the
                    // media file's name with the lyrics extension; mode 1 keeps an existing file
                    // and mode 2 overwrites it.
                    if (lyricsDir.exists() && lyricsDir.isDirectory()) {
                        File mediaFile = currentQueueItem.getMedia().getFile();
                        String name = MedolyUtils.getFileName(mediaFile);
                        lyricsFile = new File(searchPath, name + "." + fileExt);
                        if (lyricsFile.exists() && actionIndex == 1) {
                            lyricsFile = null;
                        }
                    }
                    break;

                case 3: // メディアと同じ場所、ファイルがない場合のみ
                case 4: // メディアと同じ場所、常に上書き
                    File mediaFile = currentQueueItem.getMedia().getFile();
                    String name = MedolyUtils.getFileName(mediaFile);
                    // The media-folder modes write next to the media file. Mode 3 keeps an
                    // existing file and mode 4 overwrites it.
                    lyricsFile = new File(mediaFile.getParent(), name + "." + fileExt);
                    if (lyricsFile.exists() && actionIndex == 3) {
                        lyricsFile = null;
                    }
                    break;
            }
            if (lyricsFile != null) {
                // Writing goes through the storage helper, which raises the permission exceptions
                // handled below.
                StorageItem.writeDocumentFile(this, StorageItem.getStorageItem(lyricsFile), content);
            }
        } catch (StorageWritePermissionKitkatException e) {
            MedolyUtils.showToast(getApplicationContext(), R.string.error_storage_write_permission_kitkat);
            return false;
        } catch (StorageWritePermissionException e) {
            MedolyUtils.showToast(getApplicationContext(), R.string.error_storage_write_permission);
            return false;
        }

        return true;
    }

    private final Intent updateMessageIntent = new Intent("com.selmenia.android.medoly.action.MAIN");

    /**
     * Notify the data change state to MainActivity.
     */
    public synchronized void notifyStateChange(SendingChangedState sendingState) {

        // One intent object is reused for every broadcast, so extras from the previous state, such
        // as PARAM_ID, are removed first. The method is synchronized, so two states do not mix
        // extras.
        if (updateMessageIntent.getExtras() != null) { updateMessageIntent.replaceExtras((Bundle) null); }
        // The live position is stored with every notification, so the saveParamDefault calls in
        // the update routines write a fresh position.
        getParam().setMediaPosition(getCurrentMediaPosition());

        // Each state runs its own refresh before the broadcast. EXIT runs exitApp here, and the
        // broadcast still follows.
        switch (sendingState) {
            case QUEUE:
                updateQueueStatus();
                break;
            case MEDIA:
                updateMediaStatus();
                break;
            case LYRICS_LOADED:
                updateLyricsStatus();
                break;
            case ALBUM_ART_LOADED:
                updateAlbumArtStatus();
                break;
            case PLAY:
                updatePlayStatus();
                break;
            case SEEK:
                updateSeekStatus();
                break;
            case LOOP:
                updateLoopStatus();
                break;
            case SEQUENCE:
                updateSequenceState();
                break;
            case PARAM:
                updateParamState();
                if (getParam().getAppliedParamData() != null) {
                    updateMessageIntent.putExtra("PARAM_ID", getParam().getAppliedParamData().paramId);
                }
                break;
            case COMPLETE:
                updateCompleteState();
                break;
            case WIDGET:
                updateWidget();
                break;
            case EXIT:
                exitApp();
                break;
        }

        // 状態変更をブロードキャスト
        sendBroadcast(updateMessageIntent.putExtra("SENDING_CHANGED_STATE_MESSAGE", sendingState.getMessage()));
    }


    /**
     * キューが変更された場合の実行
     */
    private void updateQueueStatus() {
        // Queue edits refresh the counters, prepare the next track again, refresh the controls,
        // notify other apps and save the parameters. The seek press flag is cleared so a held seek
        // stops.
        updateQueueCounterText();
        setPreparedMedia();
        notifyControlChanges();
        sendExtraMessage("com.android.music.queuechanged");

        isTouchedSeekButton = false;

        getParam().saveParamDefault();
    }

    /**
     * メディアが変更された場合の実行
     */
    private void updateMediaStatus() {
        // Same steps as a queue change, but announced to other apps as a metadata change.
        updateQueueCounterText();
        setPreparedMedia();
        notifyControlChanges();
        sendExtraMessage("com.android.music.metachanged");

        isTouchedSeekButton = false;

        getParam().saveParamDefault();
    }


    /**
     * アルバムアートが変更された場合の実行
     */
    private void updateAlbumArtStatus() {
        notifyControlChanges();
    }

    /**
     * 歌詞が変更された場合の実行
     */
    private void updateLyricsStatus() {
        // no op.
    }

    /**
     * 再生状態が変更された場合の実行
     */
    private void updatePlayStatus() {
        updateQueueCounterText();
        notifyControlChanges();
        sendExtraMessage("com.android.music.playstatechanged");

        isTouchedSeekButton = false;

        getParam().saveParamDefault();
    }

    /**
     * シークが変更された場合の実行
     */
    private void updateSeekStatus() {
        // セッションの状態変更
        notifyRemoteControlState();
    }

    /**
     * ループ再生ステータスが変更された場合の実行
     */
    private void updateLoopStatus() {
        // セッションの状態変更
        notifyRemoteControlState();
        // Each loop pass is saved, so the loop count outlives a restart.
        getParam().saveParamDefault();
    }

    /**
     * 再生順が変更された場合の実行
     */
    private void updateSequenceState() {
        // Changes to order, played filter, completion mode or loop type affect what plays next.
        // The loop cue is attached again and the next or loop player prepared again before the
        // controls refresh.
        setMediaLoop();
        setPreparedMedia();
        notifyControlChanges();
        getParam().saveParamDefault();
    }

    /**
     * パラメータが変更された場合の実行
     */
    private void updateParamState() {
        // Volume is applied again as temporary, so the stored value is not written back.
        setMediaLoop();
        setVolume(getParam().getMediaVolume(), true);
    }

    /**
     * 終了時の実行
     */
    private void updateCompleteState() {
        // 他アプリ送信
        sendExtraMessage("com.android.music.playbackcomplete");
    }

    /**
     * ウィジェット通知
     */
    private void updateWidget() {
        notifyControlChanges();
    }


    /** Intentレシーバ */
    public static class RemoteControlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Forwards a button broadcast by starting the service with the same extras.
            // onStartCommand rebroadcasts them to messageReceiver.
            Intent serviceIntent = new Intent(context, MediaPlayerService.class);
            serviceIntent.putExtras(intent);
            context.startService(serviceIntent);
        }
    }


    /**
     * Exit the application.
     */
    @TargetApi(21)
    public synchronized void exitApp() {

        // State is saved and the parameters closed before the notification, session and focus are
        // released. stopService then leads to onDestroy once no client is bound.
        saveMediaStatus();
        getParam().close();

        notificationManager.cancel(SERVICE_ID);

        if (21 <= Build.VERSION.SDK_INT) { // Android 5.0以降
            mediaSession.setActive(false);
        }
        audioManager.abandonAudioFocus(audioFocusChangeListener);

        stopService(new Intent(this, MediaPlayerService.class));
    }

    /**
     * 通知などを変更
     */
    public synchronized void notifyControlChanges() {
        // リモコン・通知・ウィジェットを更新させる
        if (notifyChangesTask != null && !notifyChangesTask.isCancelled()) { notifyChangesTask.cancel(true); }
        // The refresh runs in an AsyncTask. A running refresh is cancelled first, and the
        // isCancelled checks between steps let the newer request take over.
        notifyChangesTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    if (!isCancelled()) { notifyRemoteControl(); }
                    if (!isCancelled()) { notifyNotification(); }
                    if (!isCancelled()) { notifyWidget(); }
                } catch (Exception e) {
                    Logger.e(e);
                }
                return null;
            }
        };
        // execute uses AsyncTask's default serial executor, so refresh tasks run one at a time.
        notifyChangesTask.execute();

    }

    /**
     * リモートコントロール通知
     */
    @SuppressLint("NewApi")
    private void notifyRemoteControl() {
        // アルバムアート表示有無
        boolean isAlbumArtVisible = !sharedPreferences.getBoolean(getString(R.string.prefkey_remote_control_image_disable), false);
        // Metadata goes through MediaSession on 21 and later, or RemoteControlClient on 14 to 20.
        // With nothing open it is cleared, and the playback state is updated afterwards.
        if (21 <= Build.VERSION.SDK_INT) {  // Android 5.0以降
            if (currentQueueItem != null) {
                mediaSession.setMetadata(currentQueueItem.getMediaMetadata(isAlbumArtVisible));  // メタデータセット
            } else {
                mediaSession.setMetadata(null);
            }

        } else if (14 <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < 21) {  // Android 4.0以降
            if (currentQueueItem != null) {
                currentQueueItem.setMediaMetadataEditor(lockScreenClient.editMetadata(true), isAlbumArtVisible);
            } else {
                lockScreenClient.editMetadata(true).apply();
            }
        }

        notifyRemoteControlState();
    }

    /**
     * セッションに再生情報を通知
     */
    @SuppressLint("NewApi")
    private void notifyRemoteControlState() {
        // 再生状態更新
        if (21 <= Build.VERSION.SDK_INT) { // Android 5.0以降

            // Position and speed are sent so the system can advance the displayed position itself.
            // Versions 4.0 to 4.2 accept only the state flag.
            if (isPlaying()) {
                playbackStateBuilder.setState(PlaybackState.STATE_PLAYING, getCurrentMediaPosition(), getParam().getMediaSpeed());
            } else {
                playbackStateBuilder.setState(PlaybackState.STATE_PAUSED, getCurrentMediaPosition(), getParam().getMediaSpeed());
            }
            mediaSession.setPlaybackState(playbackStateBuilder.build());

        } else if (18 <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < 21) { // Android 4.3以降
            if (isPlaying()) {
                lockScreenClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING, getCurrentMediaPosition(), getParam().getMediaSpeed());
            } else {
                lockScreenClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED, getCurrentMediaPosition(), getParam().getMediaSpeed());
            }

        } else if (14 <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < 18) { // Android 4.0-4.2
            if (isPlaying()) {
                lockScreenClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
            } else {
                lockScreenClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
            }
        }
    }

    /**
     * 通知を変更
     */
    @SuppressLint("NewApi")
    private synchronized void notifyNotification() {

        // With nothing open, the foreground state and the notification are removed.
        if (currentQueueItem == null) {
            stopForeground(true);
            notificationManager.cancel(SERVICE_ID);
            notification = null;
            return;
        }

        // No notification is created while paused if none exists yet, so it first appears when
        // playback starts.
        if (notification == null && !isPlaying()) {
            return;
        }

        //　通知バーのテキストと再生時間をセット
        Bitmap bmp = (getCurrentAlbumArt() == null || getCurrentAlbumArt().getNotificationAlbumArt() == null || getCurrentAlbumArt().getNotificationAlbumArt().isRecycled()) ?
                AlbumArt.getDefaultThumbnailAlbumArt(this) : getCurrentAlbumArt().getNotificationAlbumArt();

        // From API 14 the custom layout is used, otherwise the standard title, artist and duration
        // fields. The bitmap above falls back to the default thumbnail when the art is missing or
        // recycled.
        if (14 <= Build.VERSION.SDK_INT) {  // Android 4.0以降

            if (currentQueueItem != null) {
                notificationRemoteView.setTextViewText(R.id.notificationTitleTextView, currentQueueItem.getPropertyValue(MediaProperty.TITLE));
                notificationRemoteView.setTextViewText(R.id.notificationAlbumTextView, currentQueueItem.getPropertyValue(MediaProperty.ALBUM));
                notificationRemoteView.setTextViewText(R.id.notificationArtistTextView, currentQueueItem.getPropertyValue(MediaProperty.ARTIST));
                if (getDuration() > 0)
                    notificationRemoteView.setTextViewText(R.id.notificationTimeTextView, MedolyUtils.getTextFromMilliseconds(getDuration()));
                else
                    notificationRemoteView.setTextViewText(R.id.notificationTimeTextView, "");
                notificationRemoteView.setImageViewResource(R.id.notificationPlayPauseButton, R.drawable.ic_media_pause);
                notificationRemoteView.setImageViewBitmap(R.id.notificationAlbumArtImageView, bmp);
            }

            if (isPlaying()) {
                notificationRemoteView.setImageViewResource(R.id.notificationPlayPauseButton, R.drawable.ic_media_pause);
            } else {
                notificationRemoteView.setImageViewResource(R.id.notificationPlayPauseButton, R.drawable.ic_media_play);
            }

            if (Build.VERSION.SDK_INT >= 16) {
                notification = notificationBuilder.setContent(notificationRemoteView).build();
            } else {
                notification = notificationBuilder.setContent(notificationRemoteView).getNotification();
            }

        } else {
            notificationBuilder.setLargeIcon(bmp);
            notificationBuilder.setContentTitle(currentQueueItem.getPropertyValue(MediaProperty.TITLE));
            notificationBuilder.setContentText(currentQueueItem.getPropertyValue(MediaProperty.ARTIST));
            notificationBuilder.setContentInfo(MedolyUtils.getTextFromMilliseconds(getDuration()));
            if (Build.VERSION.SDK_INT >= 16) {
                notification = notificationBuilder.build();
            } else {
                notification = notificationBuilder.getNotification();
            }
        }

        // While playing, the service stays in the foreground with an ongoing notification. When
        // paused it leaves the foreground and shows a dismissible notification, or removes it if
        // hide-on-pause is set.
        if (isPlaying()) {
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            notificationManager.notify(SERVICE_ID, notification);
            startForeground(SERVICE_ID, notification);

        } else {
            stopForeground(true);
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            if (!sharedPreferences.getBoolean(getString(R.string.prefkey_settings_hide_pause_notification), false)) {
                notificationManager.notify(SERVICE_ID, notification);
            } else {
                notificationManager.cancel(SERVICE_ID);
            }
        }

    }


    /**
     * ウィジェットビュー更新
     */
    private void notifyWidget() {
        // リモートビューを取得
        RemoteViews[] widget = new RemoteViews[] {
                new RemoteViews(getPackageName(), R.layout.medoly_app_widget1),
                new RemoteViews(getPackageName(), R.layout.medoly_app_widget2),
                new RemoteViews(getPackageName(), R.layout.medoly_app_widget3),
                new RemoteViews(getPackageName(), R.layout.medoly_app_widget4)
        };

        // The style settings are read once and applied to each of the four widget layouts.
        int textColor = sharedPreferences.getInt(getString(R.string.prefkey_widget_text_color), ContextCompat.getColor(this, R.color.widget_text));
        int backColor = sharedPreferences.getInt(getString(R.string.prefkey_widget_back_color), ContextCompat.getColor(this, R.color.widget_background));
        float albumArtAlpha = sharedPreferences.getFloat(getString(R.string.prefkey_widget_album_art_alpha), 1);
        boolean backBorder = sharedPreferences.getBoolean(getString(R.string.prefkey_widget_back_border), true);
        // The gradient and line counts are string preferences, parsed with fallbacks of 270, 2, 1
        // and 1.
        int backGradient = MedolyUtils.parseInt(sharedPreferences.getString(getString(R.string.prefkey_widget_back_gradient), null), 270);
        int titleMaxLine = MedolyUtils.parseInt(sharedPreferences.getString(getString(R.string.prefkey_widget_title_max_line), null), 2);
        int albumMaxLine = MedolyUtils.parseInt(sharedPreferences.getString(getString(R.string.prefkey_widget_album_max_line), null), 1);
        int artistMaxLine = MedolyUtils.parseInt(sharedPreferences.getString(getString(R.string.prefkey_widget_artist_max_line), null), 1);

        for (RemoteViews rv : widget) {
            rv.setInt(R.id.widgetTitleTextView, "setMaxLines", titleMaxLine);
            rv.setInt(R.id.widgetAlbumTextView, "setMaxLines", albumMaxLine);
            rv.setInt(R.id.widgetArtistTextView, "setMaxLines", artistMaxLine);

            rv.setInt(R.id.widgetTitleTextView, "setTextColor", textColor);
            rv.setInt(R.id.widgetAlbumTextView, "setTextColor", textColor);
            rv.setInt(R.id.widgetArtistTextView, "setTextColor", textColor);
            rv.setInt(R.id.widgetQueueNoTextView, "setTextColor", textColor);
            rv.setInt(R.id.widgetSequenceOrderImage, "setColorFilter", textColor);
            rv.setInt(R.id.widgetSequencePlayedImage, "setColorFilter", textColor);
            rv.setInt(R.id.widgetSequenceLastImage, "setColorFilter", textColor);
            rv.setInt(R.id.widgetBackColorImageView, "setBackgroundColor", backColor);
            rv.setInt(R.id.widgetBackGradientImageView, "setImageLevel", backGradient);
            // The border takes the background color's alpha. Album art alpha maps 0..1 to 0..255,
            // so 0.5 gives 127.
            rv.setInt(R.id.widgetBackBorderImageView, "setAlpha", Color.alpha(backColor));
            rv.setInt(R.id.widgetBackBorderImageView, "setVisibility", backBorder ? View.VISIBLE : View.GONE);
            rv.setInt(R.id.widgetAlbumArtImageView, "setAlpha", (int) (0xff * albumArtAlpha));

            // One intent serves the three buttons with request codes 0, 1 and 2. When paused, the
            // manual flag set for play stays on the same object, so the next and previous buttons
            // carry it too.
            Intent intent = new Intent(this, MediaPlayerService.class);
            // ボタン押下
            if (isPlaying()) {
                // 再生中の場合は、停止ボタンセット。
                intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
                rv.setInt(R.id.widgetMediaPlayButton, "setImageResource", R.drawable.ic_media_pause);
            } else {
                intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
                // 手動操作フラグ
                intent.putExtra(INTENT_IS_MANUALLY, true);
                rv.setInt(R.id.widgetMediaPlayButton, "setImageResource", R.drawable.ic_media_play);
            }
            rv.setOnClickPendingIntent(R.id.widgetMediaPlayButton, PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

            intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
            rv.setOnClickPendingIntent(R.id.widgetMediaNextButton, PendingIntent.getService(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
            rv.setOnClickPendingIntent(R.id.widgetMediaPrevButton, PendingIntent.getService(this, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            // アイコン変更
            rv.setImageViewBitmap(R.id.widgetSequenceOrderImage, BitmapFactory.decodeResource(getResources(), getParam().getSequenceOrder().getIconId()));
            rv.setImageViewBitmap(R.id.widgetSequencePlayedImage, BitmapFactory.decodeResource(getResources(), getParam().getSequencePlayed().getIconId()));
            rv.setImageViewBitmap(R.id.widgetSequenceLastImage, BitmapFactory.decodeResource(getResources(), getParam().getSequenceCompleted().getIconId()));

            // 情報更新
            if (currentQueueItem != null) {
                rv.setTextViewText(R.id.widgetTitleTextView, currentQueueItem.getPropertyValue(MediaProperty.TITLE));
                rv.setTextViewText(R.id.widgetAlbumTextView, currentQueueItem.getPropertyValue(MediaProperty.ALBUM));
                rv.setTextViewText(R.id.widgetArtistTextView, currentQueueItem.getPropertyValue(MediaProperty.ARTIST));

                AlbumArt albumArt = getCurrentAlbumArt();
                if (albumArt != null) {
                    Bitmap bitmap = albumArt.getScreenAlbumArt();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        rv.setImageViewBitmap(R.id.widgetAlbumArtImageView, bitmap);
                    } else {
                        rv.setImageViewResource(R.id.widgetAlbumArtImageView, R.drawable.default_album_art);
                    }
                } else {
                    rv.setImageViewResource(R.id.widgetAlbumArtImageView, R.drawable.default_album_art);
                }

            } else {
                rv.setTextViewText(R.id.widgetTitleTextView, null);
                rv.setTextViewText(R.id.widgetAlbumTextView, null);
                rv.setTextViewText(R.id.widgetArtistTextView, null);

                rv.setImageViewResource(R.id.widgetAlbumArtImageView, -1);
            }

            rv.setTextViewText(R.id.widgetQueueNoTextView, queueCounterWidget);

            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.putExtra("INIT_TAB", "TAB_FACE");
            // Separate request codes 5, 6 and 7 keep the face-tab and queue-tab PendingIntents
            // apart, so changing the tab extra does not overwrite the earlier one.
            rv.setOnClickPendingIntent(R.id.widgetAlbumArtImageView, PendingIntent.getActivity(this, 5, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            mainIntent.putExtra("INIT_TAB", "TAB_QUEUE");
            rv.setOnClickPendingIntent(R.id.widgetInfoLayout, PendingIntent.getActivity(this, 6, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            rv.setOnClickPendingIntent(R.id.widgetQueueLayout, PendingIntent.getActivity(this, 7, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        }

        MedolyAppWidget1.pushWidgetUpdate(this, widget[0]);
        MedolyAppWidget2.pushWidgetUpdate(this, widget[1]);
        MedolyAppWidget3.pushWidgetUpdate(this, widget[2]);
        MedolyAppWidget4.pushWidgetUpdate(this, widget[3]);
    }

    /**
     * Send extra message for other music apps
     */
    private void sendExtraMessage(String intentName) {
        // 他アプリ連携
        if (TextUtils.isEmpty(intentName)) {
            return;
        }

        // Sent only when the extra-message setting is on. The broadcast is sticky, so late
        // receivers get the last state; with nothing open only playing=false is included.
        if (sharedPreferences.getBoolean(getString(R.string.pref_title_extra_message_enabled), false)) {
            Intent mediaMonkey = new Intent(intentName);

            if (currentQueueItem != null) {
                if (currentQueueItem.getMediaId() > 0) { mediaMonkey.putExtra("id", currentQueueItem.getMediaId()); }
                String artist = currentQueueItem.getPropertyValue(MediaProperty.ARTIST);
                if (!TextUtils.isEmpty(artist)) { mediaMonkey.putExtra("artist", artist); }
                String album = currentQueueItem.getPropertyValue(MediaProperty.ALBUM);
                if (!TextUtils.isEmpty(album)) { mediaMonkey.putExtra("album", album); }
                String title = currentQueueItem.getPropertyValue(MediaProperty.TITLE);
                if (!TextUtils.isEmpty(title)) { mediaMonkey.putExtra("track", title); }

                mediaMonkey.putExtra("playing", isPlaying());
                mediaMonkey.putExtra("ListSize", getQueueCount());
                mediaMonkey.putExtra("duration", getDuration());
                mediaMonkey.putExtra("position", getCurrentMediaPosition());

                sendStickyBroadcast(mediaMonkey);
            } else {
                mediaMonkey.putExtra("playing", false);
                sendStickyBroadcast(mediaMonkey);
            }
        }
    }

    /**
     * シャッフル状態を設定
     *
     * @param value null以外が指定された場合は上書きされる。
     */
    public void setSequenceOrder(SequenceOrder value) {
        // 値が同じ場合は変更しない
        if (value == null || value != getParam().getSequenceOrder()) {
            // Null applies the current order again, for example after items are added, while an
            // unchanged non-null value does nothing. SEQUENCE is then sent, which prepares the
            // next track again.
            SequenceOrder order = (value == null) ? getParam().getSequenceOrder() : value;
            if (order == SequenceOrder.NORMAL) {
                // 通常順でセット
                queueAdapter.setOrder(currentQueueItem);
            } else if (order == SequenceOrder.SHUFFLE) {
                queueAdapter.setOrderShuffle(currentQueueItem);
            }

            getParam().setSequenceOrder(order);
            // Preparedメディアを再生成
            notifyStateChange(SendingChangedState.SEQUENCE);
        }
    }

    /**
     * シーケンス状態を設定・変更
     *
     * @param value null以外が指定された場合は上書きされる。
     */
    public synchronized void setSequencePlayed(SequencePlayed value) {
        // 値が同じ場合は変更しない
        if (value == null || value != getParam().getSequencePlayed()) {
            // A null value sends SEQUENCE again without changing the setting, which prepares the
            // next track again. The completion and loop setters below work the same way.
            SequencePlayed played = (value == null) ? getParam().getSequencePlayed() : value;
            getParam().setSequencePlayed(played);
            notifyStateChange(SendingChangedState.SEQUENCE);
        }
    }

    /**
     * 再生完了時の動作設定
     */
    public synchronized void setSequenceCompleted(SequenceCompleted value) {
        // 値が同じ場合は変更しない
        if (value == null || value != getParam().getSequenceCompleted()) {
            SequenceCompleted completed = (value == null) ? getParam().getSequenceCompleted() : value;
            getParam().setSequenceCompleted(completed);
            notifyStateChange(SendingChangedState.SEQUENCE);
        }
    }

    /**
     * ループ種類を設定・変更
     *
     * @param value null以外が指定された場合は上書きされる。
     */
    public synchronized void setSequenceLoop(SequenceLoop value) {
        if (value == null || value != getParam().getLoopType()) {
            SequenceLoop loop = (value == null) ? getParam().getLoopType() : value;
            getParam().setLoopType(loop);
            notifyStateChange(SendingChangedState.SEQUENCE);
        }
    }

    /**
     * ループ中か
     * @return ループ中trueを返す
     */
    public boolean isLooping() {
        boolean isLoop = false;
        // Looping is active while a loop type is set and the count is below the limit, and a limit
        // of 0 means no limit. With a limit of 3, counts 0 to 2 loop and count 3 does not.
        if (SequenceLoop.None != getParam().getLoopType()) {
            int loopLimit = getParam().getLoopLimit();
            // 0は無制限
            if (loopLimit == 0 || getParam().getLoopCount() < loopLimit) {
                isLoop = true;
            }
        }
        return isLoop;
    }


    /**
     * ループポイントを再設定
     */
    public void adjustLoopPosition() {
        // ループ範囲調整
        long samplingRate = getParam().getLoopSamplingRate();
        // Keeps the range inside the track in samples. An end past the track, or not after the
        // start, becomes the track end; then a negative start, or one not before the end, becomes
        // 0. Start 500000 with length 0 on a 441000-sample track gives 0 to 441000.
        long start = getParam().getLoopStart();
        long end = start + getParam().getLoopLength();
        long durationSample = Media.getSampleFromMillis(getDuration(), samplingRate);
        // ループ範囲が曲長を超えたら再設定
        end = (end > durationSample || start >= end) ? durationSample : end;
        start = (start < 0 || start >= end) ? 0 : start;

        getParam().setLoopStart(start);
        getParam().setLoopLength(end - start);
        getParam().setLoopSamplingRate(samplingRate);
    }

    /**
     * 現在のQueueItemに再生範囲をセット
     * @param position position[Millis]
     * @param isLoopStart true: loop start point, false; loop end point.
     */
    public synchronized void setLoopMilliseconds(int position, boolean isLoopStart) {
        if (getCurrentQueueItem() != null) {
            // Converts milliseconds to samples at the open track's sample rate, then moves one end
            // of the range.
            setLoopSample(Media.getSampleFromMillis(position, getCurrentMedia().getSampleRate()), isLoopStart);
        }
    }

    /**
     * 現在のQueueItemに再生範囲をセット
     * @param position Loop position[Sample]
     * @param isLoopStart true: loop start point, false; loop end point.
     */
    public synchronized void setLoopSample(long position, boolean isLoopStart) {
        if (getCurrentQueueItem() != null) {
            long start, end;
            // Moving one end keeps the other. A start placed at or past the current end resets the
            // end to the track end, and an end placed at or before the start resets the start to
            // 0.
            if (isLoopStart) {
                start = position;
                end = getParam().getLoopEnd();
                end = start >= end ? getCurrentQueueItem().getMedia().getDurationSample() : end;
            } else {
                start = getParam().getLoopStart();
                end = position;
                start = start >= end ? 0 : start;
            }
            setLoopSample(start, end);
        }
    }

    /**
     * 現在のQueueItemに再生範囲をセット
     * @param loopStart Loop start position[Millis]
     * @param loopEnd Loop end position[Millis]
     */
    public synchronized void setLoopMillis(int loopStart, int loopEnd) {
        if (getCurrentQueueItem() != null) {
            long samplingRate = getCurrentQueueItem().getMedia().getSampleRate();
            setLoopSample(Media.getSampleFromMillis(loopStart, samplingRate), Media.getSampleFromMillis(loopEnd, samplingRate));
        }
    }

    /**
     * 現在のQueueItemに再生範囲をセット
     * @param loopStart loop start position
     * @param loopEnd loop end position
     */
    public synchronized void setLoopSample(long loopStart, long loopEnd) {
        if (getCurrentQueueItem() != null) {
            // Stores the range at the open track's sample rate as start plus length and clamps it
            // with adjustLoopPosition. It then sends SEQUENCE, which attaches the loop cue again
            // and prepares the players again.
            getParam().setLoopSamplingRate(getCurrentMedia().getSampleRate());
            getParam().setLoopStart(loopStart);
            getParam().setLoopLength(loopEnd - loopStart);

            adjustLoopPosition();

            notifyStateChange(SendingChangedState.SEQUENCE);
        }
    }

    /**
     * MediaPlayerにLoop字幕を挿入
     */
    @TargetApi(16)
    public synchronized void setMediaLoop() {
        // Only A-B loops on API 16 and later use the subtitle cue. The other loop types use the
        // chained loop player.
        if (SequenceLoop.LOOP_AB != getParam().getLoopType() || Build.VERSION.SDK_INT < 16) {
            return;
        }

        MediaPlayer mp = getMediaPlayer();
        QueueItem qi = getCurrentQueueItem();
        if (mp == null || qi == null || qi.getMedia() == null) {
            return;
        }

        String srt = getLoopSrtString();
        if (TextUtils.isEmpty(srt)) {
            return;
        }

        File srtFile = null;
        OutputStreamWriter srtStream = null;
        try {
            // 再生区間SRTファイルを作成
            srtFile = File.createTempFile("medoly", ".srt");
            // The cue is written to a temporary SRT file, because addTimedTextSource takes a path.
            // The file is deleted in the finally block after the source has been added.
            srtStream = new OutputStreamWriter(new FileOutputStream(srtFile), "UTF-8");
            srtStream.write(srt);
            srtStream.close();

            // 字幕トラックを追加
            mp.addTimedTextSource(srtFile.getPath(), MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP);

            // Scanning from the end picks the last timed-text track. Its index is stored so the
            // cue listener knows looping is set up.
            MediaPlayer.TrackInfo[] info = mp.getTrackInfo();
            for(int i = info.length - 1; i >= 0; i--) {
                if(info[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                    mp.selectTrack(i);
                    qi.loopTrackIndex = i;
                    break;
                }
            }

        } catch (Exception e) {
            // On failure the index is -1, which makes the timed-text listener ignore cues.
            qi.loopTrackIndex = -1;
        } finally {
            try {
                if (srtStream != null) {
                    srtStream.close();
                }
                if (srtFile != null && srtFile.exists()) {
                    srtFile.delete();
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    /**
     * SRTの文字列を取得
     */
    public String getLoopSrtString() {
        String srt = null;
        try {
            // Builds one SRT cue that starts at the loop end and lasts to the track end, with the
            // loop start as its text. A loop of 10000 to 70000 ms on a 200000 ms track gives "1",
            // "00:01:10,000 --> 00:03:20,000" and "10000"; hours wrap at 24.
            int loopStart = getParam().getLoopStartMillis();
            int loopEnd = getParam().getLoopEndMillis();
            int duration = getDuration();
            StringBuilder srtBuilder = new StringBuilder();
            srtBuilder.append("1").append(System.getProperty("line.separator"));
            srtBuilder.append(String.format(Locale.getDefault(), "%02d:%02d:%02d,%03d",
                    TimeUnit.MILLISECONDS.toHours(getParam().getLoopEndMillis()) % 24,
                    TimeUnit.MILLISECONDS.toMinutes(loopEnd) % 60,
                    TimeUnit.MILLISECONDS.toSeconds(loopEnd) % 60,
                    loopEnd % 1000));
            srtBuilder.append(" --> ");
            srtBuilder.append(String.format(Locale.getDefault(), "%02d:%02d:%02d,%03d",
                    TimeUnit.MILLISECONDS.toHours(duration) % 24,
                    TimeUnit.MILLISECONDS.toMinutes(duration) % 60,
                    TimeUnit.MILLISECONDS.toSeconds(duration) % 60,
                    duration % 1000));
            srtBuilder.append(System.getProperty("line.separator"));
            srtBuilder.append(loopStart);
            srt = srtBuilder.toString();
        } catch (Exception e) {
            // no op.
        }
        return srt;
    }


    /**
     * キューリストの表示順の入れ替え
     *
     * @param fromPosition ドラッグアイテムの位置
     * @param toPosition   ドロップしたアイテムの位置
     */
    public synchronized void moveQueuePosition(int fromPosition, int toPosition) {
        // The adapter updates positions only when not in shuffle mode. The open item's queue
        // number is read again afterwards, so removal of earlier or later items uses the new
        // number.
        boolean isUpdatePosition = SequenceOrder.SHUFFLE != getParam().getSequenceOrder();
        queueAdapter.moveTo(fromPosition, toPosition, isUpdatePosition);
        queueAdapter.updateQueueNo(currentQueueItem);

        notifyStateChange(SendingChangedState.QUEUE);
    }


    /**
     * キューリストの並び替え
     *
     * @param sortOrder キューのソート順
     */
    public synchronized void sortQueueItem(QueueSortOrder sortOrder) {
        // A null order uses the default sort, and the open item's queue number is refreshed after
        // sorting.
        QueueSortOrder order = sortOrder == null ? QueueSortOrder.getDefaultSortOrder(false) : sortOrder;
        boolean isUpdatePosition = SequenceOrder.SHUFFLE != getParam().getSequenceOrder();

        queueAdapter.sortQueue(order, isUpdatePosition);
        queueAdapter.updateQueueNo(currentQueueItem);

        notifyStateChange(SendingChangedState.QUEUE);
    }

}
