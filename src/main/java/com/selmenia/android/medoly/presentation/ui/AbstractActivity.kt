/*
 * Base activity that screens extend by passing a layout id; it handles the shared setup and the
 * shared user actions. On create it applies the saved locale through a wrapped AppCompat delegate
 * and hands off to ErrorActivity after a crash. Otherwise it asks for storage permission and
 * starts observing CommonViewModel events, which set the orientation, finish the screen or go back
 * to the queue tab. Menu items and key presses open dialogs whose click listeners call back into
 * commonViewModel or playerController. The insert flow runs from startInsert through up to three
 * dialogs and ends in executeInsert, which reaches the listener registered with
 * setOnInsertActionListener.
 */
package com.selmenia.android.medoly.presentation.ui

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.Window
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.LocaleChangerAppCompatDelegate
import androidx.core.content.ContextCompat
import com.franmontiel.localechanger.LocaleChanger
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.exception.MedolyErrorHandler
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.util.toast
import com.selmenia.android.medoly.common.value.InsertActionType
import com.selmenia.android.medoly.common.value.ScreenOrientation
import com.selmenia.android.medoly.common.value.SendingChangedState
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.data.ExitData
import com.selmenia.android.medoly.domain.queue.InsertAction
import com.selmenia.android.medoly.domain.queue.QueueSortOrder
import com.selmenia.android.medoly.presentation.dialog.ConfirmDialogFragment
import com.selmenia.android.medoly.presentation.dialog.DialogClickListener
import com.selmenia.android.medoly.presentation.dialog.ExitDialogFragment
import com.selmenia.android.medoly.presentation.dialog.InsertActionDialogFragment
import com.selmenia.android.medoly.presentation.dialog.OutputDeviceListDialogFragment
import com.selmenia.android.medoly.presentation.dialog.PlaybackParamDialogFragment
import com.selmenia.android.medoly.presentation.dialog.SortItemDialogFragment
import com.selmenia.android.medoly.presentation.dialog.VolumeDialogFragment
import com.selmenia.android.medoly.presentation.player.PlayerController
import com.selmenia.android.medoly.presentation.ui.main.MainActivity
import com.selmenia.android.medoly.presentation.ui.search.SearchActivity
import com.selmenia.android.medoly.presentation.ui.setting.SettingsActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 基底画面 Activity
 */
abstract class AbstractActivity(layoutId: Int) : AppCompatActivity(layoutId) {

    /** Action Bar  */
    protected var actionBar: ActionBar? = null

    /** スクリーンタイトル  */
    protected open var screenTitle: CharSequence?
        get() = actionBar?.title
        set(title) {
            // When actionBar is still null, the setter drops the title and the getter returns
            // null, so subclasses must assign actionBar before titles show.
            actionBar?.title = title
        }

    /** 共通 ViewModel  */
    val commonViewModel: CommonViewModel by viewModel()
    /** 再生コントローラ  */
    protected val playerController: PlayerController by inject()
    /** アプリケーション設定  */
    protected val prefs: AppPreferences by inject()

    /** 入力中の再生ナンバー  */
    private var command = ""
    /** コマンドタイムアウト用ハンドラ  */
    private val handler = Handler()
    /** コマンド入力タイムアウト  */
    private val commandTimeoutTask = Runnable {
        // Runs when typing stops, or at once when the number is cleared: it empties the typed
        // number and restores commonViewModel.originalTitle.
        command = ""
        screenTitle = commonViewModel.originalTitle
    }

    /** 挿入アクションリスナー  */
    private var insertActionListener: InsertAction.OnInsertActionListener? = null

    /** パーミッションリクエスト逐次実行  */
    private val storagePermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
        if (permissions.values.all { it }) {
            // Every requested permission must be granted; an empty result map also counts as
            // granted because all() on no values is true.
            this.toast(R.string.message_permission_granted)
        } else {
            // Any denial shuts down the whole app: the view model exits first, then the activity
            // is finished, then the denial toast is shown.
            commonViewModel.exitApp()
            MedolyUtils.finish(this)
            this.toast(R.string.message_permission_denied)
        }
    }

    /** リスタートリクエスト逐次実行  */
    private val recreateLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Whatever result the launched activity returns, this activity recreates itself.
        this.recreate()
    }

    /** ActivityクラスにLocale変更機能を追加するラッパー  */
    private val localeChangerAppCompatDelegate: LocaleChangerAppCompatDelegate by lazy {
        // Lazy, so AppCompat's own delegate is fetched and wrapped on the first getDelegate call
        // and reused after that.
        LocaleChangerAppCompatDelegate(super.getDelegate())
    }

    /**
     * Returning the wrapper sends every AppCompat delegate call through
     * LocaleChangerAppCompatDelegate, which is how the locale set in onCreate takes effect.
     */
    override fun getDelegate(): AppCompatDelegate {
        return localeChangerAppCompatDelegate
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set locale
        try {
            // A null language preference leaves the locale unchanged; any exception from setLocale
            // is only logged, and creation continues.
            prefs.language?.let {
                LocaleChanger.setLocale(it)
            }
        } catch (e: Exception) {
            logE(e)
        }

        // エラー時のギア付け替え
        if (MedolyErrorHandler.isErrorLaunch(this)) {
            // After a crash this activity finishes and starts ErrorActivity with the report under
            // ERROR_LOG, without history or a transition animation. The early return skips the
            // permission request and the event observer.
            MedolyUtils.finish(this)
            val intent = Intent(this, ErrorActivity::class.java).apply {
                putExtra("ERROR_LOG", MedolyErrorHandler.getErrorReport(this@AbstractActivity))
                flags = Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            recreateLauncher.launch(intent)
            this.overridePendingTransition(0, 0)
            return
        }

        // パーミッション
        requestPermission()

        // The observer is bound to this activity's lifecycle, and each SendingChangedState it
        // receives goes to receiveEvent.
        commonViewModel.eventLiveData.observe(this@AbstractActivity) {
            receiveEvent(it)
        }

        // Forces the options menu to be rebuilt, so onCreateOptionsMenu runs again.
        invalidateOptionsMenu()
    }

    /**
     * 画面表示初期化
     */
    override fun onStart() {
        super.onStart()

        // エラー時のギア付け替え
        if (MedolyErrorHandler.isErrorLaunch(this)) {
            // After a crash openScreen is not called, but onStop still calls closeScreen.
            return
        }

        // 画面表示
        commonViewModel.openScreen()
    }

    /**
     * 画面非表示初期化
     */
    override fun onStop() {
        // The view model is told the screen closed before the framework stop runs.
        commonViewModel.closeScreen()
        super.onStop()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see the newest one.
        setIntent(intent)
        invalidateOptionsMenu()
    }

    /**
     * メニューの生成.
     * @param menu メニュー
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Every subclass gets R.menu.main unless it overrides this method.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    /**
     * オーバーフローメニューのアイコンを表示
     */
    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean {
        // Only for action bar menus whose class simple name is MenuBuilder: it calls the hidden
        // setOptionalIconsVisible(true) by reflection so overflow items show icons. Any failure is
        // printed and the menu opens without icons.
        if (featureId == Window.FEATURE_ACTION_BAR || featureId == AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR) {
            if (menu.javaClass.simpleName == "MenuBuilder") {
                try {
                    val m = menu.javaClass.getDeclaredMethod("setOptionalIconsVisible", Boolean::class.javaPrimitiveType)
                    m.isAccessible = true
                    m.invoke(menu, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        return super.onMenuOpened(featureId, menu)
    }


    /**
     * メニュー選択処理.
     * @param item メニューアイテム
     *
     * @return イベント制御ステータス
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            // The home arrow finishes only this activity.
            android.R.id.home -> {
                // Home
                finish()
            }
            R.id.action_device -> {
                // Device
                OutputDeviceListDialogFragment.newInstance().apply {
                    this.setClickListener(object : DialogClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int, data: Bundle?) {
                            // Any button except the neutral one makes the view model reload its
                            // device parameters.
                            if (which != DialogInterface.BUTTON_NEUTRAL) {
                                commonViewModel.updateDeviceParam()
                            }
                        }
                    })
                }.show(this)
            }
            R.id.action_exit -> {
                // Exit
                when {
                    // With the exit dialog turned off, the app exits at once. Otherwise the dialog
                    // starts from exitData, and an ExitData returned under RESULT_DATA sets the
                    // exit timer; a missing result is ignored.
                    prefs.disableExitDialog -> {
                        commonViewModel.exitApp()
                    } else -> {
                        ExitDialogFragment.newInstance(commonViewModel.exitData).apply {
                            this.setClickListener(object : DialogClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int, data: Bundle?) {
                                    data?.getParcelable<ExitData>("RESULT_DATA")
                                            ?.let {
                                                commonViewModel.setExitTimer(it)
                                            }
                                }
                            })
                        }.show(this)
                    }
                }
            }
            R.id.action_queue_param -> {
                // Queue param
                commonViewModel.saveDefault()
                PlaybackParamDialogFragment.newInstance(commonViewModel.currentPropertyData).apply {
                    this.setClickListener(object : DialogClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int, data: Bundle?) {
                            when (which) {
                                // A missing bundle gives id 0, which is also the id the off button
                                // applies. Saving stores the id; picking an item applies it.
                                PlaybackParamDialogFragment.NOTIFY_DATA_CHANGE -> {
                                    // Save parameter set
                                    val paramId = data?.getLong("ARG_RESULT_PARAM_ID") ?: 0L
                                    commonViewModel.updateParamSet(paramId)
                                }
                                PlaybackParamDialogFragment.BUTTON_ITEM -> {
                                    // Apply selected parameter
                                    val paramId = data?.getLong("ARG_RESULT_PARAM_ID", 0L) ?: 0L
                                    commonViewModel.applyParamId(paramId)
                                }
                                PlaybackParamDialogFragment.BUTTON_PARAM_OFF -> {
                                    // Reset parameter
                                    commonViewModel.applyParamId(0L)
                                }
                            }
                        }
                    })
                }.show(this)
            }
            R.id.action_settings -> {
                // Settings
                startActivity(Intent(this, SettingsActivity::class.java))
            }
            R.id.action_volume -> {
                // Volume
                showVolumeDialog()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        // Every handled id is consumed; unknown ids go to the superclass.
        return true
    }


    /**
     * Key event.
     * @param event Key event
     *
     * @return true if consumed
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Handle Numpad
        val code = event.keyCode
        // Only key-down events are checked. With toggleVolumeButton set, the volume keys open the
        // app's dialog and are consumed; otherwise they reach the system.
        if (event.action == KeyEvent.ACTION_DOWN) {
            // For all screen
            if (code == KeyEvent.KEYCODE_VOLUME_UP || code == KeyEvent.KEYCODE_VOLUME_DOWN) {
                if (commonViewModel.toggleVolumeButton) {
                    showVolumeDialog()
                    return true
                }
            }
            // Digits, Enter and delete keys feed the play-number input. inputCommand's result is
            // ignored, so these events still go on to the superclass.
            if (code in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 || code == KeyEvent.KEYCODE_ENTER || code == KeyEvent.KEYCODE_DEL) {
                inputCommand(code)
            } else if (code in KeyEvent.KEYCODE_NUMPAD_0..KeyEvent.KEYCODE_NUMPAD_9) {
                inputCommand(code)
            } else if (code == KeyEvent.KEYCODE_FORWARD_DEL || code == KeyEvent.KEYCODE_ESCAPE) {
                inputCommand(code)
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Key down
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The search key opens SearchActivity and is consumed.
        return when (keyCode) {
            KeyEvent.KEYCODE_SEARCH -> {
                // Show search activity
                startActivity(Intent(this, SearchActivity::class.java))
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     * イベント受信
     * @param event ビューモデルイベント
     */
    private fun receiveEvent(event: SendingChangedState) {
        // PLAY and DEVICE reapply the orientation and keep-screen settings, and DEVICE also closes
        // any open volume dialog. RETURN_SCREEN opens MainActivity on TAB_QUEUE, and other states
        // are ignored.
        when (event) {
            SendingChangedState.PLAY -> {
                setScreen()
            } SendingChangedState.RETURN_SCREEN -> {
                val intent = Intent(this, MainActivity::class.java).apply {
                    putExtra("INIT_TAB", "TAB_QUEUE")
                }
                startActivity(intent)
            } SendingChangedState.FINISH_SCREEN -> {
                finish()
            } SendingChangedState.DEVICE -> {
                closeVolumeDialog()
                setScreen()
            } SendingChangedState.EXIT -> {
                MedolyUtils.finish(this)
            } else -> {
            }
        }
    }

    /**
     * 画面向き.
     */
    private fun setScreen() {
        // LOCK pins whatever orientation is current at the time of the call; a device held in
        // landscape stays landscape until the next call.
        when (commonViewModel.screenOrientation) {
            ScreenOrientation.DEFAULT -> {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
            ScreenOrientation.AUTOMATIC -> {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            }
            ScreenOrientation.LOCK -> {
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                } else {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
        }
        // Adds or clears the keep-screen-on window flag to match the view model's setting.
        if (commonViewModel.isScreenKeep) {
            this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            this.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * 音量ダイアログの表示.
     */
    private fun showVolumeDialog() {
        // Any open volume dialog is closed first, so only one is shown at a time.
        closeVolumeDialog()
        val volume = commonViewModel.currentVolume
        val defaultVolume = commonViewModel.appliedVolume
        val devParam = commonViewModel.deviceParamForVolume
        val dialogFragment = VolumeDialogFragment.newInstance(volume, defaultVolume, devParam)
        dialogFragment.setClickListener(object : DialogClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int, data: Bundle?) {
                // A returned RESULT_VOLUME is applied. A non-null bundle without that key yields
                // 0f from getFloat. With no bundle the system volume panel is shown and
                // ADJUST_SAME keeps the level unchanged.
                data?.getFloat("RESULT_VOLUME")?.let {
                    commonViewModel.setVolume(it)
                } ?: run {
                    (getSystemService(Context.AUDIO_SERVICE) as? AudioManager)?.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI)
                }
            }
        })
        dialogFragment.show(this@AbstractActivity)
    }

    /**
     * 音量ダイアログのクローズ.
     */
    private fun closeVolumeDialog() {
        (supportFragmentManager.findFragmentByTag(VolumeDialogFragment::class.java.simpleName) as? VolumeDialogFragment)?.dismiss()
    }

    /**
     * パーミッションの確認
     */
    private fun requestPermission() {
        // Below API 23 permissions are granted at install, so nothing is requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        // If either read or write is missing, both are requested together in one launcher call.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            storagePermissionLauncher.launch(arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
        }
    }


    //
    // 数字キーダイヤル関連処理
    //
    /**
     * 再生ナンバー入力
     * @param keyCode キーコード
     */
    private fun inputCommand(keyCode: Int): Boolean {
        // Enter plays a 1-based number as a 0-based index: typing 12 calls selectAndPlay(11). A
        // number too large for Int, such as 9999999999, fails toIntOrNull and shows an error
        // toast.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Play command
            if (command.isEmpty()) return false
            val playNumber = command.toIntOrNull()
            if (playNumber != null) {
                playerController.selectAndPlay(playNumber - 1)
            } else {
                this@AbstractActivity.toast(R.string.error_read_media)
            }
            command = ""
        } else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
            // Quit command input
            if (command.isEmpty()) return false
            // Escape and delete return false with nothing typed, so the title and timer are left
            // alone.
            command = ""
        } else if (keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
            if (command.isEmpty()) return false
            // Both delete keys remove the last digit, so forward delete also acts as backspace.
            command = command.substring(0, command.length - 1)
        } else if (keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9) {
            // Digit key codes run in order, so KEYCODE_5 minus KEYCODE_0 appends "5"; the numpad
            // branch does the same from NUMPAD_0.
            command += (keyCode - KeyEvent.KEYCODE_0).toString() + ""
        } else if (keyCode in KeyEvent.KEYCODE_NUMPAD_0..KeyEvent.KEYCODE_NUMPAD_9) {
            command += (keyCode - KeyEvent.KEYCODE_NUMPAD_0).toString() + ""
        }
        // The number is capped at 10 characters, so an 11th digit is dropped.
        if (command.length > 10) {
            command = command.substring(0, 10)
        }

        // Every key restarts the 2000 ms timeout. When the number becomes empty, the reset task is
        // posted at once to restore the title.
        handler.removeCallbacks(commandTimeoutTask)
        if (command.isNotEmpty()) {
            screenTitle = "No: $command"
            handler.postDelayed(commandTimeoutTask, COMMAND_TIMEOUT.toLong())
        } else {
            handler.post(commandTimeoutTask)
        }
        return true
    }

    /**
     * Start insert.
     * @param insertAction Insert action
     * @param mediaCount Item count
     */
    fun startInsert(insertAction: InsertAction, mediaCount: Int) {
        // The checks run in this order: a choice dialog, then a confirm dialog for INSERT_CONFIRM,
        // then the sort dialog, then a direct insert.
        if (insertAction.isShowDialog) {
            // 選択ダイアログを表示する
            showInsertActionDialog(insertAction, mediaCount)
        } else {
            if (insertAction.insert == InsertAction.INSERT_CONFIRM) {
                // 確認ダイアウロクを表示する
                showConfirmDialog(insertAction)
            } else if (insertAction.isSortMedia) {
                // ソート項目ダイアログを表示する
                showSortItemDialog(insertAction)
            } else {
                // そのまま処理する
                executeInsert(insertAction)
            }
        }
    }

    /**
     * Show select insert action dialog.
     * @param insertAction Insert item
     * @param count Item count
     */
    private fun showInsertActionDialog(insertAction: InsertAction, count: Int) {
        // Nothing is shown when actionType is null.
        insertAction.actionType?.let { actionType ->
            val dialogFragment = InsertActionDialogFragment.newExecuteInstance(actionType, count)
            dialogFragment.setClickListener(object : DialogClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int, data: Bundle?) {
                    // The action used from here on is read from the dialog, not the one passed in.
                    // Positive sets add, negative sets renew, and any other non-neutral value
                    // keeps the dialog's insert mode.
                    val action = dialogFragment.getInsertAction()
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> action.insert = InsertAction.INSERT_ADD
                        DialogInterface.BUTTON_NEGATIVE -> action.insert = InsertAction.INSERT_RENEW
                        DialogInterface.BUTTON_NEUTRAL -> {
                            // Cancelling leaves the screen only for a Share action marked to
                            // return to main.
                            if (insertAction.isReturnMain && insertAction.actionType == InsertActionType.Share) {
                                finish()
                            }
                            return
                        }
                    }
                    if (action.isSortMedia) {
                        showSortItemDialog(action)
                    } else {
                        executeInsert(action)
                    }
                }
            })
            dialogFragment.show(this)
        }
    }

    /**
     * Add confirm dialog.
     * @param insertAction Insert item.
     */
    private fun showConfirmDialog(insertAction: InsertAction) {
        // This listener changes insert on the InsertAction that was passed in, then goes on to
        // sorting or to the insert.
        val listener = object : DialogClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int, data: Bundle?) {
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> insertAction.insert = InsertAction.INSERT_ADD
                    DialogInterface.BUTTON_NEGATIVE -> insertAction.insert = InsertAction.INSERT_RENEW
                    DialogInterface.BUTTON_NEUTRAL -> {
                        if (insertAction.isReturnMain && insertAction.actionType == InsertActionType.Share) {
                            finish()
                        }
                        return
                    }
                }
                if (insertAction.isSortMedia) {
                    showSortItemDialog(insertAction)
                } else {
                    executeInsert(insertAction)
                }
            }
        }

        // With an empty queue no dialog is shown, and the choice is made as a negative click,
        // which sets INSERT_RENEW.
        if (commonViewModel.queueCount > 0) {
            val message = getString(R.string.playlist_control_dialog_message_queue_exists)
            val positive = getString(R.string.confirm)
            val negative = getString(R.string.label_button_add)
            val neutral = getString(R.string.label_button_renew)
            val negative2 = getString(android.R.string.cancel)
            ConfirmDialogFragment.newInstance(message, positive, negative, neutral, negative2).apply {
                this.setClickListener(listener)
            }.show(this)
        } else {
            listener.onClick(null, DialogInterface.BUTTON_NEGATIVE, null)
        }
    }

    /**
     * 並び順ダイアログの表示.
     * @param insertAction Execute insert action
     */
    private fun showSortItemDialog(insertAction: InsertAction) {
        val dialogFragment = SortItemDialogFragment.newMediaSortInstance()
        dialogFragment.setClickListener(object : DialogClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int, data: Bundle?) {
                // Positive saves the chosen sort order to preferences before inserting. Neutral
                // may leave a Share screen, and other buttons do nothing.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // save
                    val s = dialogFragment.sortOrder
                    QueueSortOrder.savePreferenceSortOrder(prefs, s, false)
                    // start insert
                    executeInsert(insertAction)
                } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                    if (insertAction.isReturnMain && insertAction.actionType == InsertActionType.Share) {
                        finish()
                    }
                }
            }
        })
        dialogFragment.show(this)
    }

    /**
     * Execute insert.
     * @param insertAction Insert action.
     */
    private fun executeInsert(insertAction: InsertAction) {
        // With no listener set, the insert is dropped without notice.
        insertActionListener?.onInsertAction(insertAction)
    }

    /**
     * Set insert listener.
     * @param listener Listener
     */
    fun setOnInsertActionListener(listener: InsertAction.OnInsertActionListener) {
        // Only one listener is kept; a new call replaces the previous one.
        insertActionListener = listener
    }

    /**
     * COMMAND_TIMEOUT is the idle time in ms before a typed play number is discarded.
     */
    companion object {
        /** コマンドタイムアウト時間 ms  */
        private const val COMMAND_TIMEOUT = 2000
    }

}
