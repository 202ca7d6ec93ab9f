/*
 * Wraps the playlist control dialog layout, whose only tracked view is a ListView, and offers
 * static inflate and bind methods that resolve R.layout.dialog_playlist_control through
 * ViewDataBinding.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

/**
 * No bindable variables are declared, so the list view field is the whole public surface of an
 * instance.
 */
public abstract class DialogPlaylistControlBinding extends ViewDataBinding {
    @NonNull
    public final ListView playlistControlDialogListView;

    /**
     * The list view is stored as given, and _localFieldCount goes to the parent for its observer
     * bookkeeping.
     */
    protected DialogPlaylistControlBinding(Object _bindingComponent, View _root,
        int _localFieldCount, ListView playlistControlDialogListView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.playlistControlDialogListView = playlistControlDialogListView;
    }

    /**
     * Uses DataBindingUtil's default component; attachToRoot decides whether the layout is added
     * to root.
     */
    @NonNull
    public static DialogPlaylistControlBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogPlaylistControlBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout id is fixed here, so every overload yields a binding for this dialog layout.
        return ViewDataBinding.<DialogPlaylistControlBinding>inflateInternal(inflater, R.layout.dialog_playlist_control, root, attachToRoot, component);
    }

    @NonNull
    public static DialogPlaylistControlBinding inflate(@NonNull LayoutInflater inflater) {
        // For inflating without a parent, as when building dialog content.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogPlaylistControlBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<DialogPlaylistControlBinding>inflateInternal(inflater, R.layout.dialog_playlist_control, null, false, component);
    }

    @NonNull
    public static DialogPlaylistControlBinding bind(@NonNull View view) {
        // Wraps a view already inflated from this layout.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogPlaylistControlBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only for a view from dialog_playlist_control, since ViewDataBinding.bind
        // picks the class by layout id.
        return (DialogPlaylistControlBinding)bind(component, view, R.layout.dialog_playlist_control);
    }
}
