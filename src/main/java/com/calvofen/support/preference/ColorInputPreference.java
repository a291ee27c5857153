/*
 * Shows an embedded fast-deletable edit text inside a preference row and keeps its text as a
 * persisted string; when that text is blank, dependent preferences are disabled. The constructor
 * reads the content, the hint and whether a title was declared, then builds the one edit text this
 * preference owns, with padding and color chosen by title presence. onBindViewHolder moves that
 * edit text into the bound row's container and refreshes its hint and enabled state.
 * onSetInitialValue and onRestoreInstanceState both go through setContent, which updates the edit
 * text, persistence and dependents.
 */
package com.calvofen.support.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;

import androidx.preference.PreferenceViewHolder;

import color.support.v7.appcompat.R;

import com.calvofen.support.view.FastDeletableEditText;
import com.calvofen.support.widget.ColorEditText;

public class ColorInputPreference extends ColorPreference {

    private CharSequence content;
    private CharSequence hint;
    /**
     * Built once in the constructor and shared by every bind; whichever row binds last holds it.
     */
    private ColorEditText editText;
    /**
     * Fixed at construction from the XML title attribute, so a title set later does not change the
     * padding or text color.
     */
    private boolean hasTitle;
    private int titlePaddingTop;
    private int titlePaddingBottom;
    private int noTitlePaddingTop;
    private int noTitlePaddingBottom;
    private int paddingEnd;
    private Context context;
    private View preferenceView;

    public ColorInputPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.colorInputPreferenceStyle);
    }

    public ColorInputPreference(Context context, AttributeSet attrs,
            int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ColorInputPreference(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        // Only defStyleAttr reaches the superclass; defStyleRes is used just for the two reads in
        // this constructor.
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ColorInputPreference, defStyleAttr, defStyleRes);

        content = a.getText(R.styleable.ColorInputPreference_colorContent);

        hint = a.getText(R.styleable.ColorInputPreference_colorHint);
        a.recycle();

        a = context.obtainStyledAttributes(attrs,
                R.styleable.Preference, defStyleAttr, defStyleRes);
        hasTitle = (a.getText(R.styleable.Preference_android_title) != null);
        a.recycle();

        titlePaddingTop = context.getResources().getDimensionPixelSize(
                R.dimen.color_input_edit_text_has_title_padding_top);
        titlePaddingBottom = context.getResources().getDimensionPixelSize(
                R.dimen.color_input_edit_text_has_title_padding_bottom);
        noTitlePaddingTop = context.getResources().getDimensionPixelSize(
                R.dimen.color_input_edit_text_no_title_padding_top);
        noTitlePaddingBottom = context.getResources().getDimensionPixelOffset(
                R.dimen.color_input_edit_text_no_title_padding_bottom);
        paddingEnd = context
                .getResources()
                .getDimensionPixelOffset(
                        R.dimen.color_input_preference_padding_end);

        // The preference's own AttributeSet is passed on, so text attributes written on the
        // preference element also apply to the edit text.
        editText = new FastDeletableEditText(context, attrs);
        // onBindViewHolder looks up this id in the container to tell whether this edit text is already
        // attached there.
        editText.setId(android.R.id.input);
        editText.setBackgroundResource(0);
        editText.setMaxLines(5);
        editText.setFastDeletable(true);
        editText.setVerticalScrollBarEnabled(false);

        editText.setLineSpacing(0, 1.1f);
        editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // The dimension is already in pixels, so it is applied as px; the default sp unit would
        // scale it a second time.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context
                .getResources().getDimensionPixelSize(
                        R.dimen.color_input_preference_text_size));
        // Without a title the text color stays as the attributes and theme set it.
        if (hasTitle) {
            editText.setTextColor(this.context.getResources()
                    .getColorStateList(
                            R.color.color_input_preference_text_color));
            editText.setPaddingRelative(0, titlePaddingTop, paddingEnd,
                    titlePaddingBottom);
        } else {
            editText.setPaddingRelative(0, noTitlePaddingTop, paddingEnd,
                    noTitlePaddingBottom);
        }
    }

    public void setContent(CharSequence text) {
        // With the edit text present, its text is updated as well.
        if (editText != null) {
            editText.setText(text);
        }
        // Compared against the old content before it is overwritten. Calling setContent("abc")
        // twice notifies only once, and null against null counts as unchanged.
        final boolean changed = !TextUtils.equals(this.content, text);
        if (changed) {
            notifyChanged();
        }
        // shouldDisableDependents() is sampled before and after the update, so
        // notifyDependencyChange(isBlank) runs only when the result changes.
        final boolean wasBlank = shouldDisableDependents();
        this.content = text;
        // A null text is not persisted, so the stored string keeps its earlier value while content
        // becomes null and shouldDisableDependents() then reports true.
        if (text != null) {
            persistString(text.toString());
        }
        final boolean isBlank = shouldDisableDependents();
        if (isBlank != wasBlank) {
            notifyDependencyChange(isBlank);
        }
    }

    public CharSequence getHint() {
        return hint;

    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    /**
     * When restoring, the current content is the fallback for getPersistedString, so without a
     * stored value the colorContent text is kept.
     */
    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // defaultValue is cast to String, so a default of another type throws ClassCastException.
        setContent(restoreValue ? getPersistedString(content == null ? null : content.toString())
                : (String) defaultValue);
    }

    @Override
    public boolean shouldDisableDependents() {
        // Blank when content is null or empty, or when super.shouldDisableDependents() is true.
        return TextUtils.isEmpty(content) || super.shouldDisableDependents();
    }

    @Override
    public void onBindViewHolder(
            PreferenceViewHolder view) {
        super.onBindViewHolder(view);

        preferenceView = view
                .findViewById(R.id.color_preference);
        ViewGroup container = (ViewGroup) preferenceView
                .findViewById(R.id.edittext_container);
        if (container != null) {
            EditText existEditText = (EditText) container
                    .findViewById(android.R.id.input);
            // View equality here is identity. On the first bind no input id is found (null), so
            // the edit text is attached. A rebind of the same row finds it and does nothing.
            // Another row finds nothing or a different view, so the edit text is moved in.
            if (!editText.equals(existEditText)) {
                // A view can have only one parent, so the edit text is detached from the row it
                // last sat in before being added here.
                ViewParent parent = editText.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(editText);
                }

                // Clears whatever else the container held, so it ends up holding only this edit
                // text.
                container.removeAllViews();
                container.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        CharSequence hint = getHint();

        // A null or empty hint leaves any hint already on the edit text.
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
        // Re-applied on every bind so the field follows the preference's enabled state.
        editText.setEnabled(isEnabled());
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // When isPersistent() is true, only the base state is kept and content is not saved.
        if (isPersistent()) {
            return superState;
        }

        // A null content leaves the saved string null, and restoring then calls setContent(null).
        final SavedState myState = new SavedState(superState);
        if (this.content != null) {
            myState.content = this.content.toString();
        }
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only an exact SavedState carries content; null or any other state goes straight to the
        // superclass.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        // Restoring through setContent refreshes the edit text, change notification and dependents
        // in one step.
        setContent(myState.content);
    }

    /**
     * Parcels the base state followed by one content string. The Parcel constructor must read in
     * the same order that writeToParcel writes.
     */
    private static class SavedState extends Preference.BaseSavedState {
        String content;

        public SavedState(Parcel source) {
            super(source);
            content = source.readString();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(content);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
