/*
 * Declares what a dialog needs from the controller that builds its content. The setters record the
 * title, message, custom title and buttons. installContent builds the views from them. The dialog
 * passes its key events to onKeyDown and onKeyUp.
 */
package color.support.v7.app;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

/**
 * What ColorAlertDialog asks of the controller that builds and runs its content.
 */
public interface BaseAlertController {
    ListView getListView();

    void setTitle(CharSequence title);

    void setMessage(CharSequence message);

    void setCustomTitle(View customTitleView);

    void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg, Drawable icon);

    void installContent();

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);
}
