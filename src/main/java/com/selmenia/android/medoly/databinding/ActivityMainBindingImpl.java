/*
 * Binds the main activity layout, whose drawer, tab host and drawer menu views are looked up once
 * by mapBindings into a slot array and handed to the superclass constructor. The layout has no
 * variables, so this binding only keeps a dirty-flag word with one bit per included binding plus
 * one bit for itself. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings
 * each act on this binding and then on the four includes in the same fixed order, and
 * onFieldChange maps an include's local field id to its bit.
 */
package com.selmenia.android.medoly.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.BR;
import com.selmenia.android.medoly.R;

/**
 * Binds activity_main. Its four included bindings are observed, and invalidation, pending checks,
 * lifecycle and execution are forwarded to them.
 */
public class ActivityMainBindingImpl extends ActivityMainBinding  {

    /**
     * Built once in the static block and shared by every instance; mapBindings reads it to learn
     * which tagged views are include roots and which slot each include's binding goes to.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The includes sit in the content layout at slot 1 (tagged binding_1), in layout order:
        // toolbar, loop bar, seek bar and play bar at slots 2 to 5. Views with ids take slots 6 to 18.
        sIncludes = new ViewDataBinding.IncludedLayouts(19);
        // The three arrays line up by position, so the tag "toolbar" fills slot 2 with a binding
        // inflated from R.layout.toolbar, and layout_main_control_play fills slot 5.
        sIncludes.setIncludes(1
            , new String[] {"toolbar", "layout_main_control_loop", "layout_main_control_seek", "layout_main_control_play"}
            , new int[] {2, 3, 4, 5}
            , new int[] {R.layout.toolbar,
                R.layout.layout_main_control_loop,
                R.layout.layout_main_control_seek,
                R.layout.layout_main_control_play});
        // Slots start at 6 because slots 0 to 5 hold the root, the content layout and the four
        // includes; platform ids such as android.R.id.tabhost sit beside the app's own ids.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(android.R.id.tabhost, 6);
        sViewsWithIds.put(R.id.tabContentFrame, 7);
        sViewsWithIds.put(android.R.id.tabcontent, 8);
        sViewsWithIds.put(R.id.tabcontentOverlay, 9);
        sViewsWithIds.put(R.id.tabcontentViewPager, 10);
        sViewsWithIds.put(android.R.id.tabs, 11);
        sViewsWithIds.put(R.id.queueStatusTextView, 12);
        sViewsWithIds.put(R.id.mediaControlOverlayLayout, 13);
        sViewsWithIds.put(R.id.mainDrawerMenuLayout, 14);
        sViewsWithIds.put(R.id.mainDrawerMenuTabLayout, 15);
        sViewsWithIds.put(R.id.mainDrawerMenuTabContentViewAnimator, 16);
        sViewsWithIds.put(R.id.mainDrawerMenuPlaylistListView, 17);
        sViewsWithIds.put(R.id.mainDrawerMenuPluginListView, 18);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    /**
     * Chaining through this(...) lets the slot array be built once before super runs, since Java
     * allows no statements ahead of the super call.
     */
    public ActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the root, the tagged content layout, four includes and thirteen views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    /**
     * Arguments follow the superclass parameter order, not the slot numbers: bindings[0] is the
     * drawer root, bindings[14] the drawer menu layout, and the toolbar binding from slot 2 comes
     * last. A slot whose view does not match its cast throws ClassCastException.
     */
    private ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 4: one per included binding, numbered in layout order in onFieldChange.
        super(bindingComponent, root, 4
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.ListView) bindings[17]
            , (android.widget.ExpandableListView) bindings[18]
            , (android.widget.ViewAnimator) bindings[16]
            , (com.google.android.material.tabs.TabLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[13]
            , (com.selmenia.android.medoly.databinding.LayoutMainControlLoopBinding) bindings[3]
            , (com.selmenia.android.medoly.databinding.LayoutMainControlPlayBinding) bindings[5]
            , (com.selmenia.android.medoly.databinding.LayoutMainControlSeekBinding) bindings[4]
            , (android.widget.TextView) bindings[12]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[8]
            , (android.view.View) bindings[9]
            , (androidx.viewpager.widget.ViewPager) bindings[10]
            , (android.widget.TabHost) bindings[6]
            , (android.widget.TabWidget) bindings[11]
            , (com.selmenia.android.medoly.databinding.ToolbarBinding) bindings[2]
            );
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        // Clears the lookup tags on the root and on the content layout; both were tagged for mapping.
        this.mainDrawerLayout.setTag(null);
        this.mboundView1.setTag(null);
        // Each include is registered as contained in this binding, so its rebind requests go
        // through this binding.
        setContainedBinding(this.mediaLoopControlLayout);
        setContainedBinding(this.mediaPlayControlLayout);
        setContainedBinding(this.mediaSeekControlLayout);
        setContainedBinding(this.toolbar);
        setRootTag(root);
        // This must come after every field is set, because invalidateAll calls into all four
        // includes.
        invalidateAll();
    }

    /**
     * Assigning rather than OR-ing drops pending include bits, and each include is invalidated
     * itself right after; the lock is released before calling into the includes.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10L is this binding's own flag. The lower flags are the included bindings',
                // set only by their change callbacks.
                mDirtyFlags = 0x10L;
        }
        toolbar.invalidateAll();
        mediaLoopControlLayout.invalidateAll();
        mediaSeekControlLayout.invalidateAll();
        mediaPlayControlLayout.invalidateAll();
        requestRebind();
    }

    /**
     * Checks its own flags under the lock, then each include in layout order, stopping at the
     * first with pending work; with flags 0 and a busy seek bar, the play bar is never asked.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        if (mediaLoopControlLayout.hasPendingBindings()) {
            return true;
        }
        if (mediaSeekControlLayout.hasPendingBindings()) {
            return true;
        }
        if (mediaPlayControlLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * No variables are declared, so every id is ignored and the result is true for any input, a
     * null variable included.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * The same owner, null included, goes to the superclass and then to each include.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolbar.setLifecycleOwner(lifecycleOwner);
        mediaLoopControlLayout.setLifecycleOwner(lifecycleOwner);
        mediaSeekControlLayout.setLifecycleOwner(lifecycleOwner);
        mediaPlayControlLayout.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Local field id n matches flag bit 1 << n: id 2 is the seek bar and sets 0x4L. An id outside
     * 0 to 3 falls through and reports no change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeToolbar((com.selmenia.android.medoly.databinding.ToolbarBinding) object, fieldId);
            case 1 :
                return onChangeMediaLoopControlLayout((com.selmenia.android.medoly.databinding.LayoutMainControlLoopBinding) object, fieldId);
            case 2 :
                return onChangeMediaSeekControlLayout((com.selmenia.android.medoly.databinding.LayoutMainControlSeekBinding) object, fieldId);
            case 3 :
                return onChangeMediaPlayControlLayout((com.selmenia.android.medoly.databinding.LayoutMainControlPlayBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only BR._all marks the toolbar dirty, OR-ing in 0x1L and returning true; other field ids
     * change nothing. The three callbacks below do the same with 0x2L, 0x4L and 0x8L.
     */
    private boolean onChangeToolbar(com.selmenia.android.medoly.databinding.ToolbarBinding Toolbar, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeMediaLoopControlLayout(com.selmenia.android.medoly.databinding.LayoutMainControlLoopBinding MediaLoopControlLayout, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeMediaSeekControlLayout(com.selmenia.android.medoly.databinding.LayoutMainControlSeekBinding MediaSeekControlLayout, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeMediaPlayControlLayout(com.selmenia.android.medoly.databinding.LayoutMainControlPlayBinding MediaPlayControlLayout, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Nothing of its own is bound, as there are no variables. Clearing first means a flag set by
     * an include callback while the includes run survives to the next pass instead of being wiped.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // The flags are cleared first, then the included bindings run in layout order.
        executeBindingsOn(toolbar);
        executeBindingsOn(mediaLoopControlLayout);
        executeBindingsOn(mediaSeekControlLayout);
        executeBindingsOn(mediaPlayControlLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbar
        flag 1 (0x2L): mediaLoopControlLayout
        flag 2 (0x4L): mediaSeekControlLayout
        flag 3 (0x8L): mediaPlayControlLayout
        flag 4 (0x10L): null
    flag mapping end*/
}
