/*
 * An abstract base activity that ties each screen to the player service and controller. onStart
 * starts the media service, calls openScreen and registers a receiver for player events, and
 * onStop undoes those steps in reverse order. It also provides the shared options menu (output
 * device, exit timer, playback parameters, settings, volume) and sends hardware volume keys to the
 * controller. Digit keys are collected into a track-number command that is shown in the title
 * until Enter plays it or a timeout clears it. Subclasses start an insert through startInsert,
 * which can pass through add/renew and sort dialogs and ends at the listener given to
 * setOnInsertActionListener.
 */
package com.selmenia.android.medoly

import android.Manifest
import android.content.BroadcastReceiver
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
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.dialog.ConfirmDialogFragment
import com.selmenia.android.medoly.dialog.DialogClickListener
import com.selmenia.android.medoly.dialog.ExitDialogFragment
import com.selmenia.android.medoly.dialog.InsertActionDialogFragment
import com.selmenia.android.medoly.dialog.OutputDeviceListDialogFragment
import com.selmenia.android.medoly.dialog.PlaybackParamDialogFragment
import com.selmenia.android.medoly.dialog.SortItemDialogFragment
import com.selmenia.android.medoly.dialog.VolumeDialogFragment
import com.selmenia.android.medoly.main.MainActivity
import com.selmenia.android.medoly.player.MediaPlayerService
import com.selmenia.android.medoly.player.PlayerController
import com.selmenia.android.medoly.player.registerPlayerEventReceiver
import com.selmenia.android.medoly.player.unregisterPlayerEventReceiver
import com.selmenia.android.medoly.queue.InsertAction
import com.selmenia.android.medoly.queue.QueueSortOrder
import com.selmenia.android.medoly.search.SearchActivity
import com.selmenia.android.medoly.setting.SettingsActivity
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.util.toast
import com.selmenia.android.medoly.value.EventUi
import com.selmenia.android.medoly.value.ExitType
import com.selmenia.android.medoly.value.InsertActionType
import com.selmenia.android.medoly.value.PlaybackParamCheck
import com.selmenia.android.medoly.value.SendingChangedState
import com.selmenia.android.prefs.Prefs
import org.koin.android.ext.android.inject

/**
 * Abstract Activity.
 */
abstract class AbstractActivity : AppCompatActivity() {

    /**
     * Injected by Koin and used by the lifecycle methods, the key handling and every dialog
     * callback below to read and change playback state.
     */
    val playerController: PlayerController by inject()
    protected val prefs: Prefs by inject()
    /**
     * Created on first access, so the injected Prefs is resolved before its context is read.
     */
    protected val appPreference by lazy {
        AppPreferences(prefs.context)
    }

    /**
     * Title that the command timeout puts back after the "No: ..." text. It is never assigned in
     * this class, so unless a subclass sets it, the timeout sets the title to null.
     */
    protected var originalTitle: CharSequence? = null
    /**
     * Never assigned in this class. While it is null, screenTitle reads as null and writes to it
     * have no effect.
     */
    protected var actionBar: ActionBar? = null
    /**
     * Open so subclasses can show the command text and the restored title somewhere other than the
     * action bar.
     */
    protected open var screenTitle: CharSequence?
        get() = actionBar?.title
        set(value) {
            actionBar?.title = value
        }
    /**
     * Receiver returned by registerPlayerEventReceiver in onStart and passed to unregister in
     * onStop. It stays null if onStart returned early for an error launch.
     */
    private var registeredReceiver: BroadcastReceiver? = null

    /**
     * Every resource and service lookup in this activity goes through the context returned by
     * MedolyUtils.wrapContext.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(MedolyUtils.wrapContext(newBase))
    }

    /** Create */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Show error screen at error
        if (MedolyErrorHandler.isErrorLaunch(this)) {
            // On an error launch this activity finishes and ErrorActivity is started with the
            // report under "ERROR_LOG". The flags clear the task above it and keep it out of
            // history, and the zero transition removes the animation. Returning here skips the
            // permission request.
            MedolyUtils.finish(this)
            val errorIntent = Intent(this, ErrorActivity::class.java)
            errorIntent.putExtra("ERROR_LOG", MedolyErrorHandler.getErrorReport(this))
            errorIntent.flags = (Intent.FLAG_ACTIVITY_NO_HISTORY
                    or Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Started for a result so that onActivityResult sees REQUEST_CODE_ERROR and recreates
            // this activity when the error screen closes.
            startActivityForResult(errorIntent, REQUEST_CODE_ERROR)
            overridePendingTransition(0, 0)
            return
        }

        // The permission check runs on every normal creation. A denial is handled later in
        // onRequestPermissionsResult.
        requestPermission()
        invalidateOptionsMenu()
    }

    /** New Intent */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that later calls to getIntent return this new one.
        setIntent(intent)
        invalidateOptionsMenu()

        // Start Service
        MediaPlayerService.start(this, null)
    }

    /** Start */
    override fun onStart() {
        super.onStart()

        // Return if at error
        if (MedolyErrorHandler.isErrorLaunch(this)) {
            // Same check as in onCreate. Returning here means no receiver is registered and
            // openScreen is not called, so onStop then passes a null receiver.
            return
        }

        // Order matters: the service is started and the controller told a screen is open before
        // events can reach the receiver below.
        MediaPlayerService.start(this, null)
        playerController.openScreen()
        registeredReceiver = registerPlayerEventReceiver { state, bundle ->
            when (state) {
                // PLAY reapplies orientation and keep-screen, because keep-screen modes 1 and 3
                // depend on whether playback is running.
                SendingChangedState.PLAY -> setScreen()
                SendingChangedState.RETURN_SCREEN -> {
                    val mainIntent = Intent(this, MainActivity::class.java)
                    // Opens MainActivity and asks it, through the extra, to show the queue tab.
                    mainIntent.putExtra("INIT_TAB", "TAB_QUEUE")
                    startActivity(mainIntent)
                }
                SendingChangedState.FINISH_SCREEN -> {
                    finish()
                }
                SendingChangedState.DEVICE ->
                {
                    // A device change closes the volume dialog, since that dialog was built from
                    // the device parameters that were current when it opened. setScreen then
                    // reapplies the settings for the new device.
                    closeVolumeDialog()
                    setScreen()
                }
                SendingChangedState.VOLUME_UP, SendingChangedState.VOLUME_DOWN -> {
                    // Hardware volume events only open the dialog when the TOGGLE_VOLUME_BUTTON
                    // preference is true. Otherwise the change has already happened in the
                    // controller.
                    if (prefs.getBoolean("TOGGLE_VOLUME_BUTTON", false)) {
                        showVolumeDialog()
                    }
                }
                SendingChangedState.EXIT ->
                {
                    // Closes the screen through MedolyUtils rather than plain finish, as the error
                    // path does.
                    MedolyUtils.finish(this)
                }
                else -> {
                }
            }
        }
    }

    /** Stop */
    override fun onStop() {
        // Reverses onStart: unregister first so no event arrives during teardown, then
        // closeScreen, then stop the service, then super.
        unregisterPlayerEventReceiver(registeredReceiver)
        playerController.closeScreen()
        MediaPlayerService.stop(this)
        super.onStop()
    }

    /** Activity result */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only the error screen's request code is handled. Recreating reruns onCreate, which
            // checks the error state again.
            REQUEST_CODE_ERROR -> this.recreate()
        }
    }

    /** Create menu */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    /** Show menu icons */
    override fun onMenuOpened(featureId: Int, menu: Menu?): Boolean {
        // Only for action-bar menus: makes overflow items show their icons by calling the hidden
        // setOptionalIconsVisible on a MenuBuilder through reflection. If the method is missing or
        // fails, the trace is printed and the menu opens without icons.
        if (menu != null && (featureId == Window.FEATURE_ACTION_BAR || featureId == AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR)) {
            if (menu.javaClass.simpleName == "MenuBuilder") {
                try {
                    val m = menu.javaClass.getDeclaredMethod("setOptionalIconsVisible", java.lang.Boolean.TYPE)
                    m.isAccessible = true
                    m.invoke(menu, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        return super.onMenuOpened(featureId, menu)
    }

    /** Menu selected*/
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.action_device -> {
                OutputDeviceListDialogFragment.newInstance()
                    .apply {
                        setClickListener(object : DialogClickListener {
                            override fun onClick(dialog: DialogInterface?, id: Int, args: Bundle?) {
                                // Any result except the neutral button tells the controller to
                                // apply the chosen output device.
                                if (id != DialogInterface.BUTTON_NEUTRAL) {
                                    playerController.sendUiEvent(EventUi.DEVICE_SET)
                                }
                            }
                        })
                    }.show(this)
            }
            R.id.action_exit -> {
                // With the disable-exit-dialog setting on, the app exits at once with no timer
                // choice.
                if (prefs.getBoolean(R.string.prefkey_settings_disable_exit_dialog, false)) {
                    playerController.exitApp()
                } else {
                    ExitDialogFragment
                        .newInstance(playerController.exitType, playerController.exitTypeValue)
                        .apply {
                            setClickListener(object : DialogClickListener {
                                override fun onClick(dialog: DialogInterface?, id: Int, args: Bundle?) {
                                    // A callback without args does nothing. Otherwise the chosen
                                    // ExitType and its value, defaulting to 0, set the exit timer.
                                    if (args == null) return
                                    val resultType = args.getSerializable("ARG_RESULT_TYPE") as ExitType
                                    val typeValue = args.getLong("ARG_RESULT_VALUE", 0L)
                                    playerController.setExitTimer(resultType, typeValue)
                                }
                            })
                        }.show(this)
                }
            }
            R.id.action_queue_param -> {
                // Stores the current parameters as the default before the dialog opens, so the
                // dialog and later applies start from the present state.
                playerController.stateData.param.saveDefault()
                PlaybackParamDialogFragment
                    .newInstance(playerController.currentPropertyData)
                    .apply {
                        setClickListener(object : DialogClickListener {
                            override fun onClick(dialog: DialogInterface?, id: Int, args: Bundle?) {
                                // The dialog reports its action through these negative ids: -30
                                // updates a saved parameter set, -20 clears by applying id 0, -10
                                // applies the selected set. Any other id is ignored.
                                when (id) {
                                    -30 -> {
                                        // Update param set
                                        val paramSetId = args?.getLong("ARG_RESULT_PARAM_ID") ?: 0L
                                        playerController.updateParamSet(paramSetId)
                                    }
                                    -20 -> {
                                        // Clear param
                                        playerController.applyParamId(0L)
                                    }
                                    -10 -> {
                                        // Apply param
                                        val applyParamId = args?.getLong("ARG_RESULT_PARAM_ID", 0L) ?: 0L
                                        playerController.applyParamId(applyParamId)
                                    }
                                }
                            }
                        })
                    }.show(this)
            }
            R.id.action_settings -> startActivity(Intent(this, SettingsActivity::class.java))
            R.id.action_volume -> showVolumeDialog()
            else -> return super.onOptionsItemSelected(item)
        }
        // True marks the item as handled for every case above. Unknown ids go to super instead.
        return true
    }

    /** Touch KeyInput*/
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {

        // Only key-down events are examined. Volume keys return the controller's result and never
        // reach super, so the system's own volume handling does not run for them while the
        // activity has focus.
        val key =  event.keyCode
        if (event.action == KeyEvent.ACTION_DOWN) {
            // Volume
            if (key == KeyEvent.KEYCODE_VOLUME_UP) {
                // Volume up
                return playerController.adjustVolume(true)
            } else if (key == KeyEvent.KEYCODE_VOLUME_DOWN) {
                // Volume down
                return playerController.adjustVolume(false)
            }

            // Number command
            if (key == KeyEvent.KEYCODE_ENTER
                || key == KeyEvent.KEYCODE_DEL
                || key == KeyEvent.KEYCODE_ESCAPE
                || key == KeyEvent.KEYCODE_FORWARD_DEL
                || key == KeyEvent.KEYCODE_0
                || key == KeyEvent.KEYCODE_1
                || key == KeyEvent.KEYCODE_2
                || key == KeyEvent.KEYCODE_3
                || key == KeyEvent.KEYCODE_4
                || key == KeyEvent.KEYCODE_5
                || key == KeyEvent.KEYCODE_6
                || key == KeyEvent.KEYCODE_7
                || key == KeyEvent.KEYCODE_8
                || key == KeyEvent.KEYCODE_9
                || key == KeyEvent.KEYCODE_NUMPAD_0
                || key == KeyEvent.KEYCODE_NUMPAD_1
                || key == KeyEvent.KEYCODE_NUMPAD_2
                || key == KeyEvent.KEYCODE_NUMPAD_3
                || key == KeyEvent.KEYCODE_NUMPAD_4
                || key == KeyEvent.KEYCODE_NUMPAD_5
                || key == KeyEvent.KEYCODE_NUMPAD_6
                || key == KeyEvent.KEYCODE_NUMPAD_7
                || key == KeyEvent.KEYCODE_NUMPAD_8
                || key == KeyEvent.KEYCODE_NUMPAD_9) {
                // The return value of inputCommand is ignored, and the event still falls through
                // to super, so views also receive these keys.
                inputCommand(key)
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /** Command */
    private var command = ""
    /**
     * Created with the no-argument constructor while the activity is constructed, so it posts to
     * the looper of the thread that creates the activity.
     */
    private val handler = Handler()
    /**
     * Runs after COMMAND_TIMEOUT with no new command key, or at once when the command becomes
     * empty. It drops the partly typed number and restores the title.
     */
    private val commandTimeoutTask = Runnable {
        command = ""
        screenTitle = originalTitle
    }

    /** KeyDown */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The search key opens SearchActivity. All other keys use the default handling.
        return when (keyCode) {
            KeyEvent.KEYCODE_SEARCH -> {
                startActivity(Intent(this, SearchActivity::class.java))
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    /** Reflects setting values on the screen. */
    protected fun setScreen() {
        // Screen rotation
        val paramMap = playerController.deviceParamMap
        val connectedDeviceId = playerController.connectedOutputDeviceId
        // The mode comes from the connected device's parameters: 0 lets the system decide, 1
        // follows the sensor, 2 locks the orientation in use now. Any other value leaves
        // requestedOrientation unchanged.
        when (paramMap.provideScreenOrientation(connectedDeviceId)) {
            0 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            1 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            // Fix to the current orientation
            2 -> requestedOrientation = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Keep screen
        var isKeepScreen = false
        // Keep-screen modes: 0 always, 1 while playing, 2 while lyrics exist, 3 only when both
        // hold. Any other value leaves isKeepScreen false, so the flag is cleared.
        when (paramMap.provideScreenKeep(connectedDeviceId)) {
            0 -> isKeepScreen = true
            1 -> isKeepScreen = playerController.isPlaying
            2 -> isKeepScreen = playerController.lyrics != null
            3 -> isKeepScreen = playerController.isPlaying && playerController.lyrics != null
        }
        if (isKeepScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * Show volume dialog.
     */
    private fun showVolumeDialog() {
        // Dismisses any volume dialog found under its class-name tag, so a repeated volume event
        // replaces the dialog rather than adding another.
        closeVolumeDialog()

        // Volume values
        val defaultVolume = playerController.stateData.param.getParamSetDefault().state?.mediaVolume ?: 1.0f
        // appliedVolume stays null unless a media-volume parameter is currently applied.
        val appliedVolume = if (playerController.isAppliedParam(PlaybackParamCheck.MEDIA_VOLUME)) {
            playerController.stateData.param.getMediaVolume()
        } else {
            null
        }

        // Set normal param
        var deviceParam = playerController.connectedDeviceParamEntity
        // A non-normal device without its own volume control falls back to the normal device's
        // parameters. The chosen entity is saved before the dialog shows it.
        if (!deviceParam.isNormal && !deviceParam.volumeEnabled) {
            deviceParam = playerController.normalDeviceParamEntity
        }
        playerController.stateData.param.saveDevice(deviceParam)

        VolumeDialogFragment
            .newInstance(defaultVolume, appliedVolume, deviceParam)
            .apply {
                setClickListener(object : DialogClickListener {
                    override fun onClick(dialog: DialogInterface?, id: Int, args: Bundle?) {
                        // Args carry the chosen level under RESULT_VOLUME. Without args, the
                        // system music-stream volume panel is shown; ADJUST_SAME only shows the
                        // panel and keeps the level as it is.
                        if (args != null) {
                            val resultVolume = args.getFloat("RESULT_VOLUME")
                            playerController.setVolume(resultVolume)
                        } else {
                            (this@AbstractActivity.getSystemService(Context.AUDIO_SERVICE) as? AudioManager?)?.apply {
                                adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI)
                            }
                        }
                    }
                })
            }.show(this)
    }

    /**
     * Close volume dialog.
     */
    private fun closeVolumeDialog() {
        (supportFragmentManager.findFragmentByTag(VolumeDialogFragment::class.java.name) as? VolumeDialogFragment)?.dismiss()
    }

    /**
     * Check permission
     */
    private fun requestPermission() {
        // Below API 23 this method returns before any runtime check or request.
        if (Build.VERSION.SDK_INT < 23) return

        // Check permission
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Nothing is requested when both storage permissions are already granted.
            return
        }

        // Request permission
        requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
    }

    /**
     * Permission request result.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            0 -> {
                // A single denied permission exits the app, finishes this screen and shows the
                // denial toast. Only when no result is a denial is the granted toast shown.
                for (result in grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        playerController.exitApp()
                        MedolyUtils.finish(this)
                        toast(this@AbstractActivity, R.string.message_permission_denied)
                        return
                    }
                }
                toast(this@AbstractActivity, R.string.message_permission_granted)
            }
        }
    }

    /**
     * Input command keycode
     */
    private fun inputCommand(key: Int): Boolean
    {
        // Enter plays the typed 1-based number as a 0-based index: "12" calls selectAndPlay(11). A
        // number that does not fit an Int, such as "9999999999", throws and is silently ignored.
        // The command is cleared in both cases.
        if (key == KeyEvent.KEYCODE_ENTER) {
            // Enter, Escape and the delete keys on an empty command return false before the title
            // or timer is touched.
            if (command.isEmpty()) return false
            try {
                if (!playerController.selectAndPlay(command.toInt() - 1)) {
                    toast(this, R.string.error_read_media)
                }
            } catch (e: Exception) {
            }
            command = ""
        } else if (key == KeyEvent.KEYCODE_ESCAPE) {
            if (command.isEmpty()) return false
            command = ""
        } else if (key == KeyEvent.KEYCODE_DEL || key == KeyEvent.KEYCODE_FORWARD_DEL) {
            if (command.isEmpty()) return false
            // Both delete keys remove the last digit. For example, "123" becomes "12".
            command = command.substring(0, command.length - 1)
        } else if (KeyEvent.KEYCODE_0 <= key && key <= KeyEvent.KEYCODE_9) {
            // The digit comes from the key's offset to KEYCODE_0: KEYCODE_7 gives "7". Numpad keys
            // use KEYCODE_NUMPAD_0 in the same way.
            command += (key - KeyEvent.KEYCODE_0).toString()
        } else if (KeyEvent.KEYCODE_NUMPAD_0 <= key && key <= KeyEvent.KEYCODE_NUMPAD_9) {
            command += (key - KeyEvent.KEYCODE_NUMPAD_0).toString()
        }

        // Caps the command at 10 digits by dropping any extra digits at the end.
        if (command.length > 10) command = command.substring(0, 10)
        // Each accepted key restarts the timer. A non-empty command shows "No: 12" for
        // COMMAND_TIMEOUT ms. An empty one runs the timeout task at once to restore the title.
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
     * The single receiver of finished insert actions. It is null until a subclass calls
     * setOnInsertActionListener.
     */
    private var insertActionListener: InsertAction.OnInsertActionListener? = null

    /**
     * Start insert.
     */
    fun startInsert(insertAction: InsertAction, mediaCount: Int) {
        // The checks run in this order: the action's own dialog first, then the add/renew choice
        // when insert is still 0, then sorting, and only then the insert itself.
        when {
            // Show insert dialog
            insertAction.isShowDialog -> showInsertActionDialog(insertAction, mediaCount)

            // Select insert type
            insertAction.insert == 0 -> showConfirmDialog(insertAction)

            // Sort insert action
            insertAction.isSortMedia -> showSortItemDialog(insertAction)

            // Execute insert
            else -> executeInsert(insertAction)
        }
    }

    /**
     * Show insert action dialog.
     */
    private fun showInsertActionDialog(insertAction: InsertAction, mediaCount: Int) {
        // Nothing is shown when actionType is null, so the insert then ends here.
        insertAction.actionType
                ?.let { insertActionType ->
                    InsertActionDialogFragment
                            .newExecuteInstance(insertActionType, mediaCount)
                            .apply {
                                setClickListener(object : DialogClickListener {
                                    override fun onClick(dialog: DialogInterface?, id: Int, extra: Bundle?) {
                                        // Reads the dialog's insertAction property, not the
                                        // parameter. Positive sets insert to 1 (add) and negative
                                        // to 2 (renew). Neutral cancels, and also finishes the
                                        // screen for a Share action that returns to main.
                                        val action = this@apply.insertAction
                                        when (id) {
                                            DialogInterface.BUTTON_POSITIVE -> action.insert = 1 // Add
                                            DialogInterface.BUTTON_NEGATIVE -> action.insert = 2 // Renew
                                            DialogInterface.BUTTON_NEUTRAL -> {
                                                if (insertAction.isReturnMain && insertAction.actionType == InsertActionType.Share) {
                                                    this@AbstractActivity.finish()
                                                }
                                                return    // cancel
                                            }
                                        }

                                        // Show sort dialog
                                        if (action.isSortMedia) {
                                            showSortItemDialog(action)
                                        } else {
                                            executeInsert(action)
                                        }
                                    }
                                })
                            }.show(this)
                }
    }

    /**
     * Show confirm dialog.
     */
    private fun showConfirmDialog(insertAction: InsertAction) {
        // The listener is built first, so it can be handed to the confirm dialog or called
        // directly below.
        object : DialogClickListener {
            override fun onClick(dialog: DialogInterface?, id: Int, extra: Bundle?) {
                when (id) {
                    DialogInterface.BUTTON_POSITIVE -> insertAction.insert = 1 // Add
                    DialogInterface.BUTTON_NEGATIVE -> insertAction.insert = 2 // Renew
                    DialogInterface.BUTTON_NEUTRAL -> {
                        if (insertAction.isReturnMain && insertAction.actionType == InsertActionType.Share) {
                            this@AbstractActivity.finish()
                        }
                        return    // cancel
                    }
                }
                if (insertAction.isSortMedia) {
                    showSortItemDialog(insertAction)
                } else {
                    executeInsert(insertAction)
                }
            }
        }.apply listener@{
            // With an empty queue no dialog is shown, and the listener is called as if Renew was
            // pressed, setting insert to 2.
            if (playerController.queueCount > 0) {
                val message = getString(R.string.playlist_control_dialog_message_queue_exists)
                ConfirmDialogFragment.newInstance(message, getString(R.string.confirm), getString(R.string.label_button_add), getString(R.string.label_button_renew), getString(android.R.string.cancel))
                        .apply {
                            setClickListener(this@listener)
                        }.show(this@AbstractActivity)
            } else {
                onClick(null, DialogInterface.BUTTON_NEGATIVE, null)
            }
        }
    }

    /**
     * Sort item dialog
     */
    private fun showSortItemDialog(insertAction: InsertAction) {
        SortItemDialogFragment
                .newMediaSortInstance()
                .apply {
                    setClickListener(object : DialogClickListener {
                        override fun onClick(dialog: DialogInterface?, id: Int, args: Bundle?) {
                            when (id) {
                                DialogInterface.BUTTON_POSITIVE -> {
                                    // Stores the order picked in the dialog with a false third
                                    // argument before inserting. The neutral button cancels,
                                    // finishing a returning Share screen. Any other id does
                                    // nothing.
                                    QueueSortOrder.savePreferenceSortOrder(this@AbstractActivity, sortOrder, false)
                                    executeInsert(insertAction)
                                }
                                DialogInterface.BUTTON_NEUTRAL -> {
                                    if (insertAction.isReturnMain && insertAction.actionType == InsertActionType.Share) {
                                        this@AbstractActivity.finish()
                                    }
                                }
                            }
                        }
                    })
                }.show(this)
    }

    /**
     * Execute insert.
     */
    private fun executeInsert(insertAction: InsertAction) {
        // When no listener is set, the finished action is not used anywhere.
        insertActionListener?.onInsertAction(insertAction)
    }

    /**
     * Set OnInsertActionListener.
     */
    fun setOnInsertActionListener(listener: InsertAction.OnInsertActionListener) {
        // Replaces any earlier listener, since only one is kept.
        this.insertActionListener = listener
    }

    /**
     * REQUEST_CODE_ERROR links startActivityForResult in onCreate to onActivityResult.
     * COMMAND_TIMEOUT is in milliseconds, so a typed number is kept for 2 seconds after its last
     * key.
     */
    companion object {
        /** Request code error. */
        protected const val REQUEST_CODE_ERROR = 1
        /** Time out of command */
        private const val COMMAND_TIMEOUT = 2000
    }

}
