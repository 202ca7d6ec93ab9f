/*
 * Builds a dialog of six option checkboxes that decide how a selection from search results is
 * handled, and stores those options in the default shared preferences. onCreateDialog inflates the
 * layout, binds the checkbox fields, wires two enable rules, then fills the boxes from loadAction.
 * getAction and setAction read and write the same fields, so they work only after onCreateDialog
 * has run. SearchSelectAction carries the six flags and saves them as a Base64 string of the
 * Java-serialized object. The three buttons use listeners inherited from the superclass.
 */
package com.selmenia.android.medoly.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.selmenia.android.medoly.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 検索選択ダイアログ
 */
public class SearchSelectDialogFragment extends AbstractDialogFragment {

	/**
	 * Bundle key under which newInstance stores the title and onCreateDialog reads it back.
	 */
	private static final String ARG_TITLE = "TITLE";
	/** チェックボックス */
	private CheckBox clearQueueCheckBox;
	/**
	 * These fields stay null until onCreateDialog assigns them from the inflated layout.
	 */
	private CheckBox excludeOverlapCheckBox;
	private CheckBox playEntryCheckBox;
	private CheckBox stopPlayingCheckBox;
	private CheckBox sortEntryCheckBox;
	private CheckBox returnMainCheckBox;

	
	/**
	 * インスタンス作成
	 * @param title タイトル
	 * @return SearchSelectDialogFragment
	 */
	public static SearchSelectDialogFragment newInstance(String title) {
		SearchSelectDialogFragment f = new SearchSelectDialogFragment();
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		// Keeping the title in the arguments lets it be read again when the system recreates the
		// fragment.
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Create layout view
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_select_action, null);

		// Assign view
		clearQueueCheckBox = (CheckBox)layout.findViewById(R.id.selectDialogClearQueueCheckBox);
		excludeOverlapCheckBox = (CheckBox)layout.findViewById(R.id.selectDialogExcludeOverlapCheckBox);
		playEntryCheckBox = (CheckBox)layout.findViewById(R.id.selectDialogPlayEntryCheckBox);
		stopPlayingCheckBox = (CheckBox)layout.findViewById(R.id.selectDialogStopPlayingCheckBox);
		sortEntryCheckBox = (CheckBox)layout.findViewById(R.id.selectDialogSortEntryCheckBox);
		returnMainCheckBox = (CheckBox)layout.findViewById(R.id.selectDialogReturnMainCheckBox);

		// Set listener
		clearQueueCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					excludeOverlapCheckBox.setEnabled(false);
				} else {
					excludeOverlapCheckBox.setEnabled(true);
				}					
			}
		});
		
		playEntryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					stopPlayingCheckBox.setEnabled(true);
				} else {
					stopPlayingCheckBox.setEnabled(false);
				}					
			}
		});
		
		// Set values
		setAction(SearchSelectAction.loadAction(getActivity()));
		
		// setChecked calls a listener only when the state changes, so a loaded flag that equals
		// the box's current state never fires it. These checks apply both rules directly. For
		// example, with isPlayEntry false on an already unchecked box, the stop box would
		// otherwise stay enabled.
		if (clearQueueCheckBox.isChecked()) {
			excludeOverlapCheckBox.setEnabled(false);
		}
		if (!playEntryCheckBox.isChecked()) {
			stopPlayingCheckBox.setEnabled(false);
		}

		// Dialogを作成
		Bundle args = getArguments();
		AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());

		adb.setView(layout);

		String title = args.getString(ARG_TITLE);
		// A null or empty title becomes an empty-string title.
		if (TextUtils.isEmpty(title)) {
			adb.setTitle("");
		} else {
			adb.setTitle(title);
		}

		adb.setPositiveButton(R.string.label_dialog_select_add, positiveListener);
		adb.setNeutralButton(R.string.label_dialog_select_save_add, neutralListener);
		adb.setNegativeButton(android.R.string.cancel, negativeListener);
		
		return adb.create();
	}

	/*
	 * 現在の設定を取得
	 * @return
	 */
	public SearchSelectAction getAction() {
		// A disabled box still reports its checked state, so each flag mirrors its box whatever
		// the enable rules say.
		SearchSelectAction action = new SearchSelectAction();
		action.isClearQueue = clearQueueCheckBox.isChecked();
		action.isExcludeOverlap = excludeOverlapCheckBox.isChecked();
		action.isPlayEntry = playEntryCheckBox.isChecked();
		action.isStopPlaying = stopPlayingCheckBox.isChecked();
		action.isSortEntry = sortEntryCheckBox.isChecked();
		action.isReturnMain = returnMainCheckBox.isChecked();
		return action;
	}

	
	/**
	 * 設定値を反映
	 * @param action
	 */
	public void setAction(SearchSelectAction action) {
		clearQueueCheckBox.setChecked(action.isClearQueue);
		excludeOverlapCheckBox.setChecked(action.isExcludeOverlap);
		playEntryCheckBox.setChecked(action.isPlayEntry);
		stopPlayingCheckBox.setChecked(action.isStopPlaying);
		sortEntryCheckBox.setChecked(action.isSortEntry);
		returnMainCheckBox.setChecked(action.isReturnMain);
	}

	/**
	 * 検索アクション
	 */
	public static class SearchSelectAction implements Serializable {

		/**
		 * Fixed version id, so bytes saved earlier still match this class when loadAction reads
		 * them; a mismatch would make loading fall back to defaults.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * Preference key shared by saveAction and loadAction.
		 */
		public static String PREFKEY_SEARCH_SELECT_ACTION = "SEARCH_SELECT_ACTION";

		/** リストクリア */
		public boolean isClearQueue = false;
		/** 重複除外 */
		public boolean isExcludeOverlap = false;
		/** 再生に追加  */
		public boolean isPlayEntry = false;
		/** 再生停止  */
		public boolean isStopPlaying = false;
		/** 並び替え */
		public boolean isSortEntry = false;
		/** メイン画面に戻る */
		public boolean isReturnMain = false;

		
		/*
		 * オブジェクトを保存
		 */
		public static void saveAction(Context context, SearchSelectAction action) {
			
			ByteArrayOutputStream baoStream = null;
			ObjectOutputStream oos = null;
			
			try{
				baoStream = new ByteArrayOutputStream();
				oos = new ObjectOutputStream(baoStream);

				oos.writeObject(action);

				// Base64 turns the serialized bytes into text that SharedPreferences can hold as a
				// string.
				String value = Base64.encodeToString(baoStream.toByteArray(), Base64.DEFAULT);
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				// commit writes synchronously. Any exception in this block is swallowed, which
				// leaves a previously stored value in place.
				prefs.edit().putString(PREFKEY_SEARCH_SELECT_ACTION, value).commit();
			} catch (Exception e) {
			} finally {
				// Both streams are closed on every path, and close failures are ignored.
				try {
					if (oos != null) {
						oos.close();
					}
				} catch (IOException e) {}
				try {
					if (baoStream != null) {
						baoStream.close();
					}
				} catch (IOException e) {}
			}
		}

		/*
		 * オブジェクトを取得
		 */
		public static SearchSelectAction loadAction(Context context) {
			ByteArrayInputStream baiStream = null;
			ObjectInputStream ois = null;

			try {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				// Returns null when nothing has been saved yet.
				String value = prefs.getString(PREFKEY_SEARCH_SELECT_ACTION, null);

				byte[] bytes = Base64.decode(value, Base64.DEFAULT);
				baiStream = new ByteArrayInputStream(bytes);
				ois = new ObjectInputStream(baiStream);

				// Any exception while reading, decoding or casting lands in the catch, which
				// returns a new action with all six flags false.
				SearchSelectAction o = (SearchSelectAction)ois.readObject();
				return o;
			} catch (Exception e) {
				return new SearchSelectAction();
			} finally {
				try {
					if (baiStream != null) {
						baiStream.close();
					}
				} catch (IOException e) {}
				try {
					if (ois != null) {
						ois.close();
					}
				} catch (IOException e) {}
			}
		}         

	}

}
