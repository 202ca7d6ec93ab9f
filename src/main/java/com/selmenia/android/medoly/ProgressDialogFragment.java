/*
 * Shows a ProgressDialog inside a retained DialogFragment, configured from an argument bundle read
 * with the keys declared here. Because the fragment is retained, onCreateDialog runs again for
 * each new activity and rebuilds the dialog, copying over the current progress. Callers drive it
 * through updateProgress and dismissDialog. The negative button, and a back-cancel when allowed,
 * report to a single static CancelListener. Arguments must be set before the fragment is shown,
 * since they are read without a null check.
 */
package com.selmenia.android.medoly;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import java.io.Serializable;

/**
 * Helper class for showing a fragment with progress dialog.
 *
 */
public class ProgressDialogFragment extends DialogFragment {
    /**
     * Held per instance, so each fragment has its own dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Static, so every instance shares it; each onCreateDialog replaces it with the listener from
     * its own arguments.
     */
    private static CancelListener listener;

    /**
     * Keys of the argument bundle; CANCEL_LISTNER must hold a CancelListener.
     */
    public static final String TITLE = "Title";
    public static final String MESSAGE = "Message";
    public static final String MAX = "Max";
    public static final String CANCEL_BUTTON = "CancelButton";
    public static final String CANCELABLE = "Cancelable";
    public static final String CANCEL_LISTNER = "CancelListener";

    public static final int PROGRESS_DISPLAY_THRESHOLD = 20;

    /**
     * create dialog instance.
     *
     * @return created dialog.
     */
    public static ProgressDialogFragment newInstance() {
        // Returns a fragment with no arguments; the caller must call setArguments before showing
        // it.
        ProgressDialogFragment f = new ProgressDialogFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this object, and with it progressDialog, alive across activity recreation, which
        // makes the progress carry-over possible.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        setCancelable(getArguments().getBoolean(CANCELABLE, false));
        listener = (CancelListener)getArguments().getSerializable(CANCEL_LISTNER);

        // Carries the progress of an earlier dialog over to the one built for the current activity.
        int progress = 0;
        if (progressDialog != null) {
            progress = progressDialog.getProgress();
        }

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(getArguments().getString(TITLE));
        progressDialog.setMessage(getArguments().getString(MESSAGE));
        int max = getArguments().getInt(MAX);
        // A max of 0 or an absent one (the getInt default) gives an indeterminate spinner; a
        // positive max gives a bar restored to the carried progress.
        if (max > 0) {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(max);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgress(progress);
        } else {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMax(max);
            progressDialog.setIndeterminate(true);
        }
        // The button is added whether or not CANCELABLE is set.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.canceled(dialog);
            }
        });
        return progressDialog;
    }

    /**
     * update progress status.
     *
     * @param progress progress.
     */
    public void updateProgress(int progress) {
        // Calls made before onCreateDialog or after onDestroy are ignored.
        if (progressDialog == null) {
            return;
        }
        progressDialog.setProgress(progress);
    }

    /**
     * dismiss dialog.
     */
    public void dismissDialog() {
        if (progressDialog == null) {
            return;
        }
        progressDialog.dismiss();
    }

    /**
     * Returns the dialog built here, which is the one onDestroyView checks.
     */
    @Override
    public Dialog getDialog() {
        return progressDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back or an outside touch reaches the listener only when the arguments allow cancelling.
        if (getArguments().getBoolean(CANCELABLE, false)) {
            listener.canceled(dialog);
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message stops the retained dialog from being closed when its view
        // is torn down during recreation.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the dialog releases it with the fragment.
        progressDialog = null;
    }

    /**
     * Serializable so that it can travel in the argument Bundle.
     */
    public interface CancelListener extends Serializable {
        public void canceled(DialogInterface dialog);
    }
}
