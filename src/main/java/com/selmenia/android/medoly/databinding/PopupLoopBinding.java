/*
 * Gives typed references to the nine views of R.layout.popup_loop: four step buttons, an edit text
 * with a unit label, two linear layouts and the balloon image view. The static inflate overloads
 * build the tree from that layout, and bind attaches to a tree already inflated from it; both
 * return a PopupLoopBinding. PopupLoopBindingImpl is a subclass that looks the views up by id and
 * passes them to the protected constructor. Overloads without a component argument forward to the
 * deprecated ones with DataBindingUtil.getDefaultComponent().
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

public abstract class PopupLoopBinding extends ViewDataBinding {
    @NonNull
    public final Button popupLoopBackLargeButton;

    @NonNull
    public final Button popupLoopBackSmallButton;

    @NonNull
    public final LinearLayout popupLoopContentLayout;

    @NonNull
    public final Button popupLoopForwardLargeButton;

    @NonNull
    public final Button popupLoopForwardSmallButton;

    @NonNull
    public final EditText popupLoopPositionEditText;

    @NonNull
    public final TextView popupLoopPositionUnitTextView;

    @NonNull
    public final LinearLayout popupMenuBalloon;

    @NonNull
    public final ImageView popupMenuBalloonImageView;

    /**
     * _localFieldCount is the number of observable fields the subclass watches;
     * PopupLoopBindingImpl passes 0.
     */
    protected PopupLoopBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button popupLoopBackLargeButton, Button popupLoopBackSmallButton,
        LinearLayout popupLoopContentLayout, Button popupLoopForwardLargeButton,
        Button popupLoopForwardSmallButton, EditText popupLoopPositionEditText,
        TextView popupLoopPositionUnitTextView, LinearLayout popupMenuBalloon,
        ImageView popupMenuBalloonImageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.popupLoopBackLargeButton = popupLoopBackLargeButton;
        this.popupLoopBackSmallButton = popupLoopBackSmallButton;
        this.popupLoopContentLayout = popupLoopContentLayout;
        this.popupLoopForwardLargeButton = popupLoopForwardLargeButton;
        this.popupLoopForwardSmallButton = popupLoopForwardSmallButton;
        this.popupLoopPositionEditText = popupLoopPositionEditText;
        this.popupLoopPositionUnitTextView = popupLoopPositionUnitTextView;
        this.popupMenuBalloon = popupMenuBalloon;
        this.popupMenuBalloonImageView = popupMenuBalloonImageView;
    }

    @NonNull
    public static PopupLoopBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PopupLoopBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Unless attachToRoot is true, root only supplies layout parameters; when it is true, the
        // inflated tree is also added to root.
        return ViewDataBinding.<PopupLoopBinding>inflateInternal(inflater, R.layout.popup_loop, root, attachToRoot, component);
    }

    @NonNull
    public static PopupLoopBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PopupLoopBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With a null root and attachToRoot false, the tree comes back detached, and layout
        // attributes meant for a parent are not applied to its root.
        return ViewDataBinding.<PopupLoopBinding>inflateInternal(inflater, R.layout.popup_loop, null, false, component);
    }

    public static PopupLoopBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PopupLoopBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast to this type holds only when view is the root of a popup_loop tree, because the
        // library picks the binding by the layout id.
        return (PopupLoopBinding)bind(component, view, R.layout.popup_loop);
    }
}
