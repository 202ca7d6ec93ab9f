/*
 * Holds typed references to the queue parameter item layout: a drag ImageView, an edit Button and
 * two TextViews for the note and the title. All four are final and set once by the protected
 * constructor. Each factory overload that takes no component supplies DataBindingUtil's default
 * component and forwards to its deprecated twin. The twin inflates
 * R.layout.layout_queue_param_item through ViewDataBinding.inflateInternal, or binds a view
 * already inflated from that layout.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

public abstract class LayoutQueueParamItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView queueParamDataDragImageView;
    @NonNull
    public final Button queueParamDataEditButton;
    @NonNull
    public final TextView queueParamDataNoteTextView;
    @NonNull
    public final TextView queueParamDataTitleTextView;
    /**
     * Parameter order is alphabetical by field name; the subclass picks the views and the local
     * field count, which is forwarded unchanged.
     */
    protected LayoutQueueParamItemBinding(Object _bindingComponent, View _root,
        int _localFieldCount, ImageView queueParamDataDragImageView,
        Button queueParamDataEditButton, TextView queueParamDataNoteTextView,
        TextView queueParamDataTitleTextView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.queueParamDataDragImageView = queueParamDataDragImageView;
        this.queueParamDataEditButton = queueParamDataEditButton;
        this.queueParamDataNoteTextView = queueParamDataNoteTextView;
        this.queueParamDataTitleTextView = queueParamDataTitleTextView;
    }
    @NonNull
    public static LayoutQueueParamItemBinding inflate(@NonNull LayoutInflater inflater,
        @NonNull ViewGroup root, boolean attachToRoot) {
        // Passing true for attachToRoot adds the view to root; passing false uses root only for
        // layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutQueueParamItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Every inflate path reaches this call, which names the layout id.
        return ViewDataBinding.<LayoutQueueParamItemBinding>inflateInternal(inflater, R.layout.layout_queue_param_item, root, attachToRoot, component);
    }
    @NonNull
    public static LayoutQueueParamItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutQueueParamItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // With a null parent and no attach, the item root carries no parent layout parameters.
        return ViewDataBinding.<LayoutQueueParamItemBinding>inflateInternal(inflater, R.layout.layout_queue_param_item, null, false, component);
    }
    @NonNull
    public static LayoutQueueParamItemBinding bind(@NonNull View view) {
        // Wraps an already inflated view from this layout.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Nullable
    @Deprecated
    public static LayoutQueueParamItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The generic bind looks up the binding by layout id, and the cast returns it as this
        // type.
        return (LayoutQueueParamItemBinding)bind(component, view, R.layout.layout_queue_param_item);
    }
}
