/*
 * Connects the views of the search form layout to the typed fields of FragmentSearchFormBinding. A
 * static table gives each view id a slot, mapBindings walks the inflated tree and fills a 33-slot
 * array from it, and the private constructor casts those slots into the base constructor's
 * parameters. The layout binds no data, so mDirtyFlags only records that a rebind was requested.
 * invalidateAll sets the flag, requestRebind schedules executeBindings, and executeBindings clears
 * it, all under the instance lock.
 */
package com.selmenia.android.medoly.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

public class FragmentSearchFormBindingImpl extends FragmentSearchFormBinding  {

    /**
     * The layout has no includes, so mapBindings creates no nested bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array. Slot 0 belongs to the root
        // LinearLayout, so the ids start at 1, and the highest slot, 32, sets the array size of
        // 33.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.searchFormScrollView, 1);
        sViewsWithIds.put(R.id.searchByStorageTextView, 2);
        sViewsWithIds.put(R.id.searchByStorageEditText, 3);
        sViewsWithIds.put(R.id.searchByStorageButton, 4);
        sViewsWithIds.put(R.id.searchByTitleTextView, 5);
        sViewsWithIds.put(R.id.searchByTitleEditText, 6);
        sViewsWithIds.put(R.id.searchByTitleButton, 7);
        sViewsWithIds.put(R.id.searchByArtistTextView, 8);
        sViewsWithIds.put(R.id.searchByArtistEditText, 9);
        sViewsWithIds.put(R.id.searchByArtistButton, 10);
        sViewsWithIds.put(R.id.searchByAlbumTextView, 11);
        sViewsWithIds.put(R.id.searchByAlbumEditText, 12);
        sViewsWithIds.put(R.id.searchByAlbumButton, 13);
        sViewsWithIds.put(R.id.searchByGenreTextView, 14);
        sViewsWithIds.put(R.id.searchByGenreEditText, 15);
        sViewsWithIds.put(R.id.searchByGenreButton, 16);
        sViewsWithIds.put(R.id.searchByYearTextView, 17);
        sViewsWithIds.put(R.id.searchByYearEditText, 18);
        sViewsWithIds.put(R.id.searchByYearButton, 19);
        sViewsWithIds.put(R.id.searchByComposerTextView, 20);
        sViewsWithIds.put(R.id.searchByComposerEditText, 21);
        sViewsWithIds.put(R.id.searchByComposerButton, 22);
        sViewsWithIds.put(R.id.searchByMimeTypeTextView, 23);
        sViewsWithIds.put(R.id.searchByMimeTypeEditText, 24);
        sViewsWithIds.put(R.id.searchByMimeTypeButton, 25);
        sViewsWithIds.put(R.id.searchByPlaylistTextView, 26);
        sViewsWithIds.put(R.id.searchByPlaylistEditText, 27);
        sViewsWithIds.put(R.id.searchByPlaylistButton, 28);
        sViewsWithIds.put(R.id.searchStartMoreButton, 29);
        sViewsWithIds.put(R.id.searchStartButton, 30);
        sViewsWithIds.put(R.id.searchExactMatchCheckBox, 31);
        sViewsWithIds.put(R.id.searchClearButton, 32);
    }
    /**
     * The root view is held here only so its tag can be cleared after mapping.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentSearchFormBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 33 must be one more than the largest slot in sViewsWithIds. With a smaller size,
        // slot 32 for searchClearButton would fall outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }
    private FragmentSearchFormBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base constructor's parameter order, grouped per search field as
        // button, edit text, then label, and not in slot order. Each index must match
        // sViewsWithIds: searchByAlbumButton was put at 13, so bindings[13] is cast to ImageButton
        // and passed first.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[13]
            , (android.widget.EditText) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageButton) bindings[10]
            , (android.widget.EditText) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageButton) bindings[22]
            , (android.widget.EditText) bindings[21]
            , (android.widget.TextView) bindings[20]
            , (android.widget.ImageButton) bindings[16]
            , (android.widget.EditText) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageButton) bindings[25]
            , (android.widget.EditText) bindings[24]
            , (android.widget.TextView) bindings[23]
            , (android.widget.ImageButton) bindings[28]
            , (android.widget.EditText) bindings[27]
            , (android.widget.TextView) bindings[26]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.EditText) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.EditText) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageButton) bindings[19]
            , (android.widget.EditText) bindings[18]
            , (android.widget.TextView) bindings[17]
            , (android.widget.ImageButton) bindings[32]
            , (android.widget.CheckBox) bindings[31]
            , (android.widget.ScrollView) bindings[1]
            , (android.widget.ImageButton) bindings[30]
            , (android.widget.ImageButton) bindings[29]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the marker tag that mapBindings read from the root, which leaves the view's
        // ordinary tag free for other use.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, so a later lookup from the view, such as
        // DataBindingUtil.getBinding, finds it.
        setRootTag(root);
        // This call comes last, after every field is assigned, because it schedules
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs bit 0x1, the only flag this layout uses.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the same lock that invalidateAll and executeBindings write under. The
            // result stays true from an invalidation until executeBindings has run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With nothing to push into views, a rebind only resets the flags to 0, and
            // hasPendingBindings then returns false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
