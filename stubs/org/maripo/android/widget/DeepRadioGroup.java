package org.maripo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * Stand-in for {@code org.maripo.android.widget.DeepRadioGroup} (the DeepRadioGroup library),
 * which Maven Central does not serve here.
 * A LinearLayout that works like a RadioGroup for RadioButtons nested at any depth: checking one
 * unchecks the one checked before, and the change is reported to the
 * {@link OnCheckedChangeListener}. The buttons are picked up when their branch is added to this
 * group (as inflation does).
 */
public class DeepRadioGroup extends LinearLayout {

    /**
     * Called when the checked radio button of the group changes.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(DeepRadioGroup group, int checkedId);
    }

    private RadioButton checkedButton;
    private boolean protectFromCheckedChange;
    private OnCheckedChangeListener onCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener childListener = (button, isChecked) -> {
        if (protectFromCheckedChange) {
            return;
        }
        if (isChecked) {
            if (checkedButton != null && checkedButton != button) {
                protectFromCheckedChange = true;
                checkedButton.setChecked(false);
                protectFromCheckedChange = false;
            }
            setCheckedButton((RadioButton) button);
        } else if (button == checkedButton) {
            setCheckedButton(null);
        }
    };

    public DeepRadioGroup(Context context) {
        super(context);
        init();
    }

    public DeepRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                watch(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    /** Hooks every RadioButton in the branch; a button already checked becomes the checked one. */
    private void watch(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            button.setOnCheckedChangeListener(childListener);
            if (button.isChecked()) {
                childListener.onCheckedChanged(button, true);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                watch(group.getChildAt(i));
            }
        }
    }

    private void setCheckedButton(RadioButton button) {
        if (button == checkedButton) {
            return;
        }
        checkedButton = button;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, getCheckedRadioButtonId());
        }
    }

    /** The id of the checked radio button, or View.NO_ID (-1) when none is checked. */
    public int getCheckedRadioButtonId() {
        return checkedButton != null ? checkedButton.getId() : View.NO_ID;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }
}
