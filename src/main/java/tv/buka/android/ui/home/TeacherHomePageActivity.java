/*
 * Inflates the teacher home page layout and binds its avatar, title, list and scroll views, but
 * fills none of them; onRestart only defers to the superclass.
 */
package tv.buka.android.ui.home;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import tv.buka.android.R;
import tv.buka.android.base.BaseActivity;

public class TeacherHomePageActivity extends BaseActivity {


    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.scrollView)
    ScrollView scrollView;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_home_page);
        // Binding must come after setContentView, so that the annotated views exist in the
        // inflated layout.
        ButterKnife.bind(this);
    }



    @Override
    protected void onRestart() {
        super.onRestart();
    }

}
