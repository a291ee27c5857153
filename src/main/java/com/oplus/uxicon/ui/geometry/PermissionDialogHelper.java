/*
 * Builds and shows a bottom-sheet statement dialog for the art permission and reports the choice
 * to a PermissionListener. The message text gets a clickable link over the privacy-statement
 * phrase that opens the statement page. Agreeing dismisses the dialog, calls onResultChanged with
 * true and TYPE_PERMISSION, then stores two flags in IconPreferences. Declining, cancelling, or
 * pressing Home or Back calls onResult with TYPE_WARNING. The shown dialog is returned so the
 * caller can hold or dismiss it.
 */
package com.oplus.uxicon.ui.geometry;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvofen.support.dialog.panel.ColorPanelDialog;
import com.calvofen.support.view.StatementView;
import com.calvofen.support.widget.LinkSpan;
import com.oplus.uxicon.ui.ResIds;
import com.oplus.uxicon.ui.callback.PermissionListener;

public class PermissionDialogHelper {
    public static ColorPanelDialog showArtPermissionDialog(Context context, final PermissionListener listener) {
        final Context dThemedContext = context;
        final ColorPanelDialog dialog = new ColorPanelDialog(dThemedContext, ResIds.StyleIds.DefaultBottomSheetDialog);
        // Outside touches are ignored and dragging is disabled below, which leaves the buttons,
        // cancel and key presses as the ways out.
        dialog.setCanceledOnTouchOutside(false);

        final StatementView statementView = new StatementView(dThemedContext);
        final View detail = LayoutInflater.from(dThemedContext).inflate(ResIds.LayoutIds.ux_dialog_art_permission, null);
        statementView.setContainer(detail);

        TextView summary = detail.findViewById(ResIds.ViewIds.txt_summary);
        com.calvofen.support.util.TextStyles.setTextSizeLevel(summary, 4);

        //set statement content
        String statement = dThemedContext.getResources().getString(ResIds.StringIds.ux_security_privacy);
        String message = dThemedContext.getResources().getString(ResIds.StringIds.permission_alert_message);
        int index = message.indexOf(statement);
        int len = statement.length();
        // When the phrase is missing, the span becomes empty at the end of the message, for
        // example 50..50 for a 50-character message, so setSpan still gets a valid range.
        if (index < 0) {
            index = message.length();
            len = 0;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(message);
        LinkSpan span = new LinkSpan(dThemedContext);
        span.setOnLinkSpanClickListener(new LinkSpan.OnLinkSpanClickListener() {
            @Override
            public void onLinkSpanClick() {
                Intent intent = new Intent();
                intent.setAction("com.coloros.bootreg.activity.statementpage");
                intent.putExtra("statement_intent_flag", 2);
                context.startActivity(intent);
            }
        });
        builder.setSpan(span, index, index + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView appStatement = statementView.getAppStatement();
        appStatement.setHighlightColor(dThemedContext.getResources().getColor(android.R.color.transparent));
        appStatement.setText(builder);
        // LinkMovementMethod is what routes taps to the span's click listener; the transparent
        // highlight above hides the tap highlight.
        appStatement.setMovementMethod(LinkMovementMethod.getInstance());
        statementView.setExitButtonText(dThemedContext.getResources().getString(ResIds.StringIds.permission_alert_negative_text));
        statementView.setButtonText(dThemedContext.getResources().getString(ResIds.StringIds.permission_alert_positive_text));

        dialog.getBehavior().setDraggable(false);
        dialog.setContentView(statementView);
        // Reaches into the panel's container, hiding its first child and replacing its top
        // padding, so this depends on the view hierarchy ColorPanelDialog builds around the
        // content.
        ViewGroup parentView = (ViewGroup) dialog.getContentView().getParent();
        View topView = parentView.getChildAt(0);
        topView.setVisibility(View.GONE);

        parentView.setPadding(parentView.getPaddingStart(),
                dThemedContext.getResources().getDimensionPixelSize(ResIds.DimenIds.ux_list_to_ex_top_padding),
                parentView.getPaddingEnd(), parentView.getPaddingBottom());

        statementView.setButtonListener(new StatementView.ButtonListener() {
            @Override
            public void onBottomButtonClick() {
                dialog.dismiss();
                // The listener runs before the flags are written, so code in onResultChanged that
                // reads key_not_alert or key_has_permission sees their previous values.
                listener.onResultChanged(true, DialogType.TYPE_PERMISSION);
                IconPreferences.getInstance(context).setFlag("key_not_alert", true);
                IconPreferences.getInstance(context).setFlag("key_has_permission", true);
            }

            @Override
            public void onExitButtonClick() {
                dialog.dismiss();
                listener.onResult(DialogType.TYPE_WARNING);
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                listener.onResult(DialogType.TYPE_WARNING);
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Runs for every event carrying these key codes, whatever its action, and returns
                // false so the dialog's default key handling still follows.
                if (keyCode == KeyEvent.KEYCODE_HOME
                        || keyCode == KeyEvent.KEYCODE_BACK) {
                    listener.onResult(DialogType.TYPE_WARNING);
                    dialog.dismiss();
                }
                return false;
            }
        });
        dialog.show();

        return dialog;
    }
}
