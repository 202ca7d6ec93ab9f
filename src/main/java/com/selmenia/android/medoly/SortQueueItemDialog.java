/*
 * Shows a dialog with a drag-to-reorder list of every sort key and loads and saves that order in
 * the default shared preferences. The constructor builds the list view, adapter, drop handling and
 * a dialog builder; callers add the OK action with setPositiveButton before create or show. load
 * replaces the in-memory order with the stored one and save writes the current order back. The
 * stored form is the enum names joined with newline characters.
 */
package com.selmenia.android.medoly;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.selmenia.android.medoly.QueueItem.SortType;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * キュー順番変更ダイアログ。
 */
public class SortQueueItemDialog {

	/**
	 * Preference key holding the newline-separated enum names of the chosen order.
	 */
	private static final String PREFKEY_SORT_ORDER = "SORT_ORDER";

	private Activity activity;
	private AlertDialog.Builder builder;
	private ArrayList<SortType> sortTypeList;
	private DragSortListView sortListView;
	
	public SortQueueItemDialog(final Activity activity) {
		this.activity = activity;
		final LayoutInflater layoutInflator = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// ListView
		final DragSortListView sortListView = new DragSortListView(activity, null);
		this.sortListView = sortListView;
		
		// 並び替えリスト
		this.sortTypeList = new ArrayList<SortType>();
		// Every key is always present; the user only changes their order, never which keys are
		// used.
		this.sortTypeList.addAll(Arrays.asList(SortType.values())); // 常にすべて
		
		// Adapter
		ArrayAdapter<SortType> adapter = new ArrayAdapter<SortType>(activity, android.R.layout.simple_list_item_1, sortTypeList) {
			// Each row is built fresh from the current list entry, so redrawing after a drop shows
			// the new order.
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// レイアウトからTextViewを取り出す
				TextView textView = (TextView)layoutInflator.inflate(android.R.layout.simple_list_item_1, parent, false);
				textView.setText(activity.getString(sortTypeList.get(position).getStringId()));
				return textView;
			}
			// Rows never take clicks; the order changes only by dragging.
			@Override
			public boolean isEnabled(int position) {
				return false;
			}			
		};
		sortListView.setAdapter(adapter);

		// DragSort
		DragSortController controller = new DragSortController(sortListView);
		controller.setSortEnabled(true);
	    controller.setRemoveEnabled(false); // 削除無効
	    controller.setDragInitMode(DragSortController.ON_DRAG); // ドラッグ開始モード

	    sortListView.setDragEnabled(true);
		sortListView.setFloatViewManager(controller);
	    sortListView.setOnTouchListener(controller);

	    // Drop
	    DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
			@Override
			public void drop(int from, int to) {
				// Drop
				if (from != to) {
					// Moves the dragged entry: from 0 to 2 on YEAR, ARTIST, ALBUM gives ARTIST,
					// ALBUM, YEAR.
					SortType item = sortTypeList.remove(from);
					sortTypeList.add(to, item);
					sortListView.invalidateViews();
				}
			}
		};
		sortListView.setDropListener(dropListener);
		
		// Dialog
		this.builder = new AlertDialog.Builder(activity);
		this.builder.setTitle(R.string.title_main_sort);
		this.builder.setView(sortListView);

		// Negative
		this.builder.setNegativeButton(android.R.string.cancel, null);

	}
	
	
	/**
	 * Starts from every key in declaration order and moves the stored names to the front, so keys
	 * missing from storage keep their default place after them.
	 */
	public static ArrayList<SortType> getPreferenceSortOrder(Context context) {
		// ソート順設定取得
		String prefOrder = PreferenceManager.getDefaultSharedPreferences(context).getString(PREFKEY_SORT_ORDER, null);
		ArrayList<SortType> sortTypeList = new ArrayList<SortType>();
		sortTypeList.addAll(Arrays.asList(SortType.values())); // 常にすべて
		if (prefOrder != null && !prefOrder.isEmpty()) {
			// split drops the trailing empty piece left by the final newline written on save.
			String[] sortArray = prefOrder.split("\n");
			// 逆順に設定する
			for (int i = sortArray.length - 1; i >= 0; i--) {
				try {
					// An unknown name makes valueOf throw and is skipped; removing before adding
					// keeps each key only once even if a name repeats.
					SortType type = SortType.valueOf(sortArray[i]);
					sortTypeList.remove(type);
					sortTypeList.add(0, type);
				}
				catch (Exception e) {
				}
			}
		}
		return sortTypeList;
	}
	
	public static void setPreferenceSortOrder(Context context, ArrayList<SortType> sortTypeList) {
		// 保存形式に変換
		StringBuilder order = new StringBuilder();
		for (int i = 0; i < sortTypeList.size(); i++) {
			// Each name is followed by a newline, including the last, which the reader's split
			// tolerates.
			order.append(sortTypeList.get(i).name() + "\n");
		}
		// 保存
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
		// commit writes synchronously and its success result is ignored.
		preference.edit().putString(PREFKEY_SORT_ORDER, order.toString()).commit();		
	}
	
	
	public void load() {
		sortTypeList = getPreferenceSortOrder(activity);
	}
	
	public void save() {
		setPreferenceSortOrder(activity, sortTypeList);
	}

	public void show() {
		create().show();
	}
	
	/**
	 * The same list view is reused by every dialog, and a view can only have one parent, so it is
	 * detached from any earlier dialog before a new one is built.
	 */
	public AlertDialog create() {
		ViewGroup parent = (ViewGroup)sortListView.getParent();
		if (parent != null) {
			parent.removeView(sortListView);
		}
		return builder.create();
	}
	
	public ArrayList<SortType> getSortTypeList() {
		return sortTypeList;
	}
	
	/**
	 * Takes effect only for dialogs created after this call, since the builder is read when create
	 * runs.
	 */
	public void setPositiveButton(DialogInterface.OnClickListener onClickListener) { 
		this.builder.setPositiveButton(android.R.string.ok, onClickListener);
	}
}
