/*
 * Builds an OK/Cancel dialog for one plugin category, passed in through the arguments bundle,
 * whose list rows can be reordered by dragging a handle. newInstance stores the category name, and
 * onCreateDialog turns it back into a PluginTypeCategory. onCreateDialog also wires a
 * DragSortController to the list and wraps the inflated layout in an AlertDialog. Pressing OK
 * forwards to the base class's positiveListener when one is set.
 */
package com.selmenia.android.medoly.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.selmenia.android.medoly.R;
import com.selmenia.android.medoly.library.PluginTypeCategory;
import com.selmenia.android.medoly.util.ActionPlugin;

/**
 * プラグイン優先順ダイアログ
 *
 */
public class PluginPriorityDialogFragment extends AbstractDialogFragment {
    /** タイトルID */
    private static final String ARG_TITLE_ID = "TITLE_ID";
	/** カテゴリ */
	private static final String ARG_CATEGORY = "CATEGORY";

	/**
	 * インスタンス作成
     *
	 * @param category カテゴリ
	 * @return ダイアログ
	 */
	public static PluginPriorityDialogFragment newInstance(@NonNull PluginTypeCategory category) {
		PluginPriorityDialogFragment f = new PluginPriorityDialogFragment();
		Bundle args = new Bundle();
		// The enum is stored by name so it survives in the arguments bundle; valueOf in
		// onCreateDialog restores it and throws if the name matches no constant.
		args.putString(ARG_CATEGORY, category.name());
		f.setArguments(args);
		return f;
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		View layout = View.inflate(context, R.layout.dialog_plugin_priority, null);
        ActionPlugin actionPlugin = new ActionPlugin(context);
        PackageManager pm = context.getPackageManager();

        // レイアウト取得
        final CheckBox checkBox = (CheckBox) layout.findViewById(R.id.pluginPriorityCheckBox);
        DragSortListView listView = ((DragSortListView)layout.findViewById(R.id.pluginPriorityListView));

        // パラメータ設定
        Bundle args = getArguments();
		String category = args.getString(ARG_CATEGORY);
        PluginTypeCategory pluginTypeCategory = PluginTypeCategory.valueOf(category);

        // ドラッグソートの設定
        DragSortController controller = new DragSortController(listView);
        controller.setSortEnabled(true);
        controller.setRemoveEnabled(false);
        // Only the handle view in each row starts a drag; with sorting on and removal off, rows
        // can move but not be removed.
        controller.setDragHandleId(R.id.pluginPriorityDialogItemImageView);
        controller.setDragInitMode(1);
        listView.setDragEnabled(true);
        // The controller both draws the floating row and handles the list's touches; dragging
        // needs both hooks.
        listView.setFloatViewManager(controller);
        listView.setOnTouchListener(controller);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // newInstance never puts ARG_TITLE_ID, so a dialog made through it shows no title.
        if (args.containsKey(ARG_TITLE_ID)) {
            builder.setTitle(args.getInt(ARG_TITLE_ID));
        }
        builder.setView(layout);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // positiveListener may be null; in that case OK just closes the dialog.
                if (positiveListener != null) {
                    positiveListener.onClick(dialogInterface, which);
                }
            }
        });
        // Cancel has no listener, so it only dismisses the dialog.
        builder.setNegativeButton(android.R.string.cancel, null);
		return builder.create();
	}
	

}
