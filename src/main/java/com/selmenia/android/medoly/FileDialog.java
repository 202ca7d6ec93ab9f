/*
 * Shows a folder browser as an AlertDialog list and reports choices to registered listeners.
 * loadFileList sets currentDirectory and builds fileList, which createFileDialog shows as rows, so
 * showDialog runs the two in that order. Tapping a directory loads it and reopens the dialog
 * there, tapping a file fires the file listeners, and the optional first row fires the directory
 * listeners with the current folder. An optional clear button fires the clear listeners. Option
 * setters and the suffix filter take effect at the next list load.
 */
package com.selmenia.android.medoly;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FileDialog {
	/**
	 * When true, loadFileList puts a select-this-directory row at index 0, and the click handler
	 * treats index 0 as that row.
	 */
	private boolean selectDirectoryOption = true;
	/**
	 * When false, the list shows only directories.
	 */
	private boolean selectFileOption = true;
	private boolean clearOption = true;
	private final Activity activity;
	private String[] fileList;
	private File currentDirectory;
	/**
	 * Lowercased suffix that files must end with; null accepts every readable file.
	 */
	private String fileEndsWith;
	
	private ListenerList<FileSelectedListener> fileListenerList = new ListenerList<FileDialog.FileSelectedListener>();
	private ListenerList<DirectorySelectedListener> dirListenerList = new ListenerList<FileDialog.DirectorySelectedListener>();
	private ListenerList<ClearSelectedListener> clearListenerList = new ListenerList<FileDialog.ClearSelectedListener>();
	
	/**
	 * ファイル選択イベント
	 */
	public interface FileSelectedListener {
		void fileSelected(File file);
	}

	public interface ClearSelectedListener {
		void clearSelected();
	}

	public interface DirectorySelectedListener {
		void directorySelected(File directory);
	}
	
	public FileDialog(Activity activity, File initialPath) {
		this.activity = activity;
		// A path that does not exist falls back to the external storage root.
		currentDirectory = (!initialPath.exists()) ? Environment.getExternalStorageDirectory() : initialPath;
	}
	
	/**
	 * ディレクトリを選択可能にする
	 * @param selectDirectoryOption　ディレクトリ選択可否
	 */
	public void setSelectDirectoryOption(boolean selectDirectoryOption) {
		this.selectDirectoryOption = selectDirectoryOption;
	}

	/**
	 * ファイルを選択可能にする
	 * @param selectFileOption　ファイル選択可否
	 */
	public void setSelectFileOption(boolean selectFileOption) {
		this.selectFileOption = selectFileOption;
	}

	/**
	 * クリアボタンを出す
	 * @param clearOption　クリアボタン表示
	 */
	public void setClearOption(boolean clearOption) {
		this.clearOption = clearOption;
	}

	/**
	 * 選択するファイルのフィルタ設定
	 * @param fileEndsWith 拡張子
	 */
	public void setFileEndsWith(String fileEndsWith) {
		// Lowercasing here pairs with the lowercased name in the filter: ".MP3" is stored as
		// ".mp3", and Song.Mp3 then matches.
		this.fileEndsWith = fileEndsWith != null ? fileEndsWith.toLowerCase() : fileEndsWith;
	}


	/**
	 * ファイル選択ダイアログを表示する
	 */
	public void  showDialog() {
		loadFileList(currentDirectory);
		Dialog dialog = createFileDialog();
		dialog.show();
	}
	
	/**
	 * ファイルダイアログを作成する
	 * @return ファイルダイアログ
	 */
	public Dialog createFileDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(currentDirectory.getPath());
		// Cancel only closes the dialog and tells no listener.
		builder.setNeutralButton(android.R.string.cancel, null);
		if (clearOption) {
			builder.setNegativeButton(R.string.clear, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					fireClearSelectedEvent();
				}
			});
        }
		builder.setItems(fileList, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Index 0 is the select-directory row only when that option is on; otherwise it is
				// the parent entry or the first listed name.
				if (selectDirectoryOption && which == 0) {
					fireDirectorySelectedEvent(currentDirectory);
				} else {
					String fileChosen = fileList[which];
					File chosenFile = getChosenFile(fileChosen);
					// A directory, including the parent entry, replaces the dialog: its list is
					// loaded, this dialog is closed, and showDialog builds a new one titled with
					// the new path.
					if (chosenFile.isDirectory()) {
						loadFileList(chosenFile);
			        	dialog.cancel();
			        	dialog.dismiss();
				        showDialog();
					} else {
						fireFileSelectedEvent(chosenFile);
					}
				}
			}
		});
		
		AlertDialog dirsDialog = builder.show();
		dirsDialog.getListView().setFastScrollEnabled(true);
		return dirsDialog;
	}
	
	private static final String PARENT_DIR = "../";
	
	/**
	 * ファイルリストを読み込む
	 * @param path ディレクトリ
	 */
	private void loadFileList(File path) {
		// currentDirectory is set first so that the title, the parent entry and getChosenFile all
		// refer to the folder being listed.
		currentDirectory = path;
		List<String> str = new ArrayList<String>();
		if (selectDirectoryOption) {
			str.add(activity.getString(R.string.search_select_directory));
		}
		
		// For a missing path, the list holds only the select-directory row, if that option is on.
		if(path.exists()) {
			// The parent entry is left out at the file system root, where getParentFile returns
			// null.
			if (path.getParentFile() != null) {
				str.add(PARENT_DIR);
			}
			FilenameFilter filter = new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					File sel = new File(dir, filename);
					boolean result = false;
					// Unreadable entries are hidden. Readable directories always pass, and files
					// pass only when file selection is on and the suffix matches.
					if (sel.canRead()) {
						result = sel.isDirectory();
						if (!result) {
							if (selectFileOption) {
								result = (fileEndsWith != null) ? filename.toLowerCase().endsWith(fileEndsWith) : true;
								result = result || sel.isDirectory();
							}
						}
					}
					return result;
				}
			};
			
			File[] files = path.listFiles(filter);
			// 読み取りできないディレクトリでは null になる
			if (files != null) {
				Arrays.sort(files, new FileNameSort());
				for (File f : files) {
					// Directories get a trailing separator so they read as folders; the File built
					// in getChosenFile drops it again.
					str.add(f.getName() + (f.isDirectory() ? File.separator : ""));
				}
			}
		} 
		fileList = str.toArray(new String[]{});
	}
	
	/**
	 * 選択したファイルを取得する
	 * @param fileChosen 選択した項目名
	 * @return 選択したファイル
	 */
	private File getChosenFile(String fileChosen) {
		// The parent entry maps to the parent of currentDirectory, and any other row is resolved
		// as a child of it.
		return (fileChosen.equals(PARENT_DIR)) ? currentDirectory.getParentFile(): new File(currentDirectory, fileChosen);
	}

	
	/**
	 * ファイル選択イベントを追加する
	 * @param listener リスナー
	 */
	public void addFileListener(FileSelectedListener listener) {
		fileListenerList.add(listener);
	}
	public void removeFileListener(FileSelectedListener listener) {
		fileListenerList.remove(listener);
	}

	public void addDirectoryListener(DirectorySelectedListener listener) {
		dirListenerList.add(listener);
	}
	public void removeDirectoryListener(DirectorySelectedListener listener) {
		dirListenerList.remove(listener);
	}

	public void addClearListener(ClearSelectedListener listener) {
		clearListenerList.add(listener);
	}
	public void removeClearListener(ClearSelectedListener listener) {
		clearListenerList.remove(listener);
	}

	/**
	 * 選択イベントを発生させる
	 * @param file 選択したファイル
	 */
	private void fireFileSelectedEvent(final File file) {
		// Hands ListenerList a handler that passes the chosen file to each listener it is given.
		fileListenerList.fireEvent(new ListenerList.FireHandler<FileSelectedListener>() {
			public void fireEvent(FileSelectedListener listener) {
				listener.fileSelected(file);
			}
		});
	}

	private void fireDirectorySelectedEvent(final File directory) {
		dirListenerList.fireEvent(new ListenerList.FireHandler<DirectorySelectedListener>() {
			public void fireEvent(DirectorySelectedListener listener) {
				listener.directorySelected(directory);
			}
		});
	}

	private void fireClearSelectedEvent() {
		clearListenerList.fireEvent(new ListenerList.FireHandler<ClearSelectedListener>() {
			public void fireEvent(ClearSelectedListener listener) {
				listener.clearSelected();
			}
		});
	}
	
	/**
	 * Orders directories and other non-files before files, then by lowercased canonical path:
	 * Music/ sorts before a.mp3, and B.mp3 after a.mp3. A pair whose canonical path cannot be read
	 * compares as equal.
	 */
	static class FileNameSort implements Comparator<File> {
		@Override
		public int compare(File file1, File file2) {
			int result = 0;
			if (!file1.isFile() && file2.isFile()) {
				result = -1;
			} else if (file1.isFile() && !file2.isFile()) {
				result =  1;
			} else {
				try {
					result = file1.getCanonicalPath().toLowerCase().compareTo(file2.getCanonicalPath().toLowerCase());
				} catch (Exception e) {
				}
			}
			return result;
		}
		
	}
}
