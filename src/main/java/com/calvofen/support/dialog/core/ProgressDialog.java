/*
 * Loading dialog built on MessageDialog. onCreate inflates a rotating-progress layout, installs it
 * as the custom title, and uses cancelable to choose the bottom padding and whether a cancel
 * button is added. show() then makes the framework's parentPanel wrap its content above a minimum
 * width. It also wires click handlers so taps on the panel and the title are consumed, while taps
 * on the surrounding frame dismiss the dialog when cancelOnTouchOutside is set.
 */
package com.calvofen.support.dialog.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import color.support.v7.appcompat.R;

public class ProgressDialog  extends MessageDialog {
    /**
     * Read only in onCreate, where it selects the bottom padding and whether the cancel button
     * exists.
     */
    private boolean cancelable = false;
    private LinearLayout bodyView;
    private TextView titleView;
    private ViewGroup parentPanel;
    /**
     * Mirrors the framework flag through setCanceledOnTouchOutside, because the frame click
     * handler in show() decides dismissal itself.
     */
    private boolean cancelOnTouchOutside = true;
    private DialogInterface.OnCancelListener cancelListener;
    public ProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Inflated without a parent because setCustomTitle attaches it.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.color_progress_dialog_rotating, null);

        bodyView = contentView.findViewById(R.id.body);
        Resources res = getContext().getResources();
        // The two branches differ only in the bottom padding dimension.
        if (cancelable) {
            bodyView.setPadding(0, res.getDimensionPixelSize(
                    R.dimen.color_loading_dialog_padding_top),
                    0, res.getDimensionPixelSize(
                    R.dimen.color_loading_cancelable_dialog_padding_bottom));
        } else {
            bodyView.setPadding(0, res.getDimensionPixelSize(
                    R.dimen.color_loading_dialog_padding_top),
                    0, res.getDimensionPixelSize(
                    R.dimen.color_loading_dialog_padding_bottom));
        }
        // The whole progress layout occupies the dialog's title area.
        setCustomTitle(contentView);
        if (cancelable) {
            setButton(DialogInterface.BUTTON_POSITIVE,
                    getContext().getString(android.R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (ProgressDialog.this.cancelListener != null) {
                                ProgressDialog.this.cancelListener.onCancel(dialog);
                            }
                        }
                    });
        }
        // Called last so the custom title and button are registered before the parent onCreate
        // builds the layout and applies stored title and message.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        // Must run first, because show() creates the dialog's views; before that, the lookups
        // below would find nothing.
        super.show();
        // Cached, so later show() calls skip the lookup.
        if (parentPanel == null) {
            parentPanel = findViewById(R.id.parentPanel);
        }
        if (parentPanel != null) {
            ViewGroup.LayoutParams lp = parentPanel.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            parentPanel.setLayoutParams(lp);
            // Adds the panel's horizontal padding to the minimum content width, e.g. 24 + 24
            // padding and a 200 px dimension give 248 px.
            int minWidth = parentPanel.getPaddingLeft() + parentPanel.getPaddingRight() + getContext().getResources().getDimensionPixelSize(R.dimen.color_loading_dialog_min_width);
            parentPanel.setMinimumWidth(minWidth);
            // An empty handler makes the panel clickable, so taps inside it stop here instead of
            // reaching the frame's dismiss handler.
            parentPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //消费掉这次点击事件
                }
            });


            // Casts the panel's parent to FrameLayout; any other parent type would throw
            // ClassCastException.
            FrameLayout parent = (FrameLayout) parentPanel.getParent();
            if (parent != null) {
                parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //按照设置的属性决定点击外部时是否关闭
                        if (cancelOnTouchOutside && isShowing()) {
                            dismiss();
                        }
                    }
                });
            }
        }

        if (titleView == null) {
            titleView = findViewById(R.id.alertTitle);
        }

        if (titleView != null) {
            // Same consuming handler as the panel, so taps on the title cannot dismiss the dialog.
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //消费掉这次点击事件
                }
            });
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // Keeps the local copy in step with the framework's setting.
        super.setCanceledOnTouchOutside(cancel);
        cancelOnTouchOutside = cancel;
    }
}
