/*
 * An EditText that, once setRegion is called, accepts digits only and clamps each typed number
 * into the range. An out-of-range value is replaced by the bound it crossed, and a toast is shown.
 */
package tv.buka.android.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;

import tv.buka.android.R;
import tv.buka.roomSdk.util.ToastUtils;

public class RegionNumberEditText extends AppCompatEditText {
    private Context context;
    private int max;
    private int min;

    public RegionNumberEditText(Context context) {
        super(context);
        this.context = context;
        setTextWatcher();
    }

    public RegionNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setTextWatcher();
    }

    public RegionNumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setTextWatcher();
    }

    /**
     * Arguments come max first, then min; passing -1 for either turns clamping off. Before any
     * call both bounds are 0, so the watcher replaces every positive entry with 0.
     */
    public void setRegion(int max, int min) {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        this.max = max;
        this.min = min;
    }

    public void setTextWatcher() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example with max 500 and min 0: typing 600 calls setText("500"). That re-enters
                // this method with 500, which is in range, so the re-entry stops after one step.
                if (start >= 0 && min != -1 && max != -1) {
                    try {
                        // Empty text, or a number too long for an int, fails to parse here, is
                        // only logged, and stays unclamped.
                        int input = Integer.parseInt(s.toString());
                        if (input > max) {
                            setText(String.valueOf(max));
                            ToastUtils.showToast(context, getContext().getString(R.string.ShouFeiKeTangZuiGaoKeSeZi) + max + getContext().getString(R.string.Yuan));
                        } else if (input < min) {
                            setText(String.valueOf(min));
                            ToastUtils.showToast(context, getContext().getString(R.string.ShouFeiKeTangBuKeSeZi) + "0" + getContext().getString(R.string.Yuan));
                        }
                    } catch (NumberFormatException e) {
                        Log.e("ontextchanged", "==" + e.toString());
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
