/*
 * Collects the parts of an alert dialog through setters, and installContent then sets
 * color_alert_dialog as the dialog's content and fills it with the stored title, icon, message,
 * list, custom view and up to three buttons. Setters called before installContent only store
 * values; setTitle and setMessage called afterwards also update the views. AlertParams holds what
 * a builder gathered: apply() pushes its fields into a controller, and createList picks the list
 * adapter and item-click behaviour for plain, single-choice and multi-choice lists. The dialog
 * must be a Dialog and apply() needs a ColorAlertController, since both are cast.
 */
package color.support.v7.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import color.support.v7.appcompat.R;

/**
 * Builds the dialog content from color_alert_dialog (title, message, list, custom view and the
 * ButtonBarLayout with three buttons) and runs its clicks and keys.
 */
public class ColorAlertController implements BaseAlertController {
    /**
     * Passed as the dialog argument to button and list callbacks and dismissed after a button
     * click; installContent casts it to Dialog to set the content view.
     */
    private final DialogInterface dialog;
    /**
     * Every view lookup in installContent goes through this window, so the lookups only find views
     * after setContentView has run.
     */
    private final Window window;

    private CharSequence title;
    private View customTitleView;
    private CharSequence message;
    private Drawable icon;
    private View view;
    private ListView listView;
    private ListAdapter adapter;
    /**
     * -1 means no pre-checked row; only a value of 0 or more puts the list into single choice
     * mode.
     */
    private int checkedItem = -1;
    /**
     * Indexed by slot: 0 positive, 1 negative, 2 neutral, matching android.R.id.button1 to button3
     * in installContent.
     */
    private final CharSequence[] buttonTexts = new CharSequence[3];
    private final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * These three views stay null until installContent runs; the setters and key handlers check
     * for that before touching them.
     */
    private TextView titleView;
    private TextView messageView;
    private ScrollView scrollView;

    public ColorAlertController(Context context, DialogInterface dialog, Window window) {
        this.dialog = dialog;
        this.window = window;
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        // Before installContent the title is only stored, and installContent calls this again once
        // titleView is found; a null or empty title hides the view.
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
            // Hides the whole scroll container rather than just the text, so an empty message
            // takes no space.
            scrollView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setCustomTitle(View customTitleView) {
        this.customTitleView = customTitleView;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * Called from AlertParams.createList; a checkedItem of -1 leaves the list without a choice
     * mode.
     */
    void setList(ListAdapter adapter, int checkedItem, AdapterView.OnItemClickListener listener) {
        this.adapter = adapter;
        this.checkedItem = checkedItem;
        this.itemClickListener = listener;
    }

    @Override
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg, Drawable icon) {
        // BUTTON_POSITIVE -1, BUTTON_NEGATIVE -2, BUTTON_NEUTRAL -3 map to slots 0, 1, 2.
        int slot = -whichButton - 1;
        // Example: BUTTON_NEUTRAL -3 gives slot 2, while 0 gives slot -1 and -4 gives slot 3, and
        // both of those are rejected.
        if (slot < 0 || slot > 2) {
            throw new IllegalArgumentException("Button does not exist");
        }
        // A later call for the same button overwrites its earlier text and listener.
        buttonTexts[slot] = text;
        buttonListeners[slot] = listener;
    }

    @Override
    public void installContent() {
        ((Dialog) dialog).setContentView(R.layout.color_alert_dialog);

        ViewGroup topPanel = window.findViewById(R.id.topPanel);
        ImageView iconView = window.findViewById(R.id.icon);
        if (customTitleView != null) {
            // A custom title replaces the icon and title row; a TextView alertTitle inside it
            // takes the title.
            topPanel.removeAllViews();
            topPanel.addView(customTitleView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // If the custom view has no alertTitle, titleView stays null and setTitle only stores
            // the title.
            titleView = customTitleView.findViewById(R.id.alertTitle);
            setTitle(title);
        } else {
            titleView = window.findViewById(R.id.alertTitle);
            iconView.setImageDrawable(icon);
            iconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
            setTitle(title);
            // The header row is hidden only when there is neither a title nor an icon; for
            // example, an icon with an empty title keeps the row for the icon alone.
            topPanel.setVisibility(TextUtils.isEmpty(title) && icon == null ? View.GONE : View.VISIBLE);
        }

        // Looked up before setMessage runs, because setMessage needs scrollView to show or hide
        // the message area.
        scrollView = window.findViewById(R.id.contentPanel);
        messageView = window.findViewById(android.R.id.message);
        setMessage(message);

        // The list view is kept in the field even when it is hidden for lack of an adapter, so
        // getListView still returns it.
        listView = window.findViewById(android.R.id.list);
        if (adapter != null) {
            listView.setAdapter(adapter);
            // Example: checkedItem 2 turns on single choice, checks row 2 and scrolls to it; -1
            // leaves the list without a choice mode.
            if (checkedItem >= 0) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                listView.setItemChecked(checkedItem, true);
                listView.setSelection(checkedItem);
            }
            listView.setOnItemClickListener(itemClickListener);
        } else {
            listView.setVisibility(View.GONE);
        }

        FrameLayout customPanel = window.findViewById(R.id.customPanel);
        if (view != null) {
            customPanel.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            customPanel.setVisibility(View.GONE);
        }

        // Slot order matches buttonTexts: slot 0 is button1 and reports which -1 (positive), slot
        // 1 is button2 with -2, slot 2 is button3 with -3.
        int[] ids = {android.R.id.button1, android.R.id.button2, android.R.id.button3};
        boolean anyButton = false;
        for (int slot = 0; slot < 3; slot++) {
            Button button = window.findViewById(ids[slot]);
            // Held in finals so that each click handler reports its own button constant and
            // listener.
            final int which = -slot - 1;
            final DialogInterface.OnClickListener listener = buttonListeners[slot];
            // A button with null or empty text is hidden, even if a listener was set for it.
            if (TextUtils.isEmpty(buttonTexts[slot])) {
                button.setVisibility(View.GONE);
                continue;
            }
            anyButton = true;
            button.setText(buttonTexts[slot]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    // Each visible button closes the dialog after its listener runs, whether or
                    // not a listener was set.
                    dialog.dismiss();
                }
            });
        }
        // When all three buttons are hidden the whole panel is hidden too, so no empty bar
        // remains.
        if (!anyButton) {
            window.findViewById(R.id.buttonPanel).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events are passed to the message scroll view so keys can scroll it, and the same
        // call handles both down and up; before installContent nothing is handled.
        return scrollView != null && scrollView.executeKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return scrollView != null && scrollView.executeKeyEvent(event);
    }

    /**
     * What the Builder collects; apply() hands it to the controller of the dialog it creates.
     */
    public static class AlertParams {
        public final Context context;
        public CharSequence title;
        public View customTitleView;
        public CharSequence message;
        public Drawable icon;
        public CharSequence positiveButtonText;
        public DialogInterface.OnClickListener positiveButtonListener;
        public CharSequence negativeButtonText;
        public DialogInterface.OnClickListener negativeButtonListener;
        public boolean cancelable = true;
        public DialogInterface.OnCancelListener onCancelListener;
        public DialogInterface.OnDismissListener onDismissListener;
        public DialogInterface.OnKeyListener onKeyListener;
        public CharSequence[] items;
        public ListAdapter adapter;
        public DialogInterface.OnClickListener onClickListener;
        public boolean[] checkedItems;
        public boolean isMultiChoice;
        public boolean isSingleChoice;
        /**
         * The selected row of a single-choice list, -1 for none; the single-choice click listener
         * updates it on each pick.
         */
        public int checkedItem = -1;
        public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
        public View view;
        public int viewSpacing;
        public boolean viewSpacingSpecified;

        public AlertParams(Context context) {
            this.context = context;
        }

        /**
         * Only non-null title, message, custom title and button texts are pushed, so fields left
         * unset do not clear the controller. Icon and view are always passed, null included. The
         * cast below means the controller must be a ColorAlertController.
         */
        public void apply(BaseAlertController controller) {
            if (customTitleView != null) {
                controller.setCustomTitle(customTitleView);
            }
            if (title != null) {
                controller.setTitle(title);
            }
            if (message != null) {
                controller.setMessage(message);
            }
            if (positiveButtonText != null) {
                controller.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText, positiveButtonListener, null, null);
            }
            if (negativeButtonText != null) {
                controller.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText, negativeButtonListener, null, null);
            }
            ColorAlertController c = (ColorAlertController) controller;
            c.setIcon(icon);
            c.setView(view);
            // A list is built only when items or an adapter was given.
            if (items != null || adapter != null) {
                createList(c);
            }
        }

        private void createList(final ColorAlertController c) {
            // Starts from the caller's adapter; the multi-choice branch replaces it, and the other
            // branches keep it when it is set.
            ListAdapter listAdapter = adapter;
            AdapterView.OnItemClickListener click;
            if (isMultiChoice) {
                // Without a checked array, one is made with every item unchecked and sized to
                // items; if there are no items it stays null, and every click then reports checked
                // as true.
                if (checkedItems == null && items != null) {
                    checkedItems = new boolean[items.length];
                }
                final ChoiceListAdapter choices = new ChoiceListAdapter(context,
                        R.layout.oppo_select_dialog_multichoice, items, null, checkedItems, true);
                listAdapter = choices;
                click = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // Flips the row's stored state. Example: checkedItems[1] false gives
                        // checked true, which is written back before the adapter and listener are
                        // told.
                        boolean checked = !(checkedItems != null && checkedItems[position]);
                        if (checkedItems != null) {
                            checkedItems[position] = checked;
                        }
                        // checkbox state 2 marks a checked item
                        choices.updateCheckState(checked ? 2 : 0, position, (ListView) parent);
                        if (multiChoiceListener != null) {
                            multiChoiceListener.onClick(c.dialog, position, checked);
                        }
                    }
                };
            } else {
                // A caller's adapter is kept as it is even for single choice; a new adapter is
                // made from items only when there is none.
                if (listAdapter == null && isSingleChoice) {
                    // The row's radio button shows the picked item.
                    listAdapter = new ChoiceListAdapter(context, R.layout.oppo_select_dialog_singlechoice, items, null) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View row = super.getView(position, convertView, parent);
                            ((ViewHolder) row.getTag()).radioButton.setChecked(position == checkedItem);
                            return row;
                        }
                    };
                } else if (listAdapter == null) {
                    // With no caller adapter and no choice mode, the items go into a
                    // SummaryListAdapter.
                    listAdapter = new SummaryListAdapter(context, false, false, items, null);
                }
                click = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        if (isSingleChoice) {
                            // Records the pick and redraws the rows so that the radio buttons
                            // follow the new checkedItem.
                            checkedItem = position;
                            if (parent.getAdapter() instanceof BaseAdapter) {
                                ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
                            }
                        }
                        if (onClickListener != null) {
                            onClickListener.onClick(c.dialog, position);
                        }
                        // A plain list closes on a pick; a single-choice list stays open.
                        if (!isSingleChoice) {
                            c.dialog.dismiss();
                        }
                    }
                };
            }
            // Only a single-choice list passes its checkedItem on; multi-choice and plain lists
            // pass -1, so installContent sets no single choice mode for them.
            c.setList(listAdapter, isSingleChoice ? checkedItem : -1, click);
        }
    }
}
