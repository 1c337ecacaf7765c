/*
 * Lays out overlapping document panels and one video renderer inside a RelativeLayout, and keeps
 * every added entry in the static list that all lookups, focus changes and layout passes walk. New
 * panels go into a diagonal cascade, the full screen, or the full2 region from jisuanDocFull2Size,
 * depending on the static RoomUtils.isFull and isFull2 flags. handleDoc and handleDocSelfConnect
 * then resize entries from remote coordinates scaled to this screen. handleDoc also stores the
 * minimised id list that cancleFull and obsVideoCancleFull read later. init, which both
 * constructors call, must run before any placement because it fills the screen size, the default
 * size and docMargin.
 */
package tv.buka.roomSdk.view.multiple;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.webrtc.SurfaceViewRenderer;

import tv.buka.roomSdk.entity.DocHandleBean;
import tv.buka.roomSdk.entity.DocMediaBean;
import tv.buka.roomSdk.entity.DocRpcEntity;
import tv.buka.roomSdk.entity.MultipleDocMoveBean;
import tv.buka.roomSdk.entity.SnapshotBean;
import tv.buka.roomSdk.entity.SnapshotBigBean;
import tv.buka.roomSdk.entity.SnapshotZs;
import tv.buka.roomSdk.util.EmptyUtil;
import tv.buka.roomSdk.util.RoomUtils;
import tv.buka.roomSdk.util.UIUtil;
import tv.buka.roomSdk.view.player.MultiSampleVideo;

public class MultipleView extends RelativeLayout{
    /**
     * Static, so every MultipleView instance shares these entries. Order matters: cascade slots
     * come from list.size() at insertion time, and deteteWeb focuses the last element.
     */
    public static List<WebviewBean> list = new ArrayList<>();
    /**
     * Static too. Points at the panel most recently added, moved through setDocViewForMove, raised
     * through setFound or setFoundToId, or left last after deteteWeb; closeAllWebview does not
     * reset it.
     */
    public static MultipleWebview foundMultipleWeb;
    public int screenWidth;
    public int screenHeight;
    /**
     * Per-step cascade offsets: the centring gap divided by max-1. With max 7, slot 6 lands at
     * 2*width, which is screen minus panel width, so that panel's right edge meets the screen's
     * right edge (up to integer rounding).
     */
    private int changeLengthWidth = 0;
    private int changeLengthHeight = 0;
    /**
     * Base panel size set once by init, before any docMargin insets are added.
     */
    private int defaultWidth = 0;
    private int defaultHeight = 0;
    /**
     * Centring offsets (screen size minus panel size, halved), recomputed by every cascade
     * placement.
     */
    private int width;
    private int height;
    private Context mContext;
    /**
     * Number of diagonal cascade slots; when more entries exist, panels anchor to the bottom-right
     * corner instead.
     */
    private int max = 7;

    /**
     * Replaced on every handleDoc call from its minzs JSON and checked for null before use;
     * cancleFull and obsVideoCancleFull hide any entry whose id appears here.
     */
    private List<SnapshotZs> zsMinList;//当前最小化的文档Id

    //仅用于存储obs视频用，Item存储有自己的content
    public SurfaceViewRenderer surFaceView;
    /**
     * aid and vid are only stored, by addObsVideo and addObsVideoFullAndFull2; no method here
     * reads them.
     */
    public long aid;
    public long vid;
    /**
     * Passed into each MultipleWebview when it is constructed, so setting it later does not reach
     * panels that already exist.
     */
    private DocFullListener docFullListener;
    /**
     * Routes callbacks from each panel: a close request removes the entry by id through deteteWeb,
     * and a full-screen request runs setDocFull for that id, which enlarges every non-type-0 entry
     * and raises the chosen one. firstLoadFinish does nothing.
     */
    private MultipleListener multipleListener = new MultipleListener(){

        @Override
        public void closeWebview(WebviewBean mWebviewBean) {
            deteteWeb(mWebviewBean.getId());
        }

        @Override
        public void firstLoadFinish(WebviewBean mWebviewBean) {

        }

        @Override
        public void docFull(WebviewBean mWebviewBean) {
            setDocFull(mWebviewBean.getId());
        }
    };
    /**
     * Insets from RoomUtils.getDocMargin. Indexes 1 and 3 add to panel width, and index 1 is also
     * subtracted from the left offset. Index 4 plus index 0 (role 1) or index 2 (other roles) add
     * to height, and index 0 or 2 is subtracted from the top offset.
     */
    private int[] docMargin;

    public MultipleView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public MultipleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public DocFullListener getDocFullListener() {
        return docFullListener;
    }

    public void setDocFullListener(DocFullListener docFullListener) {
        this.docFullListener = docFullListener;
    }

    private void init(){
        // Caches the screen size and sets the default panel to 1200/1920 of the screen width at
        // 16:9. A 1920-wide screen gives 1200 x 675 and a 1280-wide one gives 800 x 450. Integer
        // division truncates, so 1366 gives 853 x 479.
        screenWidth = UIUtil.getWidthAndHeightToSize(mContext)[0];
        screenHeight = UIUtil.getWidthAndHeightToSize(mContext)[1];
        defaultWidth = screenWidth*1200/1920;
        defaultHeight = defaultWidth*9/16;
        docMargin = RoomUtils.getDocMargin(mContext);
    }

    /**
     * Returns the WebView of the first type 0 entry, or null when there is none; that entry must
     * already have its panel attached.
     */
    public WebView getWhiteWebview(){
        WebView whiteWebview = null;
        for (WebviewBean webviewBean : list) {
           if(webviewBean.getType() == 0){
               whiteWebview = webviewBean.getMultipleWebview().webView;
               break;
           }
        }
        return whiteWebview;
    }

    //加载白板
    public void addWihte(WebviewBean mWebviewBean){
        // Adds the type 0 panel, filling the whole view with no margins. It goes into the list
        // like any other entry, so it occupies a slot that shifts later cascade indexes, and it
        // becomes the focused panel.
        MultipleWebview multipleWebview = new MultipleWebview(multipleListener,mContext,mWebviewBean,docFullListener);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0,0,0,0);
        multipleWebview.setLayoutParams(layoutParams);
        addView(multipleWebview,layoutParams);
        mWebviewBean.setMultipleWebview(multipleWebview);
        list.add(mWebviewBean);
        foundMultipleWeb = multipleWebview;
    }

    /**
     * 选择不同类型的webview
     */
    public void addWebView(WebviewBean mWebviewBean){
        MultipleWebview multipleWebview  = new MultipleWebview(multipleListener,mContext,mWebviewBean,docFullListener);
        // The cascade slot is list.size()-1, counted before this entry is added, so with only the
        // type 0 entry present the first document takes slot 0 and sits centred. Example: a
        // 1920x1080 screen with zero margins gives a 1200x675 panel, width 360, height 202 and
        // steps 60 and 33. Slot 0 is at (360,202) and slot 1 at (420,235).
        int docWidth = defaultWidth+docMargin[1]+docMargin[3];
        int docHeight = defaultHeight+docMargin[0]+docMargin[4];
        width = (screenWidth-docWidth)/2;
        height = (screenHeight-docHeight)/2;
        changeLengthWidth = width/(max-1);
        changeLengthHeight = height/(max-1);
        RelativeLayout.LayoutParams layoutParams = null;
        // Role 1 keeps docMargin[0] in the height and other roles swap it for docMargin[2]. With
        // margins {10,0,30,0,5} and a default height of 675, role 1 gets 690 and other roles get
        // 690-10+30=710.
        if(RoomUtils.userRole == 1){
            layoutParams = new RelativeLayout.LayoutParams(docWidth,docHeight);
        }else{
            layoutParams = new RelativeLayout.LayoutParams(docWidth,docHeight-docMargin[0]+docMargin[2]);
        }
        // Up to max entries already listed use the diagonal. Beyond that, panels anchor
        // bottom-right and step inward: 8 entries with steps 60/33 give a right margin of 90 and a
        // bottom margin of 33, and 9 entries give 180 and 66.
        if(list.size() <= max){
            layoutParams.leftMargin = width+(list.size()-1)*changeLengthWidth;
            layoutParams.topMargin = height+(list.size()-1)*changeLengthHeight;
        }else{
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.rightMargin = (list.size()-max)*changeLengthWidth*3/2;
            layoutParams.bottomMargin = (list.size()-max)*changeLengthHeight;
        }
        multipleWebview.setLayoutParams(layoutParams);
        addView(multipleWebview,layoutParams);
        mWebviewBean.setMultipleWebview(multipleWebview);
        list.add(mWebviewBean);
        foundMultipleWeb = multipleWebview;
    }

    //取消全屏
    public void cancleFull(){
        // Returns full-screen panels to the cascade. The geometry is recomputed as in addWebView,
        // but slots come from tempIndex, which counts only panels that are actually re-laid out,
        // so skipped entries leave no gaps.
        int docWidth = defaultWidth+docMargin[1]+docMargin[3];
        int docHeight = defaultHeight+docMargin[0]+docMargin[4];
        width = (screenWidth-docWidth)/2;
        height = (screenHeight-docHeight)/2;
        changeLengthWidth = width/(max-1);
        changeLengthHeight = height/(max-1);
        int tempHeight;
        if(RoomUtils.userRole == 1){
            tempHeight = docHeight;
        }else{
            tempHeight = docHeight-docMargin[0]+docMargin[2];
        }

        int tempIndex = 0;
        for (WebviewBean webviewBean : list) {
            //取消全屏的时候，缩小还需要判断是否为非全屏状态
            if(webviewBean.getType() == 0){//过滤白板
                continue;
            }
            // The video entry is placed by obsVideoCancleFull and raised so it stays above the
            // documents; it does not use a tempIndex slot.
            if (webviewBean.getId().equals(RoomUtils.OBS_VIDEO)){//仅用于存储obs视频用，Item存储有自己的content
                obsVideoCancleFull();
                surFaceView.bringToFront();
                continue;
            }
            MultipleWebview multipleWebview = webviewBean.getMultipleWebview();
            // Visibility is reset before the full-state check. Every document panel is shown
            // again, including panels skipped below, unless its id is in the minimised list from
            // the last handleDoc.
            multipleWebview.setVisibility(VISIBLE);
            if(zsMinList != null&&zsMinList.size() != 0){
                for (SnapshotZs snapshotZs : zsMinList) {
                    if(snapshotZs.getId().equals(webviewBean.getId())){
                        multipleWebview.setVisibility(GONE);
                    }
                }
            }
            // Only panels whose isDocFull flag is set get new layout parameters; the others keep
            // their current size and position.
            if(!multipleWebview.isDocFull){//目前只有2者，所以这里设置简单点
                continue;
            }
            //这里如果是全屏，是不能取消全屏调用的，准确应该后去到的回调状态
            multipleWebview.setFullStatus(RoomUtils.isFull);
            RelativeLayout.LayoutParams layoutParams2  = new RelativeLayout.LayoutParams(docWidth,tempHeight);
            // Same slot rule as addWebView. When tempIndex equals max, both corner offsets are 0,
            // so that panel sits flush in the bottom-right corner.
            if(tempIndex <= max-1){
                layoutParams2.leftMargin = width+changeLengthWidth*(tempIndex);
                layoutParams2.topMargin = height+changeLengthHeight*(tempIndex);
            }else{
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams2.rightMargin = (tempIndex-max)*changeLengthWidth*3/2;
                layoutParams2.bottomMargin = (tempIndex-max)*changeLengthHeight;
            }
            multipleWebview.setLayoutParams(layoutParams2);
            tempIndex++;
        }

    }

    //设置该文档全屏
    public void addWebViewForFull(WebviewBean mWebviewBean){
        // Adds a panel sized to the cached screen size at the origin and marks it full before
        // layout; recoverDoc uses it when isFull is set.
        MultipleWebview multipleWebview = new MultipleWebview(multipleListener,mContext,mWebviewBean,docFullListener);
        multipleWebview.setFullStatus(true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth,screenHeight);
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        multipleWebview.setLayoutParams(layoutParams);
        addView(multipleWebview,layoutParams);
        mWebviewBean.setMultipleWebview(multipleWebview);
        list.add(mWebviewBean);
        foundMultipleWeb = multipleWebview;
    }

    /**
     * Works like addWebViewForFull but takes size and offsets from jisuanDocFull2Size, whose array
     * order is width, height, left, top.
     */
    public void addWebViewForFull2(WebviewBean mWebviewBean){
        MultipleWebview multipleWebview = new MultipleWebview(multipleListener,mContext,mWebviewBean,docFullListener);
        multipleWebview.setFullStatus(true);
        int[] docFull2Size = jisuanDocFull2Size();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(docFull2Size[0],docFull2Size[1]);
        layoutParams.leftMargin = docFull2Size[2];
        layoutParams.topMargin = docFull2Size[3];
        multipleWebview.setLayoutParams(layoutParams);
        addView(multipleWebview,layoutParams);
        mWebviewBean.setMultipleWebview(multipleWebview);
        list.add(mWebviewBean);
        foundMultipleWeb = multipleWebview;
    }

    /**
     * Applies one remote layout message. Action 0 moves or resizes one entry, and action 1
     * switches the full-screen mode and focus. Any other action only refreshes zsMinList, which is
     * stored before the action is checked so later cancleFull calls see the new minimised set.
     */
    public void handleDoc(DocHandleBean webHandle) {
        int action = webHandle.getAction();
        List<SnapshotZs> snapshotZs = JSON.parseArray(webHandle.getZs(), SnapshotZs.class);//z优先级

        zsMinList = JSON.parseArray(webHandle.getMinzs(), SnapshotZs.class);//最小化的文档列表

        if(action  == 0){
            //处理 move 消息
            if (webHandle.getId().equals(RoomUtils.OBS_VIDEO)){
                changeObsVideoSize(webHandle);
            }else {
                // Remote values are relative to the sender's pWidth x pHeight, and multiplying
                // before dividing keeps integer precision. Example: width 600 of pWidth 1200 on a
                // 1920 screen gives 960 plus docMargin[1]+docMargin[3], and x 300 gives 480 minus
                // docMargin[1].
                int defaultWidth = screenWidth * webHandle.getWidth() /webHandle.getPWidth()+docMargin[1]+docMargin[3];//有偏移
                int defaultHeight = 0;
                // Height and top use the same role split as addWebView: docMargin[0] for role 1
                // and docMargin[2] for other roles.
                if(RoomUtils.userRole == 1){
                    defaultHeight = screenHeight * webHandle.getHeight() /webHandle.getPHeight()+docMargin[0]+docMargin[4];
                }else{
                    defaultHeight = screenHeight * webHandle.getHeight() /webHandle.getPHeight()+docMargin[2]+docMargin[4];
                }

                int marginWidth = screenWidth * webHandle.getX() /webHandle.getPWidth()-docMargin[1];
                int marginHeight = 0;
                if(RoomUtils.userRole == 1){
                    marginHeight = screenHeight * webHandle.getY() /webHandle.getPHeight()-docMargin[0];
                }else{
                    marginHeight = screenHeight * webHandle.getY() /webHandle.getPHeight()-docMargin[2];
                }
                // Only entries of type 1, 3 or 4 are moved; a message for any other id is dropped.
                if(judegHasDoc(webHandle.getId())){
                    setDocViewForMove(webHandle.getId(),defaultWidth,defaultHeight,marginWidth,marginHeight);
                }
            }
        }else if (action == 1){//最大化 最小化
            // Both flags are global and read later by recoverDoc, addObsVideoFullAndFull2 and
            // handleDocSelfConnect, so they are stored even when the z list is empty and nothing
            // is relaid here.
            RoomUtils.isFull = webHandle.isFull();
            RoomUtils.isFull2 = webHandle.isPartial();
            String id = null;
            // The target is the entry whose z is 0. If several have z 0 the last one wins; if none
            // does, id stays null and setFoundToId returns without change.
            if(snapshotZs!=null&&snapshotZs.size() != 0){
                for (SnapshotZs zsBean : snapshotZs) {
                    if(zsBean.getZ() == 0){
                        id = zsBean.getId();
                    }
                }
                // Full takes priority over full2. When neither flag is set, the target is raised
                // first and then the full panels return to the cascade.
                if(RoomUtils.isFull){//文档全屏
                    setDocFull(id);
                }else if(RoomUtils.isFull2){//文档全屏2
                    setDocFull2(id);
                }else{
                    setFoundToId(id);
                    cancleFull();
                }
            }
        }
    }


    /**
     * Reapplies a stored snapshot to an entry that already exists; a snapshot without move data or
     * id is ignored. The move data is used only when neither full mode is on; otherwise the entry
     * is sized for the current mode. Afterwards the snapshot sets visibility and the entry is
     * raised, so snapshots applied in sequence leave the last one on top.
     */
    public void handleDocSelfConnect(SnapshotBigBean webHandleSnapshot) {
        MultipleDocMoveBean docMoveBean = webHandleSnapshot.getMultipleDocMoveBean();
        if(docMoveBean == null||TextUtils.isEmpty(docMoveBean.getId())){
            return;
        }
        // The video entry is laid out through surFaceView rather than through a panel.
        if (docMoveBean.getId().equals(RoomUtils.OBS_VIDEO)){
            //处理哪些消息
            if(RoomUtils.isFull){
                setObsVideoFull();
            }else if(RoomUtils.isFull2){
                setObsVideoFull2();
            }else{
                // Video geometry is scaled from the sender's frame with no docMargin insets,
                // unlike document panels.
                int defaultWidth = screenWidth * docMoveBean.getWidth() / docMoveBean.getPWidth();
                int defaultHeight = screenHeight * docMoveBean.getHeight() / docMoveBean.getPHeight();
                int marginWidth = screenWidth * docMoveBean.getX() / docMoveBean.getPWidth();
                int marginHeight = screenHeight * docMoveBean.getY() / docMoveBean.getPHeight();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(defaultWidth,defaultHeight);
                layoutParams.leftMargin = marginWidth;
                layoutParams.topMargin = marginHeight;
                surFaceView.setLayoutParams(layoutParams);
                // Stores the renderer again on the first video entry; every video resize below
                // repeats this step.
                for (WebviewBean webviewBean : list) {
                    if (webviewBean.getId().equals(RoomUtils.OBS_VIDEO)){
                        webviewBean.setSurfaceViewRenderer(surFaceView);
                        break;
                    }
                }
            }
            // Visibility and raising apply in full modes too, so a snapshot can hide a full-screen
            // renderer.
            if(surFaceView != null){
                surFaceView.setVisibility(webHandleSnapshot.isVisibility()?VISIBLE:GONE);
                surFaceView.bringToFront();
            }
        }else{
            // The entry is looked up before any layout change; recoverDoc calls this only after
            // judegHasDoc has found the id.
            WebviewBean mlWebviewBean = getMultipleWebViewForId(docMoveBean.getId());
            MultipleWebview multipleWebview = mlWebviewBean.getMultipleWebview();
            if(RoomUtils.isFull){
                setDocViewForFull(docMoveBean.getId());
            }else if(RoomUtils.isFull2){
                setDocViewForFull2(docMoveBean.getId());
            }else{
                int defaultWidth = screenWidth * docMoveBean.getWidth() /docMoveBean.getPWidth()+docMargin[1]+docMargin[3];
                int defaultHeight = 0;
                if(RoomUtils.userRole == 1){
                    defaultHeight = screenHeight * docMoveBean.getHeight() /docMoveBean.getPHeight()+docMargin[0]+docMargin[4];
                }else{
                    defaultHeight = screenHeight * docMoveBean.getHeight() /docMoveBean.getPHeight()+docMargin[2]+docMargin[4];
                }
                int marginWidth = screenWidth * docMoveBean.getX() /docMoveBean.getPWidth()-docMargin[1];
                int marginHeight = 0;
                if(RoomUtils.userRole == 1){
                    marginHeight = screenHeight * docMoveBean.getY() /docMoveBean.getPHeight()-docMargin[0];
                }else{
                    marginHeight = screenHeight * docMoveBean.getY() /docMoveBean.getPHeight()-docMargin[2];
                }
                if(judegHasDoc(docMoveBean.getId())){
                    setDocViewForMove(docMoveBean.getId(),defaultWidth,defaultHeight,marginWidth,marginHeight);
                }
            }
            if(multipleWebview != null){
                multipleWebview.setVisibility(webHandleSnapshot.isVisibility()?VISIBLE:GONE);
                multipleWebview.bringToFront();
            }
        }

    }


    /**
     * 修改多图的宽高，位置信息
     */
    public void setDocViewForMove(String id,int defaultWidth,int defaultHeight,int marginWidth,int marginHeight) {
        // Applies an absolute size and position to the entry with this id and makes it the focused
        // panel without raising it. Its full status is set from RoomUtils.isFull.
        WebviewBean mlWebviewBean = getMultipleWebViewForId(id);
        MultipleWebview multipleWebview = mlWebviewBean.getMultipleWebview();
        multipleWebview.setFullStatus(RoomUtils.isFull);
        RelativeLayout.LayoutParams layoutParams  = new RelativeLayout.LayoutParams(defaultWidth,defaultHeight);
        layoutParams.leftMargin = marginWidth;
        layoutParams.topMargin = marginHeight;
        multipleWebview.setLayoutParams(layoutParams);
        mlWebviewBean.setMultipleWebview(multipleWebview);
        foundMultipleWeb = multipleWebview;
    }

    /**
     * 设置多图的位置信息
     */
    public void setDocViewForFull(String id) {
        // Shows the entry and stretches it to the screen size read again from UIUtil, not the
        // cached fields, at the origin. It does not raise or focus the entry; setDocFull does that
        // afterwards.
        WebviewBean mlWebviewBean = getMultipleWebViewForId(id);
        MultipleWebview multipleWebview = mlWebviewBean.getMultipleWebview();
        multipleWebview.setVisibility(VISIBLE);
        multipleWebview.setFullStatus(true);
        RelativeLayout.LayoutParams layoutParams2  = new RelativeLayout.LayoutParams(UIUtil.getWidthAndHeightToSize(mContext)[0],UIUtil.getWidthAndHeightToSize(mContext)[1]);
        layoutParams2.leftMargin = 0;
        layoutParams2.topMargin = 0;
        multipleWebview.setLayoutParams(layoutParams2);
        mlWebviewBean.setMultipleWebview(multipleWebview);
    }

    /**
     * 设置多图的位置信息
     */
    public void setDocViewForFull2(String id) {
        // Shows the entry, marks it full and places it in the jisuanDocFull2Size region. Like
        // setDocViewForFull, it leaves z-order and focus unchanged.
        WebviewBean mlWebviewBean = getMultipleWebViewForId(id);
        MultipleWebview multipleWebview = mlWebviewBean.getMultipleWebview();
        multipleWebview.setVisibility(VISIBLE);
        multipleWebview.setFullStatus(true);
        int[] docFull2Size = jisuanDocFull2Size();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(docFull2Size[0],docFull2Size[1]);
        layoutParams.leftMargin = docFull2Size[2];
        layoutParams.topMargin = docFull2Size[3];
        multipleWebview.setLayoutParams(layoutParams);
        mlWebviewBean.setMultipleWebview(multipleWebview);
    }

    /**
     * Rebuilds one entry from a snapshot. An existing entry of type 1, 3 or 4 is repositioned, and
     * then onSelfConnect reloads the snapshot of every type 0 and 1 panel. Otherwise a new entry
     * is built from the DocRpcEntity, unless an entry with an overlapping URL already exists. An
     * empty entity does nothing.
     */
    public void recoverDoc(SnapshotBigBean snapshotBigBean){
        if(judegHasDoc(snapshotBigBean.getId())){//已经有了,由传递过来的文档推动位置
            handleDocSelfConnect(snapshotBigBean);
            onSelfConnect();
        }else{//没有
         DocRpcEntity docRpcEntity = snapshotBigBean.getDocRpcEntity();
         MultipleDocMoveBean multipleDocMoveBean = snapshotBigBean.getMultipleDocMoveBean();
         if(EmptyUtil.isNotEmpty(docRpcEntity)){
             if(EmptyUtil.isNotEmpty(multipleDocMoveBean)){
                 // With move data, the new panel takes the snapshot's exact position through
                 // snapshotAddWebviewHasPos unless a full mode is on.
                 WebviewBean webviewBeamExist = judgeWebviewExist(docRpcEntity.getUrl());
                 if(EmptyUtil.isEmpty(webviewBeamExist)){
                     WebviewBean webViewBean = new WebviewBean();
                     webViewBean.setName(docRpcEntity.getDocName());
                     webViewBean.setUrl(docRpcEntity.getUrl());
                     DocMediaBean mdedia = docRpcEntity.getMedia();
                     if(mdedia != null){
                         boolean audio = docRpcEntity.getMedia().isAudio();
                         // Media entries become type 3 when the media is audio and type 4
                         // otherwise. The entity is attached only in this branch, so type 1
                         // entries carry no DocRpcEntity.
                         webViewBean.setType(audio?3:4);
                         //如果是音频,重新计算播放位置,如果不设置,加入播放后,位置从上次播放记录开始,这个不需要
                         long pos = mdedia.getPos();
                         // Adds the time elapsed since the snapshot's add_time, measured against
                         // System.currentTimeMillis, to the stored position. Example: pos 5000
                         // with an add_time 12000 earlier becomes 17000. The media object is
                         // changed in place.
                         long current_time = System.currentTimeMillis()-snapshotBigBean.getAdd_time();
                         pos = pos+current_time;
                         docRpcEntity.getMedia().setPos(pos);
                         webViewBean.setDocRpcEntity(docRpcEntity);
                     }else{
                         webViewBean.setType(1);//自定义文档只有1为x
                     }
                     webViewBean.setId(docRpcEntity.getId());
                     if(RoomUtils.isFull){
                         addWebViewForFull(webViewBean);
                     }else if(RoomUtils.isFull2){
                         addWebViewForFull2(webViewBean);
                     }else{
                         snapshotAddWebviewHasPos(snapshotBigBean, multipleDocMoveBean, webViewBean);
                     }
                 }

             }else{
                 // Without move data, the panel goes into the cascade, or to full screen when
                 // isFull is set. isFull2 is not checked on this path, and the cascade repeats
                 // addWebView's slot rule.
                 WebviewBean webviewBeamExist = judgeWebviewExist(docRpcEntity.getUrl());
                 if(EmptyUtil.isEmpty(webviewBeamExist)){
                     WebviewBean webViewBean = new WebviewBean();
                     webViewBean.setName(docRpcEntity.getDocName());
                     webViewBean.setUrl(docRpcEntity.getUrl());
                     DocMediaBean mdedia = docRpcEntity.getMedia();
                     if(mdedia != null){
                         boolean audio = docRpcEntity.getMedia().isAudio();
                         webViewBean.setType(audio?3:4);
                         //如果是音频,重新计算播放位置,如果不设置,加入播放后,位置从上次播放记录开始,这个不需要
                         long pos = mdedia.getPos();
                         long current_time = System.currentTimeMillis()-snapshotBigBean.getAdd_time();
                         pos = pos+current_time;
                         docRpcEntity.getMedia().setPos(pos);
                         webViewBean.setDocRpcEntity(docRpcEntity);
                     }else{
                         webViewBean.setType(1);//自定义文档只有1为x
                     }
                     webViewBean.setId(docRpcEntity.getId());
                     if(RoomUtils.isFull){
                         addWebViewForFull(webViewBean);
                     }else{
                         MultipleWebview multipleWebview = new MultipleWebview(multipleListener,mContext,webViewBean,docFullListener);
                         int docWidth = defaultWidth+docMargin[1]+docMargin[3];
                         int docHeight = defaultHeight+docMargin[0]+docMargin[4];
                         width = (screenWidth-docWidth)/2;
                         height = (screenHeight-docHeight)/2;
                         changeLengthWidth = width/(max-1);
                         changeLengthHeight = height/(max-1);
                         RelativeLayout.LayoutParams layoutParams = null;
                         if(RoomUtils.userRole == 1){
                             layoutParams = new RelativeLayout.LayoutParams(docWidth,docHeight);
                         }else{
                             layoutParams = new RelativeLayout.LayoutParams(docWidth,docHeight-docMargin[0]+docMargin[2]);
                         }
                         if(list.size() <= max){
                             layoutParams.leftMargin = width+(list.size()-1)*changeLengthWidth;
                             layoutParams.topMargin = height+(list.size()-1)*changeLengthHeight;
                         }else{
                             layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                             layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                             layoutParams.rightMargin = (list.size()-max)*changeLengthWidth*3/2;
                             layoutParams.bottomMargin = (list.size()-max)*changeLengthHeight;
                         }
                         multipleWebview.setLayoutParams(layoutParams);
                         addView(multipleWebview,layoutParams);
                         webViewBean.setMultipleWebview(multipleWebview);
                         list.add(webViewBean);
                         foundMultipleWeb = multipleWebview;
                         // Visibility comes from the snapshot and is applied after the panel is
                         // added and focused.
                         multipleWebview.setVisibility(snapshotBigBean.isVisibility()?VISIBLE:GONE);
                     }

                 }
             }
         }
        }
    }

    /**
     * Creates and adds a panel at the snapshot's scaled position, using the same width, height and
     * left formulas as handleDoc, then applies the snapshot's visibility.
     */
    private void snapshotAddWebviewHasPos(SnapshotBigBean snapshotBigBean, MultipleDocMoveBean multipleDocMoveBean, WebviewBean webViewBean) {
        int defaultWidth = screenWidth * multipleDocMoveBean.getWidth() /multipleDocMoveBean.getPWidth()+docMargin[1]+docMargin[3];
        int defaultHeight = 0;
        if(RoomUtils.userRole == 1){
            defaultHeight = screenHeight * multipleDocMoveBean.getHeight() /multipleDocMoveBean.getPHeight()+docMargin[0]+docMargin[4];
        }else{
            defaultHeight = screenHeight * multipleDocMoveBean.getHeight() /multipleDocMoveBean.getPHeight()+docMargin[2]+docMargin[4];
        }
        int marginWidth = screenWidth * multipleDocMoveBean.getX() /multipleDocMoveBean.getPWidth()-docMargin[1];
        int marginHeight = 0;
        // The top inset is subtracted only when the scaled y is at least that inset; otherwise the
        // top margin stays 0, so the panel never starts above the view. With docMargin[0]=20, a
        // scaled y of 15 gives 0 and a scaled y of 50 gives 30.
        int tempheight = screenHeight * multipleDocMoveBean.getY() /multipleDocMoveBean.getPHeight();
        if(RoomUtils.userRole == 1){
            if(tempheight>=docMargin[0]){
                marginHeight = screenHeight * multipleDocMoveBean.getY() /multipleDocMoveBean.getPHeight()-docMargin[0];
            }
        }else{
            if(tempheight>=docMargin[2]){
                marginHeight = screenHeight * multipleDocMoveBean.getY() /multipleDocMoveBean.getPHeight()-docMargin[2];
            }
        }

        MultipleWebview multipleWebview = new MultipleWebview(multipleListener,mContext,webViewBean,docFullListener);
        RelativeLayout.LayoutParams layoutParams  = new RelativeLayout.LayoutParams(defaultWidth,defaultHeight);
        layoutParams.leftMargin = marginWidth;
        layoutParams.topMargin = marginHeight;
        multipleWebview.setLayoutParams(layoutParams);
        addView(multipleWebview,layoutParams);
        webViewBean.setMultipleWebview(multipleWebview);
        list.add(webViewBean);
        foundMultipleWeb = multipleWebview;
        multipleWebview.setVisibility(snapshotBigBean.isVisibility()?VISIBLE:GONE);
    }

    /**
     *设置全屏
     */
    public void setDocFull(String id){
        // Puts every entry except type 0 into the full-screen layout, including the video, then
        // raises and focuses the requested id unless it is the video id. The video is therefore
        // never raised by this method.
        for (WebviewBean webviewBean : list) {
            if(webviewBean.getType() == 0){//过滤白板
                continue;
            }
            if (webviewBean.getId().equals(RoomUtils.OBS_VIDEO)){
                setObsVideoFull();
                continue;
            }
            setDocViewForFull(webviewBean.getId());
        }
        //如果是obs视频
        if(!id.equals(RoomUtils.OBS_VIDEO)){
            setFoundToId(id);
        }
    }

    /**
     * Same pass as setDocFull but using the full2 region from jisuanDocFull2Size.
     */
    public void setDocFull2(String id){
        for (WebviewBean webviewBean : list) {
            if(webviewBean.getType() == 0){//过滤白板
                continue;
            }
            if (webviewBean.getId().equals(RoomUtils.OBS_VIDEO)){
                setObsVideoFull2();
                continue;
            }
            setDocViewForFull2(webviewBean.getId());
        }
        //如果是obs视频
        if(!id.equals(RoomUtils.OBS_VIDEO)){
            setFoundToId(id);
        }
    }

    //判断是否webviewbean存在
    public WebviewBean judgeWebviewExist(String mUrl){
        // Finds an entry whose URL contains the given one or is contained in it, so "ab" matches
        // an entry "abc" and the reverse; the equals test is already covered by contains. Entries
        // without a URL are skipped, and the first match wins.
        if(list == null || list.size() == 0){
            return null;
        }
        for (WebviewBean webviewBean : list) {
            if(TextUtils.isEmpty(webviewBean.getUrl())){
                continue;
            }
            String tempUrl = webviewBean.getUrl();
            if(mUrl.contains(tempUrl)||tempUrl.contains(mUrl)||tempUrl.equals(mUrl)){
                return webviewBean;
            }
        }
        return null;
    }

    /**
     * Uses an exact URL match, unlike judgeWebviewExist, and returns null when nothing matches.
     */
    public WebView getWebViewForUrl(String mUrl){
        WebView mWebView = null;
        for (WebviewBean webviewBean : list) {
            if(TextUtils.isEmpty(webviewBean.getUrl())){
                continue;
            }
            if(webviewBean.getUrl().equals(mUrl)){
                mWebView = webviewBean.getMultipleWebview().webView;
                break;
            }
        }
        return mWebView;
    }

    //根据ID获取到其他的多文档
    public WebView getWebViewForId(String id){
        // Returns the WebView of the first entry with this id, or null when no entry matches.
        WebView mWebView = null;
        for (WebviewBean webviewBean : list) {
            if(webviewBean.getId().equals(id)){
                mWebView = webviewBean.getMultipleWebview().webView;
                break;
            }
        }
        return mWebView;
    }

    /**
     * Returns the first WebviewBean with this id, or null when none matches.
     */
    public WebviewBean getMultipleWebViewForId(String id){
        WebviewBean mWebview = null;
        for (WebviewBean webviewBean : list) {
            if(webviewBean.getId().equals(id)){
                mWebview = webviewBean;
                break;
            }
        }
        return mWebview;
    }

    //置顶当前webview
    public void setFound(String mUrl){
        // Raises and focuses the first entry whose URL equals the given one. Null or empty input
        // and an empty list return without change.
        if(TextUtils.isEmpty(mUrl)){
            return;
        }
        if(list == null || list.size() == 0){
            return;
        }
        for (WebviewBean webviewBean : list) {
            if(mUrl.equals(webviewBean.getUrl())){
                webviewBean.getMultipleWebview().bringToFront();
                foundMultipleWeb = webviewBean.getMultipleWebview();
                break;
            }
        }
    }

    /**
     * Raises and focuses the entry with this id. For the video id it instead returns the renderer
     * to a cascade slot through obsVideoCancleFull, without raising it or changing
     * foundMultipleWeb.
     */
    public void setFoundToId(String id){
        if(TextUtils.isEmpty(id)){
            return;
        }
        if(list == null || list.size() == 0){
            return;
        }
        for (WebviewBean webviewBean : list) {
            if(webviewBean.getId().equals(id)){
                if(id.equals(RoomUtils.OBS_VIDEO)){
                    obsVideoCancleFull();
                }else{
                    webviewBean.getMultipleWebview().bringToFront();
                    foundMultipleWeb = webviewBean.getMultipleWebview();
                }
                break;
            }
        }
    }

    /**
     * Static accessor for the shared focused panel; it is null until a panel is added or focused.
     */
    public static MultipleWebview getFoundWebview(){
        return foundMultipleWeb;
    }

    /**
     * Destroys and detaches every entry's panel, including type 0, and then empties the shared
     * list. Any exception is printed and swallowed.
     */
    public void closeAllWebview(){
        try {
            if(list != null&&list.size() != 0){
                for (WebviewBean webviewBean : list) {
                    MultipleWebview multipleWebview = webviewBean.getMultipleWebview();
                    destoryWebview(multipleWebview);
                    removeView(multipleWebview);
                }
                list.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Destroys and detaches every panel except those of type 0, then rebuilds the list with only
     * the last type 0 entry seen.
     */
    public void closeAllWebviewFalse(){
        if(list != null&&list.size() != 0){
            WebviewBean webviewBeanWihte = null;
            for (WebviewBean webviewBean : list) {
                if(webviewBean.getType()!=0){
                    MultipleWebview multipleWebview = webviewBean.getMultipleWebview();
                    destoryWebview(multipleWebview);
                    removeView(multipleWebview);
                }else{
                    webviewBeanWihte = webviewBean;
                }
            }
            //只保留白板
            list.clear();
            list.add(webviewBeanWihte);
        }
    }

    /**
     * Destroys and removes the first entry with this id, then focuses whichever panel is now last
     * in the list. The break right after remove stops the index loop from reading shifted
     * positions. Errors are printed and swallowed.
     */
    public void deteteWeb(String id){
        try {
            if(list != null&&list.size() != 0){
                for(int i=0;i<list.size();i++){
                    WebviewBean mWebviewBean = list.get(i);
                    if(mWebviewBean.getId().equals(id)){
                        destoryWebview(mWebviewBean.getMultipleWebview());
                        removeView(mWebviewBean.getMultipleWebview());
                        list.remove(mWebviewBean);
                        break;
                    }
                }
            }
            if(list != null&&list.size() >=1){
                foundMultipleWeb = list.get(list.size()-1).getMultipleWebview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //销毁webview
    public void destoryWebview(MultipleWebview multipleWebview){
        // Blanks the WebView by loading an empty page and clearing its history, detaches it from
        // its parent before destroy, and then releases the panel's player. A panel without a
        // WebView only has its player destroyed, and only when it has one. Null input does
        // nothing.
        if(multipleWebview!=null){
            WebView mWebView =  multipleWebview.webView;
            if(mWebView!=null){
                mWebView.loadDataWithBaseURL(null,"","text/html","utf-8",null);
                mWebView.clearHistory();
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                mWebView.removeAllViews();
                mWebView.destroy();
                multipleWebview.destoryPlayer();
            }else{
                MultiSampleVideo videoPlayer = multipleWebview.videoPlayer;
                if(videoPlayer != null){
                    multipleWebview.destoryPlayer();
                }
            }
        }
    }


    /**
     * 设置所有主动授权
     */
    public void auth(){
        // Grants control to every entry that has a panel. The type 0 panel also runs the script
        // bukaFilp(1), and then each panel runs setAuth.
        for (WebviewBean webviewBean : list) {
            if(webviewBean.getMultipleWebview() == null){
                continue;
            }
            if(webviewBean.getType() == 0){
                WebView webView = webviewBean.getMultipleWebview().webView;
                webView.loadUrl("javascript:bukaFilp(1)");
            }
            webviewBean.getMultipleWebview().setAuth();
        }
    }

    /**
     * Reverses auth: the type 0 panel runs bukaFilp(0), then cancleAuth runs on every panel.
     */
    public  void authCancle(){
        for (WebviewBean webviewBean : list) {
            if(webviewBean.getMultipleWebview() == null){
                continue;
            }
            if(webviewBean.getType() == 0){
                WebView webView = webviewBean.getMultipleWebview().webView;
                webView.loadUrl("javascript:bukaFilp(0)");
            }
            webviewBean.getMultipleWebview().cancleAuth();
        }
    }


    /**
     * Asks each type 0 and type 1 panel to reload its snapshot; media entries of type 3 and 4 are
     * left alone.
     */
    public void onSelfConnect() {
        if(list == null || list.size() == 0){
            return;
        }
        for (WebviewBean webviewBean : list) {
            if(webviewBean.getType() == 0||webviewBean.getType() == 1){
               webviewBean.getMultipleWebview().loadSnap();
            }
        }
    }


    //obs视频增加
    public void addObsVideo(WebviewBean mWebviewBean, long aid, long vid) {
        // Adds the video renderer. When RoomUtils.docPosMapObs has entries, the stored move
        // message under the video id gives its scaled position without insets. Otherwise it takes
        // the next cascade slot at the bare default size. In both cases it is then hidden if its
        // id is a key of RoomUtils.docMainMinMap.
        this.aid = aid;
        this.vid = vid;
        surFaceView = mWebviewBean.getSurfaceViewRenderer();
        Map<String, SnapshotBean> docPosMapObs = RoomUtils.docPosMapObs;
        if(docPosMapObs != null && docPosMapObs.size() != 0){
            // Only the entry stored under the video id is read, even though any entry makes the
            // map non-empty.
            String message = docPosMapObs.get(RoomUtils.OBS_VIDEO).getMessage();
            MultipleDocMoveBean docMoveBean = JSON.parseObject(message, MultipleDocMoveBean.class);
            int defaultWidth = screenWidth * docMoveBean.getWidth() / docMoveBean.getPWidth();
            int defaultHeight = screenHeight * docMoveBean.getHeight() / docMoveBean.getPHeight();
            int marginWidth = screenWidth * docMoveBean.getX() / docMoveBean.getPWidth();
            int marginHeight = screenHeight * docMoveBean.getY() / docMoveBean.getPHeight();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(defaultWidth,defaultHeight);
            layoutParams.leftMargin = marginWidth;
            layoutParams.topMargin = marginHeight;
            surFaceView.setLayoutParams(layoutParams);
            addView(surFaceView,layoutParams);
            mWebviewBean.setSurfaceViewRenderer(surFaceView);
            list.add(mWebviewBean);
        }else{
            int docWidth = defaultWidth+docMargin[1]+docMargin[3];
            int docHeight = defaultHeight+docMargin[0]+docMargin[4];
            width = (screenWidth-docWidth)/2;
            height = (screenHeight-docHeight)/2;
            changeLengthWidth = width/(max-1);
            changeLengthHeight = height/(max-1);
            // The slot offsets are computed from the inset panel size, but the renderer uses the
            // default size without insets, so it is smaller than a document panel in the same
            // slot.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(defaultWidth,defaultHeight);
            if(list.size() <= max){
                layoutParams.leftMargin = width+(list.size()-1)*changeLengthWidth;
                layoutParams.topMargin = height+(list.size()-1)*changeLengthHeight;
            }else{
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.rightMargin = (list.size()-max)*changeLengthWidth*3/2;
                layoutParams.bottomMargin = (list.size()-max)*changeLengthHeight;
            }
            surFaceView.setLayoutParams(layoutParams);
            addView(surFaceView,layoutParams);
            mWebviewBean.setSurfaceViewRenderer(surFaceView);
            list.add(mWebviewBean);
        }
        //这里判断当前obs视频是否最小化了
        Map<String, Integer> docMainMinMap = RoomUtils.docMainMinMap;
        // Only the presence of the key matters, not its mapped value; an empty or missing map
        // leaves the renderer visible.
        if(docMainMinMap == null||docMainMinMap.size() == 0){
            return;
        }
        Set<String> idsZ = docMainMinMap.keySet();
        for (String id : idsZ) {//判断 ~id 对应的item是否最小化了
            if(mWebviewBean.getId().equals(id)){
                surFaceView.setVisibility(GONE);
                break;
            }
        }

    }

    /**
     * Adds the video renderer sized for the current mode: full screen at the origin, the full2
     * region, or the default size at the top-left corner when neither flag is set. It then applies
     * the same minimised-key check as addObsVideo.
     */
    public void addObsVideoFullAndFull2(WebviewBean mWebviewBean, long aid, long vid){
        this.aid = aid;
        this.vid = vid;
        int defaultWidth = this.defaultWidth;
        int defaultHeight = this.defaultHeight;
        int marginWidth = 0;
        int marginHeight = 0;
        if(RoomUtils.isFull){
            defaultWidth = screenWidth;
            defaultHeight = screenHeight;
            marginWidth = 0;
            marginHeight = 0;
        }else if(RoomUtils.isFull2){
            int[] docFull2Size = jisuanDocFull2Size();
            defaultWidth = docFull2Size[0];
            defaultHeight = docFull2Size[1];
            marginWidth = docFull2Size[2];
            marginHeight = docFull2Size[3];
        }
        surFaceView = mWebviewBean.getSurfaceViewRenderer();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(defaultWidth,defaultHeight);
        layoutParams.leftMargin = marginWidth;
        layoutParams.topMargin = marginHeight;
        surFaceView.setLayoutParams(layoutParams);
        addView(surFaceView,layoutParams);
        mWebviewBean.setSurfaceViewRenderer(surFaceView);
        list.add(mWebviewBean);
        //这里判断当前obs视频是否最小化了
        Map<String, Integer> docMainMinMap = RoomUtils.docMainMinMap;
        if(docMainMinMap == null||docMainMinMap.size() == 0){
            return;
        }
        Set<String> idsZ = docMainMinMap.keySet();
        for (String id : idsZ) {//判断 ~id 对应的item是否最小化了
            if(mWebviewBean.getId().equals(id)){
                surFaceView.setVisibility(GONE);
                break;
            }
        }
    }

    //改变obs视频的大小
    public void changeObsVideoSize(DocHandleBean webHandle){
        // Resizes the video renderer from a move message, scaling like handleDoc but without
        // insets. Exceptions are printed and swallowed.
        try {
            int defaultWidth = screenWidth * webHandle.getWidth() /webHandle.getPWidth();
            int defaultHeight = screenHeight * webHandle.getHeight() /webHandle.getPHeight();
            int marginWidth = screenWidth * webHandle.getX() /webHandle.getPWidth();
            int marginHeight = screenHeight * webHandle.getY() /webHandle.getPHeight();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(defaultWidth,defaultHeight);
            layoutParams.leftMargin = marginWidth;
            layoutParams.topMargin = marginHeight;
            surFaceView.setLayoutParams(layoutParams);
            for (WebviewBean webviewBean : list) {
                if (webviewBean.getId().equals(RoomUtils.OBS_VIDEO)){
                    webviewBean.setSurfaceViewRenderer(surFaceView);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置obs视频全屏
    private void setObsVideoFull(){
        // Stretches the renderer to the cached screen size at the origin and stores it again on
        // the video entry.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth,screenHeight);
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        surFaceView.setLayoutParams(layoutParams);
        for (WebviewBean webviewBean : list) {
            if(webviewBean.getId().equals(RoomUtils.OBS_VIDEO)){
                webviewBean.setSurfaceViewRenderer(surFaceView);
                break;
            }
        }
    }

    //设置obs视频全屏2
    private void setObsVideoFull2(){
        // Places the renderer in the full2 region, reading the array as width, height, left, top.
        int[] docFull2Size = jisuanDocFull2Size();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(docFull2Size[0],docFull2Size[1]);
        layoutParams.leftMargin = docFull2Size[2];
        layoutParams.topMargin = docFull2Size[3];
        surFaceView.setLayoutParams(layoutParams);
        for (WebviewBean webviewBean : list) {
            if(webviewBean.getId().equals(RoomUtils.OBS_VIDEO)){
                webviewBean.setSurfaceViewRenderer(surFaceView);
                break;
            }
        }
    }

    //obs视频取消全屏
    private void obsVideoCancleFull(){
        // Returns the renderer to a cascade slot taken from the current list size, which already
        // includes the video entry. Its slot therefore depends on how many entries exist now: with
        // three entries it takes slot 2. It is then shown unless the video id is in zsMinList.
        int docWidth = defaultWidth+docMargin[1]+docMargin[3];
        int docHeight = defaultHeight+docMargin[0]+docMargin[4];
        width = (screenWidth-docWidth)/2;
        height = (screenHeight-docHeight)/2;
        changeLengthWidth = width/(max-1);
        changeLengthHeight = height/(max-1);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(defaultWidth,defaultHeight);
        if(list.size() <= max){
            layoutParams.leftMargin = width+(list.size()-1)*changeLengthWidth;
            layoutParams.topMargin = height+(list.size()-1)*changeLengthHeight;
        }else{
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.rightMargin = (list.size()-max)*changeLengthWidth*3/2;
            layoutParams.bottomMargin = (list.size()-max)*changeLengthHeight;
        }
        surFaceView.setLayoutParams(layoutParams);
        for (WebviewBean webviewBean : list) {
            if(webviewBean.getId().equals(RoomUtils.OBS_VIDEO)){
                webviewBean.setSurfaceViewRenderer(surFaceView);
                surFaceView.setVisibility(VISIBLE);
                if(zsMinList !=null&&zsMinList.size() != 0){
                    for (SnapshotZs snapshotZs : zsMinList) {
                        if(snapshotZs.getId().equals(webviewBean.getId())){
                            surFaceView.setVisibility(GONE);
                            break;
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Detaches the renderer and removes the first video entry from the list; the surFaceView field
     * still holds its reference.
     */
    public void removeObsVideo() {
        removeView(surFaceView);
        for(int i=0;i<list.size();i++){
            WebviewBean mWebviewBean = list.get(i);
            if(mWebviewBean.getId().equals(RoomUtils.OBS_VIDEO)){
                list.remove(mWebviewBean);
                break;
            }
        }
    }

    //是否包含了obs视频
    private boolean judgeHasObsview(){
        // Returns true when any entry carries the video id.
        boolean flag = false;
        for (WebviewBean webviewBean : list) {
            if (webviewBean.getId().equals(RoomUtils.OBS_VIDEO)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Computes the full2 region as {width, height, left, top}, reading the screen size fresh each
     * time. Layout 0 leaves a band of the default video height above a centred 16:9 document:
     * 1920x1080 with a video height of 180 gives 1600x900 at (160,180). Layout 2 leaves a column
     * of the default video width on the left: a width of 320 gives 1600x900 at (320,90). Any other
     * layout value returns all zeros.
     */
    private int[] jisuanDocFull2Size() {
        int docFull2Width = 0;
        int docFull2Height = 0;
        int localDocMarginLeft = 0;
        int localDocMarginTop = 0;

        if(RoomUtils.mVideoLayoutType == 0){
            int phone_width = UIUtil.getWidthAndHeightToSize(mContext)[0];
            int phone_height = UIUtil.getWidthAndHeightToSize(mContext)[1];
            int video_default_height = RoomUtils.getDefaultVideoHeight(mContext);
            int video_default_width = RoomUtils.getDefaultVideoWidth(mContext);
            docFull2Height = phone_height-video_default_height;
            docFull2Width = docFull2Height*16/9;//16：9
            localDocMarginLeft = (phone_width-docFull2Width)/2;
            localDocMarginTop = video_default_height;
        }else if(RoomUtils.mVideoLayoutType == 2){
            int phone_width = UIUtil.getWidthAndHeightToSize(mContext)[0];
            int phone_height = UIUtil.getWidthAndHeightToSize(mContext)[1];
            int video_default_height = RoomUtils.getDefaultVideoHeight(mContext);
            int video_default_width = RoomUtils.getDefaultVideoWidth(mContext);
            docFull2Width = phone_width-video_default_width;
            docFull2Height = docFull2Width*9/16;//9:16
            localDocMarginLeft = video_default_width;
            localDocMarginTop = (phone_height-docFull2Height)/2;
        }else if(RoomUtils.mVideoLayoutType == 3){
            int phone_width = UIUtil.getWidthAndHeightToSize(mContext)[0];
            int phone_height = UIUtil.getWidthAndHeightToSize(mContext)[1];
            int video_default_height = RoomUtils.getDefaultVideoHeight(mContext);
            int video_default_width = RoomUtils.getDefaultVideoWidth(mContext);
            docFull2Height = phone_height-video_default_height;
            docFull2Width = docFull2Height*16/9;//16:9
            localDocMarginLeft = (phone_width-docFull2Width)/2;
            localDocMarginTop = 0;
        }
        return new int[]{docFull2Width,docFull2Height,localDocMarginLeft,localDocMarginTop};
    }

    /**
     * Matches the id only among entries of type 1, 3 or 4, so type 0 entries and entries of any
     * other type never count.
     */
    private boolean judegHasDoc(String id) {
        boolean flag = false;
        for (WebviewBean webviewBean : list) {
            if (webviewBean.getType() == 1||webviewBean.getType() == 3||webviewBean.getType() == 4) {
                if(webviewBean.getId().equals(id)){
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }
}
