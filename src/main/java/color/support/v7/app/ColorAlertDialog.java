/*
 * Alert dialog whose content is built by a ColorAlertController instead of the appcompat base:
 * title, message, buttons, list access, key events and content installation are handed to that
 * controller. Its Builder collects settings into its own ColorAlertController.AlertParams, with
 * appcompat-named overrides sent to the Builder's named setters. create() builds the dialog,
 * applies the params to its controller and copies the cancel, dismiss and key listeners onto the
 * dialog. Content is installed only in onCreate, so params must reach the controller before the
 * dialog is first shown.
 */
package color.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import color.support.v7.appcompat.R;

public class ColorAlertDialog extends AlertDialog implements DialogInterface {

    /**
     * Created in the constructor against the dialog's window; every forwarding override and
     * Builder.create rely on it.
     */
    final BaseAlertController controller;


    protected ColorAlertDialog(Context context) {
        this(context, 0);
    }

    protected ColorAlertDialog(Context context, int themeResId) {
        // The theme is resolved before calling super, so the base dialog and the context handed to
        // the controller share the resolved theme.
        super(context, resolveDialogTheme(context, themeResId));
        this.controller = new ColorAlertController(getContext(), this, getWindow());
    }

    // A value with a package byte is already a theme id; otherwise the theme attribute is used
    static int resolveDialogTheme(Context context, int resId) {
        // A resId of 0 has a zero top byte and so falls through to the theme attribute lookup.
        if (((resId >>> 24) & 0xff) >= 1) {
            return resId;
        }

        TypedValue outValue = new TypedValue();
        // Passing true follows attribute references, so resourceId names the final theme.
        context.getTheme().resolveAttribute(R.attr.colorAlertDialogTheme, outValue, true);
        return outValue.resourceId;
    }

    @Override
    public ListView getListView() {
        return this.controller.getListView();
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title goes to both the base class and the controller, while message, custom title
        // and buttons go only to the controller.
        super.setTitle(title);
        this.controller.setTitle(title);
    }

    @Override
    public void setMessage(CharSequence message) {
        this.controller.setMessage(message);
    }

    @Override
    public void setCustomTitle(View customTitleView) {
        this.controller.setCustomTitle(customTitleView);
    }

    @Override
    public void setButton(int whichButton, CharSequence text, OnClickListener listener) {
        this.controller.setButton(whichButton, text, listener, null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The controller, not the appcompat base, builds and installs the layout from whatever
        // params were applied before showing.
        this.controller.installContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller sees each key first; the base class handles it only when the controller
        // returns false.
        if (this.controller.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (this.controller.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public static class Builder extends AlertDialog.Builder {
        /**
         * The overridden setters write here and create() reads from here.
         */
        private final ColorAlertController.AlertParams P;
        private final int mTheme;

        public Builder(Context context) {
            this(context, ColorAlertDialog.resolveDialogTheme(context, 0));
        }

        public Builder(Context context, int theme) {
            super(context, theme);
            // The params context wraps the resolved theme, so getText lookups and anything the
            // controller inflates use the dialog theme. mTheme keeps the argument as given; create
            // passes it to the dialog constructor, which resolves it again.
            this.P = new ColorAlertController.AlertParams(new ContextThemeWrapper(context, ColorAlertDialog.resolveDialogTheme(context, theme)));
            this.mTheme = theme;
        }

        /**
         * The appcompat-named overrides route to the named setters, so both sets of names fill P.
         */
        @Override
        public AlertDialog.Builder setTitle(CharSequence title) {
            return setTitleText(title);
        }

        @Override
        public AlertDialog.Builder setCustomTitle(View view) {
            return setCustomTitleView(view);
        }

        @Override
        public AlertDialog.Builder setMessage(CharSequence message) {
            return setMessageText(message);
        }

        @Override
        public AlertDialog.Builder setIcon(Drawable icon) {
            return setIconDrawable(icon);
        }

        @Override
        public AlertDialog.Builder setPositiveButton(CharSequence positiveButtonText, OnClickListener listener) {
            return setPositiveButtonText(positiveButtonText, listener);
        }

        @Override
        public AlertDialog.Builder setNegativeButton(CharSequence negativeButtonText, OnClickListener listener) {
            return setNegativeButtonText(negativeButtonText, listener);
        }

        @Override
        public AlertDialog.Builder setAdapter(ListAdapter adapter, OnClickListener listener) {
            return setAdapterWithListener(adapter, listener);
        }

        @Override
        public AlertDialog.Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, OnMultiChoiceClickListener listener) {
            return setMultiChoiceTextItems(items, checkedItems, listener);
        }

        @Override
        public AlertDialog.Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, OnClickListener listener) {
            return setSingleChoiceTextItems(items, checkedItem, listener);
        }

        @Override
        public AlertDialog.Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem, OnClickListener listener) {
            return setSingleChoiceAdapter(adapter, checkedItem, listener);
        }

        /**
         * Same as setView.
         */
        public AlertDialog.Builder b(View view) {
            return setView(view);
        }

        @Override
        public AlertDialog.Builder setOnKeyListener(OnKeyListener listener) {
            return setKeyDownListener(listener);
        }

        /**
         * Builds a dialog, shows it, and returns the shown instance.
         */
        public ColorAlertDialog createAndShow() {
            ColorAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

        /**
         * Same as create, typed as the appcompat AlertDialog.
         */
        public AlertDialog b() {
            return create();
        }

        @Override
        public Context getContext() {
            // Returns the theme-wrapped context, not the one passed to the constructor.
            return this.P.context;
        }

        public Builder setTitleText(CharSequence title) {
            this.P.title = title;
            return this;
        }

        public Builder setTitleRes(int titleId) {
            // The resource text is read through the themed context when the setter runs, not when
            // the dialog is created.
            this.P.title = this.P.context.getText(titleId);
            return this;
        }

        public Builder setCustomTitleView(View customTitleView) {
            this.P.customTitleView = customTitleView;
            return this;
        }

        public Builder setMessageText(CharSequence message) {
            this.P.message = message;
            return this;
        }

        public Builder setIconDrawable(Drawable icon) {
            this.P.icon = icon;
            return this;
        }

        public Builder setPositiveButtonRes(int positiveButtonTextId, OnClickListener listener) {
            this.P.positiveButtonText = this.P.context.getText(positiveButtonTextId);
            this.P.positiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButtonText(CharSequence positiveButtonText, OnClickListener listener) {
            this.P.positiveButtonText = positiveButtonText;
            this.P.positiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButtonRes(int negativeButtonTextId, OnClickListener listener) {
            this.P.negativeButtonText = this.P.context.getText(negativeButtonTextId);
            this.P.negativeButtonListener = listener;
            return this;
        }

        public Builder setNegativeButtonText(CharSequence negativeButtonText, OnClickListener listener) {
            this.P.negativeButtonText = negativeButtonText;
            this.P.negativeButtonListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            // Stored for create, where true also lets a touch outside the dialog cancel it.
            this.P.cancelable = cancelable;
            return this;
        }

        @Override
        public Builder setTitle(int titleId) {
            return setTitleRes(titleId);
        }

        @Override
        public Builder setMessage(int messageId) {
            // The message resource is resolved at once through the themed context.
            return setMessageText(this.P.context.getText(messageId));
        }

        @Override
        public Builder setPositiveButton(int textId, OnClickListener listener) {
            return setPositiveButtonRes(textId, listener);
        }

        @Override
        public Builder setNegativeButton(int textId, OnClickListener listener) {
            return setNegativeButtonRes(textId, listener);
        }

        @Override
        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            this.P.onCancelListener = onCancelListener;
            return this;
        }

        @Override
        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            this.P.onDismissListener = onDismissListener;
            return this;
        }

        public ColorAlertDialog.Builder setKeyDownListener(OnKeyListener onKeyListener) {
            this.P.onKeyListener = onKeyListener;
            return this;
        }

        /**
         * The adapter setter and both single-choice setters share P.onClickListener, so the last
         * call's listener wins.
         */
        public ColorAlertDialog.Builder setAdapterWithListener(ListAdapter adapter, final OnClickListener listener) {
            this.P.adapter = adapter;
            this.P.onClickListener = listener;
            return this;
        }

        /**
         * Sets the multi-choice flag the controller uses to choose the list style; checkedItems
         * gives the initial check state per item.
         */
        public ColorAlertDialog.Builder setMultiChoiceTextItems(CharSequence[] items, boolean[] checkedItems, OnMultiChoiceClickListener listener) {
            this.P.items = items;
            this.P.multiChoiceListener = listener;
            this.P.checkedItems = checkedItems;
            this.P.isMultiChoice = true;
            return this;
        }

        /**
         * checkedItem is the index of the row selected at first; items and the listener share
         * fields with the adapter setters.
         */
        public ColorAlertDialog.Builder setSingleChoiceTextItems(CharSequence[] items, int checkedItem, OnClickListener listener) {
            this.P.items = items;
            this.P.onClickListener = listener;
            this.P.checkedItem = checkedItem;
            this.P.isSingleChoice = true;
            return this;
        }

        public ColorAlertDialog.Builder setSingleChoiceAdapter(ListAdapter adapter, int checkedItem, final OnClickListener listener) {
            this.P.adapter = adapter;
            this.P.onClickListener = listener;
            this.P.checkedItem = checkedItem;
            this.P.isSingleChoice = true;
            return this;
        }

        public ColorAlertDialog.Builder setView(View view) {
            this.P.view = view;
            // Spacing is cleared so a spacing given earlier does not carry over to this view.
            this.P.viewSpacing = 0;
            this.P.viewSpacingSpecified = false;
            return this;
        }

        /**
         * Each call builds a new dialog from the same P, so repeated calls give dialogs with the
         * same settings.
         */
        public ColorAlertDialog create() {
            final ColorAlertDialog dialog = new ColorAlertDialog(this.P.context, this.mTheme);
            // Params are pushed into the controller before show, where onCreate's installContent
            // reads them.
            this.P.apply(dialog.controller);
            dialog.setCancelable(this.P.cancelable);
            if (this.P.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            // Cancel and dismiss listeners are set even when null, while the key listener is set
            // only when one was given.
            dialog.setOnCancelListener(this.P.onCancelListener);
            dialog.setOnDismissListener(this.P.onDismissListener);
            if (this.P.onKeyListener != null) {
                dialog.setOnKeyListener(this.P.onKeyListener);
            }
            return dialog;
        }
    }
}
