/*
 * Builds its four children in code and stacks them top to bottom in the order added: the content
 * container, the statement text, the main button and the exit text. Both clicks go to one
 * ButtonListener that the owner sets, and until one is set the clicks do nothing. getAppStatement
 * hands out the text view, so the caller sets and styles the statement itself.
 */
package com.calvofen.support.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A statement page for a panel: a container for the caller's content, the statement text, the
 * main (agree) button and the exit button below it.
 */
public class StatementView extends LinearLayout {
    private final FrameLayout container;
    private final TextView appStatement;
    private final Button button;
    private final TextView exitButton;
    /**
     * Read at click time, so it can be set or replaced after construction.
     */
    private ButtonListener buttonListener;

    public StatementView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        container = new FrameLayout(context);
        appStatement = new TextView(context);
        button = new Button(context);
        // The exit control is a TextView that its click listener makes clickable, not a Button.
        exitButton = new TextView(context);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(appStatement, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(exitButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onBottomButtonClick();
                }
            }
        });
        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onExitButtonClick();
                }
            }
        });
    }

    /**
     * Replaces any earlier content, so the container holds at most one view; the view passed in
     * must not already have a parent.
     */
    public void setContainer(View view) {
        container.removeAllViews();
        container.addView(view);
    }

    public TextView getAppStatement() {
        return appStatement;
    }

    public void setButtonText(String text) {
        button.setText(text);
    }

    public void setExitButtonText(String text) {
        exitButton.setText(text);
    }

    public void setButtonListener(ButtonListener listener) {
        this.buttonListener = listener;
    }

    /**
     * The owner implements this: onBottomButtonClick is called for the main button and
     * onExitButtonClick for the exit text.
     */
    public interface ButtonListener {
        void onBottomButtonClick();

        void onExitButtonClick();
    }
}
