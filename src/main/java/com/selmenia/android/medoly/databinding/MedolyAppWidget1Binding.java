/*
 * Holds typed, final references to the views of the medoly_app_widget1 layout: the back
 * FrameLayout; the content, info, control and queue layouts; album art and the text views; four
 * sequence images; and the previous, play and next buttons. Every static inflate and bind method
 * ends in ViewDataBinding's inflateInternal or bind with this layout's id. Overloads without a
 * component argument use DataBindingUtil.getDefaultComponent(). MedolyAppWidget1BindingImpl finds
 * the views and passes them to the protected constructor, which stores each one in its field.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

@SuppressWarnings("unused")
public abstract class MedolyAppWidget1Binding extends ViewDataBinding {
    /**
     * MedolyAppWidget2Binding declares the same view fields as this class, except this one.
     */
    @NonNull
    public final LinearLayout linearLayout;
    @NonNull
    public final ImageView widgetAlbumArtImageView;
    @NonNull
    public final TextView widgetAlbumTextView;
    @NonNull
    public final TextView widgetArtistTextView;
    /**
     * MedolyAppWidget1BindingImpl fills this field from slot 0 of its mapped views, which holds
     * the layout's root. Its id table never assigns that slot.
     */
    @NonNull
    public final FrameLayout widgetBackLayout;
    @NonNull
    public final LinearLayout widgetContentLayout;
    @NonNull
    public final LinearLayout widgetControlLayout;
    @NonNull
    public final LinearLayout widgetInfoLayout;
    @NonNull
    public final ImageButton widgetMediaNextButton;
    @NonNull
    public final ImageButton widgetMediaPlayButton;
    @NonNull
    public final ImageButton widgetMediaPrevButton;
    @NonNull
    public final LinearLayout widgetQueueLayout;
    @NonNull
    public final TextView widgetQueueNoTextView;
    @NonNull
    public final ImageView widgetSequenceCompletedImage;
    @NonNull
    public final ImageView widgetSequenceLoopImage;
    @NonNull
    public final ImageView widgetSequenceOrderImage;
    @NonNull
    public final ImageView widgetSequencePlayedImage;
    @NonNull
    public final TextView widgetTitleTextView;

    /**
     * Arguments are positional, and several share a type: five LinearLayouts, five ImageViews,
     * four TextViews and three ImageButtons. Two views of the same type passed in swapped order
     * still compile but land in the wrong fields. _localFieldCount is the number of observable
     * fields the base class tracks, and MedolyAppWidget1BindingImpl passes 0.
     */
    protected MedolyAppWidget1Binding(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout linearLayout, ImageView widgetAlbumArtImageView, TextView widgetAlbumTextView,
        TextView widgetArtistTextView, FrameLayout widgetBackLayout,
        LinearLayout widgetContentLayout, LinearLayout widgetControlLayout,
        LinearLayout widgetInfoLayout, ImageButton widgetMediaNextButton,
        ImageButton widgetMediaPlayButton, ImageButton widgetMediaPrevButton,
        LinearLayout widgetQueueLayout, TextView widgetQueueNoTextView,
        ImageView widgetSequenceCompletedImage, ImageView widgetSequenceLoopImage,
        ImageView widgetSequenceOrderImage, ImageView widgetSequencePlayedImage,
        TextView widgetTitleTextView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.linearLayout = linearLayout;
        this.widgetAlbumArtImageView = widgetAlbumArtImageView;
        this.widgetAlbumTextView = widgetAlbumTextView;
        this.widgetArtistTextView = widgetArtistTextView;
        this.widgetBackLayout = widgetBackLayout;
        this.widgetContentLayout = widgetContentLayout;
        this.widgetControlLayout = widgetControlLayout;
        this.widgetInfoLayout = widgetInfoLayout;
        this.widgetMediaNextButton = widgetMediaNextButton;
        this.widgetMediaPlayButton = widgetMediaPlayButton;
        this.widgetMediaPrevButton = widgetMediaPrevButton;
        this.widgetQueueLayout = widgetQueueLayout;
        this.widgetQueueNoTextView = widgetQueueNoTextView;
        this.widgetSequenceCompletedImage = widgetSequenceCompletedImage;
        this.widgetSequenceLoopImage = widgetSequenceLoopImage;
        this.widgetSequenceOrderImage = widgetSequenceOrderImage;
        this.widgetSequencePlayedImage = widgetSequencePlayedImage;
        this.widgetTitleTextView = widgetTitleTextView;
    }

    /**
     * The default component is filled in here. With attachToRoot false, a non-null root only
     * supplies layout parameters and does not receive the new view.
     */
    @NonNull
    public static MedolyAppWidget1Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MedolyAppWidget1Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<MedolyAppWidget1Binding>inflateInternal(inflater, R.layout.medoly_app_widget1, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent through the two-argument overload below, which passes a null root
     * and false.
     */
    @NonNull
    public static MedolyAppWidget1Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MedolyAppWidget1Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<MedolyAppWidget1Binding>inflateInternal(inflater, R.layout.medoly_app_widget1, null, false, component);
    }

    /**
     * Attaches to a view already inflated from medoly_app_widget1 instead of inflating a new one.
     */
    @NonNull
    public static MedolyAppWidget1Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The base bind returns a general binding, so the result is cast. The layout id tells the base
     * class which binding to build for the view.
     */
    @NonNull
    @Deprecated
    public static MedolyAppWidget1Binding bind(@NonNull View view, @Nullable Object component) {
        return (MedolyAppWidget1Binding)bind(component, view, R.layout.medoly_app_widget1);
    }
}
