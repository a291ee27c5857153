/*
 * Builds a two-button consent dialog whose layout holds a message, an optional statement with a
 * tappable privacy link, and an optional checkbox. The Builder inflates that layout as soon as it
 * is constructed. Its setters only store values, and create() applies all of them to the views
 * before building the ColorAlertDialog, so setters that affect views must be called before
 * create(). Taps on the allow and reject buttons, checkbox changes and the back key all go through
 * one OnButtonClickListener. Each report carries a which code and the current checked state.
 */
package com.calvofen.support.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.util.TypedValue;
import color.support.v7.appcompat.R;
import color.support.v7.app.ColorAlertDialog;
import com.calvofen.support.util.TextStyles;

/**
 * Holds the inflated views and the listeners that the Builder fills in; its only constructor is
 * protected, so instances come from Builder.create().
 */
public class SecurityAlertDialog {
    private View contentView;
    private TextView messageView;
    private TextView statementView;
    private CheckBox checkBox;
    /**
     * Stays null until create() runs, so getDialog() returns null before then.
     */
    private ColorAlertDialog dialog;
    /**
     * Read at event time by every handler, so a listener set after create() still receives later
     * events.
     */
    private OnButtonClickListener listener;
    private OnLinkClickListener linkClickListener;

    protected SecurityAlertDialog() {
    }

    public static class Builder {
        private SecurityAlertDialog holder;
        private Context context;
        private int theme;
        private String title;
        private String message;
        private String allowText;
        private String rejectText;
        private boolean checkBoxVisible;
        private boolean statementVisible;
        private boolean checked;
        private int statementResId;
        private int privacyResId;

        /**
         * Defaults: the checkbox is shown, the statement is hidden, checked is false and theme is
         * 0.
         */
        public Builder(Context context) {
            holder = new SecurityAlertDialog();
            checkBoxVisible = true;
            initViews(context);
        }

        private void initViews(Context context) {
            this.context = context;
            holder.contentView = LayoutInflater.from(this.context).
                inflate(R.layout.color_security_alert_dialog, null);
            holder.messageView = (TextView) holder.contentView.
                findViewById(R.id.color_security_alertdailog_message);
            holder.statementView = (TextView) holder.contentView.
                findViewById(R.id.color_security_alertdialog_statement);
            holder.checkBox = (CheckBox) holder.contentView.
                findViewById(R.id.color_security_alertdailog_checkbox);
            // Any id <= 0 makes create() fall back to the built-in privacy and statement strings;
            // -1 marks both as unset.
            statementResId = -1;
            privacyResId = -1;
        }

        /**
         * The back key reports BUTTON_NEGATIVE on key-down with the current checked value, but
         * only while the dialog is showing.
         */
        private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (holder.dialog != null && holder.dialog.isShowing() && holder.listener != null) {
                        holder.listener.onButtonClick(DialogInterface.BUTTON_NEGATIVE, checked);
                    }
                }
                // Returning false leaves the key event unconsumed.
                return false;
            }
        };

        public Dialog getDialog() {
            return holder.dialog;
        }

        /**
         * Each text setter resolves its resource id right away, so an invalid id fails here and
         * not in create().
         */
        public Builder setTitle(int titleId) {
            this.title = context.getString(titleId);
            return this;
        }

        public Builder setRejectText(int textId) {
            this.rejectText = context.getString(textId);
            return this;
        }

        public Builder setAllowText(int textId) {
            this.allowText = context.getString(textId);
            return this;
        }

        public Builder setCheckBoxVisible(boolean visible) {
            this.checkBoxVisible = visible;
            return this;
        }

        public Builder setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        public Builder setStatementVisible(boolean visible) {
            this.statementVisible = visible;
            return this;
        }

        public Builder setListener(OnButtonClickListener listener) {
            this.holder.listener = listener;
            return this;
        }

        public Builder setMessage(int messageId) {
            this.message = context.getString(messageId);
            return this;
        }

        public Builder setOnLinkClickListener(OnLinkClickListener listener) {
            this.holder.linkClickListener = listener;
            return this;
        }

        /**
         * Applies visibility, text, sizes and touch handling to the views, then builds the dialog;
         * it does not show it.
         */
        public SecurityAlertDialog create() {
            if (this.statementVisible) {
                this.holder.statementView.setVisibility(View.VISIBLE);
            } else {
                this.holder.statementView.setVisibility(View.GONE);
            }

            String privacyLinkStr = null;
            if (privacyResId <= 0) {
                privacyLinkStr = this.context.getString(R.string.color_security_alertdailog_privacy);
            } else {
                privacyLinkStr = this.context.getString(privacyResId);
            }

            String statementStr = null;
            if (statementResId <= 0) {
                // The privacy text is passed as the format argument, so it appears inside the
                // statement and can be found again below.
                statementStr = this.context.getString(R.string.
                        color_security_alertdailog_statement, privacyLinkStr);
            } else {
                statementStr = this.context.getString(statementResId, privacyLinkStr);
            }
            // end is the link's length, not an end index, so the span covers start to start + end;
            // for example, "Read our Privacy Policy" with link "Privacy Policy" gives start 9, end
            // 14 and a span over 9 to 23. The format must contain the link text, otherwise start
            // is -1.
            final int start = statementStr.indexOf(privacyLinkStr);
            final int end = privacyLinkStr.length();
            SpannableStringBuilder spannableStr = new SpannableStringBuilder(statementStr);
            LinkSpan linkSpan = new LinkSpan(this.context);
            linkSpan.setOnLinkSpanClickListener(new LinkSpan.OnLinkSpanClickListener() {
                @Override
                public void onLinkSpanClick() {
                    if (holder.linkClickListener != null) {
                        holder.linkClickListener.onLinkClick();
                    }
                }
            });
            spannableStr.setSpan(linkSpan, start, start + end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A transparent highlight keeps a tap on the link from painting a selection
            // background.
            this.holder.statementView.setHighlightColor(this.context.getResources().getColor(android.R.color.transparent));
            this.holder.statementView.setText(spannableStr);
            // LinkMovementMethod passes taps on the text to the span, which forwards them to
            // linkClickListener.
            this.holder.statementView.setMovementMethod(LinkMovementMethod.getInstance());
            float fontScale = this.context.getResources().getConfiguration().fontScale;
            {
                int originSize = this.context.getResources().getDimensionPixelSize(R.dimen.TD05);
                // The base pixel size and the current font scale go through
                // TextStyles.scaleTextSize; the result is truncated to whole pixels and set in PX
                // units, so the system does not scale it again.
                int size = (int) TextStyles.scaleTextSize(originSize, fontScale, 5);
                this.holder.statementView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
            // Shows the pressed state only while the touch lies on the privacy link.
            this.holder.statementView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getActionMasked();
                    float x = event.getX();
                    float y = event.getY();
                    // Maps the touch point to the nearest character offset in the statement.
                    int off = holder.statementView.getOffsetForPosition(x, y);
                    boolean isOutsideLinkSpan = true;
                    // The bounds are strict, so in the example above only offsets 10 to 22 count
                    // as on the link; offsets 9 and 23 count as outside.
                    if (off <= start || off >= start + end) {
                        isOutsideLinkSpan = true;
                    } else {
                        isOutsideLinkSpan = false;
                    }

                    switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        if (isOutsideLinkSpan) {
                            // Consuming an outside ACTION_DOWN keeps the view's own touch handling
                            // from seeing that press, so no pressed state appears.
                            return true;
                        }
                        holder.statementView.setPressed(true);
                        holder.statementView.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        holder.statementView.setPressed(false);
                        // Redraws 70 ms after release, so the pressed look stays briefly visible
                        // before clearing.
                        holder.statementView.postInvalidateDelayed(70);
                        break;
                    }
                    // Returning false passes every other event on to the view, where
                    // LinkMovementMethod handles the link tap.
                    return false;
                }
            });

            this.holder.messageView.setText(this.message);
            {
                int originSize = this.context.getResources().
                        getDimensionPixelSize(R.dimen.TD07);
                int size = (int) TextStyles.scaleTextSize(originSize, fontScale, 5);
                this.holder.messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
            // The listener added here acts only after the view is laid out, which happens once the
            // dialog is displayed.
            adjustMessageAlignment();

            if (this.checkBoxVisible) {
                this.holder.checkBox.setVisibility(View.VISIBLE);
                this.holder.checkBox.setChecked(this.checked);
                {
                    int originSize = this.context.getResources().
                            getDimensionPixelSize(R.dimen.TD05);
                    int size = (int) TextStyles.scaleTextSize(originSize, fontScale, 5);
                    this.holder.checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                }
                // A change reports which as 0, which differs from BUTTON_POSITIVE (-1) and
                // BUTTON_NEGATIVE (-2). It also updates checked, so later button and back-key
                // reports carry the new value.
                this.holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        checked = isChecked;
                        if (holder.listener != null) {
                            holder.listener.onButtonClick(0, checked);
                        }
                    }
                });
            } else {
                this.holder.checkBox.setVisibility(View.GONE);
            }
            // Empty button texts fall back to the built-in allow and reject strings. The dialog is
            // not cancelable, so dismissal happens through the buttons, while back presses are
            // reported through keyListener.
            this.holder.dialog = new ColorAlertDialog.Builder(this.context, this.theme)
               .setTitleText(this.title)
               .setView(this.holder.contentView)
               .setPositiveButtonText(
                        allowText != null ? allowText
                                : this.context.getString(R.string.color_allow_text),
                    new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           if (holder.listener != null) {
                               // which is the DialogInterface button constant supplied by the
                               // dialog.
                               holder.listener.onButtonClick(which, checked);
                           }
                       }
                    })
               .setNegativeButtonText(
                        rejectText != null ? rejectText
                                : this.context.getString(R.string.color_reject_text),
                    new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           if (holder.listener != null) {
                               holder.listener.onButtonClick(which, checked);
                           }
                       }
                    })
               .setCancelable(false)
               .setKeyDownListener(keyListener)
               .create();
            // Returns the holder; the built dialog is available through getDialog().
            return holder;
        }

        /**
         * Uses the first layout pass to learn how many lines the message wraps to. Multi-line text
         * is aligned to the text start and a single line is centered.
         */
        private void adjustMessageAlignment() {
            this.holder.messageView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (holder.messageView.getLineCount() > 1) {
                                holder.messageView.setTextAlignment(android.view.View.TEXT_ALIGNMENT_TEXT_START);
                            } else {
                                holder.messageView.setTextAlignment(android.view.View.TEXT_ALIGNMENT_CENTER);
                            }
                            // Setting the same text again forces a new layout, so the new
                            // alignment takes effect.
                            holder.messageView.setText(holder.messageView.getText());
                            // Removing the listener makes the adjustment run only once, on the
                            // first layout.
                            holder.messageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
            });
        }
    }


    /**
     * which is a DialogInterface button constant, or 0 when the checkbox changed; checked is the
     * checkbox state at that moment.
     */
    public interface OnButtonClickListener {
        public void onButtonClick(int which, boolean checked);
    }


    public interface OnLinkClickListener {
        public void onLinkClick();
    }
}
