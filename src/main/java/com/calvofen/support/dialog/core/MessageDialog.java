/*
 * Alert dialog that stores a title resource, a message resource and message text in fields and
 * reapplies them in onCreate before the parent builds its layout. It also tracks in showing
 * whether the dialog is between onStart and onStop. Once a subclass has set contentView,
 * setMessage writes straight into messageView instead of going through the alert controller.
 */
package com.calvofen.support.dialog.core;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import color.support.v7.app.ColorAlertDialog;

public class MessageDialog extends ColorAlertDialog {

    protected int titleResId;

    protected int messageResId;

    protected CharSequence message;

    protected TextView messageView;

    protected View contentView;

    protected boolean showing;

    public MessageDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A resource id of 0 is treated as unset. setTitleResId and setMessageResId have empty
        // bodies here, so in this class these calls have no effect.
        if (this.titleResId > 0) {
            setTitleResId(this.titleResId);
        }

        if (this.messageResId > 0) {
            setMessageResId(this.messageResId);
        }

        if (this.message != null) {
            setMessage(message);
        }
        // The parent's onCreate runs only after the stored values have been pushed, so the layout
        // it builds sees them.
        super.onCreate(savedInstanceState);
    }
    public void setTitleResId(int titleResId) {

    }

    public void setMessageResId(int messageResId) {

    }

    @Override
    public void onStart() {
        super.onStart();
        showing = true;
    }
    @Override
    protected void onStop() {
        super.onStop();
        showing = false;
    }
    @Override
    public void setMessage(CharSequence message) {
        // Before contentView exists, the text is kept for onCreate and handed to the alert
        // controller too. Once it exists,
        // messageView must be non-null.
        if (this.contentView != null) {
            this.messageView.setText(message);
        } else {
            this.message = message;
            super.setMessage(message);
        }
    }
}
