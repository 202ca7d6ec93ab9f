/*
 * Shows the device's MediaStore playlists as a checkable list and lets the user open or delete the
 * ones they tick. onCreateDialog loads the list through PlaylistListAdapter.createAdapter and
 * builds an AlertDialog around it. onStart then replaces the click handling of the open and delete
 * buttons. With nothing ticked, a toast appears and the dialog stays open. Open calls
 * positiveListener and then dismisses. Delete first asks for confirmation through
 * ConfirmDialogFragment, then dismisses and calls neutralListener. Callers find the selection by
 * reading the Checked flags on the shared PlaylistItem objects returned by getItemList.
 */
package com.selmenia.android.medoly.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selmenia.android.medoly.MedolyUtils;
import com.selmenia.android.medoly.R;
import com.selmenia.android.medoly.utils.Logger;

import java.util.ArrayList;

/**
 * コントロールのダイアログ画面クラス。
 */
public class ControlPlaylistDialogFragment extends AbstractDialogFragment {

    /** リストアダプター */
    private PlaylistListAdapter adapter = null;

    /**
     * ファクトリーメソッド
     */
    public static ControlPlaylistDialogFragment newInstance() {
        // An empty arguments Bundle is enough, because the list comes from the MediaStore query in
        // onCreateDialog rather than from arguments.
        ControlPlaylistDialogFragment fragment = new ControlPlaylistDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * コンストラクタ
     */
    public ControlPlaylistDialogFragment() {
        super();
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity context = getActivity();

        // リストビュー
        adapter = PlaylistListAdapter.createAdapter(context, true);
        // Fast scroll helps when there are many playlists; the ListView is sized to its content so
        // the dialog does not stretch to full height.
        final ListView listview = new ListView(context);
        listview.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listview.setAdapter(adapter);
        listview.setFastScrollEnabled(true);

        // The list is wrapped in a LinearLayout, and that wrapper is what goes to setView.
        LinearLayout listLayout = new LinearLayout(context);
        listLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listLayout.addView(listview);

        // ダイアログを作成
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.title_main_control_playlist);
        builder.setView(listLayout);
        // AlertDialog buttons normally dismiss the dialog on any click; onStart overrides the
        // positive and neutral handlers so an empty selection can keep the dialog open.
        builder.setPositiveButton(R.string.label_button_open, positiveListener);
        builder.setNeutralButton(R.string.label_button_delete, neutralListener);
        builder.setNegativeButton(android.R.string.cancel, negativeListener);
        return builder.create();
    }

    /**
     * 開始時処理
     */
    @Override
    public void onStart() {
        super.onStart();
        // Buttons only exist once the dialog is shown, which super.onStart does, so they are
        // fetched here; getDialog is null when the fragment is not shown as a dialog.
        final AlertDialog controlDialog = (AlertDialog)getDialog();
        if(controlDialog != null) {
            // ボタン処理の変更
            controlDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The positive listener runs before dismiss, so it can still read the
                            // checked items while the dialog is alive.
                            if (isChecked()) {
                                if (positiveListener != null)
                                    positiveListener.onClick(controlDialog, AlertDialog.BUTTON_POSITIVE);
                                controlDialog.dismiss();
                            }
                            else {
                                MedolyUtils.showToast(getActivity(), R.string.error_main_select_playlist);
                            }
                        }
                    }
            );
            controlDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Activity context = getActivity();
                            if (isChecked()) {
                                // Deletion is not reported until the user confirms in a second
                                // dialog.
                                ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(
                                        context.getString(R.string.confirm_main_queue_delete_playlist), context.getString(R.string.confirm));
                                dialog.setNegativeButton(null);
                                dialog.setPositiveButton(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Here the parameter dialog shadows the outer
                                        // ConfirmDialogFragment variable and is the confirmation's
                                        // DialogInterface.
                                        if (dialog != null)
                                            dialog.dismiss();
                                        // neutralListener receives the confirmation dialog's
                                        // interface, not controlDialog, and is called after both
                                        // dialogs have been dismissed.
                                        controlDialog.dismiss();
                                        if (neutralListener != null)
                                            neutralListener.onClick(dialog, AlertDialog.BUTTON_NEUTRAL);
                                    }
                                });
                                dialog.show(context);
                            }
                            else {
                                MedolyUtils.showToast(context, R.string.error_main_select_playlist);
                            }
                        }
                    }
            );
        }
    }


    /**
     * アイテムリストを返す。
     * @return アイテムのリスト
     */
    public ArrayList<ControlPlaylistDialogFragment.PlaylistItem> getItemList() {
        // adapter is assigned only in onCreateDialog, so calling this earlier throws a
        // NullPointerException.
        return adapter.getItemList();
    }


    /**
     * 選択されたアイテムがあればtrueを返す。
     * @return 選択アイテムがある場合：true、無い場合：false
     */
    public boolean isChecked() {
        // Linear scan that stops at the first ticked item; this also depends on onCreateDialog
        // having run.
        boolean checked = false;
        for (ControlPlaylistDialogFragment.PlaylistItem item : adapter.getItemList()) {
            if (item.Checked) {
                checked = true;
                break;
            }
        }
        return checked;
    }

    /**
     * リスト項目クラス。
     */
    public static class PlaylistItem {
        /** プレイリストID */
        public String ID;
        /** プレイリスト名 */
        public String Title;
        /** プレイリストファイルデータ */
        public String Data;
        /** 選択ステータス */
        public boolean Checked;
    }




    /**
     * リストアダプタークラス。
     */
    public static class PlaylistListAdapter extends ArrayAdapter<ControlPlaylistDialogFragment.PlaylistItem> {

        /**
         * The same list instance is handed to ArrayAdapter, so getItem(position) and itemList
         * share objects and a toggled Checked flag is seen by both.
         */
        private ArrayList<ControlPlaylistDialogFragment.PlaylistItem> itemList;
        public ArrayList<ControlPlaylistDialogFragment.PlaylistItem> getItemList() {
            return itemList;
        }

        /**
         * When false, checkboxes are hidden and row clicks do not toggle Checked.
         */
        private boolean isMultiSelect;

        /** アダプター初期化（DBから読み込み） */
        public static PlaylistListAdapter createAdapter(final Activity context, boolean isMultiSelect) {
            // 楽曲DB取得
            ArrayList<ControlPlaylistDialogFragment.PlaylistItem> itemList = new ArrayList<ControlPlaylistDialogFragment.PlaylistItem>();
            // Queries every column of the external playlists table, sorted by name without regard
            // to case. A null or empty cursor leaves the list empty.
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver()
                        .query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null, null, null, "name COLLATE NOCASE");
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        ControlPlaylistDialogFragment.PlaylistItem item = new ControlPlaylistDialogFragment.PlaylistItem();
                        item.ID = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists._ID));
                        item.Title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.NAME));
                        // The file path column is read by its literal name "_data".
                        String data = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                        // For example "/sdcard/a.M3U" lowercases to end in ".m3u", so Data is set;
                        // a null path or "x.pls" leaves Data null, and getView then shows the
                        // Android playlist icon.
                        if (data != null && data.toLowerCase().endsWith(".m3u"))
                            item.Data = data;
                        itemList.add(item);
                    }
                    while (cursor.moveToNext());
                }
            } catch (Exception e) {
                // Any failure, such as a missing column, is only logged; the rows read so far are
                // kept and an adapter is still returned.
                Logger.e(e);
            } finally {
                // The finally block closes the cursor on both normal and failing paths.
                if (cursor != null)
                    cursor.close();
            }
            PlaylistListAdapter adapter = new PlaylistListAdapter(context, itemList, isMultiSelect);
            // With notification off, adding to or removing from the adapter does not refresh the
            // list until notifyDataSetChanged is called.
            adapter.setNotifyOnChange(false);
            return adapter;
        }

        /**
         * コンストラクタ
         */
        public PlaylistListAdapter(Context context, ArrayList<ControlPlaylistDialogFragment.PlaylistItem> itemList, boolean isMultiSelect) {
            super(context, R.layout.layout_recently_item, itemList);
            this.itemList = itemList;
            this.isMultiSelect = isMultiSelect;
        }

        /**
         * アイテムの有効化
         */
        @Override
        public boolean isEnabled(int position) {
            // Every row is clickable, whether or not multi-select is on.
            return true;
        }
        /**
         * アイテムのビュー作成
         */
        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            // データ取得
            final ControlPlaylistDialogFragment.PlaylistItem item = getItem(position);

            // View holder pattern: the row is inflated once, and its child views are cached in the
            // tag so recycled rows skip findViewById.
            final ListItemViewHolder holder;
            if (convertView == null) {
                //create a new view
                convertView = View.inflate(getContext(), R.layout.layout_playlist_item, null);
                holder = new ListItemViewHolder();
                holder.IconImageView = (ImageView)convertView.findViewById(R.id.playlistItemIconImageView);
                holder.SelectionCheckBox = (CheckBox)convertView.findViewById(R.id.playlistItemCheckBox);
                holder.TitleTextView = (TextView)convertView.findViewById(R.id.playlistItemTitleTextView);
                convertView.setTag(holder);
            } else {
                //recycle existing view
                holder = (ListItemViewHolder)convertView.getTag();
            }
            // A final copy of the holder is kept for the click listener below.
            final ListItemViewHolder clickHolder = holder;

            // The listener is reset on every bind because a recycled row now shows a different
            // item. It forwards the click to the ListView's item click handling, using the item's
            // position from getPosition, then flips Checked when multi-select is on.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ListView)parent).performItemClick(v, getPosition(item), v.getId());
                    if (isMultiSelect) {
                        item.Checked = !item.Checked;
                        clickHolder.SelectionCheckBox.setChecked(item.Checked);
                    }
                }
            });
            // Touches on the checkbox go to the row's onTouchEvent, so only the row's click
            // listener changes state and item.Checked stays in step with the box.
            final View tempView = convertView;
            holder.SelectionCheckBox.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return tempView.onTouchEvent(event);
                }
            });

            // タイトル表示
            holder.TitleTextView.setText(item.Title);

            // 各アイコン
            if (TextUtils.isEmpty(item.Data)) {
                // An empty Data (not an .m3u path) gets the Android playlist icon; an .m3u path
                // gets the file icon.
                holder.IconImageView.setImageResource(R.drawable.ic_playlist_android);
            }
            else {
                holder.IconImageView.setImageResource(R.drawable.ic_playlist_file);
            }

            // The checked state is set on every bind because a recycled row would otherwise keep
            // the previous item's tick.
            if (isMultiSelect) {
                holder.SelectionCheckBox.setVisibility(View.VISIBLE);
                holder.SelectionCheckBox.setChecked(item.Checked);
            }
            else {
                // INVISIBLE rather than GONE keeps the checkbox's space, so titles stay aligned.
                holder.SelectionCheckBox.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        /**
         * Viewホルダー。
         */
        private static class ListItemViewHolder {
            /** アイコン */
            public ImageView IconImageView;
            /** 選択チェックボックス */
            public CheckBox SelectionCheckBox;
            /** タイトル */
            public TextView TitleTextView;
        }
    }

}
