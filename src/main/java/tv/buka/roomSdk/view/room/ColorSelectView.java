/*
 * A compound view that lets the user pick one of twelve color cells and one of three cuxi rows for
 * a pen. init inflates the panel once, caches the twelve selection marks and three cuxi marks, and
 * routes every tap to onClick, which maps the tapped view id to a number. setColor and setCuxi
 * then write that number into static fields on RoomUtils, notify the SetColorListener, and redraw
 * the marks so only the chosen one stands out. A listener must be set before the first tap, since
 * both of those methods call it directly.
 */
package tv.buka.roomSdk.view.room;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import tv.buka.roomSdk.R;
import tv.buka.roomSdk.util.RoomUtils;

/**
 * Acts as its own click listener for all fifteen tappable rows, so the id switch in onClick is the
 * single place where taps become values.
 */
public class ColorSelectView extends RelativeLayout implements View.OnClickListener {

    /**
     * Kept so init can reach the inflater and the dimension resources; both constructors set it
     * before calling init.
     */
    private Context mContext;
    /**
     * Receives every color and cuxi change; it is null until setSetColorListener is called, and
     * setColor and setCuxi call it without a null check, so it must be set before the view can be
     * tapped.
     */
    private SetColorListener setColorListener;
    /**
     * Code-only constructor; builds the same panel as the XML constructor.
     */
    public ColorSelectView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    /**
     * Used when the view is declared in a layout file; attrs go to RelativeLayout and are not read
     * here.
     */
    public ColorSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    private RelativeLayout rl_cuxi1;
    /**
     * Background holders for the three cuxi rows; setCuxi swaps their drawables between the select
     * and default shapes.
     */
    private View view_cuxi1;
    private View view_cuxi2;
    private View view_cuxi3;

    /**
     * Called once from each constructor; builds the whole panel and wires the listeners, and must
     * run before any tap because onClick relies on the marks it caches.
     */
    private void init() {

        // Inflating with a null parent means the root's layout_width and layout_height from the
        // XML are not applied, so the explicit LayoutParams below are what size the panel.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_pen_color_select, null,false);
        // Resource dimensions come back in pixels for the current density and are truncated to
        // int, giving a panel dp_200 wide by dp_90 high.
        int width = (int) mContext.getResources().getDimension(R.dimen.dp_200);
        int height = (int) mContext.getResources().getDimension(R.dimen.dp_90);
        // The params are set on the inflated child before addView, so this RelativeLayout sizes it
        // to these pixels.
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        addView(view);

        // Kept as locals because only their click listeners are needed; onClick identifies them by
        // id, not by these references. Each cast requires the cell to be a RelativeLayout in the
        // layout file.
        RelativeLayout rl_color1 = (RelativeLayout) view.findViewById(R.id.rl_color1);
        RelativeLayout rl_color2 = (RelativeLayout) view.findViewById(R.id.rl_color2);
        RelativeLayout rl_color3 = (RelativeLayout) view.findViewById(R.id.rl_color3);
        RelativeLayout rl_color4 = (RelativeLayout) view.findViewById(R.id.rl_color4);
        RelativeLayout rl_color5 = (RelativeLayout) view.findViewById(R.id.rl_color5);
        RelativeLayout rl_color6 = (RelativeLayout) view.findViewById(R.id.rl_color6);
        RelativeLayout rl_color7 = (RelativeLayout) view.findViewById(R.id.rl_color7);
        RelativeLayout rl_color8 = (RelativeLayout) view.findViewById(R.id.rl_color8);
        RelativeLayout rl_color9 = (RelativeLayout) view.findViewById(R.id.rl_color9);
        RelativeLayout rl_color10 = (RelativeLayout) view.findViewById(R.id.rl_color10);
        RelativeLayout rl_color11 = (RelativeLayout) view.findViewById(R.id.rl_color11);
        RelativeLayout rl_color12 = (RelativeLayout) view.findViewById(R.id.rl_color12);

        // Sharing one listener keeps all dispatch in onClick; a cell left without this call would
        // never change the color.
        rl_color1.setOnClickListener(this);
        rl_color2.setOnClickListener(this);
        rl_color3.setOnClickListener(this);
        rl_color4.setOnClickListener(this);
        rl_color5.setOnClickListener(this);
        rl_color6.setOnClickListener(this);
        rl_color7.setOnClickListener(this);
        rl_color8.setOnClickListener(this);
        rl_color9.setOnClickListener(this);
        rl_color10.setOnClickListener(this);
        rl_color11.setOnClickListener(this);
        rl_color12.setOnClickListener(this);

        // Selection marks are stored as fields because setColor toggles their visibility on every
        // pick; mark n belongs to cell rl_color n.
        view_color_select1 = view.findViewById(R.id.view_color_select1);
        view_color_select2 = view.findViewById(R.id.view_color_select2);
        view_color_select3 = view.findViewById(R.id.view_color_select3);
        view_color_select4 = view.findViewById(R.id.view_color_select4);
        view_color_select5 = view.findViewById(R.id.view_color_select5);
        view_color_select6 = view.findViewById(R.id.view_color_select6);
        view_color_select7 = view.findViewById(R.id.view_color_select7);
        view_color_select8 = view.findViewById(R.id.view_color_select8);
        view_color_select9 = view.findViewById(R.id.view_color_select9);
        view_color_select10 = view.findViewById(R.id.view_color_select10);
        view_color_select11 = view.findViewById(R.id.view_color_select11);
        view_color_select12 = view.findViewById(R.id.view_color_select12);

        // Each cuxi row only needs a listener, so its reference is not kept, while its inner mark
        // is stored for setCuxi.
        view.findViewById(R.id.rl_cuxi1).setOnClickListener(this);
        view_cuxi1 = view.findViewById(R.id.view_cuxi1);
        view.findViewById(R.id.rl_cuxi2).setOnClickListener(this);
        view_cuxi2 = view.findViewById(R.id.view_cuxi2);
        view.findViewById(R.id.rl_cuxi3).setOnClickListener(this);
        view_cuxi3 = view.findViewById(R.id.view_cuxi3);
    }



    /**
     * Maps the tapped id to a value: cells rl_color1 to rl_color12 give 1 to 12, and the three
     * cuxi rows give 2, 3 and 5, not their row positions. For example, tapping rl_cuxi3 calls
     * setCuxi(5). An id outside this set is ignored.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_color1) {
            setColor(1);

        } else if (i == R.id.rl_color2) {
            setColor(2);

        } else if (i == R.id.rl_color3) {
            setColor(3);

        } else if (i == R.id.rl_color4) {
            setColor(4);

        } else if (i == R.id.rl_color5) {
            setColor(5);

        } else if (i == R.id.rl_color6) {
            setColor(6);

        } else if (i == R.id.rl_color7) {
            setColor(7);

        } else if (i == R.id.rl_color8) {
            setColor(8);

        } else if (i == R.id.rl_color9) {
            setColor(9);

        } else if (i == R.id.rl_color10) {
            setColor(10);

        } else if (i == R.id.rl_color11) {
            setColor(11);

        } else if (i == R.id.rl_color12) {
            setColor(12);

        } else if (i == R.id.rl_cuxi1) {
            // setCuxi highlights a row only for 2, 3 and 5, so the three numbers passed here must
            // stay in step with the branches there.
            setCuxi(2);


        } else if (i == R.id.rl_cuxi2) {
            setCuxi(3);


        } else if (i == R.id.rl_cuxi3) {
            setCuxi(5);


        }
    }

    /**
     * Returns the listener as last set, or null if none has been set.
     */
    public SetColorListener getSetColorListener() {
        return setColorListener;
    }

    /**
     * Replaces any earlier listener; only one receiver is notified at a time.
     */
    public void setSetColorListener(SetColorListener setColorListener) {
        this.setColorListener = setColorListener;
    }

    /**
     * Callbacks from this view. colorChanged receives the cell index 1 to 12. penCuxi receives 2,
     * 3 or 5.
     */
    public interface SetColorListener {
        void colorChanged(int colorIndex);

        void penCuxi(int cuxi);
    }

    /**
     * One selection mark per color cell; after setColor with a position from 1 to 12, one of them
     * is VISIBLE and the rest are GONE. Before the first pick the visibility from the layout file
     * holds, since init changes none of them.
     */
    private View view_color_select1;
    private View view_color_select2;
    private View view_color_select3;
    private View view_color_select4;
    private View view_color_select5;
    private View view_color_select6;
    private View view_color_select7;
    private View view_color_select8;
    private View view_color_select9;
    private View view_color_select10;
    private View view_color_select11;
    private View view_color_select12;


    /**
     * Applies a cuxi value: stores it in RoomUtils.penCuxiType, tells the listener, then
     * highlights the matching row. For cuxi 3, view_cuxi2 gets the select shape and rows 1 and 3
     * the default shape. A value other than 2, 3 or 5 is still stored and passed on, but leaves
     * the marks unchanged.
     */
    private void setCuxi(int cuxi) {
        // The static field is written before the callback, so a listener that reads
        // RoomUtils.penCuxiType already sees the new value.
        RoomUtils.penCuxiType = cuxi;
        setColorListener.penCuxi(cuxi);
        // All three marks are set in each branch, so the previous highlight is cleared without
        // tracking which row was chosen before.
        if (cuxi == 2) {
            view_cuxi1.setBackgroundResource(R.drawable.shape_pen_cuxi_select);
            view_cuxi2.setBackgroundResource(R.drawable.shape_pen_cuxi_default);
            view_cuxi3.setBackgroundResource(R.drawable.shape_pen_cuxi_default);
        } else if (cuxi == 3) {
            view_cuxi1.setBackgroundResource(R.drawable.shape_pen_cuxi_default);
            view_cuxi2.setBackgroundResource(R.drawable.shape_pen_cuxi_select);
            view_cuxi3.setBackgroundResource(R.drawable.shape_pen_cuxi_default);
        } else if (cuxi == 5) {
            view_cuxi1.setBackgroundResource(R.drawable.shape_pen_cuxi_default);
            view_cuxi2.setBackgroundResource(R.drawable.shape_pen_cuxi_default);
            view_cuxi3.setBackgroundResource(R.drawable.shape_pen_cuxi_select);
        }

    }

    /**
     * Applies a color cell index in the same order as setCuxi: static field first, then the
     * listener, then the marks. For position 5, view_color_select5 becomes VISIBLE and the other
     * eleven GONE. Positions outside 1 to 12 are stored and reported but change no mark.
     */
    private void setColor(int position) {
        // Written before colorChanged so a listener reading RoomUtils.pengColorType gets the index
        // it is being told about.
        RoomUtils.pengColorType = position;
        setColorListener.colorChanged(position);
        // Each branch sets all twelve marks, using GONE so hidden marks take no layout space;
        // adding a cell would need a new field, a lookup, a click case and a line in every branch.
        if (position == 1) {
            view_color_select1.setVisibility(VISIBLE);
            view_color_select2.setVisibility(GONE);
            view_color_select3.setVisibility(GONE);
            view_color_select4.setVisibility(GONE);
            view_color_select5.setVisibility(GONE);
            view_color_select6.setVisibility(GONE);
            view_color_select7.setVisibility(GONE);
            view_color_select8.setVisibility(GONE);
            view_color_select9.setVisibility(GONE);
            view_color_select10.setVisibility(GONE);
            view_color_select11.setVisibility(GONE);
            view_color_select12.setVisibility(GONE);
        } else if (position == 2) {
            view_color_select1.setVisibility(GONE);
            view_color_select2.setVisibility(VISIBLE);
            view_color_select3.setVisibility(GONE);
            view_color_select4.setVisibility(GONE);
            view_color_select5.setVisibility(GONE);
            view_color_select6.setVisibility(GONE);
            view_color_select7.setVisibility(GONE);
            view_color_select8.setVisibility(GONE);
            view_color_select9.setVisibility(GONE);
            view_color_select10.setVisibility(GONE);
            view_color_select11.setVisibility(GONE);
            view_color_select12.setVisibility(GONE);
        } else if (position == 3) {
            view_color_select1.setVisibility(GONE);
            view_color_select2.setVisibility(GONE);
            view_color_select3.setVisibility(VISIBLE);
            view_color_select4.setVisibility(GONE);
            view_color_select5.setVisibility(GONE);
            view_color_select6.setVisibility(GONE);
            view_color_select7.setVisibility(GONE);
            view_color_select8.setVisibility(GONE);
            view_color_select9.setVisibility(GONE);
            view_color_select10.setVisibility(GONE);
            view_color_select11.setVisibility(GONE);
            view_color_select12.setVisibility(GONE);
        } else if (position == 4) {
            view_color_select1.setVisibility(GONE);
            view_color_select2.setVisibility(GONE);
            view_color_select3.setVisibility(GONE);
            view_color_select4.setVisibility(VISIBLE);
            view_color_select5.setVisibility(GONE);
            view_color_select6.setVisibility(GONE);
            view_color_select7.setVisibility(GONE);
            view_color_select8.setVisibility(GONE);
            view_color_select9.setVisibility(GONE);
            view_color_select10.setVisibility(GONE);
            view_color_select11.setVisibility(GONE);
            view_color_select12.setVisibility(GONE);
        } else if (position == 5) {
            view_color_select1.setVisibility(GONE);
            view_color_select2.setVisibility(GONE);
            view_color_select3.setVisibility(GONE);
            view_color_select4.setVisibility(GONE);
            view_color_select5.setVisibility(VISIBLE);
            view_color_select6.setVisibility(GONE);
            view_color_select7.setVisibility(GONE);
            view_color_select8.setVisibility(GONE);
            view_color_select9.setVisibility(GONE);
            view_color_select10.setVisibility(GONE);
            view_color_select11.setVisibility(GONE);
            view_color_select12.setVisibility(GONE);
        } else if (position == 6) {
            view_color_select1.setVisibility(GONE);
            view_color_select2.setVisibility(GONE);
            view_color_select3.setVisibility(GONE);
            view_color_select4.setVisibility(GONE);
            view_color_select5.setVisibility(GONE);
            view_color_select6.setVisibility(VISIBLE);
            view_color_select7.setVisibility(GONE);
            view_color_select8.setVisibility(GONE);
            view_color_select9.setVisibility(GONE);
            view_color_select10.setVisibility(GONE);
            view_color_select11.setVisibility(GONE);
            view_color_select12.setVisibility(GONE);
        } else if (position == 7) {
            view_color_select1.setVisibility(GONE);
            view_color_select2.setVisibility(GONE);
            view_color_select3.setVisibility(GONE);
            view_color_select4.setVisibility(GONE);
            view_color_select5.setVisibility(GONE);
            view_color_select6.setVisibility(GONE);
            view_color_select7.setVisibility(VISIBLE);
            view_color_select8.setVisibility(GONE);
            view_color_select9.setVisibility(GONE);
            view_color_select10.setVisibility(GONE);
            view_color_select11.setVisibility(GONE);
            view_color_select12.setVisibility(GONE);
        } else if (position == 8) {
            view_color_select1.setVisibility(GONE);
            view_color_select2.setVisibility(GONE);
            view_color_select3.setVisibility(GONE);
            view_color_select4.setVisibility(GONE);
            view_color_select5.setVisibility(GONE);
            view_color_select6.setVisibility(GONE);
            view_color_select7.setVisibility(GONE);
            view_color_select8.setVisibility(VISIBLE);
            view_color_select9.setVisibility(GONE);
            view_color_select10.setVisibility(GONE);
            view_color_select11.setVisibility(GONE);
            view_color_select12.setVisibility(GONE);
        } else if (position == 9) {
            view_color_select1.setVisibility(GONE);
            view_color_select2.setVisibility(GONE);
            view_color_select3.setVisibility(GONE);
            view_color_select4.setVisibility(GONE);
            view_color_select5.setVisibility(GONE);
            view_color_select6.setVisibility(GONE);
            view_color_select7.setVisibility(GONE);
            view_color_select8.setVisibility(GONE);
            view_color_select9.setVisibility(VISIBLE);
            view_color_select10.setVisibility(GONE);
            view_color_select11.setVisibility(GONE);
            view_color_select12.setVisibility(GONE);
        } else if (position == 10) {
            view_color_select1.setVisibility(GONE);
            view_color_select2.setVisibility(GONE);
            view_color_select3.setVisibility(GONE);
            view_color_select4.setVisibility(GONE);
            view_color_select5.setVisibility(GONE);
            view_color_select6.setVisibility(GONE);
            view_color_select7.setVisibility(GONE);
            view_color_select8.setVisibility(GONE);
            view_color_select9.setVisibility(GONE);
            view_color_select10.setVisibility(VISIBLE);
            view_color_select11.setVisibility(GONE);
            view_color_select12.setVisibility(GONE);
        } else if (position == 11) {
            view_color_select1.setVisibility(GONE);
            view_color_select2.setVisibility(GONE);
            view_color_select3.setVisibility(GONE);
            view_color_select4.setVisibility(GONE);
            view_color_select5.setVisibility(GONE);
            view_color_select6.setVisibility(GONE);
            view_color_select7.setVisibility(GONE);
            view_color_select8.setVisibility(GONE);
            view_color_select9.setVisibility(GONE);
            view_color_select10.setVisibility(GONE);
            view_color_select11.setVisibility(VISIBLE);
            view_color_select12.setVisibility(GONE);
        } else if (position == 12) {
            view_color_select1.setVisibility(GONE);
            view_color_select2.setVisibility(GONE);
            view_color_select3.setVisibility(GONE);
            view_color_select4.setVisibility(GONE);
            view_color_select5.setVisibility(GONE);
            view_color_select6.setVisibility(GONE);
            view_color_select7.setVisibility(GONE);
            view_color_select8.setVisibility(GONE);
            view_color_select9.setVisibility(GONE);
            view_color_select10.setVisibility(GONE);
            view_color_select11.setVisibility(GONE);
            view_color_select12.setVisibility(VISIBLE);
        }
    }
}
