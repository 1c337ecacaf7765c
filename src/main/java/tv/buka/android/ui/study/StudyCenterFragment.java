/*
 * Hosts two tabs, UndoClassFragment and DoneClassFragment, in fl_content and switches between them
 * by showing one and hiding the other instead of replacing them. The tag of the visible tab is
 * kept in currentFragment, saved in onSaveInstanceState and read back in initFragment, where the
 * restored fragments are found by those tags. setBut restyles the two tab labels to match the
 * visible tab. The status bar style is applied on creation and again whenever this fragment is
 * shown after being hidden.
 */
package tv.buka.android.ui.study;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gyf.barlibrary.ImmersionBar;

import tv.buka.android.R;
import tv.buka.android.base.BaseFragment;
import tv.buka.android.ui.home.SearchRoomActivity;

public class StudyCenterFragment extends BaseFragment {

    @BindView(R.id.tv_undo)
    TextView tvUndo;
    @BindView(R.id.tv_done)
    TextView tvDone;
    Unbinder unbinder;
    /**
     * Kept so that onHiddenChanged can reapply the same status bar settings.
     */
    protected ImmersionBar mImmersionBar;//沉浸式管理

    /**
     * Bundle key for currentFragment. The two constants below serve both as stored values and as
     * fragment manager tags.
     */
    private static final String FRAGMENT_INDEX = "currentFragment";
    private static final String FRAGMENT_UNDO = "UndoClassFragment";
    private static final String FRAGMENT_DONE = "DoneClassFragment";
    private String currentFragment;//当前显示的Fragment
    private UndoClassFragment undoClassFragment;
    private DoneClassFragment doneClassFragment;


    public static StudyCenterFragment newInstance() {
        StudyCenterFragment fragment = new StudyCenterFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_study_center, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        init(savedInstanceState);
        return rootView;
    }


    private void init(Bundle savedInstanceState) {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarColor(R.color.tabOn).statusBarDarkFont(false).fitsSystemWindows(true).init();
        initFragment(savedInstanceState);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The style is reapplied only when this fragment becomes visible. Hiding it leaves the
        // status bar to whatever is shown next.
        if (!hidden && mImmersionBar != null) {
            mImmersionBar.init();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the visible tab's tag for initFragment to read on re-creation.
        outState.putString(FRAGMENT_INDEX, currentFragment);
    }

    @OnClick({R.id.tv_undo, R.id.tv_done,R.id.iv_search_room})
    public void onViewClicked(View view) {
        // Uses the activity's fragment manager, the same one the tabs were added to.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        switch (view.getId()) {
            case R.id.tv_undo:
                ft.show(undoClassFragment).hide(doneClassFragment).commit();
                currentFragment = FRAGMENT_UNDO;
                setBut(true);
                break;
            case R.id.tv_done:
                ft.show(doneClassFragment).hide(undoClassFragment).commit();
                currentFragment = FRAGMENT_DONE;
                setBut(false);
                break;
            case R.id.iv_search_room:
                // Opens search without changing the visible tab.
                startActivity(new Intent(getActivity(),SearchRoomActivity.class));
                break;
        }
    }

    /**
     * 初始化Fragment
     */
    private void initFragment(Bundle savedInstanceState) {

        // On first creation both fragments are added under their tags and the undo tab is shown.
        // setBut is not called here, so the tab labels keep their layout styling.
        if (savedInstanceState == null) {
            undoClassFragment = UndoClassFragment.newInstance();
            doneClassFragment = DoneClassFragment.newInstance();
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fl_content, undoClassFragment, FRAGMENT_UNDO)
                    .add(R.id.fl_content, doneClassFragment, FRAGMENT_DONE).
                    show(undoClassFragment).hide(doneClassFragment).commit();
            currentFragment = FRAGMENT_UNDO;
        } else {
            /*
             * 此处是Activity异常被结束时的处理，Activity会保存上次异常销毁时栈顶的Fragment
             * 取出保存的Fragment 并显示出来
             * */
            undoClassFragment = (UndoClassFragment) getActivity().getSupportFragmentManager().findFragmentByTag(FRAGMENT_UNDO);
            // Both fragments are looked up by the tags they were added with, in the activity's
            // fragment manager that restored them.
            doneClassFragment = (DoneClassFragment) getActivity().getSupportFragmentManager().findFragmentByTag(FRAGMENT_DONE);
            // A missing key falls back to the undo tab. Any other stored value matches neither
            // case, and nothing is shown or hidden.
            currentFragment = savedInstanceState.getString(FRAGMENT_INDEX, FRAGMENT_UNDO);
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            switch (currentFragment) {
                case FRAGMENT_UNDO:
                    ft.show(undoClassFragment).hide(doneClassFragment).commit();
                    setBut(true);
                    break;
                case FRAGMENT_DONE:
                    ft.show(doneClassFragment).hide(undoClassFragment).commit();
                    setBut(false);
                    break;
            }
        }
    }

    /**
     * true styles the undo label as selected (white_cilcle background, tabOn text) and the done
     * label as plain (transparent background, white text). false swaps the two.
     */
    private void setBut(boolean isMy) {
        if (isMy) {
            tvUndo.setBackgroundResource(R.drawable.white_cilcle);
            tvUndo.setTextColor(getActivity().getResources().getColor(R.color.tabOn));
            tvDone.setBackground(getActivity().getDrawable(R.color.transparent));
            tvDone.setTextColor(getActivity().getResources().getColor(R.color.white));
        } else {
            tvUndo.setBackground(getActivity().getDrawable(R.color.transparent));
            tvUndo.setTextColor(getActivity().getResources().getColor(R.color.white));
            tvDone.setBackground((getActivity().getDrawable(R.drawable.white_cilcle)));
            tvDone.setTextColor(getActivity().getResources().getColor(R.color.tabOn));
        }
    }

}
