/*
 * Builds a dialog that lists the queue's sort keys, loaded from preferences, so the user can drag
 * them into a new order and mark each key descending through its row's checkmark. The constructor
 * copies the loaded order into sortOrderList, which the adapter, click listener and drop listener
 * all read and change. Callers must call setPositiveButton before create or show, because each
 * dialog is built from the builder's settings at that moment. After the user confirms,
 * getSortOrder rebuilds a QueueSortOrder from the list in its current order.
 */
package com.selmenia.android.medoly.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.selmenia.android.medoly.R;
import com.selmenia.android.medoly.queue.QueueSortOrder;
import com.selmenia.android.medoly.queue.QueueSortOrder.QueueSortItem;

import java.util.ArrayList;

/**
 * Queue Sort Dialog
 */
public class SortQueueItemDialog {

    private Activity activity;

    /**
     * Sort order list .
     */
    private ArrayList<QueueSortItem> sortOrderList;

    /**
     * Dialog builder.
     */
    private AlertDialog.Builder builder;

    /**
     * Constructor.
     */
    public SortQueueItemDialog(final Activity activity, boolean isSearch) {
        this.activity = activity;
        LayoutInflater layoutInflator = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final DragSortListView sortListView = new DragSortListView(activity, null);
        QueueSortOrder order = QueueSortOrder.loadPreferenceSortOrder(activity, isSearch);
        // Copies the loaded values into a mutable list so drops can reorder them; everything after
        // this reads the list, not order.
        sortOrderList = new ArrayList<>(order.values());

        sortListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        sortListView.setAdapter(
                new ArrayAdapter<QueueSortItem>(
                        activity, R.layout.layout_sort_item, sortOrderList) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // A fresh row is inflated on every call, ignoring convertView, and the
                        // list's checked state is reset from the item's desc flag, so after a drag
                        // the checkmarks move with their items.
                        TextView view = (TextView) layoutInflator.inflate(R.layout.layout_sort_item, parent, false);
                        view.setText(activity.getString(sortOrderList.get(position).getKey().getNameId()));
                        sortListView.setItemChecked(position, sortOrderList.get(position).getDesc());
                        return view;
                    }
                }
        );

        // controller
        DragSortController controller = new DragSortController(sortListView);
        controller.setSortEnabled(true);
        controller.setRemoveEnabled(false);
        // ON_DRAG starts a drag from a dragging gesture on the row, not from a press or long
        // press.
        controller.setDragInitMode(DragSortController.ON_DRAG);
        sortListView.setDragEnabled(true);
        sortListView.setFloatViewManager(controller);
        sortListView.setOnTouchListener(controller);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SparseBooleanArray checked = sortListView.getCheckedItemPositions();
                sortOrderList.get(position).setDesc(checked.valueAt(position));
            }
        });
        sortListView.setDropListener(new DragSortListView.DropListener(){
            @Override
            public void drop(int from, int to) {
                // For example, dropping from 0 to 2 on [A,B,C] removes A to give [B,C], then
                // inserts it at 2 to give [B,C,A]; invalidateViews redraws the rows so getView
                // reapplies the checkmarks.
                if (from != to) {
                    QueueSortItem item = sortOrderList.remove(from);
                    sortOrderList.add(to, item);
                    sortListView.invalidateViews();
                }
            }
        });

        builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.title_main_sort);
        builder.setView(sortListView);
        // The cancel button has no listener, so it only dismisses the dialog and keeps no changes.
        builder.setNegativeButton(android.R.string.cancel, null);
    }

    /**
     * Show dialog
     */
    public void show() {
        create().show();
    }

    /**
     * Create dialog
     * @return Dialog
     */
    public AlertDialog create() {
        // Each call builds a new dialog from the builder's current settings, so buttons added
        // later do not appear on a dialog already created.
        return builder.create();
    }

    public QueueSortOrder getSortOrder() {
        QueueSortOrder sortOrder = new QueueSortOrder();
        for (QueueSortItem item : sortOrderList) {
            // Puts each item under its own key, in the list's current dragged order.
            sortOrder.put(item.getKey(), item);
        }
        return sortOrder;
    }

    public void setPositiveButton(DialogInterface.OnClickListener onClickListener) {
        // The caller supplies only the listener; this dialog never saves the order itself.
        builder.setPositiveButton(android.R.string.ok, onClickListener);
    }


}
