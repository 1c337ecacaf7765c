package tv.buka.roomSdk.view.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 提示框：Alert、Alert_Cross 为居中的对话框，ActionSheet 为底部的选项列表。
 * 点击回调的 position：destructive 按钮在前、others 在后，从 0 开始；取消为 -1。
 */
public class AlertView {
    public enum Style {
        ActionSheet,
        Alert,
        Alert_Cross
    }

    public static final int CANCELPOSITION = -1;

    private final AlertDialog dialog;
    private final Context context;
    private final int gravity;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others, Context context,
                     Style style, final OnItemClickListener onItemClickListener) {
        this.context = context;
        final List<String> items = new ArrayList<>();
        if (destructive != null) items.addAll(Arrays.asList(destructive));
        if (others != null) items.addAll(Arrays.asList(others));

        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (onItemClickListener != null) onItemClickListener.onItemClick(AlertView.this, CANCELPOSITION);
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
        if (style == Style.ActionSheet) {
            builder.setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (onItemClickListener != null) onItemClickListener.onItemClick(AlertView.this, which);
                }
            });
            gravity = Gravity.BOTTOM;
        } else {
            builder.setMessage(msg);
            for (int i = 0; i < items.size() && i < 2; i++) {
                final int position = i;
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (onItemClickListener != null) onItemClickListener.onItemClick(AlertView.this, position);
                    }
                };
                if (i == 0) {
                    builder.setPositiveButton(items.get(i), listener);
                } else {
                    builder.setNeutralButton(items.get(i), listener);
                }
            }
            gravity = Gravity.CENTER;
        }
        if (cancel != null) {
            builder.setNegativeButton(cancel, cancelListener);
        }
        dialog = builder.create();
        dialog.getWindow().setGravity(gravity);
    }

    public void show() {
        dialog.show();
        dialog.getWindow().findViewById(android.R.id.content).startAnimation(
                AnimationUtils.loadAnimation(context, AlertAnimateUtil.getAnimationResource(gravity, true)));
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private Context context;
        private Style style = Style.Alert;
        private String title;
        private String cancel;
        private String[] destructive;
        private String[] others;
        private OnItemClickListener onItemClickListener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setStyle(Style style) {
            this.style = style;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCancelText(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setDestructive(String... destructive) {
            this.destructive = destructive;
            return this;
        }

        public Builder setOthers(String[] others) {
            this.others = others;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
            return this;
        }

        public AlertView build() {
            return new AlertView(title, null, cancel, destructive, others, context, style, onItemClickListener);
        }
    }
}
