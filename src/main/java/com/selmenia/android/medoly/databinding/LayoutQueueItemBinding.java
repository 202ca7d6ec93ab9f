/*
 * Exposes the twelve views of the queue item layout as public final fields, set once by the
 * protected constructor: seven TextViews for the number, title, album, track, artist, year and
 * time, and five ImageViews. The static factories create instances. The inflate overloads either
 * take a parent and an attach choice or inflate without a parent. The bind overloads wrap a view
 * already inflated from R.layout.layout_queue_item. Each overload without a component supplies
 * DataBindingUtil's default component and forwards to the deprecated overload. That overload calls
 * ViewDataBinding.inflateInternal or the generic bind with the layout id.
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

public abstract class LayoutQueueItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView queueItemAlbum;
    @NonNull
    public final TextView queueItemArtist;
    @NonNull
    public final ImageView queueItemBrokenImageView;
    @NonNull
    public final ImageView queueItemCurrentImageView;
    @NonNull
    public final ImageView queueItemImage;
    @NonNull
    public final ImageView queueItemNextImageView;
    @NonNull
    public final TextView queueItemNo;
    @NonNull
    public final ImageView queueItemNosaveImageView;
    @NonNull
    public final TextView queueItemTime;
    @NonNull
    public final TextView queueItemTitle;
    @NonNull
    public final TextView queueItemTrack;
    @NonNull
    public final TextView queueItemYear;
    /**
     * The parameters come in alphabetical order of field name, not in view order; the subclass
     * must pass its views in this sequence.
     */
    protected LayoutQueueItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView queueItemAlbum, TextView queueItemArtist, ImageView queueItemBrokenImageView,
        ImageView queueItemCurrentImageView, ImageView queueItemImage, ImageView queueItemNextImageView,
        TextView queueItemNo, ImageView queueItemNosaveImageView, TextView queueItemTime,
        TextView queueItemTitle, TextView queueItemTrack, TextView queueItemYear) {
        // The subclass supplies the local field count, which is forwarded unchanged to
        // ViewDataBinding.
        super(_bindingComponent, _root, _localFieldCount);
        this.queueItemAlbum = queueItemAlbum;
        this.queueItemArtist = queueItemArtist;
        this.queueItemBrokenImageView = queueItemBrokenImageView;
        this.queueItemCurrentImageView = queueItemCurrentImageView;
        this.queueItemImage = queueItemImage;
        this.queueItemNextImageView = queueItemNextImageView;
        this.queueItemNo = queueItemNo;
        this.queueItemNosaveImageView = queueItemNosaveImageView;
        this.queueItemTime = queueItemTime;
        this.queueItemTitle = queueItemTitle;
        this.queueItemTrack = queueItemTrack;
        this.queueItemYear = queueItemYear;
    }
    @NonNull
    public static LayoutQueueItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup root,
        boolean attachToRoot) {
        // When attachToRoot is true the inflated view is added to root; otherwise root only
        // provides layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutQueueItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Every inflate path ends here, so the layout id is given in this one place.
        return ViewDataBinding.<LayoutQueueItemBinding>inflateInternal(inflater, R.layout.layout_queue_item, root, attachToRoot, component);
    }
    @NonNull
    public static LayoutQueueItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent view.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutQueueItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and no attach, the item's root gets no parent layout parameters until
        // a container adds it.
        return ViewDataBinding.<LayoutQueueItemBinding>inflateInternal(inflater, R.layout.layout_queue_item, null, false, component);
    }
    @NonNull
    public static LayoutQueueItemBinding bind(@NonNull View view) {
        // Use this when the view came from this layout without a binding, for example from a plain
        // inflater.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Nullable
    @Deprecated
    public static LayoutQueueItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The generic bind resolves the binding from the layout id, and the cast narrows the
        // result to this type.
        return (LayoutQueueItemBinding)bind(component, view, R.layout.layout_queue_item);
    }
}
