/*
 * Keeps the classroom's shared layout state in static fields and syncs it with other participants
 * through broadcast RPCs that carry a snapshot key. Each sender builds a bean or JSON object,
 * serializes it with fastjson or org.json, and hands it to the SDK RPC manager under a key made of
 * a prefix constant plus an id; failures go to the push-log utility. On joining, parseSnapshotData
 * sorts the stored key-to-JSON snapshot into the static maps and lists by key prefix. getDocList,
 * judgeVideoType and recoverVideo later read those collections to rebuild documents and video
 * windows. Geometry travels with the sender's screen size so receivers can rescale it, and
 * destoryStaticData resets the shared state.
 */
package tv.buka.roomSdk.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.roomSdk.R;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.entity.DocRpcEntity;
import tv.buka.roomSdk.entity.MultipleDocMoveBean;
import tv.buka.roomSdk.entity.MultipleDocTierBean;
import tv.buka.roomSdk.entity.SnapshotBean;
import tv.buka.roomSdk.entity.SnapshotBigBean;
import tv.buka.roomSdk.entity.SnapshotZs;
import tv.buka.roomSdk.entity.video.VideoHandleBean;
import tv.buka.roomSdk.entity.video.VideoMoveBean;
import tv.buka.roomSdk.entity.video.VideoTierBean;
import tv.buka.roomSdk.entity.video.VideoTypeBean;
import tv.buka.roomSdk.pushlog.BukaPushLogUtil;
import tv.buka.roomSdk.view.multiple.MultipleView;
import tv.buka.roomSdk.view.multiple.WebviewBean;
import tv.buka.roomSdk.view.room.VideoView;
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.listener.ReceiptListener;

/**
 * Every field and method here is static, so callers use the class directly and share one copy of
 * this state per process.
 */
public class RoomUtils {


    /**
     * Also the divisor in getDefaultVideoWidth, so raising it makes the default window narrower.
     */
    public static final int DEFAULT_VIDEO_NUM = 5;//默认显示的视频
    public static final int ROOM_VIDEO_NUM = 7;//房间可显示的最大视频数
    /**
     * Keyed by document id with the "docpage_" prefix stripped. It is null until parseSnapshotData
     * gets a non-empty snapshot, and null again after destoryStaticData.
     */
    public static Map<String,SnapshotBean> docPageMap;//文档快照
    public static Map<String,SnapshotBean> docPosMap;//文档位置快照
    public static Map<String,SnapshotBean> docPosMapObs;//obs视频
    public static Map<String,SnapshotBean> startSpeakMap;//上台
    public static Map<String,SnapshotBean> stopSpeakMap;//下台
    /**
     * Maps a document id to the z value from the "docsmain" zs list; getDocList treats presence
     * here as pinned and uses the value as the tier.
     */
    public static Map<String,Integer> docMainMap;//文档最上层
    public static Map<String,Integer> docMainMinMap;//文档最小化
    public static Map<String,SnapshotBean> videoPosMap;//视频位置快照
    /**
     * judgeVideoType reads only element 0 of this list and of videoMainFullList.
     */
    public static List<VideoTierBean> videoMainList;//视频最上层（非全屏）
    public static List<VideoTierBean> videoMainFullList;//视频最上层（全屏）
    public static int pengColorType = 1;//画笔颜色
    public static int penCuxiType = 2;//画笔粗细
    public static List<SnapshotBean> timeCountList;//计时器快照
    public static List<SnapshotBean> answerList;//答题器快照
    /**
     * Stamped into each page sync before being incremented, and restored from the snapshot by
     * getSnapshotDataRpcNums.
     */
    public static int rpcNums = 0;//课件发送次数

    public static String mySessionId;//当前用户sessionid
    public static String userId;//当前用户userId
    /**
     * parseSnapshotData treats 1 as the teacher branch; other values take the student branch.
     */
    public static int userRole = 1;
    public static boolean isOpenWipe = false;//是否打开橡皮擦
    public static boolean isOpenPen = false;//是否打开画笔
    public static boolean isAuthorization = false;//是否具有画笔的编辑权限
    /**
     * Set to false when parseSnapshotData, on the teacher side, forces a stored layout back to
     * VIDEO_LAYOUT_TOP.
     */
    public static boolean isRecoverVideo = true;//是否刚刚进来

    public static String WIHTE_DOC_ID = "whiteid";
    public static String WIHTE_MOVE = "moveWhite";
    public static String OBS_VIDEO = "obsVideo";

    public static boolean  isFull = false;//最上层视图 true 视频
    public static boolean  isFull2 = false;//全屏视图 true 文档

    /**
     * Created at declaration and cleared rather than nulled in destoryStaticData, so
     * getMoveVideoList and removeMoveVideoList can run before any snapshot is parsed.
     */
    public static List<SnapshotZs> zsMoveList = new ArrayList<>();


    /**
     * Holds one of the VIDEO_LAYOUT_* values. judgeVideoType falls back to it, and the tier
     * senders pass it as lastLayout.
     */
    public static int mVideoLayoutType = 0;
    public static final int VIDEO_LAYOUT_TOP = 0;//上
    public static final int VIDEO_LAYOUT_MOVE = 1;//移动的布局
    public static final int VIDEO_LAYOUT_LEFT = 2;//左右布局
    public static final int VIDEO_LAYOUT_BOTTOM = 3;//底部布局
    public static final int VIDEO_LAYOUT_CENTER = 4;//居中
    public static final int VIDEO_LAYOUT_FULL = 5;//全屏

    /**
     * Action values for the two document messages. Both are sent as type 4031, so the action field
     * is what tells a receiver which bean it got.
     */
    public static final int DocMove = 0;
    public static final int DocTier = 1;

    //快照key前缀
    public static String SNAPSHOT_TYPE_DOC_PAGER = "docpage_";
    /**
     * parseSnapshotData matches prefix keys with contains, in a fixed order: "docpage_" is tested
     * before "docpos_", and the first branch that matches wins.
     */
    public static String SNAPSHOT_TYPE_DOC_MOVE = "docpos_";
    /**
     * This key and the video main, video full and timer keys are whole keys compared with equals.
     * The others are prefixes followed by an id.
     */
    public static String SNAPSHOT_TYPE_DOC_TIER = "docsmain";
    public static String SNAPSHOT_TYPE_VIDEO_MOVE = "videopos_";
    public static String SNAPSHOT_TYPE_VIDEO_MAIN = "videomain";
    public static String SNAPSHOT_TYPE_VIDEO_FULL = "videomain_full";
    public static String SNAPSHOT_TYPE_TIMECOUNT = "timeCount";
    public static String SANPSHOT_TYPE_ShangTai = "startSpeak_";
    public static String SANPSHOT_TYPE_XiaTai = "stopSpeak_";

    //课件默认宽度，默认为屏幕宽度的1/5
    public static int getDefaultVideoWidth(Context context) {
        // Takes element 0 of UIUtil's size array as the width. Example: 1920 / 5 = 384.
        return UIUtil.getWidthAndHeightToSize(context)[0] / DEFAULT_VIDEO_NUM;
    }

    //课件默认高度
    public static int getDefaultVideoHeight(Context context) {
        // Integer division happens before the multiply. 384 / 16 = 24, times 9 = 216; a width of
        // 200 gives 12 × 9 = 108, not 112.5.
        return getDefaultVideoWidth(context) / 16 * 9;
    }

    //获取所有文档间隔: 标题高度、左上右下
    public static int[] getDocMargin(Context context) {
        // getDimension returns pixels as a float and the cast drops the fraction. Index 0 is the
        // title reserve; indexes 1 to 4 are the four sides, all zero here.
        int marginTop = (int) context.getResources().getDimension(R.dimen.doc_title);//预留出标题的样式
        return new int[]{marginTop, 0, 0, 0, 0};
    }

    //发送课件移动同步
    public static void sendRpcMoveDoc(Context context, String docId, int left, int top, int width, int height) {
        // The sender's screen size travels with the rectangle so getVideoSize-style scaling can
        // map it onto another screen.
        MultipleDocMoveBean multipleDocMoveBean = new MultipleDocMoveBean();
        multipleDocMoveBean.setAction(DocMove);
        multipleDocMoveBean.setPWidth(UIUtil.getWidthAndHeightToSize(context)[0]);
        multipleDocMoveBean.setPHeight(UIUtil.getWidthAndHeightToSize(context)[1]);
        multipleDocMoveBean.setId(docId);
        multipleDocMoveBean.setX(left);
        multipleDocMoveBean.setY(top);
        multipleDocMoveBean.setHeight(height);
        multipleDocMoveBean.setWidth(width);
        String moveStr = JSON.toJSONString(multipleDocMoveBean);
        // The "docpos_" + id key is what parseSnapshotData later strips to file this move in
        // docPosMap under the document id.
        String moveZhao = RoomUtils.SNAPSHOT_TYPE_DOC_MOVE + docId;
        LogUtil.e("sendRpcMoveDoc4031", "kuaizhao:" + moveZhao + "    data:" + moveStr);
        // onSuccess does nothing; a failure is only logged, and the move is not retried.
        BukaSDKManager.getRpcManager().sendBroadcastRpc(moveStr, moveZhao, 4031, 0, new ReceiptListener<Object>() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onError(Object result) {
                BukaPushLogUtil.RPC_Broadcast(context,null,result == null?"null":result.toString());
            }
        });
    }

    //发送课件置顶同步
    public static void sendRpcTierDoc(Context context,String docId) {
        // The whole z ordering is sent at once under the single "docsmain" key, not per document,
        // together with the current isFull flag.
        MultipleDocTierBean multipleDocTierBean = new MultipleDocTierBean();
        multipleDocTierBean.setAction(DocTier);
        multipleDocTierBean.setFull(isFull);
        // The order is computed from MultipleView.list at send time, so it reflects whatever that
        // list holds at the moment of the call.
        List<SnapshotZs> snapshotZses = tierResult(docId);
        String zsStr = JSON.toJSONString(snapshotZses);
        multipleDocTierBean.setZs(zsStr);
        String moveStr = JSON.toJSONString(multipleDocTierBean);
        String moveZhao = RoomUtils.SNAPSHOT_TYPE_DOC_TIER;
        LogUtil.e("sendRpcTierDoc4031", "kuaizhao:" + moveZhao + "    data:" + moveStr);
        BukaSDKManager.getRpcManager().sendBroadcastRpc(moveStr, moveZhao, 4031, 0, new ReceiptListener<Object>() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onError(Object result) {
                BukaPushLogUtil.RPC_Broadcast(context,null,result == null?"null":result.toString());
            }
        });
    }

    //更改图层顺序内
    public static List<SnapshotZs> tierResult(String id) {
        // The chosen id gets z 0. The other entries of nonzero type get numbers counting down from
        // size-2 in list order. Entries of type 0 are skipped and use no number. An empty or null
        // list yields an empty result.
        List<SnapshotZs> zsList = new ArrayList<>();
        List<WebviewBean> list = MultipleView.list;
        if (list!=null && list.size()!=0){
            // Starts at size-2 because the target is taken out of the countdown. Example: with
            // five nonzero entries and the target third, the first two get 3 and 2.
            int z=list.size()-2;
            for (WebviewBean webviewBean : list) {
                if (webviewBean.getType()!=0) {
                    SnapshotZs snapshotZs = new SnapshotZs();
                    snapshotZs.setId(webviewBean.getId());
                    // getId() is dereferenced without a check, so an entry with a null id throws
                    // here.
                    if (webviewBean.getId().equals(id)) {//置顶的课件
                        snapshotZs.setZ(0);
                    } else {
                        snapshotZs.setZ(z);
                        z--;
                    }
                    zsList.add(snapshotZs);
                }
            }
        }
        return zsList;
    }

    //发送课件翻页同步
    public static void sendRpcDoc(Context context, String docId, int page, int step, int count, String url, String docName) {
        // view 1 marks a live document; getDocList drops entries whose view is 2, which is what
        // sendRpcDocDelete sends.
        DocRpcEntity docRpcEntity = new DocRpcEntity();
        docRpcEntity.setId(docId);
        docRpcEntity.setPage(page);
        docRpcEntity.setStep(step);
        docRpcEntity.setCount(count);
        docRpcEntity.setUrl(url);
        docRpcEntity.setDocName(docName);
        docRpcEntity.setPpt(true);
        docRpcEntity.setView(1);
        // The current count is stamped before the increment, so the first send after a reset
        // carries 0 and the next one carries 1.
        docRpcEntity.setRpcNums(rpcNums);
        rpcNums++;
        String docRpcStr = JSON.toJSONString(docRpcEntity);
        // The same prefix that parseSnapshotData strips, so on rejoin this page state is filed in
        // docPageMap under docId.
        String pagerZhao = RoomUtils.SNAPSHOT_TYPE_DOC_PAGER + docId;
        LogUtil.e("sendRpcDoc4003", "kuaizhao:" + pagerZhao + "    data:" + docRpcStr);
        BukaSDKManager.getRpcManager().sendBroadcastRpc(docRpcStr, pagerZhao, 4003, 0, new ReceiptListener<Object>() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onError(Object result) {
                BukaPushLogUtil.RPC_Broadcast(context,null,result == null?"null":result.toString());
            }
        });
        //老师发送文档
        BukaPushLogUtil.RPC_DOC_Teacher(context,docRpcStr);
    }

    //发送音视频文件状态
    public static void sendRpcVideoAndAudio(Context context, String docName, String id, String url, boolean isAudio, boolean isPlay, long pos) {
        // view 3 with a nested media object. Because it reuses the "docpage_" key for the same id,
        // on rejoin it lands in docPageMap, and getDocList lists it like any entry whose view is
        // not 2.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("docName", docName);
            jsonObject.put("id", id);
            jsonObject.put("url", url);
            jsonObject.put("view", 3);
            JSONObject mediaJson = new JSONObject();
            mediaJson.put("isAudio", isAudio);
            mediaJson.put("isPlay", isPlay);
            mediaJson.put("pos", pos);
            jsonObject.put("media", mediaJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String docRpcStr = jsonObject.toString();
        String pagerZhao = RoomUtils.SNAPSHOT_TYPE_DOC_PAGER + id;
        LogUtil.e("sendRpcDoc4003", "kuaizhao:" + pagerZhao + "    data:" + docRpcStr);
        BukaSDKManager.getRpcManager().sendBroadcastRpc(docRpcStr, pagerZhao, 4003, 0, new ReceiptListener<Object>() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onError(Object result) {
                BukaPushLogUtil.RPC_Broadcast(context,null,result == null?"null":result.toString());
            }
        });
    }

    //发送删除课件
    public static void sendRpcDocDelete(Context context,String docId) {
        // The deletion notice goes out without a snapshot key. The two deleteSnapshot calls then
        // remove the page and position snapshots, so clients that join later don't rebuild this
        // document from docPageMap.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("view", 2);
            jsonObject.put("id", docId);
            LogUtil.e("sendRpcDocDelete4003", jsonObject.toString());
            // Uses the overload without a key; the three calls are issued one after another
            // without waiting on each other's results.
            BukaSDKManager.getRpcManager().sendBroadcastRpc(jsonObject.toString(), 4003, 0, new ReceiptListener<Object>() {
                @Override
                public void onSuccess(Object result) {

                }

                @Override
                public void onError(Object result) {
                    BukaPushLogUtil.RPC_Broadcast(context,null,result == null?"null":result.toString());
                }
            });
            //清除快照
            BukaSDKManager.getRpcManager().deleteSnapshot(SNAPSHOT_TYPE_DOC_PAGER + docId, new ReceiptListener<Object>() {
                @Override
                public void onSuccess(Object result) {

                }

                @Override
                public void onError(Object result) {
                    BukaPushLogUtil.RPC_Delete_Snapshot(context,null,result == null?"null":result.toString());
                }
            });
            //清除快照
            BukaSDKManager.getRpcManager().deleteSnapshot(SNAPSHOT_TYPE_DOC_MOVE + docId, new ReceiptListener<Object>() {
                @Override
                public void onSuccess(Object result) {

                }

                @Override
                public void onError(Object result) {
                    BukaPushLogUtil.RPC_Delete_Snapshot(context,null,result == null?"null":result.toString());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //解析快照数据  并进行分类
    public static Map<String, SnapshotBean> parseSnapshotData(Context context, Map<String, String> snapshotData) {
        // The static collections are recreated only for a non-empty input. On null or empty input
        // they keep their earlier values (null after destoryStaticData), and an empty map is
        // returned.
        Map<String, SnapshotBean> snapshotDataMap = new LinkedHashMap<>();
        if (snapshotData != null && snapshotData.size() != 0) {
            docPageMap = new LinkedHashMap<>();
            docPosMap = new LinkedHashMap<>();
            docPosMapObs = new LinkedHashMap<>();
            startSpeakMap = new LinkedHashMap<>();
            stopSpeakMap = new LinkedHashMap<>();
            docMainMap = new LinkedHashMap<>();
            docMainMinMap = new LinkedHashMap<>();
            videoPosMap = new LinkedHashMap<>();
            videoMainList = new ArrayList<>();
            videoMainFullList = new ArrayList<>();
            timeCountList = new ArrayList<>();
            answerList = new ArrayList<>();
            for (Map.Entry<String, String> entry : snapshotData.entrySet()) {
                String key = entry.getKey();
                // The snapshot's message field holds the JSON string the sender broadcast. Each
                // branch parses it again into its own bean type.
                SnapshotBean snapshotBean = JSON.parseObject(entry.getValue(), SnapshotBean.class);
                LogUtil.e("快照数据", "key:" + entry + " value:" + entry.getValue());
                // contains, not startsWith, so the prefix may sit anywhere in the key; replace
                // then strips every occurrence to get the id.
                if (key.contains(SNAPSHOT_TYPE_DOC_PAGER)) {//更新或删除文档
                    docPageMap.put(key.replace(SNAPSHOT_TYPE_DOC_PAGER, ""), snapshotBean);
                } else if (key.contains(SNAPSHOT_TYPE_DOC_MOVE)) {//课件移动快照
                    docPosMap.put(key.replace(SNAPSHOT_TYPE_DOC_MOVE, ""), snapshotBean);
                    // The "docpos_obsVideo" key goes into both docPosMap and docPosMapObs, under
                    // the id "obsVideo".
                    if (key.equals(SNAPSHOT_TYPE_DOC_MOVE + OBS_VIDEO)) {
                        docPosMapObs.put(key.replace(SNAPSHOT_TYPE_DOC_MOVE, ""), snapshotBean);
                    }
                } else if (key.equals(SNAPSHOT_TYPE_DOC_TIER)) {//显示隐藏最大化最小化文档
                    // full sets isFull and partial sets isFull2. The zs list fills docMainMap, and
                    // the minzs list fills docMainMinMap, which getDocList uses to hide documents.
                    MultipleDocTierBean multipleDocTierBean = JSON.parseObject(snapshotBean.getMessage(), MultipleDocTierBean.class);
                    if (multipleDocTierBean.isFull()) {
                        isFull = true;
                    } else {
                        isFull = false;
                    }
                    if (multipleDocTierBean.isPartial()){
                        isFull2 = true;
                    } else {
                        isFull2 = false;
                    }
                    // The null or empty check covers a snapshot whose zs field is missing.
                    List<SnapshotZs> snapshotZses = JSON.parseArray(multipleDocTierBean.getZs(), SnapshotZs.class);
                    if (snapshotZses != null && snapshotZses.size() != 0) {
                        for (SnapshotZs snapshotZs : snapshotZses) {
                            docMainMap.put(snapshotZs.getId(), snapshotZs.getZ());
                        }
                    }
                    List<SnapshotZs> zsMinList = JSON.parseArray(multipleDocTierBean.getMinzs(), SnapshotZs.class);
                    if (zsMinList != null && zsMinList.size()!=0){
                        for (SnapshotZs snapshotZs : zsMinList) {
                            docMainMinMap.put(snapshotZs.getId(), snapshotZs.getZ());
                        }
                    }
                } else if (key.contains(SNAPSHOT_TYPE_VIDEO_MOVE)) {//视频移动快照
                    // Only moves flagged valid are kept. sendRpcMoveVideo and resetVideo both set
                    // the flag to true.
                    VideoMoveBean videoMoveBean = JSON.parseObject(snapshotBean.getMessage(), VideoMoveBean.class);
                    if (videoMoveBean.isValid()) {
                        videoPosMap.put(key.replace(SNAPSHOT_TYPE_VIDEO_MOVE, ""), snapshotBean);
                    }
                } else if (key.equals(SNAPSHOT_TYPE_VIDEO_MAIN)) {
                    VideoTierBean videoTierBean = JSON.parseObject(snapshotBean.getMessage(), VideoTierBean.class);
                    // Example: a teacher whose stored lastLayout is 2 (left/right) ends with
                    // mVideoLayoutType 0 and isRecoverVideo false, and broadcasts
                    // alterVideoLayoutType(0, 0). videoMainList still receives the stored bean
                    // unchanged.
                    if (userRole ==1) {//老师
                        if (videoTierBean.getLastLayout() == VIDEO_LAYOUT_TOP) {
                            isRecoverVideo = true;
                            mVideoLayoutType = videoTierBean.getLastLayout();
                            videoMainList.add(videoTierBean);
                        } else {//如果最新快照不是上背景模式，则直接把最新快照改为上背景模式
                            isRecoverVideo = false;
                            mVideoLayoutType = VIDEO_LAYOUT_TOP;
                            videoMainList.add(videoTierBean);
                            alterVideoLayoutType(context,mVideoLayoutType,mVideoLayoutType);
                        }
                    } else {//学生
                        isRecoverVideo = true;
                        mVideoLayoutType = videoTierBean.getLastLayout();
                        videoMainList.add(videoTierBean);
                    }
                }else if (key.equals(SNAPSHOT_TYPE_VIDEO_FULL)) {
                    // This branch does no role check; judgeVideoType reads the full layer from
                    // this list.
                    VideoTierBean videoTierBean = JSON.parseObject(snapshotBean.getMessage(), VideoTierBean.class);
                    videoMainFullList.add(videoTierBean);
                } else if (key.equals(SNAPSHOT_TYPE_TIMECOUNT)) {//倒计时快照
                    timeCountList.add(snapshotBean);
                } else if (key.contains(SANPSHOT_TYPE_ShangTai)) {//上台快照
                    startSpeakMap.put(key.replace(SANPSHOT_TYPE_ShangTai, ""), snapshotBean);
                } else if (key.contains(SANPSHOT_TYPE_XiaTai)) {//下台快照
                    stopSpeakMap.put(key.replace(SANPSHOT_TYPE_XiaTai, ""), snapshotBean);
                }
                // Every entry is added under its full key, including keys that matched no branch.
                snapshotDataMap.put(key, snapshotBean);
                //文档按添加时间排序
                List<Map.Entry<String, SnapshotBean>> lists = new ArrayList<>(docPageMap.entrySet());
                Collections.sort(lists, new SortAddTime());
                docPageMap.clear();
                for (Map.Entry<String, SnapshotBean> sorLis : lists) {
                    docPageMap.put(sorLis.getKey(), sorLis.getValue());
                }
            }
        } else {
            LogUtil.e("sortSnapshotData", "快照数据为空");
        }
        return snapshotDataMap;
    }

    //获取快照中的RpcNums
    public static void getSnapshotDataRpcNums(Map<String, SnapshotBean> docPageMap) {
        // Each assignment overwrites the last, so rpcNums ends as the value of the final entry in
        // map order. After parseSnapshotData, that is the document with the latest add time. A
        // null or empty map leaves rpcNums unchanged.
        if (docPageMap != null && docPageMap.size() != 0) {
            for (Map.Entry<String, SnapshotBean> entry : docPageMap.entrySet()) {
                SnapshotBean snapshotBean = entry.getValue();
                DocRpcEntity docRpcEntity = JSON.parseObject(snapshotBean.getMessage(), DocRpcEntity.class);
                rpcNums = docRpcEntity.getRpcNums();
            }
        }
    }

    //组装文档列表
    public static List<SnapshotBigBean> getDocList() {
        // The result lists unpinned documents first, in docPageMap order, then pinned ones sorted
        // by tier in descending order. parseSnapshotData creates docMainMap, docMainMinMap and
        // docPosMap together with docPageMap, so a non-null docPageMap means they exist too.
        List<SnapshotBigBean> bigList = new ArrayList<>();
        List<SnapshotBigBean> lisNoTier = new ArrayList<>();
        List<SnapshotBigBean> lisHasTier = new ArrayList<>();
        if (docPageMap != null && docPageMap.size() != 0) {
            for (String idsUrl : docPageMap.keySet()) {
                SnapshotBigBean snapshotBigBean = new SnapshotBigBean();
                snapshotBigBean.setId(idsUrl);
                snapshotBigBean.setAdd_time(docPageMap.get(idsUrl).getAdd_time() / 1000000);
                DocRpcEntity docRpcEntity = JSON.parseObject(docPageMap.get(idsUrl).getMessage(), DocRpcEntity.class);
                snapshotBigBean.setDocRpcEntity(docRpcEntity);
                // Entries that fail to parse, or that carry view 2 from sendRpcDocDelete, are
                // skipped entirely.
                if (EmptyUtil.isEmpty(docRpcEntity) ||
                        docRpcEntity.getView() == 2 ) {//已删除的课件不显示
                    continue;
                } else if (docMainMap.containsKey(idsUrl)) {//是否有zs  有 为置顶张  需要排序
                    for (String idsZ : docMainMap.keySet()) {//置顶
                        if (idsUrl.equals(idsZ)) {
                            snapshotBigBean.setTier(docMainMap.get(idsZ));
                        }
                    }
                    //判断是否显示() 是否在最小化列表中
                    for (String idsZ : docMainMinMap.keySet()) {
                        if (idsUrl.equals(idsZ)) {
                            snapshotBigBean.setVisibility(false);
                        }
                    }
                    // Attaches the saved move/resize rectangle if there is one; the loop stops at
                    // the first matching id.
                    for (String idsPos : docPosMap.keySet()) {//移动缩放的快照
                        if (idsPos.equals(idsUrl)) {
                            MultipleDocMoveBean multipleDocMoveBean = JSON.parseObject(docPosMap.get(idsPos).getMessage(), MultipleDocMoveBean.class);
                            snapshotBigBean.setMultipleDocMoveBean(multipleDocMoveBean);
                            break;
                        }
                    }
                    lisHasTier.add(snapshotBigBean);
                } else {
                    for (String idsPos : docPosMap.keySet()) {//移动缩放的快照
                        if (idsPos.equals(idsUrl)) {
                            MultipleDocMoveBean multipleDocMoveBean = JSON.parseObject(docPosMap.get(idsPos).getMessage(), MultipleDocMoveBean.class);
                            snapshotBigBean.setMultipleDocMoveBean(multipleDocMoveBean);
                            break;
                        }
                    }
                    //判断是否显示() 是否在最小化列表中
                    for (String idsZ : docMainMinMap.keySet()) {
                        if (idsUrl.equals(idsZ)) {
                            snapshotBigBean.setVisibility(false);
                        }
                    }
                    lisNoTier.add(snapshotBigBean);
                }
            }
            if (lisNoTier != null && lisNoTier.size() != 0) {
                bigList.addAll(lisNoTier);
            }
            if (lisHasTier != null && lisHasTier.size() != 0) {
                // SortDocTier puts higher tiers first. Example: tiers 0, 2, 1 come out as 2, 1, 0.
                Collections.sort(lisHasTier, new SortDocTier());
                bigList.addAll(lisHasTier);
            }

        }
        return bigList;
    }

    //发送视频移动同步
    public static void sendRpcMoveVideo(Context context, long aId,long vId,int left, int top, int width, int height) {
        // Example: aId 12 and vId 34 give "12_34". This is the same form used by videoPosMap keys,
        // zsMoveList ids and the stream id in sendRpcXiaTai.
        String id = aId+"_"+vId;
        VideoMoveBean videoMoveBean = new VideoMoveBean();
        // The type is 1, the same number as VIDEO_LAYOUT_MOVE.
        videoMoveBean.setType(1);
        videoMoveBean.setId(id);
        videoMoveBean.setValid(true);
        videoMoveBean.setPWidth(UIUtil.getWidthAndHeightToSize(context)[0]);
        videoMoveBean.setPHeight(UIUtil.getWidthAndHeightToSize(context)[1]);
        videoMoveBean.setX(left);
        videoMoveBean.setY(top);
        videoMoveBean.setHeight(height);
        videoMoveBean.setWidth(width);
        String moveStr = JSON.toJSONString(videoMoveBean);
        String moveZhao = SNAPSHOT_TYPE_VIDEO_MOVE + id;
        LogUtil.e("sendRpcMoveVideo4020", "kuaizhao:" + moveZhao + "    data:" + moveStr);
        BukaSDKManager.getRpcManager().sendBroadcastRpc(moveStr, moveZhao, 4020, 0, new ReceiptListener<Object>() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onError(Object result) {
                BukaPushLogUtil.RPC_Broadcast(context,null,result == null?"null":result.toString());
            }
        });
    }

    //课件消息处理，将消息转换为实际的宽高距离
    public static int[] transitionVideoSizeAndPosition(Context context, VideoHandleBean videoHandleBean) {
        // Returns {width, height, left, top} scaled from the sender's screen to this one.
        // Multiplying before dividing keeps the truncation to one step. Example: width 320 sent
        // from pWidth 1280 becomes 320 × 1920 / 1280 = 480 on a 1920-wide screen. A pWidth or
        // pHeight of 0 throws ArithmeticException.
        int[] params = new int[4];
        //实际的窗口
        int widthReality = UIUtil.getWidthAndHeightToSize(context)[0];
        int heightReality = UIUtil.getWidthAndHeightToSize(context)[1];
        //返回的窗口
        int pWidth = videoHandleBean.getPWidth();
        int width = videoHandleBean.getWidth();
        int left = videoHandleBean.getX();
        int pHeight = videoHandleBean.getPHeight();
        int height = videoHandleBean.getHeight();
        int top = videoHandleBean.getY();
        // 转换
        int rWigth = width * widthReality / pWidth;
        int rHeight = height * heightReality / pHeight;
        int rLeft = left * widthReality / pWidth;
        int rTop = top * heightReality / pHeight;
        params[0] = rWigth;
        params[1] = rHeight;
        params[2] = rLeft;
        params[3] = rTop;
        return params;
    }

    //通过本地数据判断 当前消息是哪个图层
    public static int judgeVideoType(String aidAndVid) {
        // Only the first stored tier bean is checked, and its zs JSON is parsed again on every
        // call. An id found there is in the move layer.
        if (videoMainList !=null && videoMainList.size()!=0){
            VideoTierBean videoTierBean = videoMainList.get(0);
            String zsStr = videoTierBean.getZs();
            List<SnapshotZs> zsList = JSON.parseArray(zsStr, SnapshotZs.class);
            if (zsList!=null && zsList.size()!=0){
                for (SnapshotZs snapshotZs : zsList) {
                    if (snapshotZs.getId().equals(aidAndVid)){
                        return  VIDEO_LAYOUT_MOVE;
                    }
                }
            }
        }
        // An id found in the full-screen tier is in the full layer. The move layer is checked
        // first, so an id listed in both reports VIDEO_LAYOUT_MOVE.
        if (videoMainFullList != null && videoMainFullList.size() != 0){
            VideoTierBean videoTierBean = videoMainFullList.get(0);
            String zsStr = videoTierBean.getZs();
            List<SnapshotZs> zsList = JSON.parseArray(zsStr, SnapshotZs.class);
            if (zsList!=null && zsList.size()!=0){
                for (SnapshotZs snapshotZs : zsList) {
                    if (snapshotZs.getId().equals(aidAndVid)){
                        return  VIDEO_LAYOUT_FULL;
                    }
                }
            }
        }
        // An id in neither list follows the current room layout.
        return mVideoLayoutType;
    }

    //恢复视频数据
    public static VideoMoveBean recoverVideo(String aidAndVid) {
        // Returns null when the map is null or empty, or when the id is absent, so callers must
        // check before using getVideoSize.
        VideoMoveBean videoMoveBean = null;
        if (videoPosMap != null && videoPosMap.size() != 0) {
            for (String idsPos : videoPosMap.keySet()) {
                if (aidAndVid.equals(idsPos)) {
                    String message = videoPosMap.get(idsPos).getMessage();
                    videoMoveBean = JSON.parseObject(message, VideoMoveBean.class);
                    return videoMoveBean;
                }
            }
        }
        return videoMoveBean;
    }

    //获取视频尺寸
    public static int[] getVideoSize(Context context, VideoMoveBean videoMoveBean) {
        // Uses the same {width, height, left, top} scaling as transitionVideoSizeAndPosition. A
        // bean from resetVideo carries zeros, so it scales to zeros here.
        int[] params = new int[4];
        //实际的窗口
        int widthReality = UIUtil.getWidthAndHeightToSize(context)[0];
        int heightReality = UIUtil.getWidthAndHeightToSize(context)[1];
        //返回的窗口
        int pWidth = videoMoveBean.getPWidth();
        int width = videoMoveBean.getWidth();
        int left = videoMoveBean.getX();
        int pHeight = videoMoveBean.getPHeight();
        int height = videoMoveBean.getHeight();
        int top = videoMoveBean.getY();
        // 转换
        int rWigth = width * widthReality / pWidth;
        int rHeight = height * heightReality / pHeight;
        int rLeft = left * widthReality / pWidth;
        int rTop = top * heightReality / pHeight;
        params[0] = rWigth;
        params[1] = rHeight;
        params[2] = rLeft;
        params[3] = rTop;
        return params;
    }

    /**
     * Writes the "videomain" key, the same key updateMoveVideoTier uses, so the two overwrite each
     * other's snapshot. The toast is shown only when the broadcast succeeds.
     */
    public static void alterVideoLayoutType(Context context, int type, int lastLayout) {
        VideoTypeBean videoTypeBean = new VideoTypeBean();
        videoTypeBean.setId("0");
        videoTypeBean.setType(type);
        videoTypeBean.setLastLayout(lastLayout);
        String moveStr = JSON.toJSONString(videoTypeBean);
        String moveZhao = SNAPSHOT_TYPE_VIDEO_MAIN;
        LogUtil.e("alterVideoLayoutType4020", "kuaizhao:" + moveZhao + "    data:" + moveStr);
        BukaSDKManager.getRpcManager().sendBroadcastRpc(moveStr, moveZhao, 4020, 0, new ReceiptListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                ToastUtils.showToast(context, context.getString(R.string.toast_video_reset));
            }

            @Override
            public void onError(Object result) {
                BukaPushLogUtil.RPC_Broadcast(context,null,result == null?"null":result.toString());
            }
        });
    }

    /**
     * The zsList usually comes from getMoveVideoList or removeMoveVideoList, whose z values run 0,
     * 1, 2 from the front.
     */
    public static void updateMoveVideoTier(Context context, List<SnapshotZs> zsList) {
        VideoTierBean videoTierBean = new VideoTierBean();
        videoTierBean.setId("0");
        // The current layout goes along as lastLayout.
        videoTierBean.setType(VIDEO_LAYOUT_MOVE);
        videoTierBean.setLastLayout(mVideoLayoutType);
        String zs = JSON.toJSONString(zsList);
        videoTierBean.setZs(zs);
        String moveStr = JSON.toJSONString(videoTierBean);
        String moveZhao = SNAPSHOT_TYPE_VIDEO_MAIN;
        LogUtil.e("updateMoveVideoTier4020", "kuaizhao:" + moveZhao + "    data:" + moveStr);
        BukaSDKManager.getRpcManager().sendBroadcastRpc(moveStr, moveZhao, 4020, 0, new ReceiptListener<Object>() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onError(Object result) {
                BukaPushLogUtil.RPC_Broadcast(context,null,result == null?"null":result.toString());
            }
        });
    }

    /**
     * On rejoin, parseSnapshotData reads this key into videoMainFullList, and judgeVideoType then
     * reports VIDEO_LAYOUT_FULL for the ids listed.
     */
    public static void updateFullVideoTier(Context context, List<SnapshotZs> zsList) {
        VideoTierBean videoTierBean = new VideoTierBean();
        videoTierBean.setId("0");
        // The full layer is stored under its own key, separate from the move layer.
        videoTierBean.setType(VIDEO_LAYOUT_FULL);
        videoTierBean.setLastLayout(mVideoLayoutType);
        String zs = JSON.toJSONString(zsList);
        videoTierBean.setZs(zs);
        String moveStr = JSON.toJSONString(videoTierBean);
        String moveZhao = SNAPSHOT_TYPE_VIDEO_FULL;
        LogUtil.e("updateFullVideoTier4020", "kuaizhao:" + moveZhao + "    data:" + moveStr);
        BukaSDKManager.getRpcManager().sendBroadcastRpc(moveStr, moveZhao, 4020, 0, new ReceiptListener<Object>() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onError(Object result) {
                BukaPushLogUtil.RPC_Broadcast(context,null,result == null?"null":result.toString());
            }
        });
    }

    //发送恢复视频默认大小同步
    public static void resetVideo(Context context, String id,int type) {
        // Zero geometry flagged valid, under the same "videopos_" + id key as sendRpcMoveVideo, so
        // on rejoin parseSnapshotData keeps it in videoPosMap.
        VideoMoveBean videoMoveBean = new VideoMoveBean();
        videoMoveBean.setType(type);
        videoMoveBean.setId(id);
        videoMoveBean.setValid(true);
        videoMoveBean.setPWidth(UIUtil.getWidthAndHeightToSize(context)[0]);
        videoMoveBean.setPHeight(UIUtil.getWidthAndHeightToSize(context)[1]);
        videoMoveBean.setX(0);
        videoMoveBean.setY(0);
        videoMoveBean.setHeight(0);
        videoMoveBean.setWidth(0);
        String moveStr = JSON.toJSONString(videoMoveBean);
        String moveZhao = SNAPSHOT_TYPE_VIDEO_MOVE + id;
        LogUtil.e("resetVideo4020", "kuaizhao:" + moveZhao + "    data:" + moveStr);
        BukaSDKManager.getRpcManager().sendBroadcastRpc(moveStr, moveZhao, 4020, 0, new ReceiptListener<Object>() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onError(Object result) {
                BukaPushLogUtil.RPC_Broadcast(context,null,result == null?"null":result.toString());
            }
        });
    }

    /**
     * Moves the id to the front, or inserts it there, then renumbers z from 0. Example: [a, b, c]
     * with c becomes [c, a, b] with z 0, 1, 2. Then d gives [d, c, a, b].
     */
    public static List<SnapshotZs> getMoveVideoList(String aidAndVid) {
        if (zsMoveList != null && zsMoveList.size() != 0) {
            boolean isHave = false;
            //已存在则移到最前面
            Iterator<SnapshotZs> iterator = RoomUtils.zsMoveList.iterator();
            while (iterator.hasNext()) {
                SnapshotZs snapshotZs = iterator.next();
                if (snapshotZs.getId().equals(aidAndVid)) {
                    isHave = true;
                    // The loop breaks right after add(0), so the iterator never calls next() on
                    // the changed list, which would throw ConcurrentModificationException.
                    iterator.remove();
                    RoomUtils.zsMoveList.add(0, snapshotZs);
                    break;
                }
            }
            if (!isHave) {
                SnapshotZs zsResult = new SnapshotZs(aidAndVid, 0);
                RoomUtils.zsMoveList.add(0, zsResult);
            }
            // Renumbering makes z equal the list index, so the front entry always ends with 0.
            int z = 0;
            for (SnapshotZs snapshotZs : zsMoveList) {
                snapshotZs.setZ(z);
                z++;
            }
        } else {
            // The list was empty, so a single entry with z 0 needs no renumbering.
            SnapshotZs zsResult = new SnapshotZs(aidAndVid, 0);
            RoomUtils.zsMoveList.add(zsResult);
        }
        return zsMoveList;
    }

    /**
     * Example: [c, a, b] minus a becomes [c, b] with z 0, 1. An absent id leaves the members as
     * they were and just renumbers them.
     */
    public static List<SnapshotZs> removeMoveVideoList(String aidAndVid) {
        if (zsMoveList != null && zsMoveList.size() != 0) {
            //直接从中删除该数据
            for (SnapshotZs snapshotZs : RoomUtils.zsMoveList) {
                if (snapshotZs.getId().equals(aidAndVid)){
                    // Breaking right after remove keeps the for-each loop from advancing over the
                    // modified list.
                    zsMoveList.remove(snapshotZs);
                    break;
                }
            }
            if (zsMoveList != null && zsMoveList.size() != 0) {
                int j = 0;
                for (SnapshotZs snapshotZs : zsMoveList) {
                    snapshotZs.setZ(j);
                    j++;
                }
            }
        }
        return zsMoveList;
    }

    /**
     * The collections set to null here are rebuilt only by the next parseSnapshotData call on a
     * non-empty snapshot. zsMoveList is cleared instead, so the same list object remains.
     */
    public static void destoryStaticData() {
        isFull = false;
        isFull2 = false;
        isOpenWipe = false;
        isOpenPen = false;
        isAuthorization = false;
        docPageMap = null;
        docPosMap = null;
        docPosMapObs = null;
        docMainMap = null;
        docMainMinMap= null;
        videoPosMap = null;
        videoMainList = null;
        videoMainFullList = null;
        timeCountList = null;
        answerList = null;
        zsMoveList.clear();
        mVideoLayoutType = VIDEO_LAYOUT_TOP;
        rpcNums =0;
        pengColorType = 1;
        penCuxiType = 2;
    }

//用于排序的sortQueue  按时间升序  后加的在后面。
    private static class SortAddTime implements Comparator<Map.Entry<String, SnapshotBean>> {

        @Override
        public int compare(Map.Entry<String, SnapshotBean> o1, Map.Entry<String, SnapshotBean> o2) {
            // Earlier add times sort first, so later documents end up at the end of docPageMap.
            return o1.getValue().getAdd_time()>o2.getValue().getAdd_time()?1:-1;
        }
    }
    //用于排序的sortQueue  按图层降序
    private static class SortDocTier implements Comparator<SnapshotBigBean> {

        @Override
        public int compare(SnapshotBigBean o1, SnapshotBigBean o2) {
            // Higher tier values sort first.
            return o1.getTier()<o2.getTier()?1:-1;
        }
    }
    //发送上台同步
    public static void sendRpcShangTai(Context context, String sessionId, String userId, CourseEntity courseEntity){
        // The first broadcast sends the raw sessionId under type 1005 with no snapshot key, and
        // shows a toast on success. The second runs without waiting for it.
        BukaSDKManager.getRpcManager().sendBroadcastRpc(sessionId, 1005, 0, new ReceiptListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                ToastUtils.showToast(context, context.getString(R.string.toast_video));
            }

            @Override
            public void onError(Object result) {
                BukaPushLogUtil.RPC_Broadcast(context,courseEntity,result == null?"null":result.toString());
            }
        });
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String startStr = jsonObject.toString();
        // The userId parameter shadows the static field, so the key uses the argument.
        // parseSnapshotData files this entry in startSpeakMap under that id, and
        // deleteSnapshotShangtai removes it.
        String startZhao = SANPSHOT_TYPE_ShangTai + userId;
        BukaSDKManager.getRpcManager().sendBroadcastRpc(startStr, startZhao, 1040, 0, new ReceiptListener<Object>() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onError(Object result) {
                BukaPushLogUtil.RPC_Broadcast(context,courseEntity,result == null?"null":result.toString());
            }
        });
    }
    //发送下台同步
    public static void sendRpcXiaTai(Context context, String sessionId, VideoView videoView, CourseEntity courseEntity){
        // With a null videoView, only this type 1006 broadcast is sent and no snapshot key is
        // written.
        BukaSDKManager.getRpcManager().sendBroadcastRpc(sessionId, 1006, 0, new ReceiptListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                ToastUtils.showToast(context, context.getString(R.string.toast_video_cancle));
            }

            @Override
            public void onError(Object result) {
                BukaPushLogUtil.RPC_Broadcast(context,courseEntity,result == null?"null":result.toString());
            }
        });
        if (videoView != null) {
            // The stream id uses the same aid_vid form as sendRpcMoveVideo, and
            // deleteSnapshotXiaTai expects this same string.
            String stopId = videoView.aid + "_" + videoView.vid;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("user_id", videoView.userId);
                jsonObject.put("stream_id", stopId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String stopStr = jsonObject.toString();
            String stopShot = SANPSHOT_TYPE_XiaTai + stopId;
            BukaSDKManager.getRpcManager().sendBroadcastRpc(stopStr, stopShot, 1041, 0, new ReceiptListener<Object>() {
                @Override
                public void onSuccess(Object result) {

                }

                @Override
                public void onError(Object result) {
                    BukaPushLogUtil.RPC_Broadcast(context,courseEntity,result == null?"null":result.toString());
                }
            });
        }
    }
    //清除上台快照
    public static void deleteSnapshotShangtai(Context context,String userId, CourseEntity courseEntity){
        // userId must match the one passed to sendRpcShangTai, because the key is rebuilt from it.
        BukaSDKManager.getRpcManager().deleteSnapshot(SANPSHOT_TYPE_ShangTai+userId, new ReceiptListener<Object>() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onError(Object result) {
                BukaPushLogUtil.RPC_Delete_Snapshot(context,courseEntity,result == null?"null":result.toString());
            }
        });
    }

    //清除下台快照
    public static void deleteSnapshotXiaTai(Context context,String aidAndVid, CourseEntity courseEntity){
        // aidAndVid must match the stopId built in sendRpcXiaTai for the key to line up.
        BukaSDKManager.getRpcManager().deleteSnapshot(SANPSHOT_TYPE_XiaTai+aidAndVid, new ReceiptListener<Object>() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onError(Object result) {
                BukaPushLogUtil.RPC_Delete_Snapshot(context,courseEntity,result == null?"null":result.toString());
            }
        });
    }
    //发送上台失败
    public static void sendRpcShangtaiFail( String msg, Context context, CourseEntity courseEntity){
        // msg is sent as the raw payload with no snapshot key, so parseSnapshotData has nothing to
        // file for it.
        BukaSDKManager.getRpcManager().sendBroadcastRpc(msg, 1009, 0, new ReceiptListener<Object>() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onError(Object result) {
                BukaPushLogUtil.RPC_Broadcast(context,courseEntity,result == null?"null":result.toString());
            }
        });
    }
}
