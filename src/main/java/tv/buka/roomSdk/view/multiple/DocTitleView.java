/*
 * Builds a horizontal strip of titles, one for each document in the shared MultipleView.list
 * except entries of type 0, and keeps a parallel viewList of MyTitleView records keyed by id. The
 * selected title gets the darker #66333333 background and every other title the lighter #33333333.
 * Taps only act when RoomUtils.userRole is 1: a single tap selects a document, a double tap within
 * 300 ms also leaves full screen, and the close icon deletes the document and sends a delete RPC.
 * Tap results go through a Handler, so the selection work runs on the looper of the thread that
 * built the view. setData must run before any tap, because it supplies the multipleView and
 * listener the handlers use.
 */
package tv.buka.roomSdk.view.multiple;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.buka.roomSdk.R;
import tv.buka.roomSdk.util.RoomUtils;
import tv.buka.roomSdk.util.UIUtil;

public class DocTitleView extends LinearLayout {

    private Context context;
    private List<MyTitleView> viewList = new ArrayList();


    public DocTitleView(Context context) {
        super(context);
        this.context = context;
    }

    public DocTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DocTitleView(Context context, MultipleWebview foundWebview) {
        super(context);
        this.context = context;
    }

    private MultipleView multipleView;
    private DocFullListener docFullListener;
    /**
     * Clears all titles and rebuilds them from MultipleView.list, highlighting the one whose web
     * view is foundWebview; with isUpdata set, the highlight then moves to the last title.
     */
    public void setData(DocFullListener docFullListener, MultipleWebview foundWebview, MultipleView multipleView, boolean isUpdata) {
        this.docFullListener = docFullListener;
        this.multipleView = multipleView;
        //重新赋值之前先将列表数据和view都清空，然后再重新赋值
        viewList.clear();
        removeAllViews();
        // size is the index of the last list entry, so i != size draws the separator on every
        // title except the one for that entry; with 4 entries, indices 0 to 2 get a line and index
        // 3 gets none.
        int size = MultipleView.list.size()-1;
        int i = 0;
        for(WebviewBean bean : MultipleView.list){
            // Type 0 entries get no title but still advance i, so separator placement follows
            // positions in the full list.
            if(bean.getType() != 0){
                boolean isFound = false;
                if(bean.getMultipleWebview() == foundWebview){
                    isFound = true;
                }
                createChild(i != size,isFound,bean.getId(), bean.getName());
            }
            i++;
        }
        if(isUpdata) {
            updataToDataChange();
        }
    }

    /**
     * Minimum number of slots the width is split into, so with few documents each title still
     * takes a fifth of the width.
     */
    private int defaultNum = 5;
    /**
     * 创建一条数据
     */
    @SuppressLint("ClickableViewAccessibility")
    private void createChild(boolean isWhiteLine, boolean isFound, final String id, String name){

        View inflate = LayoutInflater.from(context).inflate(R.layout.doc_title_child, null, false);
        LinearLayout ll_bg = (LinearLayout) inflate.findViewById(R.id.ll_bg);
        TextView tv_title = (TextView) inflate.findViewById(R.id.tv_title);
        View view_line = inflate.findViewById(R.id.view_line);
        ImageView iv_close = (ImageView) inflate.findViewById(R.id.iv_close);
        if(isFound){
            ll_bg.setBackgroundColor(Color.parseColor("#66333333"));
        }else{
            ll_bg.setBackgroundColor(Color.parseColor("#33333333"));
        }
        if(isWhiteLine){
            view_line.setVisibility(View.VISIBLE);
        }else{
            view_line.setVisibility(View.GONE);
        }
        tv_title.setText(name);
        tv_title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(RoomUtils.userRole == 1){
                    OnClick(id);
                }
            }
        });

        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(RoomUtils.userRole == 1){
                    // Order on close: delete the web view in multipleView, drop the title view and
                    // its record, send the delete RPC, then highlight the last remaining title.
                    multipleView.deteteWeb(id);
                    MyTitleView myTitle = getMyTitle(id);
                    removeView(myTitle.getView());
                    viewList.remove(myTitle);
                    RoomUtils.sendRpcDocDelete(context,id);
                    updataToDataChange();
                }
            }
        });
        //设置标题的宽度。总宽除以总条数。
        int width = UIUtil.getWidthAndHeightToSize(context)[0];
        // Example on a 1920 px width: a list of 9 entries gives 8 titles of 1920/8 = 240 px each;
        // a list of 4 entries falls back to 1920/5 = 384 px each.
        int size = MultipleView.list.size()-1;     //总条数 减去背景那一条
        RelativeLayout.LayoutParams layoutParams;
        if(size > defaultNum){
            layoutParams = new RelativeLayout.LayoutParams(width/size,RelativeLayout.LayoutParams.MATCH_PARENT);
        }else{
            layoutParams = new RelativeLayout.LayoutParams(width/defaultNum,RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        addView(inflate,layoutParams);

        MyTitleView myTitleView = new MyTitleView();
        myTitleView.setId(id);
        myTitleView.setName(name);
        myTitleView.setView(inflate);
        myTitleView.setFound(isFound);
        viewList.add(myTitleView);
    }

    /**
     * Linear scan that returns the last record with a matching id, or null when no record matches.
     */
    private MyTitleView getMyTitle(String id){
        MyTitleView myTitleViewFound= null;
        for (MyTitleView myTitleView : viewList){
            if(myTitleView.getId().equals(id)){
                myTitleViewFound = myTitleView;
            }
        }
        return myTitleViewFound;
    }

    /**
     * Highlights only the title with the given id and resets every other title to the lighter
     * background.
     */
    public void update(String id){
        for (MyTitleView myTitleView : viewList){
            View view = myTitleView.getView();
            View viewById = view.findViewById(R.id.ll_bg);

            if(myTitleView.getId().equals(id)){
                viewById.setBackgroundColor(Color.parseColor("#66333333"));
            }else{
                viewById.setBackgroundColor(Color.parseColor("#33333333"));
            }
        }
    }
    /**
     * 更新数据的改变，刷新选中态
     */
    public void updataToDataChange(){
        // An empty list has nothing to highlight; otherwise the last record, the most recently
        // created title, becomes the highlighted one.
        if(viewList == null || viewList.size() == 0){
            return;
        }
        String foundId = viewList.get(viewList.size()-1).getId();
        for (MyTitleView myTitleView : viewList){
            View view = myTitleView.getView();
            View viewById = view.findViewById(R.id.ll_bg);

            if(myTitleView.getId().equals(foundId)){
                viewById.setBackgroundColor(Color.parseColor("#66333333"));
            }else{
                viewById.setBackgroundColor(Color.parseColor("#33333333"));
            }
        }
    }


    /**
     * firstClickTime is 0 when no tap is pending; it holds the time of a first tap until 300 ms
     * pass or a double tap clears it.
     */
    private long firstClickTime = 0L;

    private long secondClickTime = 0L;
    public interface DocTitleListener{
        void click(String id);
        void doubleClick(String id);
    }

    /**
     * Converts detected taps into Handler messages, what 0 for a single tap and 1 for a double
     * tap, with the id as obj.
     */
    private DocTitleListener docTitleListener = new DocTitleListener() {
        @Override
        public void click(String id) {
            Log.i("hwk", "danji");
            handler.sendMessage(handler.obtainMessage(0, id));
        }

        @Override
        public void doubleClick(String id) {
            Log.i("hwk", "双击");
            handler.sendMessage(handler.obtainMessage(1, id));
        }
    };
    private boolean isDoubleClick;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both cases highlight the tapped title, select it in multipleView and send the tier
            // RPC. A double tap first reports leaving full screen, clears RoomUtils.isFull and
            // cancels full screen. Exceptions are caught and printed so the handler keeps running.
            switch (msg.what){
                case 0:   //单击
                    try {
                        String id =  msg.obj+"";
                        update(id);
                        multipleView.setFoundToId(id);
                        RoomUtils.sendRpcTierDoc(context,id);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 1:   //双击
                    try {
                        docFullListener.docNoFull();
                        String id =  msg.obj+"";
                        RoomUtils.isFull = false;
                        update(id);
                        multipleView.setFoundToId(id);
                        multipleView.cancleFull();
                        RoomUtils.sendRpcTierDoc(context,id);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    /**
     * A second tap within 300 ms of a pending first tap fires doubleClick at once and sets
     * isDoubleClick. Otherwise the tap time is recorded and a thread waits 300 ms, then fires
     * click unless a double tap came meanwhile. Example: taps at t=0 and t=200 give one
     * doubleClick, while taps at 0 and 400 give two single clicks.
     */
    private void OnClick(final String id) {
        if (firstClickTime > 0) {
            secondClickTime = System.currentTimeMillis();
            if (secondClickTime - firstClickTime < 300L) {
                docTitleListener.doubleClick(id);
                firstClickTime = 0L;
                isDoubleClick = true;
                return;
            }
        }
        firstClickTime = System.currentTimeMillis();
        isDoubleClick = false;
        new Thread(new Runnable(){
            @Override
            public void run() {
                try {
                    // The wait equals the double-tap window, so a single tap is only reported
                    // after a second tap could have arrived.
                    Thread.sleep(300L);
                    firstClickTime = 0L;
                    if(!isDoubleClick){
                        docTitleListener.click(id);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Record that ties a document id and name to its inflated title view, and notes whether it was
     * created as the selected title.
     */
    public class MyTitleView{
        private String id;
        private String name;
        private View view;
        private boolean isFound;

        public boolean isFound() {
            return isFound;
        }

        public void setFound(boolean found) {
            isFound = found;
        }

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

}
