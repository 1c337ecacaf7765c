// Stand-in for Android-PickerView's picker base (com.bigkoo.pickerview, not served): a dialog with a cancel / title / submit bar over the picker's columns, and the Builder settings both pickers share.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

abstract class BasePickerView {

    final Context context;
    private final BaseBuilder<?> settings;
    private Dialog dialog;

    BasePickerView(BaseBuilder<?> settings) {
        this.context = settings.context;
        this.settings = settings;
    }

    /** The picker's columns, built each time the dialog opens. */
    abstract View createContent();

    /** Hands the chosen value to the listener; the submit button is the view. */
    abstract void onSubmit(View submit);

    public void show() {
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(settings.titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = button(settings.cancelText, settings.cancelColor, "cancel");
        TextView title = new TextView(context);
        title.setText(settings.titleText);
        title.setTextColor(settings.titleColor);
        title.setTextSize(settings.titleSize);
        title.setGravity(Gravity.CENTER);
        final Button submit = button(settings.submitText, settings.submitColor, "submit");
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar);
        root.addView(createContent());

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit(submit);
                dismiss();
            }
        });
        // A plain Dialog opens each time; the library's picker, unless built as a dialog, slides
        // in at the bottom of the activity's own view instead.
        dialog = new Dialog(context);
        dialog.setContentView(root);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private Button button(String text, int color, String tag) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(color);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setTag(tag);
        return button;
    }

    @SuppressWarnings("unchecked")
    abstract static class BaseBuilder<B extends BaseBuilder<B>> {
        final Context context;
        String cancelText = "取消";
        String submitText = "确定";
        String titleText = "";
        int cancelColor = Color.GRAY;
        int submitColor = Color.BLUE;
        int titleColor = Color.BLACK;
        int titleBgColor = Color.WHITE;
        int titleSize = 18;

        BaseBuilder(Context context) {
            this.context = context;
        }

        public B setCancelText(String text) {
            cancelText = text;
            return (B) this;
        }

        public B setCancelColor(int color) {
            cancelColor = color;
            return (B) this;
        }

        public B setSubmitText(String text) {
            submitText = text;
            return (B) this;
        }

        public B setSubmitColor(int color) {
            submitColor = color;
            return (B) this;
        }

        public B setTitleText(String text) {
            titleText = text;
            return (B) this;
        }

        public B setTitleSize(int size) {
            titleSize = size;
            return (B) this;
        }

        public B setTitleColor(int color) {
            titleColor = color;
            return (B) this;
        }

        public B setTitleBgColor(int color) {
            titleBgColor = color;
            return (B) this;
        }

        /** Every row carries its own text here, so where labels go changes nothing. */
        public B isCenterLabel(boolean centerLabel) {
            return (B) this;
        }

        /** NumberPicker keeps the platform's divider. */
        public B setDividerColor(int color) {
            return (B) this;
        }
    }
}
