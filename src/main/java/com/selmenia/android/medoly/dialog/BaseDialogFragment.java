/*
 * Shows one dialog at a time, built from a fixed layout whose title, message and up to four
 * buttons are driven by an arguments Bundle. Factory methods store a bit mask of button flags.
 * Chainable setters store each text either as a string or as a resource id, which onCreateDialog
 * resolves before filling the views; setters called once the dialog exists also update the live
 * view. Every instance is added under one shared tag, and show first dismisses any dialog already
 * showing under it. Clicks, dismissals and cancels reach a single listener as integer event codes,
 * and a dismiss requested while not resumed is deferred until onResume.
 */
package com.selmenia.android.medoly.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.selmenia.android.medoly.R;

public class BaseDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Bit flags combined with OR; for example NO_NEGATIVE_BUTTON | NO_CLOSE_BUTTON is 0x6, which
     * leaves only the positive button, plus the neutral one if ADD_NEUTRAL_BUTTON (0x8) is also
     * set.
     */
    public static final int NO_POSITIVE_BUTTON = 0x1;
    public static final int NO_NEGATIVE_BUTTON = 0x2;
    public static final int NO_CLOSE_BUTTON = 0x4;
    public static final int ADD_NEUTRAL_BUTTON = 0x8;

    /**
     * Every instance is added under this one tag, which is how show finds the previous dialog to
     * dismiss it.
     */
    private static final String TAG = "exclusive_dialog";

    private static final int LAYOUT = R.layout.dialog_content;
    private static final int ID_TITLE = R.id.dialog_title_textview;
    private static final int ID_MESSAGE = R.id.dialog_message_textview;
    private static final int ID_POSITIVE_BUTTON = R.id.dialog_positive_button;
    private static final int ID_NEGATIVE_BUTTON = R.id.dialog_negative_button;
    private static final int ID_NEUTRAL_BUTTON = R.id.dialog_neutral_button;
    private static final int ID_CLOSE_BUTTON = R.id.dialog_close_button;

    /**
     * Set by the first handled button click and cleared only in show, so each showing of an
     * instance reports at most one click.
     */
    private boolean clickGuard = false;
    /**
     * Records a dismiss requested while the fragment was not resumed; onResume carries it out.
     */
    private boolean dismissFlag = false;

    /**
     * Held only in fields, not in the arguments Bundle, so a fragment recreated by the system
     * starts with no listener and id 0 until setListener is called again.
     */
    private DialogFragmentListener listener;
    private int listenerId;

    public static final BaseDialogFragment newInstance() {
        return newInstance(true);
    }

    public static final BaseDialogFragment newInstance(boolean cancelable) {
        return newInstance(0, cancelable);
    }

    public static final BaseDialogFragment newInstance(int flags) {
        return newInstance(flags, true);
    }

    /**
     * All other factories end here. The flags go into a new arguments Bundle that every setter
     * later writes into, so instances must come from these factories rather than a bare
     * constructor.
     */
    public static final BaseDialogFragment newInstance(int flags, boolean cancelable) {
        final Bundle args = new Bundle();
        args.putInt("flags", flags);
        BaseDialogFragment fragment = new BaseDialogFragment();
        fragment.setArguments(args);
        fragment.setCancelable(cancelable);
        return fragment;
    }

    /**
     * Leaves the positive button as the only way out: negative and close are hidden, and the back
     * key cannot cancel.
     */
    public static final BaseDialogFragment newInstanceForceOkDialog(int flags) {
        return newInstance(flags | NO_NEGATIVE_BUTTON | NO_CLOSE_BUTTON, false);
    }

    /**
     * Hides the positive, negative and close buttons and is not cancelable, so the dialog closes
     * only when code calls dismiss, or through a neutral button if ADD_NEUTRAL_BUTTON is in flags.
     */
    public static final BaseDialogFragment newInstanceNoButton(int flags) {
        return newInstance(flags | NO_POSITIVE_BUTTON | NO_NEGATIVE_BUTTON | NO_CLOSE_BUTTON, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // A missing key reads as 0, so by default the positive, negative and close buttons are
        // shown and the neutral one is not added.
        final int flags = args.getInt("flags");

        final boolean noPosBtn = ((flags & NO_POSITIVE_BUTTON) != 0);
        final boolean noNegBtn = ((flags & NO_NEGATIVE_BUTTON) != 0);
        final boolean noClsBtn = ((flags & NO_CLOSE_BUTTON) != 0);
        final boolean addNtrlBtn = ((flags & ADD_NEUTRAL_BUTTON) != 0);

        // Convert String.
        convertResIdToStringInArgs("titleResId", "title");
        convertResIdToStringInArgs("messageResId", "message");
        convertResIdToStringInArgs("posbtnTextResId", "posbtnText");
        convertResIdToStringInArgs("negbtnTextResId", "negbtnText");
        convertResIdToStringInArgs("ntrlbtnTextResId", "ntrlbtnText");

        // Resource ids stored by setters called before the fragment was added have been resolved
        // above, so from here on each text is read only from its string key.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.setContentView(LAYOUT);
        // Touching outside never dismisses the dialog, even when cancelable; cancelable then
        // governs only the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        View view;
        TextView textView;

        // Title Message
        view = dialog.findViewById(ID_TITLE);
        // Title and message are hidden when their key is absent; a key present with a null value
        // keeps the view visible with empty text.
        if (view instanceof TextView) {
            if (!args.containsKey("title")) {
                view.setVisibility(View.GONE);
            } else {
                ((TextView) view).setText(args.getString("title"));
            }
        }

        // Add Message
        view = dialog.findViewById(ID_MESSAGE);
        if (view instanceof TextView) {
            if (!args.containsKey("message")) {
                view.setVisibility(View.GONE);
            } else {
                ((TextView) view).setText(args.getString("message"));
            }
        }

        // Positive Button
        view = dialog.findViewById(ID_POSITIVE_BUTTON);
        // Positive, negative and close buttons are shown unless their NO_ flag is set, and only a
        // shown button gets this fragment as its click listener.
        if (view != null) {
            if (noPosBtn) {
                view.setVisibility(View.GONE);
            } else {
                view.setOnClickListener(this);
                if (view instanceof TextView) {
                    textView = (TextView) view;
                    // Without custom text the platform OK string is used, whether or not the
                    // negative button is present.
                    if (args.containsKey("posbtnText")) {
                        textView.setText(args.getString("posbtnText"));
                    } else if (noNegBtn) {
                        textView.setText(android.R.string.ok);
                    } else {
                        textView.setText(android.R.string.ok);
                    }
                }
            }
        }

        // Negative Button
        view = dialog.findViewById(ID_NEGATIVE_BUTTON);
        if (view != null) {
            if (noNegBtn) {
                view.setVisibility(View.GONE);
            } else {
                view.setOnClickListener(this);
                if (view instanceof TextView) {
                    textView = (TextView) view;
                    if (args.containsKey("negbtnText")) {
                        textView.setText(args.getString("negbtnText"));
                    } else {
                        // Without custom text the negative button falls back to the platform
                        // cancel string.
                        textView.setText(android.R.string.cancel);
                    }
                }
            }
        }

        // Neutral Button
        view = dialog.findViewById(ID_NEUTRAL_BUTTON);
        // The neutral button is opt-in. Without ADD_NEUTRAL_BUTTON its visibility stays as the
        // layout defines it and no click listener is attached. Its default text is also the
        // platform cancel string.
        if (view != null && addNtrlBtn) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(this);
            if (view instanceof TextView) {
                textView = (TextView) view;
                if (args.containsKey("ntrlbtnText")) {
                    textView.setText(args.getString("ntrlbtnText"));
                } else {
                    textView.setText(android.R.string.cancel);
                }
            }
        }

        // Close button
        view = dialog.findViewById(ID_CLOSE_BUTTON);
        if (view != null) {
            if (noClsBtn) {
                view.setVisibility(View.GONE);
            } else {
                view.setOnClickListener(this);
            }
        }

        return dialog;
    }


    @Override
    public void onResume() {

        // 残っているDialogの削除
        if (dismissFlag) {
            // Acts on this fragment itself, not on whichever one currently holds the shared tag.
            final Fragment f = this;
            if (f instanceof DialogFragment) {
                ((DialogFragment) f).dismiss();
                // The fragment is also removed in its own transaction. The flag is cleared
                // afterwards so the pending request is carried out once.
                getFragmentManager().beginTransaction().remove(f).commit();
                dismissFlag = false;
            }
        }

        super.onResume();
    }

    @Override
    @Deprecated
    public final void show(FragmentManager manager, String tag) {
        // The tag argument is ignored; every instance uses the shared TAG, which keeps one dialog
        // on screen at a time.
        show(manager);
    }

    public final void show(FragmentManager manager) {

        // Dialogが存在しているなら、Dismiss
        deleteDialogFragment(manager);

        // Clearing the guard lets an instance that is shown again respond to clicks.
        // commitAllowingStateLoss lets the add go through after the host has saved its state, but
        // the add can then be lost if that state is restored.
        clickGuard = false;
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, TAG);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        // When the fragment is not resumed, the dismiss is postponed through dismissFlag and
        // completed in onResume.
        if (isResumed()) {
            super.dismiss();
        } else {
            dismissFlag = true;
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Reported for every dismissal, including one that follows a button click. A positive
        // click therefore yields event 2 (ON_POSITIVE_BUTTON_CLICKED) and then 0 (ON_DISMISS) once
        // the dismissal runs.
        if (listener != null) {
            listener.onEvent(listenerId, DialogFragmentListener.ON_DISMISS);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // A cancel, such as the back key on a cancelable instance, is reported as 1 and is
        // normally followed by the dismiss event.
        if (listener != null) {
            listener.onEvent(listenerId, DialogFragmentListener.ON_CANCEL);
        }
    }

    @Override
    public void onClick(View v) {
        // Drops a second tap on any button that arrives before the dismissal has taken effect.
        if (clickGuard) {
            return;
        }
        clickGuard = true;
        // Stays -1 and is passed to the listener as is if the view id matches none of the four
        // buttons.
        int event = -1;
        switch (v.getId()) {
            case ID_POSITIVE_BUTTON:
                event = DialogFragmentListener.ON_POSITIVE_BUTTON_CLICKED;
                break;
            case ID_NEGATIVE_BUTTON:
                event = DialogFragmentListener.ON_NEGATIVE_BUTTON_CLICKED;
                break;
            case ID_NEUTRAL_BUTTON:
                event = DialogFragmentListener.ON_NEUTRAL_BUTTON_CLICKED;
                break;
            case ID_CLOSE_BUTTON:
                event = DialogFragmentListener.ON_CLOSE_BUTTON_CLICKED;
                break;
        }
        if (listener != null) {
            listener.onEvent(listenerId, event);
        }
        // The dialog closes after every handled click, whichever button it came from.
        dismiss();
    }

    public BaseDialogFragment setTitle(String title) {
        // Dropping the resource id keeps one source per field; otherwise onCreateDialog would
        // later resolve the stale id and overwrite this string. If the dialog already exists, its
        // view is updated at once, so the setter works both before and after showing.
        getArguments().putString("title", title);
        getArguments().remove("titleResId");

        final Dialog dialog = getDialog();
        if (dialog != null) {
            final View view = dialog.findViewById(ID_TITLE);
            if (view instanceof TextView) {
                ((TextView) view).setText(title);
            }
        }
        return this;
    }

    public BaseDialogFragment setTitle(int stringResId) {
        // Once the fragment is added, the id is resolved right away through getString. Before that
        // there may be no context, so the id is stored and resolved in onCreateDialog.
        if (isAdded()) {
            setTitle(getString(stringResId));
        } else {
            getArguments().putInt("titleResId", stringResId);
            getArguments().remove("title");
        }
        return this;
    }

    public BaseDialogFragment setMessage(String message) {
        // Same pattern as setTitle: the string replaces any stored id, and a live message view is
        // updated immediately.
        getArguments().putString("message", message);
        getArguments().remove("messageResId");

        final Dialog dialog = getDialog();
        if (dialog != null) {
            final View view = dialog.findViewById(ID_MESSAGE);
            if (view instanceof TextView) {
                ((TextView) view).setText(message);
            }
        }
        return this;
    }

    public BaseDialogFragment setMessage(int stringResId) {
        if (isAdded()) {
            setMessage(getString(stringResId));
        } else {
            getArguments().putInt("messageResId", stringResId);
            getArguments().remove("message");
        }
        return this;
    }

    public BaseDialogFragment setPositiveButtonText(String text) {
        // onCreateDialog applies this text only when NO_POSITIVE_BUTTON is not set; a live view
        // still gets the text even while hidden.
        getArguments().putString("posbtnText", text);
        getArguments().remove("posbtnTextResId");

        final Dialog dialog = getDialog();
        if (dialog != null) {
            final View view = dialog.findViewById(ID_POSITIVE_BUTTON);
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            }
        }

        return this;
    }

    public BaseDialogFragment setPositiveButtonText(int stringResId) {
        if (isAdded()) {
            setPositiveButtonText(getString(stringResId));
        } else {
            getArguments().putInt("posbtnTextResId", stringResId);
            getArguments().remove("posbtnText");
        }
        return this;
    }

    public BaseDialogFragment setNegativeButtonText(String text) {
        // onCreateDialog applies this text only when NO_NEGATIVE_BUTTON is not set.
        getArguments().putString("negbtnText", text);
        getArguments().remove("negbtnTextResId");

        final Dialog dialog = getDialog();
        if (dialog != null) {
            final View view = dialog.findViewById(ID_NEGATIVE_BUTTON);
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            }
        }

        return this;
    }

    public BaseDialogFragment setNegativeButtonText(int stringResId) {
        if (isAdded()) {
            setNegativeButtonText(getString(stringResId));
        } else {
            getArguments().putInt("negbtnTextResId", stringResId);
            getArguments().remove("negbtnText");
        }
        return this;
    }

    public BaseDialogFragment setNeutralButtonText(String text) {
        // Stored even without ADD_NEUTRAL_BUTTON, but onCreateDialog applies it only when that
        // flag is set.
        getArguments().putString("ntrlbtnText", text);
        getArguments().remove("ntrlbtnTextResId");

        final Dialog dialog = getDialog();
        if (dialog != null) {
            final View view = dialog.findViewById(ID_NEUTRAL_BUTTON);
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            }
        }
        return this;
    }

    public BaseDialogFragment setNeutralButtonText(int stringResId) {
        if (isAdded()) {
            setNeutralButtonText(getString(stringResId));
        } else {
            getArguments().putInt("ntrlbtnTextResId", stringResId);
            getArguments().remove("ntrlbtnText");
        }
        return this;
    }

    // ////////////////////////////////////////////////////////////

    private void convertResIdToStringInArgs(final String resIdkey, final String destKey) {
        // Does nothing when the fragment is not added or the id key is absent. On success the id
        // key is removed, so the string under destKey becomes the only value and later calls do
        // not resolve it again.
        final Bundle args = getArguments();
        if (isAdded() && args.containsKey(resIdkey)) {
            final String str = getString(args.getInt(resIdkey));
            args.putString(destKey, str);
            args.remove(resIdkey);
        }
    }


    /**
     * 同一タグを持つDialogFragmentを削除.
     */
    private void deleteDialogFragment(FragmentManager fragmentManager) {
        // Dialogが存在しているなら、Dismiss
        final BaseDialogFragment existDialog = (BaseDialogFragment) fragmentManager.findFragmentByTag(TAG);
        // The fragment found under TAG is cast to BaseDialogFragment, so only this class or its
        // subclasses may use that tag. A fragment found there whose dialog is not showing is left
        // as it is.
        if (existDialog != null) {
            Dialog dialog = existDialog.getDialog();
            if (dialog != null && dialog.isShowing()) {
                // The old instance runs its hook before being dismissed, so a subclass can react
                // to being replaced.
                existDialog.onDismissExclusiveDialog();
                existDialog.dismiss();
            }
        }
    }

    /**
     * Empty hook, called on a showing instance just before a newer one displaces it in show;
     * subclasses may override it.
     */
    protected void onDismissExclusiveDialog() {
    }

    // ////////////////////////////////////////////////////////////

    public BaseDialogFragment setListener(int id, DialogFragmentListener listener) {
        // Returns this so the call can be chained with the setters; the id is echoed back as the
        // first argument of each onEvent.
        this.listenerId = id;
        this.listener = listener;
        return this;
    }

    /**
     * The first argument of onEvent is the id given to setListener, which lets one listener tell
     * several dialogs apart; the second is one of these codes, or -1 for an unknown clicked view.
     */
    public interface DialogFragmentListener {
        public static final int ON_DISMISS = 0;
        public static final int ON_CANCEL = 1;
        public static final int ON_POSITIVE_BUTTON_CLICKED = 2;
        public static final int ON_NEGATIVE_BUTTON_CLICKED = 3;
        public static final int ON_NEUTRAL_BUTTON_CLICKED = 4;
        public static final int ON_CLOSE_BUTTON_CLICKED = 5;

        public void onEvent(int id, int event);
    }

}
