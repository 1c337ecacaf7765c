/*
 * A bottom-anchored chat input dialog built in code: a single-line EditText and a send button. The
 * button and the keyboard's send action both go to sendText. sendText trims the text, reports it
 * to the listener, and clears and closes the dialog only when something was typed.
 */
package tv.buka.roomSdk.view.room;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.buka.roomSdk.R;

/**
 * 课堂聊天的输入框：点发送（或软键盘的发送）后把文字交给 OnTextSendListener，清空并关闭
 */
public class InputTextDialog extends Dialog {
    private final EditText editText;
    private OnTextSendListener mOnTextSendListener;

    public interface OnTextSendListener {
        void onTextSend(String msg, boolean tanmuOpen);
    }

    /**
     * roomId and role are not read in this constructor.
     */
    public InputTextDialog(Context context, int theme, long roomId, int role) {
        super(context, theme);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        // Setting IME_ACTION_SEND makes the keyboard show a send key. onEditorAction below matches
        // on that same action id.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        Button send = new Button(context);
        send.setText(context.getString(R.string.Sure));
        layout.addView(editText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(send);
        setContentView(layout);
        getWindow().setGravity(Gravity.BOTTOM);

        send.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                sendText();
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendText();
                    return true;
                }
                // Returning false for other actions leaves them to the default editor handling.
                return false;
            }
        });
    }

    private void sendText() {
        String msg = editText.getText().toString().trim();
        // The listener is called even when the trimmed text is empty, and tanmuOpen is always
        // false. With no listener set, the text is simply dropped.
        if (mOnTextSendListener != null) {
            mOnTextSendListener.onTextSend(msg, false);
        }
        // Empty input leaves the text and the dialog as they are. Only non-empty input clears the
        // field and dismisses.
        if (msg.length() > 0) {
            editText.setText("");
            dismiss();
        }
    }

    public void setmOnTextSendListener(OnTextSendListener onTextSendListener) {
        this.mOnTextSendListener = onTextSendListener;
    }
}
