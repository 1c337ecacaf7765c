/*
 * Integer codes that name logged events, grouped by source: app API actions, the RPC room server,
 * XMPP, hardware and media. Separate level constants sit at the end. Event codes do not repeat
 * among themselves. The two level values overlap USERLOGIN and the local value 2, so a level and a
 * type must travel in separate fields.
 */
package tv.buka.roomSdk.pushlog;

public class BukaLogType {
    /**
     * Codes are not sorted. Each sits beside related actions, so check the whole class for a free
     * value before adding one.
     */
    public static final int Get_Userfunction = 52; //权限搜索
    /**
     * Zero is a real event code here, not a "no type" marker.
     */
    public static final int VERSIONUPDATE=0;
    public static final int USERLOGIN = 1;//用户登录
    public static final int USERREGISTER = 3;
    public static final int MSGCODE = 4;
    public static final int USERFORGET = 5;
    /**修改修改个人信息*/
    public static final int USERUPDATEINFO = 7;
    /** 密码修改*/
    public static final int UPDATEUSERPWD = 8;
    /**
     * The 40 to 68 range mixes category, video, course and search actions.
     */
    public static final int ALLCATEGORY = 40; //查询所有分类
    public static final int video_name_update = 63; //修改视频名称
    public static final int homepage_page_courselist = 64;//查询公开课

    /**
     * Window, balance, room permission and course actions take 9 to 23 in a contiguous run.
     */
    public static final int OPENWINDOW = 9;
    public static final int SELECTMONEY = 10;
    public static final int newchapterlist = 60;//分页查询老师课程列表
    public static final int ROOMAUTHORITYQUERY = 11;//查询房间权限
    public static final int ROOMAUTHORITYMANAGE = 12;//增改房间权限
    public static final int COURSELIST = 13;//查询课程汇总(不区分长短课)
    public static final int GETJOINLIST = 14;//查询用户加入的课程列表
    public static final int COURSECREATE = 15;//创建课程
    public static final int COURSEUPDATE = 16;//修改课程
    public static final int DELETECOURSE = 17;//删除课程
    public static final int DELETECHAPTER = 18;//删除规划内的课时
    public static final int DELETEJOIN = 19;//删除用户加入的课程(该课程规划内没有课时才可删除)
    public static final int CHAPTERVALIDATE = 20;//规划内课时验证
    public static final int SEARCHALIAS = 21;//拼音首字母搜索
    public static final int CHAPTERLIST = 22;//所有老师、助教查询课程规划下的所有课时
    public static final int SHAREPOSTER = 23;//分享直播教室
    public static final int SEARCHROOMORHOME = 49;



     /**上传文件部分*/
    public static final int DOCFILESELECT = 27;//选择文件(image,video)
    /**
     * The file-upload group uses 27 and 30. Nearby values such as 28 and 29 are unused.
     */
    public static final int DOCFILETRANSFER = 30;//文件转换
    public static final int USERCENTERAUTHAUTHINFO = 35; //获取直播教室信息
    public static final int USERCENTERAUTHAUTH = 36; //获取用户信息
    public static final int USERCENTERAUTHUSERSTATE = 37;
    public static final int MEMBERSELECTBYID = 39;
    public static final int VIDEOSELECT = 42;//视频查询
    public static final int VIDEODELETE = 43;//视频删除
    public static final int COMMENTCREATE = 44;// 添加评论
    public static final int ORDERCREATE = 45;//创建订单

    /**
     * Order payment sits apart from ORDERCREATE (45) at 53.
     */
    public static final int order_pay = 53;





    public static final int homeStudySignUp = 66;//名师服务
    public static final int pagesearch = 67;
    public static final int deletePagesearch = 68;


    /**
     * Material additions use 584, 586 and 587, and 585 is left free.
     */
    public static final int Add_DOC = 584; //添加文档资料
    public static final int Add_Image = 586; //添加图片资料
    public static final int Add_Video = 587; //添加视频资料

    /****
     * 109服务器日志消息编号
     *****
     */
    public static final int RPC_LOGIN = 1001;  //登入服务器消息编号
    /**
     * The RPC room server group mostly uses 1000 to 1021. 1016 and 1018 are not assigned in this
     * class.
     */
    public static final int Rpc_Get_Server_List = 1000;  //获取服务器列表
    public static final int RPC_Seclect_User = 1002; //查询用户
    public static final int RPC_Update_User = 1003; //修改用户
    public static final int RPC_Logout = 1004;
    public static final int RPC_Chat = 1005;
    public static final int RPC_Chat_Broadcast = 1006;
    public static final int RPC_Dianbo = 1007;
    public static final int RPC_Dianbo_Room_Out = 1008;
    public static final int RPC_Broadcast = 1009;
    /**
     * 1020 sits out of sequence between 1009 and 1010 in this listing.
     */
    public static final int RPC_Pkg_Broadcast = 1020;
    public static final int RPC_Delete_Snapshot = 1010;
    public static final int RPC_Send_Media_Status = 1011;
    public static final int RPC_Delete_Media_Status = 1012;
    public static final int RPC_Subscription = 1013;
    public static final int RPC_Update_Media_Status = 1014;
    public static final int RPC_Media_Id = 1015;

    /**
     * Although prefixed RPC, the document-list codes fall in the 600 range with the XMPP and media
     * codes.
     */
    public static final int RPC_DOC_Teacher = 634; //老师端增删改提交文档列表
    public static final int RPC_DOC_Student = 635; //学生端接收文档列表
    public static final int RPC_DOC_Compaer = 636;
    /**
     * Disconnect, packaged playback and reconnect failure use the odd values 1017, 1019 and 1021.
     */
    public static final int RPC_Disconnect = 1017;
    public static final int RPC_Pkg_Dianbo = 1019;
    public static final int RPC_Reconnect_Fail = 1021; //重连超时,退出房间


    /*********
     * xmpp服务器日志消息编号
     ********
     */

    public static final int Update_User_Not_Found = 629;
    /**
     * XMPP event codes fall between 614 and 631, interleaved with the media codes.
     */
    public static final int Webview_Error = 624;
    public static final int Webview_Callback_Log = 631;
    public static final int Ping_Baidu = 623;   //XMPP心跳检测
    public static final int Network_Listener = 615; //XMPP网络监听
    public static final int Push_Success = 621; //xmpp-推流成功


    /**
     * CPU and room join or leave events take 614, 625 and 626.
     */
    public static final int Cpu_Occupy = 614;   //xmpp-CPU占用率
    public static final int User_Join = 625;    //xmpp-用户加入房间
    public static final int User_Out = 626;    //xmpp-用户退出房间


    /*********
     * 硬件日志消息编号
     ********
     */
    public static final int Hardware_Info = 500; //硬件获取

    /**
     * Media status events use 618, 641 and 647, inside the same 600 range as the XMPP codes.
     */
    public static final int Media_Status = 618; //音视频状态是否正常

    public static final int Media_PublishOrPlay_Fail = 641; //停止订阅或者关闭这个流的时候没找到对应的流
    public static final int Net_Single = 647;







    /**
     * Severity values for a pushed log, separate from the event type codes above.
     */
    public static final int LOG_LEVEL_NORMAL = 1;
    public static final int LOG_LEVEL_ERROR = 2;//错误推送

}
