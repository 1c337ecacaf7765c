/*
 * Tracks the current movable whiteboard web view in foundMoveWhiteWebview and sizes and places it
 * on this layout in local screen pixels. A new board is centered at a default size: 1200/1920 of
 * the screen width, 16:9 content, plus a title bar. Restored or resized boards scale the sender's
 * coordinates by the ratio of the local screen size to the sender's reference size. Most other
 * methods forward visibility, permission, snapshot and drawing-tool commands to the current board
 * and do nothing when no board is current. setHideStatus applies the hide flag carried in a
 * snapshot.
 */
package tv.buka.roomSdk.view.multiple;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;

import tv.buka.roomSdk.R;
import tv.buka.roomSdk.entity.DocHandleBean;
import tv.buka.roomSdk.entity.DocMoveWhiteBean;
import tv.buka.roomSdk.entity.MultipleDocMoveBean;
import tv.buka.roomSdk.entity.SnapshotBigBean;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.roomSdk.util.RoomUtils;
import tv.buka.roomSdk.util.UIUtil;

public class MoveWhiteRelativeLayout extends RelativeLayout {

    private Context mContext;
    public MoveWhiteWebview foundMoveWhiteWebview;

    public MoveWhiteRelativeLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public MoveWhiteRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    //默认宽为屏幕宽度的1200/1920，默认高按16:9计算
    private int defaultWidth;        //不包括白板标题高度的默认宽
    private int defaultHeight;       //不包括白板标题高度的默认高
    private int titleHeight;
    private int screenWidth;  //大板的宽度
    private int screenHeight;  //大板的高度

    private void init(){
        screenWidth = UIUtil.getWidthAndHeightToSize(mContext)[0];
        screenHeight = UIUtil.getWidthAndHeightToSize(mContext)[1];
        // On a 1920x1080 screen this gives defaultWidth 1200 and defaultHeight 1200*9/16 = 675;
        // integer division truncates any fraction.
        defaultWidth =  screenWidth*1200/1920;
        defaultHeight = defaultWidth*9/16;
        titleHeight = (int) mContext.getResources().getDimension(R.dimen.doc_title);
    }

    /**
     * Removes every child view, not only the board, and only when a board is current.
     */
    public void closeMoveWhite(){
        if(foundMoveWhiteWebview != null){
            removeAllViews();
            foundMoveWhiteWebview = null;
        }
    }

    /**
     * 添加白板
     */
    public void addMoveWhite(MoveWebviewBean moveWebviewBean) {
        MoveWhiteWebview moveWhiteWebview = new MoveWhiteWebview(mContext, moveWebviewBean);
        int kuan = defaultWidth;
        int gao = defaultHeight + titleHeight;
        // Centering example on 1920x1080 with title height h: the board is 1200 wide and 675+h
        // tall, with leftMargin (1920-1200)/2 = 360 and topMargin (1080-675-h)/2.
        int width = (screenWidth - kuan) / 2;
        int height = (screenHeight - gao) / 2;
        LayoutParams layoutParams = new LayoutParams(kuan, gao);
        layoutParams.leftMargin = width;
        layoutParams.topMargin = height;
        moveWhiteWebview.setLayoutParams(layoutParams);
        addView(moveWhiteWebview, layoutParams);
        // Links the bean to its new view and makes that view the current board.
        moveWebviewBean.setMoveWhiteWebview(moveWhiteWebview);
        foundMoveWhiteWebview = moveWhiteWebview;
    }

    /**
     * 恢复白板
     */
    public void recoverMoveWhite(SnapshotBigBean bigBean,MoveWebviewBean moveWebviewBean){
        int kuan;
        int gao;
        int left;
        int top;
        MultipleDocMoveBean multipleDocMoveBean = bigBean.getMultipleDocMoveBean();
        // With no saved geometry the board comes back at the centered default size, as in
        // addMoveWhite.
        if(multipleDocMoveBean == null ){
            kuan = defaultWidth;
            gao = defaultHeight + titleHeight;
            left = (screenWidth - kuan) / 2;
            top = (screenHeight - gao) / 2;
        }else{
            // Multiplying before dividing keeps the ratio from truncating to zero; a sender width
            // of 960 and a board width of 600 give 1920*600/960 = 1200 on a 1920 screen. The
            // height gains titleHeight while top moves up by it, so the incoming rectangle covers
            // the content below the title.
            kuan = screenWidth*multipleDocMoveBean.getWidth()/multipleDocMoveBean.getPWidth();
            gao = screenHeight*multipleDocMoveBean.getHeight()/multipleDocMoveBean.getPHeight() + titleHeight;
            left = screenWidth*multipleDocMoveBean.getX()/multipleDocMoveBean.getPWidth();
            top = screenHeight*multipleDocMoveBean.getY()/multipleDocMoveBean.getPHeight() - titleHeight;
        }
        // An existing board is only repositioned, gets its snapshot reloaded and has its hide
        // state applied at once. A new board applies the hide state only after its page reports
        // loadFinished.
        if(foundMoveWhiteWebview != null){
            LayoutParams layoutParams = new LayoutParams(kuan,gao);
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            foundMoveWhiteWebview.setLayoutParams(layoutParams);
            onSelfConnect();
            setHideStatus(bigBean);
        }else{
            LogUtil.e("MoveWhiteWebview","creat");
            MoveWhiteWebview moveWhiteWebview = new MoveWhiteWebview(mContext, moveWebviewBean);
            LayoutParams layoutParams = new LayoutParams(kuan,gao);
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            moveWhiteWebview.setLayoutParams(layoutParams);
            addView(moveWhiteWebview,layoutParams);
            moveWebviewBean.setMoveWhiteWebview(moveWhiteWebview);
            foundMoveWhiteWebview = moveWhiteWebview;

            moveWhiteWebview.setCallBack(new MoveWhiteWebview.CallBack() {
                @Override
                public void loadFinished() {
                    LogUtil.e("MoveWhiteWebview","loadFinished");
                    setHideStatus(bigBean);
                }
            });
        }
    }


    /**
     * 更改大小
     */
    public void changeMoveWhiteSize(DocHandleBean bean){
        // Same scaling as recoverMoveWhite. A board must already be current, since
        // foundMoveWhiteWebview is used here without a null check.
        int kuan = screenWidth*bean.getWidth()/bean.getPWidth();
        int gao = screenHeight*bean.getHeight()/bean.getPHeight() + titleHeight;

        int left = screenWidth*bean.getX()/bean.getPWidth();
        int top = screenHeight*bean.getY()/bean.getPHeight() - titleHeight;
        LayoutParams layoutParams = new LayoutParams(kuan,gao);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        foundMoveWhiteWebview.setLayoutParams(layoutParams);
    }


    public void hideMoveWhite(boolean isHide){
        if(isHide){
            if(foundMoveWhiteWebview != null) {
                foundMoveWhiteWebview.setVisibility(GONE);
            }
        }else{
            if(foundMoveWhiteWebview != null) {
                foundMoveWhiteWebview.setVisibility(VISIBLE);
            }
        }
    }

    public void auth(){
        if(foundMoveWhiteWebview != null){
            foundMoveWhiteWebview.setAuth();
        }
    }

    public void authCancle(){
        if(foundMoveWhiteWebview != null){
            foundMoveWhiteWebview.cancleAuth();
        }
    }

    public void onSelfConnect(){
        if(foundMoveWhiteWebview != null){
            foundMoveWhiteWebview.loadSnap();
        }
    }

    /**
     * Sets the color from the pen type and the line width from RoomUtils.penCuxiType before
     * turning the pen on, all through JavaScript calls on the board's page.
     */
    public void openPen(){
        if(foundMoveWhiteWebview != null){
            foundMoveWhiteWebview.webView.loadUrl("javascript:bukaColor('"+ BukaUtil.penTypeToColor(mContext) +"')");
            foundMoveWhiteWebview.webView.loadUrl("javascript:bukaLineWidth("+RoomUtils.penCuxiType+")");
            foundMoveWhiteWebview.webView.loadUrl("javascript:bukaPen()");
        }
    }

    public void closePen(){
        if(foundMoveWhiteWebview != null){
            foundMoveWhiteWebview.webView.loadUrl("javascript:bukaClose()");
        }
    }

    public void openWipe(){
        if(foundMoveWhiteWebview != null){
            foundMoveWhiteWebview.webView.loadUrl("javascript:bukaWipe()");
        }
    }

    public void openEdit(){
        if(foundMoveWhiteWebview != null){
            foundMoveWhiteWebview.webView.loadUrl("javascript:bukaEdit()");
        }
    }

    /**
     * Reads the hide flag from the snapshot's doc RPC entity. True makes the board INVISIBLE, so
     * it keeps its layout space, unlike hideMoveWhite, which uses GONE. A missing moveWhite entry
     * is only logged.
     */
    private void setHideStatus(SnapshotBigBean bigBean){
        LogUtil.e("MoveWhiteWebview","SnapshotBigBean："+ JSON.toJSONString(bigBean));
        DocMoveWhiteBean moveWhite = bigBean.getDocRpcEntity().getMoveWhite();
        if(moveWhite != null){
            boolean hide = moveWhite.isIsHide();
            LogUtil.e("MoveWhiteWebview","hide="+hide);
            if(foundMoveWhiteWebview != null){
                foundMoveWhiteWebview.setVisibility(hide ? INVISIBLE: VISIBLE);
            }
        }else{
            LogUtil.e("MoveWhiteWebview","DocMoveWhiteBean==null");
        }
    }
}
