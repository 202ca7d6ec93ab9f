/*
 * Shows one search tab as a list of search conditions, loaded in the background, with row
 * checkboxes, a header that shows the active conditions and a footer that shows counts. A
 * ListLoaderCallbacks instance starts a SearchListTaskLoader, and its result is bound through
 * getSearchAdapter. The adapter loads thumbnails through per-row loaders and wires each row's
 * filter button to the shared click and long-click listeners. Those listeners build a condition
 * map, either from the checked rows or from a single row, and pass it to the activity to insert
 * results or to open another tab. The static loader reference, guarded by searchListLock, holds
 * the single list load that is allowed to deliver its result.
 */
package com.selmenia.android.medoly.search;

import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.selmenia.android.medoly.R;
import com.selmenia.android.medoly.queue.AlbumArt;
import com.selmenia.android.medoly.queue.InsertAction;
import com.selmenia.android.medoly.util.ImageLoader;
import com.selmenia.android.medoly.util.Logger;
import com.selmenia.android.medoly.util.MedolyUtils;
import com.selmenia.android.medoly.util.StorageItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumMap;

public abstract class SearchFragment extends AbstractSearchFragment {

	/** 検索リストタスクロード */
	protected static AsyncTaskLoader searchListTaskLoader = null;
	/** 検索リストタスクロードのロック */
	protected static final Object searchListLock = new Object();

	/** 検索リストのローダID */
	protected static final int SEARCH_LIST_LOADER_ID = 0;

	/** View: リストビュー */
	protected ListView searchListView;
	/** View: ローディング画面 */
	protected ViewGroup searchLoadingLayout;
	/** View: ファイルなし画面 */
	protected ViewGroup searchNoFileLayout;
	/** View: 上へボタン */
	protected ImageButton searchUpDirectoryImageButton;
	/** View: ホームボタン */
	protected ImageButton searchHomeImageButton;
	/** View: 検索条件テキスト */
	protected TextView searchConditionTextView;

	/** View: フッターチェックビューグループ */
	protected ViewGroup searchFooterCheckLayout;
	/** View: 全選択ボタン */
	protected ImageButton searchAllItemCheckImageButton;
	/** View: 全選択解除ボタン */
	protected ImageButton searchAllItemUncheckImageButton;
	/** View: チェック済数 */
	protected TextView searchCheckedCountTextView;
	/** View: 件数 */
	protected TextView searchCountTotalTextView;
	
	/** View: フィルタボタン */
	protected ImageButton searchCheckedItemImageButton;

	/** リストビューチェック状態 */
	protected boolean[] listViewChecks;

	/**
	 * 検索オブジェクトのソートクラス
	 *
	 */
	public static class SearchConditionSort implements Comparator<SearchCondition> {

		/** 自然順序ソート用クラス */
		private MedolyUtils.AlphanumSort sort = new MedolyUtils.AlphanumSort();

		/** 自然順序かのフラグ */
		private boolean isNatural = true;
		/** 降順かのフラグ */
		private boolean isDesc = false;

		/**
		 * 検索オブジェクトのソートクラス.
		 * 
		 * @param sortList 自然順序の場合true
		 * @param isDesc 降順の場合true
		 */
		public SearchConditionSort(boolean sortList, boolean isDesc) {
			// sortList selects the alphanumeric comparator from MedolyUtils; false falls back to a
			// case-insensitive String comparison.
			this.isNatural = sortList;
			this.isDesc = isDesc;
		}

		@Override
		public int compare(SearchCondition lhs, SearchCondition rhs) {
			// Null entries sort after every non-null entry, and two nulls are equal; isDesc does
			// not reverse this.
			if (lhs == null || rhs == null) {
				if (lhs == null) return 1;
				if (rhs == null) return -1;
				return 0;
			}

			// Non-single conditions (groups) come before single ones whatever the sort direction,
			// so folders stay above files when the list is reversed.
			if (!lhs.isSingle() && rhs.isSingle()) {
				return -1;
			}
			if (lhs.isSingle() && !rhs.isSingle()) {
				return 1;
			}

			// Only the first title is compared; a condition with no titles is treated like one
			// with an empty first title.
			String data1 = lhs.getTitles().length > 0 ? lhs.getTitles()[0] : null;
			String data2 = rhs.getTitles().length > 0 ? rhs.getTitles()[0] : null;
			// Empty titles always sort last and are not affected by isDesc; two empty titles
			// compare equal through the final return.
			if (TextUtils.isEmpty(data1) || TextUtils.isEmpty(data2)) {
				if (TextUtils.isEmpty(data1) && !TextUtils.isEmpty(data2)) return 1;
				if (!TextUtils.isEmpty(data1) && TextUtils.isEmpty(data2)) return -1;
				if (TextUtils.isEmpty(data1) && TextUtils.isEmpty(data2)) return 0;
			} else {
				int result;
				if (isNatural) {
					result = sort.compare(data1, data2);
				} else {
					result = data1.toLowerCase().compareTo(data2.toLowerCase());
				}
				// Reversal applies only to this title comparison. For example, titles "a2" and
				// "a10" give a negative result in natural order, and descending order flips it to
				// positive.
				return isDesc ? result * -1 : result;
			}
			return 0;
		}
	}

	/**
	 * ビューホルダクラス
	 *
	 */
	public static class SearchListViewHolder {
		/** ローダID */
		public int LoaderID = -1;
		/** アイテムチェックボックス */
		public CheckBox CheckBox;
		/** アイテムアイコン */
		public ImageView ImageView;
		/** アイテムタイトル */
		public TextView TitleView;
		/** アイテムフィルタボタン */
		public ImageButton FilterButton;
	}

	/**
	 *  リストローダクラス
	 */
	protected class ListLoaderCallbacks implements LoaderManager.LoaderCallbacks<ArrayList<SearchCondition>> {

		/**
		 * Conditions passed to the list loader; its last condition's item count decides whether
		 * the loading screen is shown.
		 */
		private SearchConditionMap searchMap;
		private SearchType searchType;
		/**
		 * When true, the finished list is scrolled to the top; when false, the code restores the
		 * saved position and then tries to centre the previous folder.
		 */
		private boolean toTop;
		/**
		 * Storage path of the list currently shown, read from the list view tag. It is used to
		 * find and centre the folder the user just left.
		 */
		private String prevStoragePath;
		/**
		 * Storage path being loaded; it is written to the list view tag when the load succeeds, so
		 * it becomes prevStoragePath for the next load.
		 */
		private String nextStoragePath;

		public ListLoaderCallbacks(SearchConditionMap searchConditionMap, SearchType searchType, boolean toTop) {
			this.searchMap = searchConditionMap;
			this.searchType = searchType;
			this.toTop = toTop;
			if (searchType == SearchType.STORAGE) {
				prevStoragePath = (String) searchListView.getTag();
				SearchCondition storageCondition = searchMap.get(SearchType.STORAGE);
				if (storageCondition != null) {
					nextStoragePath = storageCondition.getValue();
				}
				// Both paths get a trailing slash so they can be compared directly with storage
				// condition values and with each other.
				if (!TextUtils.isEmpty(prevStoragePath) && !prevStoragePath.endsWith("/")) prevStoragePath = prevStoragePath + "/";
				if (!TextUtils.isEmpty(nextStoragePath) && !nextStoragePath.endsWith("/")) nextStoragePath = nextStoragePath + "/";
			}
		}

		@Override
		public Loader<ArrayList<SearchCondition>> onCreateLoader(int id, Bundle args) {

			// チェックをクリア
			checkClear();

			// 500件以内のはすぐ終わるからローディングしない
			boolean isFastTask = (1 <= searchMap.getLastCondition().getItemCount() && searchMap.getLastCondition().getItemCount() <= 500);
			if (isFastTask) {
				searchListView.setEnabled(false);
			} else {
				searchListView.setVisibility(View.INVISIBLE);
				searchLoadingLayout.setVisibility(View.VISIBLE);
				searchNoFileLayout.setVisibility(View.INVISIBLE);
			}
			// Header and footer are refreshed before loading, and the footer controls are
			// disabled, which makes updateFooter blank both count texts.
			updateHeader();
			MedolyUtils.setViewAndChildrenEnabled(searchFooterCheckLayout, false);
			updateFooter();
			searchUpDirectoryImageButton.setEnabled(!isRootDirectory());

			// キャンセル
			synchronized(searchListLock) {
				// The previous load is cancelled and replaced under the lock, so onLoadFinished
				// accepts only the loader created here.
				if (searchListTaskLoader != null) searchListTaskLoader.cancelLoad();
				searchListTaskLoader = new SearchListTaskLoader(searchActivity, searchMap, searchType);
				return (SearchListTaskLoader) searchListTaskLoader;
			}
		}

		@Override
		public void onLoadFinished(Loader<ArrayList<SearchCondition>> loader, ArrayList<SearchCondition> data) {

			// Results from a superseded, reset or abandoned loader are rejected, as is null data;
			// these cases fall through to the error toast below.
			if ((loader == searchListTaskLoader) && (data != null) && !loader.isReset() && !loader.isAbandoned()) {

				// データをバインド
				searchListView.setAdapter(getSearchAdapter(data));
				searchListView.setTag(nextStoragePath);

				// スクロール位置を復元
				loadListViewStatus();

				searchLoadingLayout.setVisibility(View.INVISIBLE);
				// On an empty result the list view stays invisible or disabled, depending on how
				// onCreateLoader hid it, and only the no-file screen is shown.
				if (data.size() > 0) {
					searchListView.setEnabled(true);
					searchListView.setVisibility(View.VISIBLE);
				} else {
					searchNoFileLayout.setVisibility(View.VISIBLE);
				}

				updateHeader();
				MedolyUtils.setViewAndChildrenEnabled(searchFooterCheckLayout, true);
				updateFooter();
				searchUpDirectoryImageButton.setEnabled(!isRootDirectory());

				if (toTop) {
					// リストの先頭にスクロール
					searchListView.setSelectionFromTop(0, 0);
				} else if (!TextUtils.isEmpty(prevStoragePath)) {
					// 先頭でないときは、前回クエリのポジションへスクロール
					for (int i=0; i<data.size(); i++) {
						// When this load went up from a subfolder, the folder just left appears in
						// the new list with the same slash-terminated value. It is placed so its
						// top sits half the list height minus one medium item height from the top.
						if (data.get(i).getValue().equals(prevStoragePath)) {
							int offset = (searchListView.getHeight() / 2)
									- getResources().getDimensionPixelSize(R.dimen.item_size_medium);
							searchListView.setSelectionFromTop(i, offset);
							break;
						}
					}
				}

				// The condition map is persisted only after a successful load, so a failed load
				// leaves the stored conditions unchanged.
				searchActivity.clearConditionOnTabChange = true;
				SearchConditionMap.saveConditionMap(getActivity(), searchMap);

			} else {
				// On failure the list is made visible again so the previous content is not left
				// hidden behind the loading screen.
				searchListView.setVisibility(View.VISIBLE);
				MedolyUtils.showToast(searchActivity, R.string.error_path_move);
			}
		}

		@Override
		public void onLoaderReset(Loader<ArrayList<SearchCondition>> loader) {
		}


		/**
		 * ルートディレクトリかを取得する。
		 * @return ルートディレクトリの場合、true
		 */
		private boolean isRootDirectory() {
			// For the storage tab, a path that is empty or that equals a filesystem root counts as
			// root. An IOException from canonicalisation is logged and treated as not root.
			if (getFragmentSearchType() == SearchType.STORAGE) {
				if (TextUtils.isEmpty(nextStoragePath)) {
					return true;
				}
				try {
					File[] roots = File.listRoots();
					for (File root : roots) {
						if (root.getCanonicalPath().equals(nextStoragePath)) {
							return true;
						}
					}
				} catch (IOException e) {
					Logger.e(e);
				}
			} else if (getFragmentSearchType() == SearchType.TITLE || searchType != SearchType.TITLE) {
				return true;
			}
			return false;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// クエリの継続指定
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container ,Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_search_list, container, false);
		
		// 項目のビューを取得
		searchListView = (ListView) fragmentView.findViewById(R.id.searchListView);
		searchLoadingLayout = (ViewGroup) fragmentView.findViewById(R.id.searchLoadingLayout);
		searchNoFileLayout = (ViewGroup) fragmentView.findViewById(R.id.searchNoFileLayout);
		searchConditionTextView = (TextView) fragmentView.findViewById(R.id.searchHeaderConditionTextView);
		searchUpDirectoryImageButton = (ImageButton) fragmentView.findViewById(R.id.searchUpDirectoryImageButton);
		searchHomeImageButton = (ImageButton) fragmentView.findViewById(R.id.searchHomeImageButton);

		searchFooterCheckLayout = (ViewGroup) fragmentView.findViewById(R.id.searchFooterCheckLayout);
		searchAllItemCheckImageButton = (ImageButton) fragmentView.findViewById(R.id.searchAllItemCheckImageButton);
		searchAllItemUncheckImageButton = (ImageButton) fragmentView.findViewById(R.id.searchAllItemUncheckImageButton);
		searchCheckedCountTextView = (TextView) fragmentView.findViewById(R.id.searchCheckedItemTextView);
		searchCountTotalTextView = (TextView) fragmentView.findViewById(R.id.searchCountTotalItemTextView);

		searchCheckedItemImageButton = (ImageButton) fragmentView.findViewById(R.id.searchCheckedItemImageButton);

		// The list, loading and no-file layers share one touch listener, so a gesture is handled
		// the same way whichever layer is visible.
		searchListView.setOnTouchListener(tabPageTouchListener);
		searchLoadingLayout.setOnTouchListener(tabPageTouchListener);
		searchNoFileLayout.setOnTouchListener(tabPageTouchListener);

		searchAllItemCheckImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The checkbox listeners fired by checkAll and checkClear already call
				// updateFooter for visible rows. This extra call covers the case where no rows are
				// visible.
				checkAll();
				updateFooter();
			}
		});
		searchAllItemUncheckImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkClear();
				updateFooter();
			}
		});

		searchCheckedItemImageButton.setOnClickListener(filterButtonClickListener);
		searchCheckedItemImageButton.setOnLongClickListener(filterButtonLongClickListener);

		return fragmentView;
	}

	@Override
	public void onPause() {
		// Saves the scroll position before pausing so that loadListViewStatus can restore it after
		// the next load.
		saveListViewStatus();
		super.onPause();
	}

	@Override
	public void onStop() {
		// Clears checks and cancels any running list load. A later load rebuilds the list and
		// re-creates the check array.
		checkClear();
		synchronized(searchListLock) {
			if (searchListTaskLoader != null) searchListTaskLoader.cancelLoad();
		}
		super.onStop();
	}


	/**
	 * フィルタボタンがクリックされたときの処理.
	 */
	protected View.OnClickListener filterButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View button) {

			// The popup serves both the footer button, whose tag is unset, and each row's filter
			// button, whose tag holds that row's condition.
			final SearchConditionMap conditionLinkedMap = searchActivity.getCurrentConditionMap();
			final SearchType searchType = getFragmentSearchType();

			PopupMenu popup = new PopupMenu(searchActivity, button);
			popup.getMenuInflater().inflate(R.menu.search_popup, popup.getMenu());
			
			MenuItem item;
			InsertAction action;
			SpannableString spannableString;

			item = popup.getMenu().findItem(R.id.search_popup_action1);
			// Each of the three insert actions is shown only when its stored caption is non-empty,
			// and its title is drawn bold in a light red to set it apart from the navigation
			// entries.
			action = InsertAction.loadInsertAction(getActivity(), InsertAction.InsertActionType.Search1);
			if (TextUtils.isEmpty(action.caption)) {
				spannableString = new SpannableString(item.getTitle());
				item.setVisible(false);
			} else {
				spannableString = new SpannableString(action.caption);
				item.setVisible(true);
			}
			spannableString.setSpan(new ForegroundColorSpan(Color.rgb(255, 153, 153)), 0, spannableString.length(), 0);
			spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spannableString.length(), 0);
			item.setTitle(spannableString);

			item = popup.getMenu().findItem(R.id.search_popup_action2);
			action = InsertAction.loadInsertAction(getActivity(), InsertAction.InsertActionType.Search2);
			if (TextUtils.isEmpty(action.caption)) {
				spannableString = new SpannableString(item.getTitle());
				item.setVisible(false);
			} else {
				spannableString = new SpannableString(action.caption);
				item.setVisible(true);
			}
			spannableString.setSpan(new ForegroundColorSpan(Color.rgb(255, 153, 153)), 0, spannableString.length(), 0);
			spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spannableString.length(), 0);
			item.setTitle(spannableString);

			item = popup.getMenu().findItem(R.id.search_popup_action3);
			action = InsertAction.loadInsertAction(getActivity(), InsertAction.InsertActionType.Search3);
			if (TextUtils.isEmpty(action.caption)) {
				spannableString = new SpannableString(item.getTitle());
				item.setVisible(false);
			} else {
				spannableString = new SpannableString(action.caption);
				item.setVisible(true);
			}
			spannableString.setSpan(new ForegroundColorSpan(Color.rgb(255, 153, 153)), 0, spannableString.length(), 0);
			spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spannableString.length(), 0);
			item.setTitle(spannableString);

			// 検索済の項目を非表示に
			popup.getMenu().findItem(searchType.getSearchPopupMenuId()).setVisible(false);

			// 検索済(選択中)の項目を非表示に
			for (SearchCondition condition : conditionLinkedMap.values()) {
				if (condition.getSearchType().getSearchPopupMenuId() > 0) {
					popup.getMenu().findItem(condition.getSearchType().getSearchPopupMenuId()).setVisible(false);
				}
			}

			// 自身の検索をすべて排除
			if (button.getTag() != null) {
				popup.getMenu().findItem(((SearchCondition) button.getTag()).getSearchType().getSearchPopupMenuId()).setVisible(false);
			}

			popup.show();
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					SearchConditionMap currentConditionMap = searchActivity.getCurrentConditionMap();
					SearchConditionMap targetConditionMap;
					// The button id decides the source of the conditions: the footer button uses
					// every checked row, and a row's filter button adds just that row's condition.
					if (button.getId() == R.id.searchCheckedItemImageButton) {
						targetConditionMap = getCheckedConditionMap();
					} else if (button.getId() == R.id.searchFilterButton) {
						targetConditionMap = getItemConditionMap((SearchCondition) button.getTag());
					} else {
						return false;
					}

					// A null map means nothing is checked, the condition limit was exceeded, or
					// building the map failed; the menu click is then ignored.
					if (targetConditionMap == null) {
						return false;
					}

					// Scroll position is saved before the action so this tab can be restored when
					// the user returns to it.
					saveListViewStatus();
					switch (item.getItemId()) {
						case R.id.search_popup_action1 :
							searchActivity.insertSearchResult(targetConditionMap, InsertAction.InsertActionType.Search1);
							break;
						case R.id.search_popup_action2 :
							searchActivity.insertSearchResult(targetConditionMap, InsertAction.InsertActionType.Search2);
							break;
						case R.id.search_popup_action3 :
							searchActivity.insertSearchResult(targetConditionMap, InsertAction.InsertActionType.Search3);
							break;

						case R.id.search_popup_storage :
							// Navigation entries merge the target conditions into the activity's
							// current map and then switch to the chosen tab, which reloads with
							// the merged conditions.
							currentConditionMap.putAll(targetConditionMap);
							searchActivity.selectTabBySearchType(SearchType.STORAGE, false, true);
							break;
						case R.id.search_popup_title :
							currentConditionMap.putAll(targetConditionMap);
							searchActivity.selectTabBySearchType(SearchType.TITLE, false, true);
							break;
						case R.id.search_popup_artist :
							currentConditionMap.putAll(targetConditionMap);
							searchActivity.selectTabBySearchType(SearchType.ARTIST, false, true);
							break;
						case R.id.search_popup_album :
							currentConditionMap.putAll(targetConditionMap);
							searchActivity.selectTabBySearchType(SearchType.ALBUM, false, true);
							break;
						case R.id.search_popup_genre :
							currentConditionMap.putAll(targetConditionMap);
							searchActivity.selectTabBySearchType(SearchType.GENRE, false, true);
							break;
						case R.id.search_popup_year :
							currentConditionMap.putAll(targetConditionMap);
							searchActivity.selectTabBySearchType(SearchType.YEAR, false, true);
							break;
						case R.id.search_popup_composer :
							currentConditionMap.putAll(targetConditionMap);
							searchActivity.selectTabBySearchType(SearchType.COMPOSER, false, true);
							break;
						case R.id.search_popup_mime_type :
							currentConditionMap.putAll(targetConditionMap);
							searchActivity.selectTabBySearchType(SearchType.MIME_TYPE, false, true);
							break;
						case R.id.search_popup_playlist :
							currentConditionMap.putAll(targetConditionMap);
							searchActivity.selectTabBySearchType(SearchType.PLAYLIST, false, true);
							break;
						default:
							// Any other menu item only shows its title as a toast.
							MedolyUtils.showToast(searchActivity, item.getTitle());
							break;
					}
					return true;
				}
			});

		}
	};

	/**
	 * フィルタボタンが長押しされたときの処理.
	 */
	protected View.OnLongClickListener filterButtonLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			// Long press skips the popup and inserts the results directly using the SearchLongTap
			// action, for either checked rows or the pressed row.
			if (view.getId() == R.id.searchCheckedItemImageButton) {
				// チェックした項目の検索
				SearchConditionMap conditionLinkedMap = getCheckedConditionMap();
				searchActivity.insertSearchResult(conditionLinkedMap, InsertAction.InsertActionType.SearchLongTap);
				return true;
			} else if (view.getId() == R.id.searchFilterButton) {
				// フィルタされた条件を取得
				SearchCondition condition = (SearchCondition) view.getTag();
				SearchConditionMap conditionLinkedMap = getItemConditionMap(condition);
				searchActivity.insertSearchResult(conditionLinkedMap, InsertAction.InsertActionType.SearchLongTap);
				return true;
			} else {
				return false;
			}
		}
	};


	/**
	 * 各ListViewに設定するAdapter.を生成する.
	 * @param list リスト
	 * @return Adapter
	 */
	protected ArrayAdapter<SearchCondition> getSearchAdapter(ArrayList<SearchCondition> list) {
		// チェック状態を設定
		listViewChecks = new boolean[list.size()];


		// リストのAdapterを生成
		ArrayAdapter<SearchCondition> adapter = new ArrayAdapter<SearchCondition>(searchActivity, R.layout.layout_search_item, list) {
			/** レイアウトインフレータ */
			private final LayoutInflater layoutInflater = (LayoutInflater) searchActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			/** タスクとビューのハッシュマップ */
			private final SparseArray<SearchListViewHolder> taskImageMap = new SparseArray<>();
			/** ローダマネージャ */
			private final LoaderManager loaderManager = getLoaderManager();
			/** ロダーID */
			private int loaderId = 1;
			/** アルバムアートを隠す設定 */
			private boolean hideThumbnails = sharedPreferences.getBoolean(
					getActivity().getString(R.string.prefkey_settings_hide_thumbnails), false);
			/** アニメーションを無効にする設定 */
			private boolean disableAnimation = sharedPreferences.getBoolean(
					getString(R.string.prefkey_settings_disable_animation), false);
			/** ルートディレクトリ */
			private StorageItem[] rootStorageItems = StorageItem.getRootStorageList(getActivity(), false);

			/**
			 * get view.
			 *
			 * @param position position
			 * @param view view
			 * @param parent parent view
			 * @return item view
			 */
			@Override
			@NonNull
			public View getView(final int position, View view, @NonNull ViewGroup parent) {
				// ビューがまだ生成されていなかったら生成
				SearchListViewHolder holder;
				// Holder creation and the filter-button listeners are set up only when a row is
				// inflated. Recycled rows reuse their tagged holder.
				if (view == null) {
					// レイアウトの反映
					view = layoutInflater.inflate(R.layout.layout_search_item, parent, false);
					// ホルダの生成
					holder = new SearchListViewHolder();
					// チェックボックス
					holder.CheckBox = (CheckBox) view.findViewById(R.id.searchItemCheckBox);
					// アイコン
					holder.ImageView = (ImageView) view.findViewById(R.id.searchItemImageView);
					// タイトル
					holder.TitleView = (TextView) view.findViewById(R.id.searchItemTitle);
					// フィルタボタン
					holder.FilterButton = (ImageButton) view.findViewById(R.id.searchFilterButton);
					// Both listeners read the row's condition from the button tag, which is
					// updated on every bind.
					holder.FilterButton.setOnClickListener(filterButtonClickListener);
					holder.FilterButton.setOnLongClickListener(filterButtonLongClickListener);
					// ビューにホルダをセット
					holder.LoaderID = loaderId++;
					view.setTag(holder);
				} else {
					holder = (SearchListViewHolder) view.getTag();
				}

				// タスクをキャンセル
				loaderManager.destroyLoader(holder.LoaderID);

				// 設定しなおし
				holder.CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
						listViewChecks[position] = b;
						updateFooter();
					}
				});
				holder.CheckBox.setChecked(listViewChecks[position]);
				// Child views are made non-focusable so the list row itself can still receive item
				// clicks.
				holder.CheckBox.setFocusable(false);
				holder.TitleView.setFocusable(false);
				holder.FilterButton.setFocusable(false);

				// 検索条件
				SearchCondition condition = getItem(position);
				// フィルタボタンに条件を関連付け
				holder.FilterButton.setTag(condition);

				// タイトル
				holder.TitleView.setText(condition.getListItemHtml(searchActivity));

				// 画像タスク
				if (condition.isSingle()) {
					// タスクあり
					holder.ImageView.setImageBitmap(null);
					if (!hideThumbnails) {
						// タスク実行

						Bundle bundle = new Bundle();
						// The loader receives the type name and value through the bundle;
						// onCreateLoader turns the name back into a SearchType with valueOf.
						bundle.putString("TYPE", condition.getSearchType().name());
						bundle.putString("VALUE", condition.getValue());
						// Maps the loader id to this holder so the image callback can find the row
						// view that requested the bitmap.
						taskImageMap.put(holder.LoaderID, holder);
						loaderManager.restartLoader(holder.LoaderID, bundle, imageLoaderCallbacks);
					}

				} else if (condition.getSearchType() == SearchType.STORAGE) {
					int res = R.drawable.ic_folder;
					String val = condition.getValue();
					if (!TextUtils.isEmpty(val)) {
						// A trailing separator is removed before comparing with root storage
						// paths. For example, a value of a root path plus "/" matches that root
						// and shows the sdcard icon; any other folder shows the folder icon.
						if (val.endsWith(File.separator)) {
							val = val.substring(0, val.length() - 1);
						}
						for (StorageItem i : rootStorageItems) {
							if (i.getPath().equals(val)) {
								res = R.drawable.ic_sdcard;
								break;
							}
						}
					}
					holder.ImageView.setImageResource(res);
				} else {
					holder.ImageView.setImageResource(R.drawable.ic_folder);
				}


				return view;
			}

			/** アルバムアートを読み込むローダ */
			final LoaderManager.LoaderCallbacks<Bitmap> imageLoaderCallbacks = new LoaderManager.LoaderCallbacks<Bitmap>() {
				@Override
				public ImageLoader onCreateLoader(int i, Bundle bundle) {
					return new ImageLoader(searchActivity, SearchType.valueOf(bundle.getString("TYPE")), bundle.getString("VALUE"));
				}
				@Override
				public void onLoadFinished(Loader<Bitmap> bitmapLoader, Bitmap bitmap) {
					// ビューホルダの取得
					SearchListViewHolder holder = taskImageMap.get(bitmapLoader.getId());

					// ビュー設定
					if (holder != null && holder.ImageView != null) {
						// A null, recycled or discarded result shows the default album-art
						// thumbnail instead, so the row is not left blank.
						if (bitmap != null && !bitmap.isRecycled() && !bitmapLoader.isReset() && !bitmapLoader.isAbandoned()) {
							holder.ImageView.setImageBitmap(bitmap);
						} else {
							holder.ImageView.setImageBitmap(AlbumArt.getDefaultThumbnailAlbumArt(getActivity()));
						}
						// アニメーション
						if (!disableAnimation) {
							holder.ImageView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.thumbnail_fade_in));
						}
					}
				}
				@Override
				public void onLoaderReset(Loader<Bitmap> bitmapLoader) {
				}
			};

		};

		return adapter;
	}

    /**
     * get search type.
     *
     * @return SearchType
     */
    protected SearchType getFragmentSearchType() {
    	SearchType searchType;
		try {
			// The tab type comes from the fragment arguments, keyed by the SearchType class name.
			// Missing arguments, a missing key or an unknown name all raise an exception, which
			// falls back to TITLE.
			searchType = SearchType.valueOf(getArguments().getString(SearchType.class.getName()));
		} catch (Exception e) {
			searchType = SearchType.TITLE;
		}
		return searchType;
	}

	/***
	 * update header area.
	 */
	protected void updateHeader() {
		// Header updates are skipped until the fragment's view exists.
		if (getView() == null) {
			return;
		}

		// 更新
		SearchConditionMap conditionMap = searchActivity.getCurrentConditionMap();
		SpannableStringBuilder sb = new SpannableStringBuilder();
		if (conditionMap != null && !conditionMap.isEmpty()) {
			boolean isFirst = true;
			// Each active condition adds its own HTML-styled line, joined by newlines in the map's
			// iteration order.
			for (SearchCondition condition : conditionMap.values()) {
				if (!isFirst) {
					sb.append("\n");
				}
				sb.append(condition.getListHeadHtml(searchActivity));
				isFirst = false;
			}
		} else {
			// With no conditions, a placeholder ALL condition for this tab's type provides the
			// header text.
			SearchCondition emptyCondition = new SearchCondition(getFragmentSearchType(), SearchCondition.Operator.ALL, "", "");
			sb.append(emptyCondition.getListHeadHtml(searchActivity));
		}

		searchConditionTextView.setText(sb);

	}

	/**
	 * update footer area.
	 */
	protected void updateFooter() {
		// View等の有効化/無効化
		if (getView() == null || listViewChecks == null) {
			return;
		}

		try {
			// For example, 3 of 10 rows checked shows 3 as the checked count and 10 as the total,
			// and enables the filter button.
			int totalCount = listViewChecks.length;
			int checkCount = 0;
			for (boolean check : listViewChecks) {
				if (check) {
					checkCount++;
				}
			}

			// チェックアイテム数表示
			if (searchCheckedCountTextView.isEnabled()) {
				searchCheckedCountTextView.setText(Html.fromHtml(getString(R.string.search_footer_count_check_html, String.valueOf(checkCount))));
			} else {
				searchCheckedCountTextView.setText("");
			}

			// 全アイテム数表示
			if (searchCountTotalTextView.isEnabled()) {
				searchCountTotalTextView.setText(Html.fromHtml(getString(R.string.search_footer_count_total_html, String.valueOf(totalCount))));
			} else {
				searchCountTotalTextView.setText("");
			}

			// チェックボタンの状態
			if (checkCount == 0) {
				searchCheckedItemImageButton.setEnabled(false);
			} else {
				searchCheckedItemImageButton.setEnabled(true);
			}

		} catch (Exception e) {
			Logger.e(e);
		}

	}


	/**
	 * 全チェック.
	 */
	protected void checkAll() {
		// Every adapter position is updated in the array first, because only visible rows have
		// child views. Setting their checkboxes then fires the row listeners, which write the same
		// value and refresh the footer.
		for (int i=0; i<searchListView.getCount(); i++) {
			listViewChecks[i] = true;
		}
		for (int i=0; i<searchListView.getChildCount(); i++) {
			final SearchListViewHolder holder = (SearchListViewHolder) searchListView.getChildAt(i).getTag();
			holder.CheckBox.setChecked(true);
		}
	}

	/**
	 * チェック解除.
	 */
	protected void checkClear() {
		// Unchecks every position the list currently reports, then syncs the visible checkboxes;
		// their listeners update the array and the footer.
		for (int i=0; i<searchListView.getCount(); i++) {
			listViewChecks[i] = false;
		}
		for (int i=0; i<searchListView.getChildCount(); i++) {
			final SearchListViewHolder holder = (SearchListViewHolder) searchListView.getChildAt(i).getTag();
			holder.CheckBox.setChecked(false);
		}
	}

	/**
	 * リストビューの情報を保存.
	 */
	protected void saveListViewStatus() {
		if (searchListView.getChildAt(0) != null) {
			// Saves the first visible position and the top pixel offset of the first child, which
			// is negative when that row is partly scrolled off. An empty list saves (0, 0).
			searchActivity.getCurrentConditionMap().setScrollPair(getFragmentSearchType(), searchListView.getFirstVisiblePosition(), searchListView.getChildAt(0).getTop());
		} else {
			searchActivity.getCurrentConditionMap().setScrollPair(getFragmentSearchType(), 0, 0);
		}
		// The map is persisted immediately so the scroll pair survives beyond this fragment
		// instance.
		SearchConditionMap.saveConditionMap(getActivity(), searchActivity.getCurrentConditionMap());
	}

	/**
	 * リストビューの位置を復元.
	 */
	protected void loadListViewStatus() {
		Pair<Integer, Integer> pair = searchActivity.getCurrentConditionMap().getScrollPair();
		// Applies the pair saved for the current condition map, restoring the same row and pixel
		// offset.
		searchListView.setSelectionFromTop(pair.first, pair.second);
	}


	/**
	 * 指定の条件を付与したマップを返す.
	 * 
	 * @param condition 条件
	 * @return 条件を付与したマップ
	 */
	private SearchConditionMap getItemConditionMap(SearchCondition condition) {
		SearchConditionMap conditionLinkedMap = null;
		try {
			// Works on a new map built from the current conditions before adding the row's
			// condition; the current map is not modified. Any exception yields null, which callers
			// treat as cancel.
			conditionLinkedMap = new SearchConditionMap(searchActivity.getCurrentConditionMap());
			conditionLinkedMap.addCondition(condition);
		} catch (Exception ignored) {
			conditionLinkedMap = null;
		}
		return conditionLinkedMap;
	}

	/**
	 * チェックされたファイルの検索条件を含める.
	 * 
	 * @return 条件追加後のConditionMap
	 */
	private SearchConditionMap getCheckedConditionMap() {
		SearchConditionMap conditionLinkedMap = null;
		try {
			conditionLinkedMap = new SearchConditionMap(searchActivity.getCurrentConditionMap());

			// チェックされたアイテムが0件なら実行しない
			int valueCount = 0;
			// With no checked rows, null is returned before any dialog is shown.
			for (boolean check : listViewChecks) {
				if (check) {
					valueCount++;
				}
			}
			if (valueCount == 0) {
				return null;
			}
			// Existing condition values count toward the limit as well. For example, 900 checked
			// rows plus 80 existing values gives 980, which is refused with a dialog and returns
			// null.
			valueCount += conditionLinkedMap.getValueCount();

			// 条件の数が980以上だとエラーとする
			if (valueCount >= 980) {
				final AlertDialog.Builder confirmDialog = new AlertDialog.Builder(searchActivity);
				confirmDialog.setMessage(getString(R.string.error_search_too_many_condition));
				confirmDialog.setPositiveButton(android.R.string.yes, null);
				confirmDialog.create().show();
				return null;
			}

			int totalItemCount = 0;
			EnumMap<SearchType, ArrayList<String>> valueMap = new EnumMap<>(SearchType.class);
			EnumMap<SearchType, ArrayList<String>> titleMap = new EnumMap<>(SearchType.class);
			EnumMap<SearchType, SearchCondition.Operator> operatorMap = new EnumMap<>(SearchType.class);
			for (int i=0; i<listViewChecks.length; i++) {
				if (listViewChecks[i]) {
					// Each checked row's condition is read from the filter button of a row view
					// built through the adapter, so positions that are scrolled out of view are
					// included too.
					View v = searchListView.getAdapter().getView(i, null, searchListView);

					SearchCondition condition = (SearchCondition) v.findViewById(R.id.searchFilterButton).getTag();

					// Checked rows are grouped by search type. Values and titles are appended in
					// row order, and each type keeps the operator of the last checked row of that
					// type.
					ArrayList<String> valueList = valueMap.get(condition.getSearchType());
					if (valueList == null) {
						valueList = new ArrayList<>();
						valueMap.put(condition.getSearchType(), valueList);
					}
					valueList.addAll(Arrays.asList(condition.getValues()));

					ArrayList<String> titleList = titleMap.get(condition.getSearchType());
					if (titleList == null) {
						titleList = new ArrayList<>();
						titleMap.put(condition.getSearchType(), titleList);
					}
					titleList.addAll(Arrays.asList(condition.getTitles()));

					operatorMap.put(condition.getSearchType(), condition.getOperator());

					// Item counts from every checked row are summed across all types.
					totalItemCount += condition.getItemCount();
				}
			}

			// One merged condition is added per type, and each carries the overall total. For
			// example, checking two artists with 5 and 7 items gives a single ARTIST condition
			// with both values and an item count of 12.
			for (SearchType type : valueMap.keySet()) {
				SearchCondition condition = new SearchCondition(
						type,
						operatorMap.get(type),
						valueMap.get(type).toArray(new String[0]),
						titleMap.get(type).toArray(new String[0])
				);
				condition.setItemCount(totalItemCount);
				conditionLinkedMap.addCondition(condition);
			}

		} catch (Exception ignored) {
			// Any failure while building the map discards the partial result and returns null.
			conditionLinkedMap = null;
		}

		return conditionLinkedMap;
	}


}
