/*
 * Holds the views of the queue parameter edit item layout: a delete Button and three TextViews for
 * property, match and value. All four are non-null and assigned once by the protected constructor.
 * The static factories create instances. The overloads that take no component pass
 * DataBindingUtil's default component to the deprecated overloads. Those overloads inflate
 * R.layout.layout_queue_param_edit_item through ViewDataBinding.inflateInternal, or wrap a view
 * that is already inflated.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

public abstract class LayoutQueueParamEditItemBinding extends ViewDataBinding {
    @NonNull
    public final Button queueParamMatchDeleteButton;
    @NonNull
    public final TextView queueParamMatchMatchTextView;
    @NonNull
    public final TextView queueParamMatchPropertyTextView;
    @NonNull
    public final TextView queueParamMatchValueTextView;
    /**
     * Views arrive in alphabetical order of field name, with the Button first; the local field
     * count goes to ViewDataBinding unchanged.
     */
    protected LayoutQueueParamEditItemBinding(Object _bindingComponent, View _root,
        int _localFieldCount, Button queueParamMatchDeleteButton,
        TextView queueParamMatchMatchTextView, TextView queueParamMatchPropertyTextView,
        TextView queueParamMatchValueTextView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.queueParamMatchDeleteButton = queueParamMatchDeleteButton;
        this.queueParamMatchMatchTextView = queueParamMatchMatchTextView;
        this.queueParamMatchPropertyTextView = queueParamMatchPropertyTextView;
        this.queueParamMatchValueTextView = queueParamMatchValueTextView;
    }
    @NonNull
    public static LayoutQueueParamEditItemBinding inflate(@NonNull LayoutInflater inflater,
        @NonNull ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is true the view is added to root; otherwise root only supplies layout
        // parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutQueueParamEditItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // All inflate paths end here, so this is the single place the layout id is named for
        // inflation.
        return ViewDataBinding.<LayoutQueueParamEditItemBinding>inflateInternal(inflater, R.layout.layout_queue_param_edit_item, root, attachToRoot, component);
    }
    @NonNull
    public static LayoutQueueParamEditItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without any parent container.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutQueueParamEditItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Passes a null parent and no attach, so no parent layout parameters are applied.
        return ViewDataBinding.<LayoutQueueParamEditItemBinding>inflateInternal(inflater, R.layout.layout_queue_param_edit_item, null, false, component);
    }
    @NonNull
    public static LayoutQueueParamEditItemBinding bind(@NonNull View view) {
        // For a view already built from this layout, for example by a plain LayoutInflater.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Nullable
    @Deprecated
    public static LayoutQueueParamEditItemBinding bind(@NonNull View view,
        @Nullable Object component) {
        // Narrows the generic bind result, resolved by layout id, to this type.
        return (LayoutQueueParamEditItemBinding)bind(component, view, R.layout.layout_queue_param_edit_item);
    }
}
