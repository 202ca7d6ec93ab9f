/*
 * Shows a dialog whose text field starts with a given playlist name, and on OK checks the media
 * store for a playlist with the typed name before reporting a button. The typed name is kept in
 * inputTitle. If a playlist with that name exists, a second confirmation offers add (reported as
 * SAVE_BUTTON) or renew (reported as UPDATE_BUTTON). Only the renew path stores the matched
 * playlist's id in playlistId. Callers read getInputTitle and getPlaylistId once the button
 * arrives through onClickButton, so the listeners set both values before making that call.
 */
package com.selmenia.android.medoly.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.selmenia.android.medoly.R;

/**
 * プレイリスト名入力ダイアログ
 */
public class SavePlaylistDialogFragment extends AbstractDialogFragment {

    /** 保存ボタン ID */
    public static final int SAVE_BUTTON = 0;
    /** 更新ボタン ID */
    public static final int UPDATE_BUTTON = 1;

    /** 初期表示のプレイリストタイトル  */
    private static final String ARG_PLAYLIST_TITLE = "PLAYLIST_TITLE";

    /** 上書先のプレイリストID */
    private long playlistId = -1;
    /** 入力されたプレイリスト名 */
    private String inputTitle = null;

    /**
     * Create
     *
     * @param currentTitle
     *            initial playlist name
     * @return SavePlaylistDialogFragment playlist name dialog
     */
    public static SavePlaylistDialogFragment newInstance(String currentTitle) {
        SavePlaylistDialogFragment fragment = new SavePlaylistDialogFragment();
        Bundle args = new Bundle();
        // The initial title is passed in the arguments bundle, so it is still available when the
        // fragment is recreated.
        args.putString(ARG_PLAYLIST_TITLE, currentTitle);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 上書先のプレイリストIDを取得
     */
    public long getPlaylistId() {
        // Stays -1 unless renew was chosen. The add path never resets it, so a value set by an
        // earlier renew on this same instance remains.
        return playlistId;
    }

    /**
     * 入力されたプレイリスト名
     */
    public String getInputTitle() { return inputTitle; }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity context = getActivity();
        final EditText nameEditText = new EditText(getActivity());
        // Read here so that getInputTitle returns the initial name until OK replaces it with the
        // typed text, and it still returns that name after a plain cancel.
        inputTitle = getArguments().getString(ARG_PLAYLIST_TITLE);
        nameEditText.setText(inputTitle);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.title_main_input_playlist_name);
        builder.setView(nameEditText);
        // Cancel has no listener, so inputTitle and playlistId keep their current values.
        builder.setNegativeButton(android.R.string.cancel, null);
        // 「OK」ボタン処理
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            private DialogInterface dialog = null;
            // Taken once, when the listener is built, and used by confirmName for the name lookup.
            private ContentResolver resolver = context.getContentResolver();

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Kept in a field because confirmName takes no parameters but must report a button
                // or a cancel on this dialog.
                dialog = dialogInterface;
                // 名前の設定
                inputTitle = nameEditText.getText().toString();
                if (TextUtils.isEmpty(inputTitle)) {
                    // タイトル空の場合エラー
                    Toast.makeText(context, R.string.error_main_queue_name_empty, Toast.LENGTH_SHORT).show();
                    // An empty name cancels instead of reporting a button, yet inputTitle already
                    // holds the empty string at this point.
                    dialogInterface.cancel();
                    return;
                }
                confirmName();
            }

            // Looks up playlists whose name matches the input. With one or more rows it asks the
            // user to choose; with none it reports SAVE_BUTTON at once.
            private void confirmName() {
                // プレイリスト名から検索
                final Cursor playlistCurosr = resolver.query(
                        MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                        null,
                        MediaStore.Audio.Playlists.NAME + " LIKE ?",
                        new String[]{inputTitle},
                        null
                );
                try {
                    if (playlistCurosr.getCount() > 0) {
                        // プレイリスト名が存在する場合、追加か更新かを確認
                        playlistCurosr.moveToFirst();
                        // Only the first matching row is used, so when several playlists share the
                        // name, its id is the one offered for renewing. It is copied into a final
                        // local so the listeners never touch the cursor.
                        final long playlistId = playlistCurosr.getLong(playlistCurosr.getColumnIndexOrThrow(MediaStore.Audio.Playlists._ID));
                        final ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(
                                context.getString(R.string.confirm_main_playlist_duplex),
                                context.getString(R.string.confirm),
                                context.getString(R.string.label_button_add),
                                context.getString(R.string.label_button_renew),
                                context.getString(android.R.string.cancel));
                        // 更新処理
                        dialog.setNeutralButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Assigned before onClickButton so that a caller reacting to
                                // UPDATE_BUTTON can read the target id through getPlaylistId.
                                SavePlaylistDialogFragment.this.playlistId = playlistId;
                                SavePlaylistDialogFragment.this.onClickButton(dialogInterface, UPDATE_BUTTON);
                            }
                        });
                        // 追加処理
                        dialog.setPositiveButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Add reports SAVE_BUTTON without changing playlistId, which is
                                // still -1 unless an earlier renew set it.
                                SavePlaylistDialogFragment.this.onClickButton(dialogInterface, SAVE_BUTTON);
                            }
                        });
                        // The user's choice arrives later through the two listeners above, after
                        // the finally block has already closed the cursor.
                        dialog.show(context);
                    } else {
                        // プレイリスト名が存在しない場合、保存処理
                        onClickButton(dialog, SAVE_BUTTON);
                    }
                } catch (Exception ignored) {
                    // Report the failure as a cancel, as the empty-name path does.
                    dialog.cancel();
                } finally {
                    // Runs on every path, including after a query exception, which the catch
                    // reports as a cancel.
                    if (playlistCurosr != null) {
                        playlistCurosr.close();
                    }
                }
            }
        });
        return builder.create();
    }

}
