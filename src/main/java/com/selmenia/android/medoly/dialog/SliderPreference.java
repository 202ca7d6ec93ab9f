/*
 * A dialog preference that edits a float between 0 and 1 with a seek bar. The value lives in
 * settingValue. onCreateDialogView scales it to an integer seek bar position. The seek bar
 * listener keeps the dragged position in seekBarValue and refreshes the text. onDialogClosed
 * scales the position back and hands it to setValue, which clamps, persists and notifies, so every
 * change to the stored value goes through setValue.
 */
package com.selmenia.android.medoly.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selmenia.android.medoly.R;

/**
 * スライダー設定.
 */
public class SliderPreference extends DialogPreference {

	/** シークバーの分解値 */
	protected static final int SEEKBAR_RESOLUTION = 65536;

	/** 値表示のテキストビュー. */
	protected TextView valueTextView;
	/** シークバーの設定値 */
	protected int seekBarValue;

	/** Preferenceの設定値. */
	protected float settingValue;

	/**
	 * スライダー設定ダイアログプリファレンス.
	 */
	public SliderPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(R.layout.dialog_slider_preference);
	}

	/**
	 * スライダー設定ダイアログプリファレンス.
	 */
	public SliderPreference(Context context, AttributeSet attrs, int attrsId) {
		super(context, attrs, attrsId);
		setDialogLayoutResource(R.layout.dialog_slider_preference);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * android.preference.Preference#onGetDefaultValue(android.content.res.TypedArray
	 * , int)
	 */
	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// Reads the XML default as a float, falling back to 0.0 when the attribute gives none.
		return a.getFloat(index, 0.0f);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.preference.Preference#onSetInitialValue(boolean,
	 * java.lang.Object)
	 */
	@Override
	protected void onSetInitialValue(boolean restorePersistedValue,
			Object defaultValue) {
		// When restoring, the current settingValue (0.0 for a new instance) is the fallback if
		// nothing is persisted; either way setValue clamps the result.
		setValue(restorePersistedValue ? getPersistedFloat(settingValue)
				: (Float) defaultValue);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * android.preference.DialogPreference#onCreateDialogView()
	 */
	@Override
	protected View onCreateDialogView() {

		// Rebuilt from settingValue each time the dialog opens, so a drag left over from a
		// cancelled dialog is discarded; for example 0.5 becomes 32768.
		this.seekBarValue = (int) (settingValue * SEEKBAR_RESOLUTION);

		View dialog = super.onCreateDialogView();

		// シークバー
		SeekBar seekBar = (SeekBar) dialog
				.findViewById(R.id.slider_preference_seekbar);
		seekBar.setMax(SEEKBAR_RESOLUTION);
		// Set before the listener is attached, and the listener ignores non-user changes anyway,
		// so seekBarValue keeps its scaled start value.
		seekBar.setProgress(seekBarValue);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only user drags are taken; valueTextView is assigned below, but this callback
				// runs only after the dialog is shown.
				if (fromUser) {
					seekBarValue = progress;
					// Shows the fraction with two decimals, e.g. progress 16384 gives "0.25".
					valueTextView.setText(String.format("%.2f", (progress * 1.0f) / SEEKBAR_RESOLUTION));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		// 値表示
		valueTextView = (TextView) dialog
				.findViewById(R.id.sliderPreferenceValueTextView);
		valueTextView.setText(String.format("%.2f", getValue()));

		return dialog;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * android.preference.DialogPreference#onDialogClosed(boolean)
	 */
	@Override
	protected void onDialogClosed(boolean positiveResult) {

		// Scales the position back to 0..1, e.g. 49152 / 65536 = 0.75; computed even on cancel but
		// applied only on a positive result.
		float val = (seekBarValue * 1.0f) / SEEKBAR_RESOLUTION;
		// The change listener may veto the new value, in which case nothing is stored.
		if (positiveResult && callChangeListener(val)) {
			setValue(val);
		}
		super.onDialogClosed(positiveResult);
	}

	/**
	 * 設定値を取得する.
	 * 
	 * @return 設定値
	 */
	public float getValue() {
		return settingValue;
	}

	/**
	 * 設定値を書き込む.
	 * 
	 * @param val 設定値
	 */
	public void setValue(float val) {

		// Clamps into 0..1, e.g. 1.2 becomes 1.0 and -0.3 becomes 0.0.
		float value = Math.max(0f, Math.min(val, 1f));

		// Persists even when the value is unchanged, but listeners are notified only on a real
		// change.
		if (shouldPersist()) {
			persistFloat(value);
		}

		if (value != settingValue) {
			settingValue = value;
			notifyChanged();
		}
	}
}
