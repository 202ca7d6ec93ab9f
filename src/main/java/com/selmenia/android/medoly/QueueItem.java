/*
 * Holds one queue entry's tag text, file path, album-art data and play/error flags, and sorts
 * lists of entries by a user-chosen sequence of keys. sortItemList wraps the key list in
 * QueueItemComparator, whose compareOrder tries each key in turn and moves to the next only on a
 * tie. Empty values always sort after non-empty ones, and track and year compare as integers.
 */
package com.selmenia.android.medoly;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * キューアイテムクラス。
 */
public class QueueItem {
	public QueueItem() {
	}

	/** ファイルパス */
	public String path = "";
	/** タイトル */
	public String title = "";
	/** アーティスト */
	public String artist = "";
	/** アルバム */
	public String album = "";
	/** メディアID */
	public String mediaId = "";
	/** アーティストID */
	public String artistId = "";
	/** アルバムID */
	public String albumId = "";
	/** トラック  */
	public String track = "";
	/** 年 */
	public String year = "";
	/** 長さ */
	public String duration = "";
	/** アルバムアートURI */
	public Uri albumArtUri = null;
	/** アルバムアートパス */
	public String albumArtPath = null;
	/** サンプルサイズ */
	public int sampleSize = 1;
	/** 再生済フラグ */
	public boolean isPlayed = false;
	/** 再生エラーフラグ */
	public boolean isError = false;
	
	/**
	 * ソート種別。
	 */
	public enum SortType {
		/**
		 * Each constant carries a string resource id used as its display label in the sort-order
		 * dialog.
		 */
		YEAR(R.string.year),
		ARTIST(R.string.artist),
		ALBUM(R.string.album),
		TRACK(R.string.track),
		STORAGE(R.string.storage),
		TITLE(R.string.title);
		private int stringId;
		private SortType(int string) {
			this.stringId = string;
		}
		public int getStringId() {
			return this.stringId;
		}
	}

	
	/**
	 * キューアイテムコンパレータ。
	 */
	private static class QueueItemComparator implements Comparator<QueueItem> {
		/**
		 * Priority order of sort keys: index 0 is the primary key and later entries only break
		 * ties.
		 */
		private ArrayList<SortType> sortTypeList = null;
		
		public QueueItemComparator(ArrayList<SortType> sortTypeList) {
			this.sortTypeList = sortTypeList;
		}
		
		@Override
		public int compare(QueueItem lhs, QueueItem rhs) {
			if (sortTypeList == null || sortTypeList.size() == 0) return 0;
			return compareOrder(lhs, rhs, 0);
		}
		
		private int compareOrder(final QueueItem lhs, final QueueItem rhs, final int orderIndex)  {
			// Past the last key the items count as equal, so the sort keeps their existing
			// relative order.
			if (orderIndex >= sortTypeList.size()) return 0;

			Integer ret;
			try {
				ret = 0;
				// Text keys use String.compareTo, which orders by character code, so "B" sorts
				// before "a".
				switch (sortTypeList.get(orderIndex)) {
				case TITLE:
					ret = checkEmpty(lhs.title, rhs.title);
					if (ret == null) ret = lhs.title.compareTo(rhs.title);
					break;
				case STORAGE:
					ret = checkEmpty(lhs.path, rhs.path);
					if (ret == null) ret = lhs.path.compareTo(rhs.path);
					break;
				case ALBUM:
					ret = checkEmpty(lhs.album, rhs.album);
					if (ret == null) ret = lhs.album.compareTo(rhs.album);
					break;
				case ARTIST:
					ret = checkEmpty(lhs.artist, rhs.artist);
					if (ret == null) ret = lhs.artist.compareTo(rhs.artist);
					break;
				case TRACK:
					ret = checkEmpty(lhs.track, rhs.track);
					// Compared as numbers, so track "9" sorts before "10". Text that is not a
					// plain integer sorts after numbers and ties with other such text.
					if (ret == null) ret = compareNumber(lhs.track, rhs.track);
					break;
				case YEAR:
					ret = checkEmpty(lhs.year, rhs.year);
					if (ret == null) ret = compareNumber(lhs.year, rhs.year);
					break;
				}
			}
			catch(Exception e) {
				// Any failure while comparing is treated as a tie on this key, so the next key
				// still decides.
				ret = 0;
			}
			// 同順なら次のソート種別で比較する
			return  ret != 0 ? ret : compareOrder(lhs, rhs, orderIndex + 1);
		}

		/**
		 * 比較対象の空をチェックする。
		 * @param lhs 左辺
		 * @param rhs 右辺
		 * @return 両方空なら0、左辺が空なら1、右辺が空なら-1、どちらも空でなければnull
		 */
		private Integer checkEmpty(Object lhs, Object rhs) {
			// Empty values go last whatever the key, e.g. title "" against "A" gives 1, placing
			// the empty one after.
			final boolean isLhsEmpty = lhs == null || lhs.toString().isEmpty();
			final boolean isRhsEmpty = rhs == null || rhs.toString().isEmpty();
			if (isLhsEmpty && isRhsEmpty) return 0;
			if (isLhsEmpty) return 1;
			if (isRhsEmpty) return -1;
			return null;
		}

		/**
		 * 数値として比較する。数値でない値は数値の後ろで、互いに同順とする。
		 */
		private int compareNumber(String lhs, String rhs) {
			Integer l = null;
			Integer r = null;
			// A value such as "3/12" fails to parse and stays null, so it sorts after every plain
			// number.
			try { l = Integer.valueOf(lhs); } catch (NumberFormatException e) { }
			try { r = Integer.valueOf(rhs); } catch (NumberFormatException e) { }
			if (l != null && r != null) return l.compareTo(r);
			if (l != null) return -1;
			if (r != null) return 1;
			return 0;
		}
		
	}
	
	/**
	 * リストをソートする。
	 * @param itemList ソートするキューリスト
	 * @param sortTypeList ソート順設定
	 */
	static public void sortItemList(ArrayList<QueueItem> itemList, ArrayList<SortType> sortTypeList) {
		// With no keys the list is left untouched rather than sorted.
		if (sortTypeList == null || sortTypeList.isEmpty()) return;
		Collections.sort(itemList, new QueueItemComparator(sortTypeList));
	}

}
