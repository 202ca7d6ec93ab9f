/*
 * Gives typed access to the image view, progress bar and text view of R.layout.layout_tabwidget.
 * Callers get an instance from an inflate overload, which builds the view tree from that layout,
 * or from bind, which attaches to a tree already inflated from it. Overloads without a component
 * argument forward to the deprecated ones with DataBindingUtil.getDefaultComponent(). The
 * constructor is protected and takes the three views ready-made, so a concrete subclass must look
 * them up and pass them in.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

public abstract class LayoutTabwidgetBinding extends ViewDataBinding {
    @NonNull
    public final ImageView tabWidgetImageView;

    @NonNull
    public final ProgressBar tabWidgetProgressBar;

    @NonNull
    public final TextView tabWidgetTextView;

    protected LayoutTabwidgetBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView tabWidgetImageView, ProgressBar tabWidgetProgressBar, TextView tabWidgetTextView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tabWidgetImageView = tabWidgetImageView;
        this.tabWidgetProgressBar = tabWidgetProgressBar;
        this.tabWidgetTextView = tabWidgetTextView;
    }

    @NonNull
    public static LayoutTabwidgetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Passing a root lets the layout's root parameters be resolved against that parent even
        // when attachToRoot is false.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutTabwidgetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutTabwidgetBinding>inflateInternal(inflater, R.layout.layout_tabwidget, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutTabwidgetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutTabwidgetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<LayoutTabwidgetBinding>inflateInternal(inflater, R.layout.layout_tabwidget, null, false, component);
    }

    public static LayoutTabwidgetBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutTabwidgetBinding bind(@NonNull View view, @Nullable Object component) {
        // The library's bind returns the base ViewDataBinding, and the cast holds only when view
        // is the root of a layout_tabwidget tree.
        return (LayoutTabwidgetBinding)bind(component, view, R.layout.layout_tabwidget);
    }
}
