/*
 * Builds the dialog where the user picks how the app should close: right away, when the queue
 * ends, after a set number of queue items or loops, after a time span, or at a clock time.
 * newInstance stores the current close setting in the fragment arguments, and onCreateDialog reads
 * it back to build the title. The radio group decides which inputs are enabled and which row is
 * highlighted. Each of the three buttons reports a CloseType and a value to the listener that
 * onAttach takes from the host activity. The checkbox writes a shared preference as soon as it is
 * toggled.
 */
package com.selmenia.android.medoly.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TimePicker;

import com.selmenia.android.medoly.MediaPlayerService;
import com.selmenia.android.medoly.MedolyUtils;
import com.selmenia.android.medoly.R;
import com.selmenia.android.medoly.utils.Logger;

import java.util.Calendar;

import org.maripo.android.widget.DeepRadioGroup;

/**
 * 閉じるダイアログ
 */
public class CloseDialogFragment extends AbstractDialogFragment {

    /**
     * Set only in onAttach, and only when the host activity implements the interface. Otherwise it
     * stays null, and every button handler checks for null so that no callback is made.
     */
    private OnCloseDialogClickListener clickListener;

    /**
     * Bundle keys for the arguments. The type is stored as its enum name so that onCreateDialog
     * can rebuild it with CloseType.valueOf.
     */
    private static String ARG_TYPE = "TYPE";
    private static String ARG_VALUE = "VALUE";

    /**
     * The meaning of value depends on type. The title code treats it as a count for QUEUE_COUNT
     * and LOOP_COUNT, and as an absolute epoch time in milliseconds for TIME_REMAIN and
     * TIME_CLOCK.
     */
    public static CloseDialogFragment newInstance(MediaPlayerService.CloseType type, long value) {
        CloseDialogFragment fragment = new CloseDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type.name());
        args.putLong(ARG_VALUE, value);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 処理を実行するActivityのインタフェース
     */
    public interface OnCloseDialogClickListener {
        /**
         * value is 0 for IMMEDIATELY and QUEUE_COMPLETE, and the typed count for the two count
         * types. For both time types it is an absolute epoch time in milliseconds, not a duration.
         * The Off button sends IMMEDIATELY with -1.
         */
        void onCloseDialogClicked(MediaPlayerService.CloseType type, long value);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // Dialogレイアウトを取得
        @SuppressLint("InflateParams") final View content = View.inflate(context, R.layout.dialog_close, null);

        // アラートダイアログ生成
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(content);

        // View要素設定
        final EditText sleepCountQueueEditText = (EditText) content.findViewById(R.id.sleepCountQueueEditText);
        final EditText sleepCountLoopEditText = (EditText) content.findViewById(R.id.sleepCountLoopEditText);
        final TimePicker sleepTimePicker = (TimePicker) content.findViewById(R.id.sleepTimePicker);
        DeepRadioGroup sleepRadioGroup = (DeepRadioGroup) content.findViewById(R.id.sleepRadioGroup);
        final RadioButton sleepCompleteQueueRadioButton = (RadioButton) content.findViewById(R.id.sleepCompleteQueueRadioButton);
        final RadioButton sleepCountQueueRadioButton = (RadioButton) content.findViewById(R.id.sleepCountQueueRadioButton);
        final RadioButton sleepCountLoopRadioButton = (RadioButton) content.findViewById(R.id.sleepCountLoopRadioButton);
        final RadioButton sleepRemainRadioButton = (RadioButton) content.findViewById(R.id.sleepRemainRadioButton);
        final RadioButton sleepEndTimeRadioButton = (RadioButton) content.findViewById(R.id.sleepEndTimeRadioButton);
        CheckBox sleepDisableDialogCheckBox = (CheckBox) content.findViewById(R.id.sleepDisalbeDialogCheckBox);
        // Layout
        final View sleepCompleteQueueBack = content.findViewById(R.id.sleepCompleteQueueBack);
        final View sleepCountQueueBack = content.findViewById(R.id.sleepCountQueueBack);
        final View sleepCountLoopBack = content.findViewById(R.id.sleepCountLoopBack);
        final View sleepRemainBack = content.findViewById(R.id.sleepRemainBack);
        final View sleepEndTimeBack = content.findViewById(R.id.sleepEndTimeBack);
        final View sleepBack = content.findViewById(R.id.sleepBack);

        // ラジオボタンの選択イベント
        sleepRadioGroup.setOnCheckedChangeListener(new DeepRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(DeepRadioGroup group, int checkedId) {

                // The time picker is shared by the remaining-time option and the end-time option,
                // so it is enabled when either one is checked.
                sleepCountQueueEditText.setEnabled(sleepCountQueueRadioButton.isChecked());
                sleepCountLoopEditText.setEnabled(sleepCountLoopRadioButton.isChecked());
                sleepTimePicker.setEnabled(sleepRemainRadioButton.isChecked() || sleepEndTimeRadioButton.isChecked());

                // 背景色初期化
                sleepCompleteQueueBack.setBackgroundResource(0);
                sleepCountQueueBack.setBackgroundResource(0);
                sleepCountLoopBack.setBackgroundResource(0);
                sleepRemainBack.setBackgroundResource(0);
                sleepEndTimeBack.setBackgroundResource(0);
                sleepBack.setBackgroundResource(0);

                int c = ContextCompat.getColor(context, R.color.app_close_dialog_select);
                if (sleepCompleteQueueRadioButton.isChecked()) {
                    sleepCompleteQueueBack.setBackgroundColor(c);
                } else if (sleepCountQueueRadioButton.isChecked()) {
                    sleepCountQueueBack.setBackgroundColor(c);
                    // Focusing the field and then showing the keyboard lets the user type the
                    // count at once. requestFocus fires the focus listener, which hides the
                    // keyboard, so showSoftInput has to come after it.
                    sleepCountQueueEditText.requestFocus();
                    // キーボード表示
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(sleepCountQueueEditText, 0);
                } else if (sleepCountLoopRadioButton.isChecked()) {
                    sleepCountLoopBack.setBackgroundColor(c);
                    sleepCountLoopEditText.requestFocus();
                    // キーボード表示
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(sleepCountLoopEditText, 0);
                } else if (sleepRemainRadioButton.isChecked()) {
                    // sleepBack is colored for both time options because it holds the shared time
                    // picker.
                    sleepRemainBack.setBackgroundColor(c);
                    sleepBack.setBackgroundColor(c);
                } else if (sleepEndTimeRadioButton.isChecked()) {
                    sleepEndTimeBack.setBackgroundColor(c);
                    sleepBack.setBackgroundColor(c);
                }

            }

        });

        // ダイアログ無効化チェックボックス
        sleepDisableDialogCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved the moment the box is toggled, not when a button is pressed. apply()
                // writes the preference asynchronously.
                preferences.edit().putBoolean(
                        getString(R.string.prefkey_settings_disable_close_dialog), isChecked).apply();
            }
        });

        // EditTextのフォーカス変更時にキーボード非表示
        View.OnFocusChangeListener editTextFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        };
        sleepCountQueueEditText.setOnFocusChangeListener(editTextFocusChangeListener);
        sleepCountLoopEditText.setOnFocusChangeListener(editTextFocusChangeListener);

        // TimePicker
        sleepTimePicker.setIs24HourView(true);
        sleepTimePicker.setCurrentHour(0);
        sleepTimePicker.setCurrentMinute(0);
        // 最初のラジオボタンを選択
        sleepCompleteQueueRadioButton.setChecked(true);

        // Immediately
        builder.setPositiveButton(R.string.button_app_close_immediately, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (clickListener != null) {
                    clickListener.onCloseDialogClicked(MediaPlayerService.CloseType.IMMEDIATELY, 0);
                    // Any failure while closing the dialog is only logged. The listener has
                    // already been notified by then.
                    try {
                        dialog.cancel();
                        dismiss();
                    } catch (Exception e) {
                        Logger.d(e);
                    }
                }
            }
        });


        // On
        builder.setNeutralButton(R.string.button_app_close_on, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (clickListener != null) {
                    if (sleepCompleteQueueRadioButton.isChecked()) {
                        clickListener.onCloseDialogClicked(MediaPlayerService.CloseType.QUEUE_COMPLETE, 0);
                    } else if (sleepCountQueueRadioButton.isChecked()) {
                        // キューカウント
                        String str = sleepCountQueueEditText.getText().toString();
                        // An empty field shows a toast and makes no callback. The dialog still
                        // closes, because AlertDialog buttons dismiss it.
                        if (TextUtils.isEmpty(str)) {
                            MedolyUtils.showToast(context, R.string.error_app_close_count);
                        } else {
                            // The parsed int is widened to long for the value parameter.
                            clickListener.onCloseDialogClicked(MediaPlayerService.CloseType.QUEUE_COUNT, Integer.valueOf(str));
                        }
                    } else if (sleepCountLoopRadioButton.isChecked()) {
                        // ループカウント
                        String str = sleepCountLoopEditText.getText().toString();
                        if (TextUtils.isEmpty(str)) {
                            MedolyUtils.showToast(context, R.string.error_app_close_count);
                        } else {
                            clickListener.onCloseDialogClicked(MediaPlayerService.CloseType.LOOP_COUNT, Integer.valueOf(str));
                        }
                    } else if (sleepRemainRadioButton.isChecked()) {
                        // 残り時間
                        Calendar c = Calendar.getInstance();
                        c.add(Calendar.HOUR, sleepTimePicker.getCurrentHour());
                        c.add(Calendar.MINUTE, sleepTimePicker.getCurrentMinute());
                        clickListener.onCloseDialogClicked(MediaPlayerService.CloseType.TIME_REMAIN, c.getTimeInMillis());
                    } else if (sleepEndTimeRadioButton.isChecked()) {
                        // 時刻指定
                        Calendar calendar = Calendar.getInstance();
                        // Seconds and milliseconds are cleared so that now and the chosen time are
                        // compared at minute precision.
                        calendar.clear(Calendar.SECOND);
                        calendar.clear(Calendar.MILLISECOND);
                        long nowTime = calendar.getTimeInMillis();
                        calendar.set(Calendar.HOUR_OF_DAY, sleepTimePicker.getCurrentHour());
                        calendar.set(Calendar.MINUTE, sleepTimePicker.getCurrentMinute());
                        long setTime = calendar.getTimeInMillis();
                        // Because the test is >=, a time equal to the current minute also moves to
                        // the next day. For example, at 23:10 with the picker at 22:00, setTime is
                        // 22:00 today, which is not after now, so the result becomes 22:00
                        // tomorrow.
                        if (nowTime >= setTime) { // 現在時刻が設定時刻を過ぎていたら+1日
                            calendar.add(Calendar.DAY_OF_MONTH, 1);
                            setTime = calendar.getTimeInMillis();
                        }
                        clickListener.onCloseDialogClicked(MediaPlayerService.CloseType.TIME_CLOCK, setTime);
                    }
                }
            }
        });


        // Off
        builder.setNegativeButton(R.string.button_app_close_off, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (clickListener != null) {
                    MedolyUtils.showToast(context, R.string.title_app_close_cancel);
                    // Off reuses IMMEDIATELY but passes -1. The Immediately button passes 0, and
                    // the value is the only thing that tells the receiver apart the two buttons.
                    clickListener.onCloseDialogClicked(MediaPlayerService.CloseType.IMMEDIATELY, -1);
                }
            }
        });

        // 引数取得
        Bundle arg = getArguments();
        // valueOf needs a valid enum name, so the arguments are expected to come from newInstance.
        MediaPlayerService.CloseType type = MediaPlayerService.CloseType.valueOf(arg.getString(ARG_TYPE));
        long value = arg.getLong(ARG_VALUE);

        // ダイアログタイトル設定
        if (type == MediaPlayerService.CloseType.IMMEDIATELY) {
            builder.setTitle(type.getTitleId());
        } else if (type == MediaPlayerService.CloseType.QUEUE_COMPLETE) {
            builder.setTitle(type.getTitleId());
        } else if (type == MediaPlayerService.CloseType.QUEUE_COUNT) {
            // The count is passed as a format argument to the title string resource.
            builder.setTitle(getString(type.getTitleId(), value));
        } else if (type == MediaPlayerService.CloseType.LOOP_COUNT) {
            builder.setTitle(getString(type.getTitleId(), value));
        } else if (type == MediaPlayerService.CloseType.TIME_REMAIN || type == MediaPlayerService.CloseType.TIME_CLOCK) {
            String dateStr = DateUtils.formatDateTime(context, value, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);
            // Remaining minutes are found by integer division, which truncates. A value 330000 ms
            // ahead gives 5, and a value already in the past gives a negative number.
            String minuteStr = String.valueOf((value - System.currentTimeMillis())/60000);
            builder.setTitle(getString(type.getTitleId(), dateStr, minuteStr));
        }

        // Dialog
        return builder.create();
    }


    /**
     * The listener is taken only from the host activity in this callback, and only if the activity
     * implements OnCloseDialogClickListener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnCloseDialogClickListener) {
            clickListener = (OnCloseDialogClickListener) activity;
        }
    }

}
