/*
 * Asks for a playlist name before saving to the MediaStore and reports the choice through
 * onClickButton as SAVE_BUTTON or UPDATE_BUTTON. onCreateDialog fills an EditText with the title
 * argument. onStart replaces the OK handler: empty names are rejected, and otherwise the name is
 * checked against existing playlists whose file is not an .M3U. On a match, a confirmation offers
 * updating that playlist or saving a new one; with no match, it saves as new. Callers read
 * getInputTitle and getPlaylistId afterwards. playlistId stays -1 unless update was chosen.
 */
package com.selmenia.android.medoly.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.selmenia.android.medoly.MedolyUtils;
import com.selmenia.android.medoly.R;
import com.selmenia.android.medoly.utils.Logger;

/**
 * プレイリストDB保存ダイアログクラス。
 */
public class SavePlaylistDBDialogFragment extends AbstractDialogFragment {

    /** プレイリスト名。 */
    private final static String ARG_PLAYLIST_TITLE = "PLAYLIST_TITLE";
    /** 新規保存ボタン。 */
    public final static int SAVE_BUTTON = 0;
    /** 更新ボタン。 */
    public final static int UPDATE_BUTTON = 1;

    /** プレイリストID。 */
    private long playlistId = -1;
    /** プレイリストID取得メソッド。 */
    public long getPlaylistId() {
        return playlistId;
    }
    /** 入力タイトル。 */
    private String inputTitle = null;
    /** 入力タイトル取得メソッド。 */
    public String getInputTitle() {
        return inputTitle;
    }

    /** ダイアログ入力。 */
    private EditText nameEditText = null;


    /**
     * ファクトリーメソッド
     * @param playlistTitle プレイリスト名
     * @return インスタンス
     */
    public static SavePlaylistDBDialogFragment newInstance(String playlistTitle) {
        SavePlaylistDBDialogFragment fragment = new SavePlaylistDBDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PLAYLIST_TITLE, playlistTitle);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * コンストラクタ
     */
    public SavePlaylistDBDialogFragment() {
        super();
    }

    /**
     * ダイアログ作成
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // スーパーを実行
        super.onCreateDialog(savedInstanceState);
        // The arguments are set only by newInstance; a null title just leaves the input empty.
        inputTitle = getArguments().getString(ARG_PLAYLIST_TITLE);

        // 入力欄
        nameEditText = new EditText(context);
        nameEditText.setText(inputTitle);
        // Debug log of the prefilled name.
        Logger.d(nameEditText.getText());

        // 保存ダイアログを作成
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.title_main_input_playlist_name);
        builder.setView(nameEditText);
        builder.setPositiveButton(android.R.string.ok, positiveListener);
        builder.setNegativeButton(android.R.string.cancel, negativeListener);
        // The back button is left out when the saved type is "2", which
        // SelectPlaylistDialogFragment stores when Android playlists are chosen as the default;
        // the stored default is "0".
        String saveType = preferences.getString(context.getString(R.string.prefkey_playlist_save_type), "0");
        if (!"2".equals(saveType))
            builder.setNeutralButton(R.string.back, neutralListener);
        return builder.create();
    }

    /** 開始時処理 */
    @Override
    public void onStart() {
        super.onStart();
        final AlertDialog dialog = (AlertDialog)getDialog();
        if(dialog != null)
        {
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // With the OK handler replaced, the dialog no longer closes by itself, so an empty
            // name can keep it open.
            positiveButton.setOnClickListener(controlButtonListener);
            // The suggested name is fully selected so typing replaces it, and the keyboard is
            // forced up.
            nameEditText.selectAll();
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /** 決定ボタン処理 */
    private View.OnClickListener controlButtonListener = new View.OnClickListener() {
        // Reassigned on every click from the current context before confirmName uses it.
        ContentResolver resolver = null;
        @Override
        public void onClick(View v) {
            resolver = context.getContentResolver();
            String inputName = nameEditText.getText().toString();
            if (TextUtils.isEmpty(inputName)) {
                MedolyUtils.showToast(context, R.string.error_main_queue_name_empty);
            }
            else {
                // inputTitle is updated before the lookup, so getInputTitle returns the typed name
                // whichever button is reported.
                inputTitle = inputName;
                confirmName();
            }
        }
        /** 名前被りの確認 */
        private void confirmName() {
            // Both conditions use SQL LIKE, which in SQLite ignores ASCII case, so "rock" matches
            // an existing "Rock". The second condition excludes playlists whose file ends in .m3u
            // in any case. Any % or _ in the name acts as a wildcard.
            final Cursor playlistCurosr = resolver
                    .query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                            null, "name LIKE ? AND NOT _data LIKE ?",
                            new String[]{inputTitle, "%.M3U"}, null);
            try {
                // If the query returns null, getCount throws, and the catch below falls back to a
                // new save.
                if (playlistCurosr.getCount() > 0) {
                    // When several rows match, only the first row's id is used.
                    playlistCurosr.moveToFirst();
                    final long playlistId = playlistCurosr.getLong(playlistCurosr
                            .getColumnIndexOrThrow(MediaStore.Audio.Playlists._ID));
                    // 確認ダイアログ
                    ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(
                            context.getString(R.string.confirm_main_playlist_duplex)
                            , context.getString(R.string.confirm)
                            , null
                            , context.getString(R.string.label_button_renew)
                            , context.getString(R.string.back)
                    );
                    // Choosing to update records the found id and reports UPDATE_BUTTON.
                    dialog.setNeutralButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dlg, int which) {
                            if (dlg != null)
                                dlg.dismiss();
                            // The id is stored before onClickButton so the handler can read it
                            // through getPlaylistId.
                            SavePlaylistDBDialogFragment.this.playlistId = playlistId;
                            SavePlaylistDBDialogFragment.this.onClickButton(SavePlaylistDBDialogFragment.this.getDialog(), UPDATE_BUTTON);
                            // 上書き
                        }
                    });
                    // This choice ignores the match and reports SAVE_BUTTON as a new playlist.
                    dialog.setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dlg, int which) {
                            if (dlg != null)
                                dlg.dismiss();
                            SavePlaylistDBDialogFragment.this.onClickButton(SavePlaylistDBDialogFragment.this.getDialog(), SAVE_BUTTON);
                        }
                    });
                    dialog.show(context);
                } else {
                    // 新規保存
                    onClickButton(SavePlaylistDBDialogFragment.this.getDialog(), SAVE_BUTTON);
                }
            } catch (Exception e) {
                // Any failure during the duplicate check is logged and treated as no match.
                Logger.d(e);
                // 名前確認ができない場合は新規保存
                onClickButton(SavePlaylistDBDialogFragment.this.getDialog(), SAVE_BUTTON);
            } finally {
                // The finally block closes the cursor on every path.
                if (playlistCurosr != null)
                    playlistCurosr.close();
            }
        }
    };


}
