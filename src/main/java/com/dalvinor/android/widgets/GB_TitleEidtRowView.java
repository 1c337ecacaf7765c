/*
 * Builds a horizontal form row in code: a black title label followed by an EditText. The title
 * text and the input hint come from XML attributes and are applied once while the row is built.
 * The setters afterwards only update stored fields. Only the constructor taking an AttributeSet
 * creates the child views, so with the one-argument constructor getEdit and getTitle return null.
 */
package com.dalvinor.android.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinor.android.R;
import com.dalvinor.android.utils.GB_DeviceUtils;
import com.dalvinor.android.utils.GB_UIUtils;

public class GB_TitleEidtRowView extends LinearLayout {
    private TextView title;
    private EditText edit;
    private String text;
    private String hint;

    public GB_TitleEidtRowView(Context context) {
        super(context);

    }

    public GB_TitleEidtRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GB_TitleEidtRowView);

        // attribute indices: 0 = hint, 1 = text
        hint = typedArray.getString(0);
        text = typedArray.getString(1);

        initView(context);

        // Recycled only after the attribute values have been copied into fields and used by
        // initView.
        typedArray.recycle();

    }

    private void initView(Context context) {
        TextView tv = new TextView(context);
        tv.setPadding(GB_DeviceUtils.dp2px(context, 10), 0, 0, 0);
        tv.setTextSize(14f);
        tv.setId(1);
        tv.setTextColor(Color.BLACK);

        // The title gets a fixed 100dp width, and the EditText takes the rest of the row through
        // MATCH_PARENT.
        LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(GB_DeviceUtils.dp2px(context, 100), LayoutParams.WRAP_CONTENT);
        addView(tv, tvLp);

        EditText etv = new EditText(context);
        etv.setPadding(GB_DeviceUtils.dp2px(context, 15), GB_DeviceUtils.dp2px(context, 10), GB_DeviceUtils.dp2px(context, 15), GB_DeviceUtils.dp2px(context, 15));
        etv.setTextSize(14f);
        GB_UIUtils.setBackground(etv, null);
        LinearLayout.LayoutParams etvLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(etv, etvLp);
        // Hint and text are applied here, once; later calls to setHint or setText do not reach
        // these views.
        etv.setHint(hint);
        tv.setText(text);
        setEdit(etv);
        setTitle(tv);
    }

    public String getText() {
        return text;
    }

    /**
     * Stores the value only; the title label keeps what it already shows.
     */
    public void setText(String text) {
        this.text = text;
    }

    public String getHint() {
        return hint;
    }

    /**
     * Stores the value only; the EditText keeps its current hint.
     */
    public void setHint(String hint) {
        this.hint = hint;
    }

    public EditText getEdit() {
        return edit;
    }

    public void setEdit(EditText edit) {
        this.edit = edit;
    }

    public TextView getTitle() {
        return title;
    }

    public void setTitle(TextView title) {
        this.title = title;
    }

}
