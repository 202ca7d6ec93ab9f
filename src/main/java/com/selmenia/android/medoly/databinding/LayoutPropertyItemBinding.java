/*
 * Typed access to the property item layout: eight non-null views, two TextViews and six
 * ImageViews, assigned once by the protected constructor and exposed as public final fields. The
 * static factories are the entry points. Each overload that takes no component passes
 * DataBindingUtil's default component to its deprecated twin. That twin either inflates
 * R.layout.layout_property_item through ViewDataBinding.inflateInternal or wraps a view that is
 * already inflated. Callers use the fields once one of these factories returns.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

public abstract class LayoutPropertyItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView propertyChangeImageView;
    @NonNull
    public final ImageView propertyCopyImageView;
    @NonNull
    public final TextView propertyKey;
    @NonNull
    public final ImageView propertySearchImageView;
    @NonNull
    public final ImageView propertyShareImageView;
    @NonNull
    public final TextView propertyValue;
    @NonNull
    public final ImageView propertyViewImageView;
    @NonNull
    public final ImageView propertyWebImageView;
    /**
     * The subclass chooses the view arguments and the local field count; the count goes to
     * ViewDataBinding unchanged.
     */
    protected LayoutPropertyItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView propertyChangeImageView, ImageView propertyCopyImageView, TextView propertyKey,
        ImageView propertySearchImageView, ImageView propertyShareImageView, TextView propertyValue,
        ImageView propertyViewImageView, ImageView propertyWebImageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.propertyChangeImageView = propertyChangeImageView;
        this.propertyCopyImageView = propertyCopyImageView;
        this.propertyKey = propertyKey;
        this.propertySearchImageView = propertySearchImageView;
        this.propertyShareImageView = propertyShareImageView;
        this.propertyValue = propertyValue;
        this.propertyViewImageView = propertyViewImageView;
        this.propertyWebImageView = propertyWebImageView;
    }
    @NonNull
    public static LayoutPropertyItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is false, root only supplies layout parameters for the new view; when
        // it is true, the view is added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutPropertyItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot, @Nullable Object component) {
        // inflateInternal builds the binding for this layout id, and the type argument fixes the
        // returned type.
        return ViewDataBinding.<LayoutPropertyItemBinding>inflateInternal(inflater, R.layout.layout_property_item, root, attachToRoot, component);
    }
    @NonNull
    public static LayoutPropertyItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut for a view that has no parent yet.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutPropertyItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and no attach, so the inflated root gets no parent layout
        // parameters.
        return ViewDataBinding.<LayoutPropertyItemBinding>inflateInternal(inflater, R.layout.layout_property_item, null, false, component);
    }
    @NonNull
    public static LayoutPropertyItemBinding bind(@NonNull View view) {
        // Wraps a view already inflated from this layout instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Nullable
    @Deprecated
    public static LayoutPropertyItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The generic bind looks up the binding by layout id; the cast narrows its ViewDataBinding
        // result to this type.
        return (LayoutPropertyItemBinding)bind(component, view, R.layout.layout_property_item);
    }
}
