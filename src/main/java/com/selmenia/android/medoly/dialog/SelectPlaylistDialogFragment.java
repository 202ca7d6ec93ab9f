/*
 * Lets the user choose between saving an M3U file and a MediaStore playlist. Each choice button
 * writes the save-type preference and reports SAVE_M3U_PLAYLIST or SAVE_ANDROID_PLAYLIST through
 * onClickButton. With the default checkbox ticked, the preference becomes "1" for M3U or "2" for
 * Android; otherwise it is reset to "0". The save dialogs read this value to decide whether to
 * offer a back button. When the argument says some playlists cannot be saved, a notice with an
 * inline error icon is rendered from HTML.
 */
package com.selmenia.android.medoly.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selmenia.android.medoly.R;

/**
 * プレイリストの保存形式を選択するダイアログ。
 */
public class SelectPlaylistDialogFragment extends AbstractDialogFragment {

    /** 保存できないプレイリストの有無キー */
    private static String ARG_HAS_SAVE_INABILITY = "ENABLE_SAVE_ALL";

    /** 保存選択 - M3Uプレイリスト */
    public final static int SAVE_M3U_PLAYLIST = 1;
    /** 保存選択 - Androidプレイリスト */
    public final static int SAVE_ANDROID_PLAYLIST = 2;

    /**
     * ファクトリーメソッド
     * @param hasSaveInability 保存できないプレイリストがある場合はtrue、ない場合はfalse
     */
    public static SelectPlaylistDialogFragment newInstance(boolean hasSaveInability) {
        SelectPlaylistDialogFragment fragment = new SelectPlaylistDialogFragment();
        Bundle args = new Bundle();
        // Read back in onCreateDialog to decide whether the notice is shown.
        args.putBoolean(ARG_HAS_SAVE_INABILITY, hasSaveInability);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * コンストラクタ
     */
    public SelectPlaylistDialogFragment() {
        super();
    }

    /**
     * ダイアログ作成
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // スーパーを実行
        super.onCreateDialog(savedInstanceState);

        View content = View.inflate(context, R.layout.dialog_select_playlist, null);

        final Button playlistSaveToM3UButton = (Button)content.findViewById(R.id.playlistSaveToM3UButton);
        final Button playlistSaveToAndroidButton = (Button)content.findViewById(R.id.playlistSaveToAndroidButton);
        final TextView playlistSaveNoticeTitleTextView = (TextView)content.findViewById(R.id.playlistSaveNoticeTitleTextView);
        final TextView playlistSaveNoticeContentTextView = (TextView)content.findViewById(R.id.playlistSaveNoticeContentTextView);
        final CheckBox playlistSetDefaultTypeCheckBox = (CheckBox)content.findViewById(R.id.playlistSetDefaultTypeCheckBox);

        playlistSaveToM3UButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unticking the box writes "0", which clears a default chosen earlier.
                if (playlistSetDefaultTypeCheckBox.isChecked()) preferences.edit()
                        .putString(context.getString(R.string.prefkey_playlist_save_type), "1").apply();
                else preferences.edit().putString(context.getString(R.string.prefkey_playlist_save_type), "0").apply();
                // The choice is reported with the dialog from getDialog and the SAVE_M3U_PLAYLIST
                // code.
                SelectPlaylistDialogFragment.this.onClickButton(getDialog(), SAVE_M3U_PLAYLIST, false);
            }
        });
        playlistSaveToAndroidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playlistSetDefaultTypeCheckBox.isChecked()) preferences.edit()
                        .putString(context.getString(R.string.prefkey_playlist_save_type), "2").apply();
                else preferences.edit().putString(context.getString(R.string.prefkey_playlist_save_type), "0").apply();
                // Same as the M3U button, but with "2" and SAVE_ANDROID_PLAYLIST.
                SelectPlaylistDialogFragment.this.onClickButton(getDialog(), SAVE_ANDROID_PLAYLIST, false);
            }
        });

        Bundle args = getArguments();
        // The arguments come from newInstance; a fragment built without them would fail here.
        if (args.getBoolean(ARG_HAS_SAVE_INABILITY)) {
            // 表示
            playlistSaveNoticeTitleTextView.setVisibility(View.VISIBLE);
            playlistSaveNoticeContentTextView.setVisibility(View.VISIBLE);

            // A <br /> splits the notice into two lines, and the img tag's source "icon" is
            // resolved by the imageGetter below.
            String message = context.getString(R.string.confirm_main_playlist_nosave) + "<br />";
            message += "<img src='icon' />" + context.getString(R.string.confirm_main_playlist_nosave_assist);
            Html.ImageGetter imageGetter = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {

                    int resId = 0;
                    // Only the source "icon" is mapped to a drawable.
                    if (source.equals("icon")) {
                        resId = R.drawable.ic_playlist_error;
                    }
                    // The icon is 20 scaled pixels, so it follows the user's text size. For
                    // example, a scaledDensity of 2.0 gives a 40x40 pixel icon.
                    int iconSizeInt = (int)(20 * context.getResources().getDisplayMetrics().scaledDensity);

                    Drawable dr = SelectPlaylistDialogFragment.this.getResources().getDrawable(resId);
                    // Bounds must be set, or the drawable inside the text has zero size and is not
                    // drawn.
                    if (dr != null)
                        dr.setBounds(0, 0, iconSizeInt, iconSizeInt);
                    return dr;
                }
            };
            // No tag handler is passed, so only standard tags such as br and img are interpreted.
            playlistSaveNoticeContentTextView.setText(Html.fromHtml(message, imageGetter, null));
        }
        else {
            // 非表示
            playlistSaveNoticeTitleTextView.setVisibility(View.GONE);
            // GONE removes the notice's space entirely when every playlist can be saved.
            playlistSaveNoticeContentTextView.setVisibility(View.GONE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setView(content);
        builder.setTitle(R.string.title_dialog_select_playlist);
        // Only a close button is added; the two save choices are buttons inside the layout.
        builder.setNegativeButton(R.string.close_dialog, negativeListener);
        return builder.create();
    }


}
