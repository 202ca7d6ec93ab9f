/*
 * Typed access to the queue parameter check item layout: a CheckBox, the FrameLayout around it and
 * two TextViews, all non-null and assigned once by the protected constructor. Instances come from
 * the static inflate and bind factories. Each overload without a component passes
 * DataBindingUtil's default component to the deprecated overload. That overload either inflates
 * R.layout.layout_queue_param_check_item through ViewDataBinding.inflateInternal or wraps a view
 * already built from that layout.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

public abstract class LayoutQueueParamCheckItemBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox queueParamCheckItemCheckBox;
    @NonNull
    public final FrameLayout queueParamCheckItemCheckLayout;
    @NonNull
    public final TextView queueParamMatchInfoTextView;
    @NonNull
    public final TextView queueParamMatchPropertyTextView;
    /**
     * The four views come in alphabetical order of field name; the subclass passes the local field
     * count, and ViewDataBinding receives it unchanged.
     */
    protected LayoutQueueParamCheckItemBinding(Object _bindingComponent, View _root,
        int _localFieldCount, CheckBox queueParamCheckItemCheckBox,
        FrameLayout queueParamCheckItemCheckLayout, TextView queueParamMatchInfoTextView,
        TextView queueParamMatchPropertyTextView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.queueParamCheckItemCheckBox = queueParamCheckItemCheckBox;
        this.queueParamCheckItemCheckLayout = queueParamCheckItemCheckLayout;
        this.queueParamMatchInfoTextView = queueParamMatchInfoTextView;
        this.queueParamMatchPropertyTextView = queueParamMatchPropertyTextView;
    }
    @NonNull
    public static LayoutQueueParamCheckItemBinding inflate(@NonNull LayoutInflater inflater,
        @NonNull ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false the new view only borrows layout parameters from root; with true
        // it becomes a child of root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutQueueParamCheckItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout id is named only in the deprecated overloads, which every factory path
        // reaches.
        return ViewDataBinding.<LayoutQueueParamCheckItemBinding>inflateInternal(inflater, R.layout.layout_queue_param_check_item, root, attachToRoot, component);
    }
    @NonNull
    public static LayoutQueueParamCheckItemBinding inflate(@NonNull LayoutInflater inflater) {
        // For inflating with no parent container.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutQueueParamCheckItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // A null parent and no attach leave the root view without parent layout parameters.
        return ViewDataBinding.<LayoutQueueParamCheckItemBinding>inflateInternal(inflater, R.layout.layout_queue_param_check_item, null, false, component);
    }
    @NonNull
    public static LayoutQueueParamCheckItemBinding bind(@NonNull View view) {
        // Wraps a view already inflated from this layout.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Nullable
    @Deprecated
    public static LayoutQueueParamCheckItemBinding bind(@NonNull View view,
        @Nullable Object component) {
        // The generic bind finds the binding by layout id; the cast narrows its result to this
        // type.
        return (LayoutQueueParamCheckItemBinding)bind(component, view, R.layout.layout_queue_param_check_item);
    }
}
