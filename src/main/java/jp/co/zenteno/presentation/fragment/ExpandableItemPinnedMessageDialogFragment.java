/*
 * A dialog fragment that shows a fixed message with an OK button. However it is closed, it reports
 * to the hosting activity the group and child positions it was created with, plus whether OK was
 * pressed. The positions travel in the fragment arguments, the button sets mResult, and onDismiss
 * reads both.
 */
package jp.co.zenteno.presentation.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import jp.co.zenteno.R;

/**
 * Tells why a pinned item stays; the hosting activity hears when the message is dismissed.
 */
public class ExpandableItemPinnedMessageDialogFragment extends DialogFragment {
    /**
     * The positions live in the arguments rather than in fields, so they are still there when the
     * fragment is recreated.
     */
    private static final String KEY_GROUP_POSITION = "group_position";
    private static final String KEY_CHILD_POSITION = "child_position";

    /**
     * Stays false unless the positive button is clicked, so closing the dialog with back or by
     * touching outside it reports false.
     */
    private boolean mResult;

    public interface EventListener {
        void onNotifyExpandableItemPinnedDialogDismissed(int groupPosition, int childPosition, boolean dismissResult);
    }

    /**
     * childPosition -1 marks a group item.
     */
    public static ExpandableItemPinnedMessageDialogFragment newInstance(int groupPosition, int childPosition) {
        ExpandableItemPinnedMessageDialogFragment fragment = new ExpandableItemPinnedMessageDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_GROUP_POSITION, groupPosition);
        args.putInt(KEY_CHILD_POSITION, childPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.plans_sample_place_pinned)
                .setPositiveButton(R.string.plans_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mResult = true;
                    }
                })
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // onDismiss runs however the dialog is closed; an activity that does not implement
        // EventListener gets no call.
        if (getActivity() instanceof EventListener) {
            ((EventListener) getActivity()).onNotifyExpandableItemPinnedDialogDismissed(
                    getArguments().getInt(KEY_GROUP_POSITION), getArguments().getInt(KEY_CHILD_POSITION), mResult);
        }
    }
}
