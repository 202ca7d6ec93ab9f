/*
 * Sets up the shared file dialog for saving playlists as .m3u files. It supplies the icon, the
 * "m3u" extension and two key strings for the last-used folder and path type. onCreateDialog wraps
 * the view from initializeView in an AlertDialog. A back button is added unless M3U is the stored
 * default save type. Button clicks go through onClick, which runs the parent's handling and then
 * passes the same button code to onClickButton.
 */
package com.selmenia.android.medoly.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.selmenia.android.medoly.R;

/**
 * プレイリストファイル保存ダイアログクラス。
 */
public class SavePlaylistFileDialogFragment extends AbstractFileDialogFragment {

    /**
     * ファクトリーメソッド
     * @param title ファイル名
     * @return インスタンス
     */
    public static SavePlaylistFileDialogFragment newInstance(String title) {
        SavePlaylistFileDialogFragment fragment = new SavePlaylistFileDialogFragment();
        Bundle args = new Bundle();
        // The suggested file name is stored under the literal key "FILE_NAME".
        args.putString("FILE_NAME", title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * コンストラクタ
     */
    public SavePlaylistFileDialogFragment() {
        super();
    }

    /**
     * ファイルアイコンID。
     */
    @Override
    protected int getFileIconId() {
        return R.drawable.ic_playlist_file;
    }

    /**
     * このダイアログの拡張子を返す。
     * @return 拡張子
     */
    @Override
    protected String getExtension() {
        // The extension is returned without a leading dot.
        return "m3u";
    }

    /**
     * フォルダパス保存キー
     */
    @Override
    protected String getDirPathPrefkey() {
        return "latest_dir_path_playlist";
    }

    /**
     * パスタイプ保存キー
     */
    @Override
    protected String getPathTypePrefkey() {
        return "latest_path_type_playlist";
    }



    /**
     * ダイアログ作成
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // スーパーを実行
        super.onCreateDialog(savedInstanceState);

        // 初期化処理
        View content = initializeView(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(content);
        // A single space is non-empty, so AlertDialog still creates its title area.
        builder.setTitle(" ");
        builder.setPositiveButton(android.R.string.ok, positiveListener);
        builder.setNegativeButton(android.R.string.cancel, negativeListener);
        // "1" is stored by SelectPlaylistDialogFragment when M3U is chosen as the default; in that
        // case there is nothing to go back to.
        String saveType = preferences.getString(context.getString(R.string.prefkey_playlist_save_type), "0");
        if (!"1".equals(saveType))
            builder.setNeutralButton(R.string.back, neutralListener);
        return builder.create();
    }

    /** 開始時処理 */
    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The parent's click handling runs first, then the button code (for example
        // DialogInterface.BUTTON_POSITIVE) is passed on unchanged.
        super.onClick(dialog, which);
        onClickButton(dialog, which);
    }

}
