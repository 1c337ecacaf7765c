package tv.buka.roomSdk.interaction;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.List;

import tv.buka.roomSdk.BukaRoomSDK;
import tv.buka.roomSdk.ChangeLogoSetUtils;
import tv.buka.roomSdk.R;
import tv.buka.roomSdk.base.RoomSdkBaseActivity;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.entity.LoginRoomBean;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.ConstantUtil;
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.RoomUtils;
import tv.buka.roomSdk.util.ToastUtils;
import tv.buka.roomSdk.view.alertview.OnItemClickListener;
import tv.buka.roomSdk.view.multiple.MoveWhiteRelativeLayout;
import tv.buka.roomSdk.view.multiple.MultipleView;
import tv.buka.roomSdk.view.multiple.WebviewBean;
import tv.buka.roomSdk.view.room.ColorSelectView;

/**
 * Room screen that drives the whiteboard tool menu, the chat panel and the network icon. All
 * clicks pass through one handler that rejects rapid repeats.
 */
public class InteractionActivity extends RoomSdkBaseActivity implements View.OnClickListener {

    private Context context;
    private LoginRoomBean mLoginRoomBean;
    private CourseEntity courseEntity;


    //多分區布局
    private MoveWhiteRelativeLayout rlMoveWhite;//白板顯示的布局
    private MultipleView multipleView;//多分屏對象

    //------------------------------------------start----設置房間布局---
    private TextView mTvRoomId;
    private ImageView mIvHelp, mIvSetting, mIvPen, mIvHand, mIvMove, mIvUsers, mIvFile, mIvPhoto, mIvMain, ivDelete, ivChat;
    private View viewPenColorCenter;
    private RelativeLayout ivPenSelectColor;
    private ColorSelectView colorSelectView;

    private boolean isShowMenu = false, isSpeak = false, isRoomSpeak = false, isShowColorSelect = false, isOpenChat = false,isBackRoom=false;
    private RelativeLayout rlChat;
    //------------------------------------------end----設置房間布局---


    private long lastTime;

    /**
     * Role 1 gets the clear button and the selected main icon. Other roles get the hand button
     * instead. The title is shortened by longNameToShort with 18, then " ID:" and the room alias
     * are added.
     */
    private void checkRoomType() {
        if (RoomUtils.userRole == 1) {
            ivDelete.setVisibility(View.VISIBLE);
            mIvMain.setImageDrawable(getDrawable(R.drawable.room_icon_select_on));
        } else {
            ivDelete.setVisibility(View.GONE);
            mIvMain.setImageDrawable(getDrawable(R.drawable.room_icon_menu));
            mIvHand.setVisibility(View.VISIBLE);
        }
        StringBuilder ID = new StringBuilder();
        ID.append(BukaUtil.longNameToShort(courseEntity.getCourse_chapter_title(), 18))
                .append(" ID:")
                .append(mLoginRoomBean.getRoom_alias());
        mTvRoomId.setText(ID.toString());

        // 每秒按網絡狀態刷新房間號旁的信號圖標，直到離開房間
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isBackRoom) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This preset covers any netStatus other than 0, 1 or 2, which shows
                            // the success icon.
                            Drawable drawable1 = getResources().getDrawable(R.drawable.room_net_success);
                            switch (ConstantUtil.netStatus) {
                                case 0:
                                    drawable1 = getResources().getDrawable(R.drawable.room_net_success);
                                    break;
                                case 1:
                                    drawable1 = getResources().getDrawable(R.drawable.room_net_yiban);
                                    break;
                                case 2:
                                    drawable1 = getResources().getDrawable(R.drawable.room_net_error);
                                    break;
                            }
                            // setCompoundDrawables draws nothing unless bounds are set first, so
                            // this must stay before the next line.
                            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                            mTvRoomId.setCompoundDrawables(drawable1, null, null, null);
                        }
                    });
                    // The one-second sleep sets the refresh rate. An interrupt is only logged, and
                    // the loop keeps running until isBackRoom is true.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }


    /**
     * Adds ptv only for role 1 outside debug builds. A '?' after the first character means a query
     * already exists, so '&' is used. For example, "a.html?x=1" becomes "a.html?x=1&ptv=" plus the
     * version.
     */
    private String addWebView(String url) {
        if (!BukaRoomSDK.IS_DEBUG) {
            if (RoomUtils.userRole == 1) {
                if (url.lastIndexOf("?") > 0) {
                    url = url + "&ptv=" + BukaRoomSDK.ptvVersion;
                } else {
                    url = url + "?ptv=" + BukaRoomSDK.ptvVersion;
                }
            }
        }

        return url;
    }

    /**
     * Returns null for a null or empty url. Without a query, both parameters are added. With one,
     * each parameter is added only if its "name=" text is not already in the url; existing values
     * are never replaced. For example, "p.html?room_id=5" with document "d" gives
     * "p.html?room_id=5&document_id=d".
     */
    private String addSavePen(String url, String room_id, String document_id) {
        String mUrl = null;
        if (!TextUtils.isEmpty(url)) {
            if (url.lastIndexOf("?") > 0) {
                if (url.contains("room_id=")) {
                    if (url.contains("document_id=")) {
                        mUrl = url;
                    } else {
                        mUrl = url + "&document_id=" + document_id;
                    }
                } else {
                    if (url.contains("document_id=")) {
                        mUrl = url + "&room_id=" + room_id;
                    } else {
                        mUrl = url + "&room_id=" + room_id + "&document_id=" + document_id;
                    }
                }
            } else {
                mUrl = url + "?room_id=" + room_id + "&document_id=" + document_id;
            }
        }

        return mUrl;
    }


    @Override
    public void onClick(View view) {
        // Taps within 500 ms of the last accepted click are refused. lastTime moves only on
        // accepted clicks, so a burst of taps is measured from the first one.
        long currTime = System.currentTimeMillis();
        if (currTime - lastTime > 500) {
            lastTime = currTime;
        } else {
            ToastUtils.showToast(context, this.getString(R.string.NinDeCaoZuoTaiPinfan));
            return;
        }
        int id = view.getId();
        // Role 1 can always send. Role 3 is blocked only by a personal mute. Other roles are
        // blocked by a room-wide mute first, then by a personal mute.
        if (id == R.id.tv_chat) {//群聊
            if (RoomUtils.userRole == 1) {
                showInputMsgDialog();
            } else if (RoomUtils.userRole == 3) {
                if (isSpeak) {
                    ToastUtils.showToast(context, this.getString(R.string.niyibeijinyan));
                } else {
                    showInputMsgDialog();
                }
            } else {
                if (isRoomSpeak) {
                    ToastUtils.showToast(context, this.getString(R.string.fangjianyikaiqiquantijinyan));
                } else {
                    if (isSpeak) {
                        ToastUtils.showToast(context, this.getString(R.string.niyibeijinyan));
                    } else {
                        showInputMsgDialog();
                    }
                }
            }
        } else if (id == R.id.iv_chat) {//右侧显示隐藏聊天列表
            // Opening chat collapses the menu, and opening the menu (iv_main) hides chat, so both
            // are never shown together.
            isOpenChat = !isOpenChat;
            if (isOpenChat) {
                ivChat.setImageDrawable(getDrawable(R.drawable.room_message_new));
                rlChat.setVisibility(View.VISIBLE);
                if (isShowMenu) {
                    isShowMenu = isShowMenu ? false : true;
                    closeMenu();
                    setMeueType();
                }
            } else {
                ivChat.setImageDrawable(getDrawable(R.drawable.room_message));
                rlChat.setVisibility(View.INVISIBLE);
            }
        } else if (id == R.id.iv_move) { //移动
            // Move and pen exclude each other. Turning move on while pen is on switches pen off
            // first.
            if (RoomUtils.isOpenPen && !RoomUtils.isOpenWipe) {
                RoomUtils.isOpenPen = !RoomUtils.isOpenPen;
            }
            RoomUtils.isOpenWipe = !RoomUtils.isOpenWipe;
            // Items are tapped from the open menu, so this flag flip closes it. setMeueType then
            // redraws the icons for the new tool state.
            isShowMenu = isShowMenu ? false : true;
            closeMenu();
            setMeueType();
            setWebViewStatus();
        } else if (id == R.id.iv_pen) {//画笔
            // This mirrors the move branch: turning pen on while move is on switches move off.
            if (RoomUtils.isOpenPen == false && RoomUtils.isOpenWipe) {
                RoomUtils.isOpenWipe = !RoomUtils.isOpenWipe;
            }
            RoomUtils.isOpenPen = !RoomUtils.isOpenPen;
            isShowMenu = isShowMenu ? false : true;
            closeMenu();
            setMeueType();
            setWebViewStatus();
        } else if (id == R.id.iv_setting) {//设置
            // Opening a dialog also collapses the menu.
            showSettingDialog();
            isShowMenu = isShowMenu ? false : true;
            closeMenu();
            setMeueType();
        } else if (id == R.id.iv_help) {//帮助
            showHelpDialog();
            isShowMenu = isShowMenu ? false : true;
            closeMenu();
            setMeueType();
        } else if (id == R.id.iv_users) {//用户列表
            showUsersDialog();
            isShowMenu = isShowMenu ? false : true;
            closeMenu();
            setMeueType();
        } else if (id == R.id.iv_file) {//文档
            showDocFileDialog();
            isShowMenu = isShowMenu ? false : true;
            closeMenu();
            setMeueType();
        } else if (id == R.id.iv_photo) {//图片
            showPhotoChoicePop();
            isShowMenu = isShowMenu ? false : true;
            closeMenu();
            setMeueType();
        } else if (id == R.id.iv_main) {//iv_main
            // Icons are updated for the new menu state before the buttons animate.
            isShowMenu = !isShowMenu;
            setMeueType();
            if (!isShowMenu) {
                closeMenu();
            } else {
                showMenu();
                if (isOpenChat) {
                    isOpenChat = isOpenChat ? false : true;
                    if (!isOpenChat) {
                        ivChat.setImageDrawable(getDrawable(R.drawable.room_message));
                        rlChat.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } else if (id == R.id.iv_delete) {//擦除
            // Clearing is done inside the whiteboard page through its bukaClear script function.
            multipleView.getWhiteWebview().loadUrl("javascript:bukaClear()");
        } else if (id == R.id.iv_pen_select_color) {//展开画笔色彩视图
            isShowColorSelect = isShowColorSelect ? false : true;
            colorSelectView.setVisibility(isShowColorSelect ? View.VISIBLE : View.GONE);
        } else if (id == R.id.iv_user_outs) {//用户跨屏
            showDialogCrossScreen();
        }

    }

    private void showHelpDialog() {
        // Only the first button (position 0) places the help call. Any other choice just closes
        // the dialog.
        showDoubleBtnDialog(this.getString(R.string.Sure), this.getString(R.string.QuXiao), this.getString(R.string.help_dialog_msg), new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                closeDoubleBtnDialog();
                switch (position) {
                    case 0:
                        PackageUtil.callPhone(context);
                        break;
                }
            }
        });
    }


    /**
     * Buttons shown depend on the role. Role 1 gets all of them. Role 4 gets only settings. Other
     * roles get settings and users, plus photo, pen and move when isAuthorization is set. Pen and
     * move fly out vertically from the main button, and the rest fly out horizontally. Help is
     * shown only when isShowHelpBtn is set.
     */
    private void showMenu() {
        if (ChangeLogoSetUtils.isShowHelpBtn) {
            inMenuAnimX(mIvHelp);
        } else {
            mIvHelp.setVisibility(View.GONE);
        }
        if (RoomUtils.userRole == 1) {
            inMenuAnimY(mIvMove);
            inMenuAnimY(mIvPen);
            inMenuAnimX(mIvSetting);
            inMenuAnimX(mIvUsers);
            inMenuAnimX(mIvFile);
            inMenuAnimX(mIvPhoto);
        } else if (RoomUtils.userRole == 4) {
            mIvUsers.setVisibility(View.GONE);
            mIvFile.setVisibility(View.GONE);
            mIvPhoto.setVisibility(View.GONE);
            mIvPen.setVisibility(View.GONE);
            mIvMove.setVisibility(View.GONE);
            inMenuAnimX(mIvSetting);
        } else {
            mIvFile.setVisibility(View.GONE);
            inMenuAnimX(mIvSetting);
            inMenuAnimX(mIvUsers);
            if (RoomUtils.isAuthorization == true) {
                inMenuAnimX(mIvPhoto);
                inMenuAnimY(mIvPen);
                inMenuAnimY(mIvMove);
            } else {
                mIvPhoto.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This mirrors showMenu. Buttons that showMenu set to GONE are not animated out.
     */
    private void closeMenu() {
        if (ChangeLogoSetUtils.isShowHelpBtn) {
            outMenuAnimX(mIvHelp);
        } else {
            mIvHelp.setVisibility(View.GONE);
        }
        outMenuAnimX(mIvSetting);
        if (RoomUtils.userRole == 1) {
            outMenuAnimX(mIvUsers);
            outMenuAnimX(mIvFile);
            outMenuAnimX(mIvPhoto);
            outMenuAnimY(mIvPen);
            outMenuAnimY(mIvMove);
        } else if (RoomUtils.userRole != 4) {
            outMenuAnimX(mIvUsers);
            if (RoomUtils.isAuthorization == true) {
                outMenuAnimY(mIvPen);
                outMenuAnimY(mIvMove);
                outMenuAnimX(mIvPhoto);
            }
        }

    }

    /**
     * 设置menu的状态
     */
    private void setMeueType() {
        // The colour picker entry appears only while the pen is on and the menu is open. Otherwise
        // the picker is hidden and its flag reset, so the next tap opens it.
        if (RoomUtils.isOpenPen && isShowMenu) {
            ivPenSelectColor.setVisibility(View.VISIBLE);
        } else {
            ivPenSelectColor.setVisibility(View.GONE);
            colorSelectView.setVisibility(View.GONE);
            isShowColorSelect = false;
        }

        // Icons follow the pen/move state. No branch matches when both are on, so the icons are
        // then left unchanged. The two menu states differ only in the main icon for users without
        // a tool and without rights.
        if (!isShowMenu) {
            if (!RoomUtils.isOpenPen && !RoomUtils.isOpenWipe) {
                mIvPen.setImageDrawable(getDrawable(R.drawable.room_icon_pen));
                mIvMove.setImageDrawable(getDrawable(R.drawable.room_icon_move));
                if (RoomUtils.userRole == 1 || RoomUtils.isAuthorization == true) {
                    mIvMain.setImageDrawable(getDrawable(R.drawable.room_icon_select_on));
                } else {
                    mIvMain.setImageDrawable(getDrawable(R.drawable.room_icon_menu));
                }
            } else if (RoomUtils.isOpenPen && !RoomUtils.isOpenWipe) {
                mIvPen.setImageDrawable(getDrawable(R.drawable.room_icon_select));
                mIvMove.setImageDrawable(getDrawable(R.drawable.room_icon_move));
                mIvMain.setImageDrawable(getDrawable(R.drawable.room_icon_pen_on));
            } else if (!RoomUtils.isOpenPen && RoomUtils.isOpenWipe) {
                mIvPen.setImageDrawable(getDrawable(R.drawable.room_icon_pen));
                mIvMove.setImageDrawable(getDrawable(R.drawable.room_icon_select));
                mIvMain.setImageDrawable(getDrawable(R.drawable.room_icon_move_on));
            }
        } else {
            if (!RoomUtils.isOpenPen && !RoomUtils.isOpenWipe) {
                mIvPen.setImageDrawable(getDrawable(R.drawable.room_icon_pen));
                mIvMove.setImageDrawable(getDrawable(R.drawable.room_icon_move));
                if (RoomUtils.userRole == 1 || RoomUtils.isAuthorization == true) {
                    mIvMain.setImageDrawable(getDrawable(R.drawable.room_icon_select_on));
                } else {
                    mIvMain.setImageDrawable(getDrawable(R.drawable.room_icon_menu_on));
                }
            } else if (RoomUtils.isOpenPen && !RoomUtils.isOpenWipe) {
                mIvPen.setImageDrawable(getDrawable(R.drawable.room_icon_select));
                mIvMove.setImageDrawable(getDrawable(R.drawable.room_icon_move));
                mIvMain.setImageDrawable(getDrawable(R.drawable.room_icon_pen_on));
            } else if (!RoomUtils.isOpenPen && RoomUtils.isOpenWipe) {
                mIvPen.setImageDrawable(getDrawable(R.drawable.room_icon_pen));
                mIvMove.setImageDrawable(getDrawable(R.drawable.room_icon_select));
                mIvMain.setImageDrawable(getDrawable(R.drawable.room_icon_move_on));
            }
        }
    }

    //进入动画
    private void inMenuAnimY(View view) {
        view.setVisibility(View.VISIBLE);
        int[] location1 = new int[2];
        mIvMain.getLocationOnScreen(location1);
        int[] location2 = new int[2];
        view.getLocationOnScreen(location2);
        int y = location1[1] - location2[1];

        TranslateAnimation shakeAnimation = new TranslateAnimation(0, 0, y, 0);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1, 0.1f, 1, view.getWidth() / 2, view.getHeight() / 2);
        // false lets each child animation keep its own interpolator.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(shakeAnimation);

        animationSet.setDuration(300);
        view.startAnimation(animationSet);

        view.startAnimation(animationSet);

    }

    //进入动画
    private void inMenuAnimX(View view) {
        view.setVisibility(View.VISIBLE);
        int[] location1 = new int[2];
        mIvMain.getLocationOnScreen(location1);
        int[] location2 = new int[2];
        view.getLocationOnScreen(location2);
        int x = location1[0] - location2[0];
        TranslateAnimation shakeAnimation = new TranslateAnimation(x, 0, 0, 0);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1, 0.1f, 1, view.getWidth() / 2, view.getHeight() / 2);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(shakeAnimation);

        animationSet.setDuration(300);
        view.startAnimation(animationSet);

        view.startAnimation(animationSet);
    }

    //退出动画
    private void outMenuAnimY(final View view) {
        int[] location1 = new int[2];
        mIvMain.getLocationOnScreen(location1);
        int[] location2 = new int[2];
        view.getLocationOnScreen(location2);
        int y = location1[1] - location2[1];
        TranslateAnimation shakeAnimation = new TranslateAnimation(0, 0, 0, y);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.1f, 1f, 0.1f, view.getWidth() / 2, view.getHeight() / 2);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(shakeAnimation);

        animationSet.setDuration(300);
        view.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    //退出动画
    private void outMenuAnimX(final View view) {
        int[] location1 = new int[2];
        mIvMain.getLocationOnScreen(location1);
        int[] location2 = new int[2];
        view.getLocationOnScreen(location2);
        int x = location1[0] - location2[0];
        TranslateAnimation shakeAnimation = new TranslateAnimation(0, x, 0, 0);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.1f, 1f, 0.1f, view.getWidth() / 2, view.getHeight() / 2);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(shakeAnimation);

        animationSet.setDuration(300);
        view.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    //設置畫筆，滑動，橡皮的狀態
    private void setWebViewStatus() {
        if (RoomUtils.userRole == 1 || RoomUtils.isAuthorization == true) {
            if (!RoomUtils.isOpenWipe && !RoomUtils.isOpenPen) {
                openEdit();
            } else if (!RoomUtils.isOpenWipe && RoomUtils.isOpenPen) {
                openPen();
            } else if (RoomUtils.isOpenWipe && !RoomUtils.isOpenPen) {
                openWipe();
            }
        }
        if (RoomUtils.isOpenPen) {
            viewPenColorCenter.setBackground(BukaUtil.getPenCenterColorResorse(context));
            colorSelectView.setVisibility(View.GONE);
            isShowColorSelect = false;
        } else {
            colorSelectView.setVisibility(View.GONE);
            isShowColorSelect = false;
        }
    }


    //打开画笔
    private void openPen() {
        List<WebviewBean> vList = MultipleView.list;
        if (vList != null && vList.size() != 0) {
            for (WebviewBean webviewBean : vList) {
                if (webviewBean.getType() == 0 || webviewBean.getType() == 1) {
                    webviewBean.getMultipleWebview().webView.loadUrl("javascript:bukaColor('" + BukaUtil.penTypeToColor(context) + "')");
                    webviewBean.getMultipleWebview().webView.loadUrl("javascript:bukaLineWidth(" + RoomUtils.penCuxiType + ")");
                    webviewBean.getMultipleWebview().webView.loadUrl("javascript:bukaPen()");
                }
            }
        }
        rlMoveWhite.openPen();
    }
}
