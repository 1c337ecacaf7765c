/*
 * Static helpers used across the room SDK. They classify document files by extension, map role
 * numbers to labels and flags, and read whiteboard hide flags from JSON. They also page and search
 * lists, derive a room status from course times, turn the shared RoomUtils.pengColorType into a
 * colour string or drawable, and score recent delay samples. No method keeps state of its own; the
 * pen helpers read the static RoomUtils.pengColorType at call time, so they follow whatever value
 * was last stored there.
 */
package tv.buka.roomSdk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.roomSdk.R;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.entity.DocListResp;
import tv.buka.roomSdk.entity.RoomUserExtendEntity;
import tv.buka.roomSdk.entity.SnapshotBigBean;
import tv.buka.roomSdk.entity.StatusExtendEntity;
import tv.buka.sdk.entity.Status;

public class BukaUtil {

    /**
     * Returns a random UUID's text with its four hyphens removed, giving 32 hexadecimal
     * characters.
     */
    public static String randomId(){
        String randomId = UUID.randomUUID()+"";
        return randomId.replaceAll("-","");
    }

    /**
     * Returns a new list holding only the beans whose file extension is supported, after tagging
     * each with a normalized type. Doc and docx become doc, xls and xlsx become xls, ppt and pptx
     * become ppt, while pdf, png, jpg and jpeg keep their own name. The input beans themselves are
     * modified. Null or empty input gives an empty list.
     */
    public static List<DocListResp.DataBean> checkDocType(List<DocListResp.DataBean> data){
        List<DocListResp.DataBean> mDocInfos = new ArrayList<>();
        if (data!=null&&data.size()!=0){

            for (DocListResp.DataBean bean: data){

                // The extension is the text after the last dot, lowercased, so Report.DOCX yields
                // docx; a name with no dot uses the whole lowercased name, which matches no case
                // and is dropped.
                String docType = bean.getFileName().substring(bean.getFileName().lastIndexOf(".")+1).toLowerCase();

                switch (docType) {
                    case "doc":
                    case "docx":
                        bean.setDocTypeAAA("doc");
                        mDocInfos.add(bean);
                        break;

                    case "xlsx":
                    case "xls":
                        bean.setDocTypeAAA("xls");
                        mDocInfos.add(bean);
                        break;

                    case "pptx":
                    case "ppt":
                        bean.setDocTypeAAA("ppt");
                        mDocInfos.add(bean);
                        break;

                    case "pdf":
                        bean.setDocTypeAAA("pdf");
                        mDocInfos.add(bean);
                        break;

                    case "png":
                        bean.setDocTypeAAA("png");
                        mDocInfos.add(bean);
                        break;
                    case "jpg":
                        bean.setDocTypeAAA("jpg");
                        mDocInfos.add(bean);
                        break;
                    case "jpeg":
                        bean.setDocTypeAAA("jpeg");
                        mDocInfos.add(bean);
                        break;
                }
            }
        }
        return  mDocInfos;
    }

    // 1 主讲 2 学生 3 助教 4 旁听 5 学生 6创建者
    public static String getRoleString(Context context,int role){
        String roleName ;

        if(role==1){
            roleName= context.getString(R.string.zhujiang);
        }
        else if(role==2){
            roleName= context.getString(R.string.xuesheng);
        }
        else if(role==3){
            roleName= context.getString(R.string.zhujiao);
        }
        else if(role==4){
            roleName= context.getString(R.string.pangtingsheng);
        }
        else if(role==5){
            roleName= context.getString(R.string.xuesheng);
        }
        else if(role==6){
            roleName= context.getString(R.string.chuangjianzhe);

        }else {
            roleName= context.getString(R.string.xuesheng);

        }
        return roleName;
    }


    //是否是自己

    public static boolean isMy(int role){
        boolean isMy = false;

        if (role==1){
            isMy = true;
        }else if (role==2){
            isMy = false;
        }else if (role==3){
            isMy = true;
        }else if (role==4){
            isMy = false;
        }else if (role==5){
            isMy = false;
        }else if (role==6){
            isMy = true;
        }

        return isMy;
    }

    /**
     * 是否是创建者
     * @param context
     * @param courseEntity
     * @return
     */
    public static boolean isCreator(Context context, CourseEntity courseEntity){
        boolean isCreator;
        String myPhone = (String) SPUtil.get(context,"phone_num","");
        if (myPhone.equals(courseEntity.getCourse_create_user_num())){
            isCreator = true;

        }else {
            isCreator = false;
        }
        return isCreator;
    }


    /**
     * 检测白板是否带有隐藏字段
     * @param jsonContent
     * @return
     */
    public static boolean isHasMoveWhiteHide(String jsonContent){
        boolean hasMoveWhite = false;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonContent);
            if (jsonObject.has(RoomUtils.WIHTE_MOVE)){
                JSONObject jsonObject1 = jsonObject.getJSONObject(RoomUtils.WIHTE_MOVE);
                if (jsonObject1.has("isHide")){
                    hasMoveWhite = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hasMoveWhite;
    }
    /**
     * 检测是否隐藏白板
     * @param jsonContent
     * @return
     */
    public static boolean isHideMoveWhite(String jsonContent){
        boolean hideMoveWhite = false;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonContent);
            if (jsonObject.has(RoomUtils.WIHTE_MOVE)){
                JSONObject jsonObject1 = jsonObject.getJSONObject(RoomUtils.WIHTE_MOVE);
                if (jsonObject1.has("isHide")){
                    // If isHide cannot be read as a boolean, getBoolean throws and the catch below
                    // leaves the result false.
                    hideMoveWhite = jsonObject1.getBoolean("isHide");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hideMoveWhite;
    }
    /**
     * 对集合数据进行分页
     * @param list
     * @param pageNum 起始下标
     * @param pageSize 条数
     * @param <T>
     * @return
     */
    public static <T> List<T> getSubListPage(List<T> list, int pageNum, int pageSize) {
        if(list == null || list.isEmpty())
            return null;
        int start = pageNum;
        int end = pageNum + pageSize;
        // start exceeds end only when pageSize is negative or the sum overflows.
        if(start > end) {
            return null;
        } else if(start > list.size()) {
            return null;
        } else {
            if(end > list.size()) {
                end = list.size();
            }
            return list.subList(start, end);
        }
    }

    /**
     * 获取直播状态
     * @param courseEntity
     * @return
     */
    public static int getRoomStatus(CourseEntity courseEntity){
        int roomStatus = 0 ;
        // An end time of 0 means none is set, so this branch can never return 3.
        if (courseEntity.getCourse_chapter_end_time()==0){
            long countTimeDown = courseEntity.getCourse_chapter_start_time()*1000L-System.currentTimeMillis();
            long timeDown = 30*60*1000;
            if (countTimeDown>timeDown){
                roomStatus =  0;//直播未开始30分钟前
            }else if (countTimeDown<=timeDown&&countTimeDown>0){
                roomStatus =  1;//直播30分钟内将要开始，没有结束结束时间

            }else {
                roomStatus =  2;//进行中
            }
        }else {
            long nextTime = courseEntity.getCourse_chapter_start_time()*1000L;
            long endTime = courseEntity.getCourse_chapter_end_time()*1000L;
            long timeDown = 30*60*1000;
            if (nextTime-System.currentTimeMillis()>timeDown){
                //直播未开始30分钟之前
                roomStatus =  0;
            }else if (nextTime -System.currentTimeMillis()<=timeDown&&(nextTime -System.currentTimeMillis()>0)){
                //直播未开始30分钟内
                roomStatus =  1;
            }else  if (endTime<System.currentTimeMillis()){
                //直播需要结束

                roomStatus =  3;
            }else {
                //直播进行中
                roomStatus =  2;
            }
        }
        return roomStatus;
    }

    /**
     * 转换为long
     * @param userId
     * @return
     */
    public static  long userIdToLong(String userId){
        long longId;
        if (EmptyUtil.isEmpty(userId)){
            longId = 55555555;
        }else {
            long result = 0;
            char[] chars = userId.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                result += chars[i];
            }
            String id="55555555"+result;
            longId =Long.valueOf(id);
        }
        return longId;
    }
    /**
     * 检测是否已经有白板
     * @param originList
     * @return
     */
    public static boolean hasMoveWhite(List<SnapshotBigBean> originList){
        boolean isHasMoveWhite = false;
        if (originList!=null&&originList.size()!=0){
            for (SnapshotBigBean bean:originList){
                if (bean.getId().equals(RoomUtils.WIHTE_MOVE)){
                    isHasMoveWhite = true;
                    break;
                }
            }
        }
        return  isHasMoveWhite;
    }

    /**
     * Same search as hasMoveWhite, matching against the given docId instead.
     */
    public static boolean hasDocview(String docId,List<SnapshotBigBean> originList){
        boolean isHasDoc = false;
        if (originList!=null&&originList.size()!=0){
            for (SnapshotBigBean bean:originList){
                if (bean.getId().equals(docId)){
                    isHasDoc = true;
                    break;
                }
            }
        }
        return  isHasDoc;
    }

    /**
     * Maps the shared RoomUtils.pengColorType, 1 to 12, to a fixed hex colour string; any other
     * value falls back to the type 1 colour. penTypeToColor2 and getPenCenterColorResorse use the
     * same numbering for colour resources and drawables.
     */
    public static String penTypeToColor(Context context){
        String  penFirstColor = "#CD3131";
        int pengColorType = RoomUtils.pengColorType;
        if (pengColorType == 1){
            penFirstColor = "#CD3131";
        }else if (pengColorType == 2){
            penFirstColor = "#92400D";
        }else if (pengColorType == 3){
            penFirstColor = "#F99600";
        }else if (pengColorType == 4){
            penFirstColor = "#F35614";
        }else if (pengColorType == 5){
            penFirstColor = "#1DB93F";
        }else if (pengColorType == 6){
            penFirstColor = "#F4CF0A";
        }else if (pengColorType == 7){
            penFirstColor = "#544B0C";
        }else if (pengColorType == 8){
            penFirstColor = "#641201";
        }else if (pengColorType == 9){
            penFirstColor = "#2BA7DF";
        }else if (pengColorType == 10){
            penFirstColor = "#232831";
        }else if (pengColorType == 11){
            penFirstColor = "#CFD2D9";
        }else if (pengColorType == 12){
            penFirstColor = "#FFFFFF";
        }
        return penFirstColor;
    }

    /**
     * Looks up the colour resource for the current pen type, falling back to pen_color1 outside 1
     * to 12, and formats it as a lowercase #rrggbb string without alpha.
     */
    public static String penTypeToColor2(Context context){
        int  penFirstColor = context.getResources().getColor(R.color.pen_color1);
        int pengColorType = RoomUtils.pengColorType;
        if (pengColorType == 1){
            penFirstColor = context.getResources().getColor(R.color.pen_color1);
        }else if (pengColorType == 2){
            penFirstColor = context.getResources().getColor(R.color.pen_color2);
        }else if (pengColorType == 3){
            penFirstColor = context.getResources().getColor(R.color.pen_color3);
        }else if (pengColorType == 4){
            penFirstColor = context.getResources().getColor(R.color.pen_color4);
        }else if (pengColorType == 5){
            penFirstColor = context.getResources().getColor(R.color.pen_color5);
        }else if (pengColorType == 6){
            penFirstColor = context.getResources().getColor(R.color.pen_color6);
        }else if (pengColorType == 7){
            penFirstColor = context.getResources().getColor(R.color.pen_color7);
        }else if (pengColorType == 8){
            penFirstColor = context.getResources().getColor(R.color.pen_color8);
        }else if (pengColorType == 9){
            penFirstColor = context.getResources().getColor(R.color.pen_color9);
        }else if (pengColorType == 10){
            penFirstColor = context.getResources().getColor(R.color.pen_color10);
        }else if (pengColorType == 11){
            penFirstColor = context.getResources().getColor(R.color.pen_color11);
        }else if (pengColorType == 12){
            penFirstColor = context.getResources().getColor(R.color.pen_color12);
        }
        StringBuffer stringBuffer = new StringBuffer();
        // Masking before shifting keeps each component in 0 to 255 even though an opaque ARGB int
        // is negative; for 0xFF1DB93F this gives 1d, b9 and 3f, so #1db93f.
        int r = (penFirstColor & 0xFF0000) >> 16;
        int g = (penFirstColor & 0xFF00) >> 8;
        int b = penFirstColor & 0xFF;
        stringBuffer.append(String.format("%02x", r));
        stringBuffer.append(String.format("%02x", g));
        stringBuffer.append(String.format("%02x", b));
        return  "#"+stringBuffer.toString();
    }
    public static Drawable getPenCenterColorResorse(Context context){
        // Context.getDrawable requires API level 21; this first value is the fallback for types
        // outside 1 to 12.
        Drawable drawable = context.getDrawable(R.drawable.shape_pen_color1);
        int pengColorType = RoomUtils.pengColorType;
        if (pengColorType == 1){
             drawable = context.getDrawable(R.drawable.shape_pen_color1);
        }else if (pengColorType == 2){
             drawable = context.getDrawable(R.drawable.shape_pen_color2);
        }else if (pengColorType == 3){
             drawable = context.getDrawable(R.drawable.shape_pen_color3);
        }else if (pengColorType == 4){
             drawable = context.getDrawable(R.drawable.shape_pen_color4);
        }else if (pengColorType == 5){
             drawable = context.getDrawable(R.drawable.shape_pen_color5);
        }else if (pengColorType == 6){
             drawable = context.getDrawable(R.drawable.shape_pen_color6);
        }else if (pengColorType == 7){
             drawable = context.getDrawable(R.drawable.shape_pen_color7);
        }else if (pengColorType == 8){
             drawable = context.getDrawable(R.drawable.shape_pen_color8);
        }else if (pengColorType == 9){
             drawable = context.getDrawable(R.drawable.shape_pen_color9);
        }else if (pengColorType == 10){
             drawable = context.getDrawable(R.drawable.shape_pen_color10);
        }else if (pengColorType == 11){
             drawable = context.getDrawable(R.drawable.shape_pen_color11);
        }else if (pengColorType == 12){
             drawable = context.getDrawable(R.drawable.shape_pen_color12);
        }
        return  drawable;
    }

    /**
     * 检测状态列表中是否有主讲
     * @param sList
     * @return
     */
    public static boolean  statusHasTeacher(List<Status> sList){
        boolean hasTeacher = false;
        if (sList!=null&&sList.size()>0){
            for (int i=0;i<sList.size();i++){
                Status status = sList.get(i);
                try {
                    StatusExtendEntity statusExtendEntity = JSON.parseObject(status.getStatus_extend(), StatusExtendEntity.class);
                    RoomUserExtendEntity entity = JSON.parseObject(statusExtendEntity.getUser_extend(), RoomUserExtendEntity.class);
                    if (entity.getRole()==1){
                        hasTeacher = true;
                        break;
                    }
                } catch (Exception e) {
                    hasTeacher = false;
                    e.printStackTrace();
                    break;
                }
            }
        }
        return  hasTeacher;
    }
    /***
     * 将List集合转换成JSONArray
     * @param datas 集合
     * @return
     */
    public static  JSONArray getJSONArrayByList(List<?> datas){
        JSONArray jsonArray = new JSONArray();
        if(datas == null || datas.isEmpty())
            return jsonArray;
        for(Object data : datas){
            jsonArray.put(data);
        }
        return jsonArray;
    }

    /**
     * 返回讲台上和最后一个讲话老师的下标
     * @param loginUsers
     * @return
     */
    public static  int getLastTeacherAndTeacgingPosition(List<RoomUserExtendEntity> loginUsers){
        int teacherPosition = -1;
        if (loginUsers!=null&&loginUsers.size()!=0){
            for (int i=0;i<loginUsers.size();i++){
                RoomUserExtendEntity entity = loginUsers.get(i);
                if (entity.getRole()==1||entity.getRole()==3){
                    teacherPosition = i;
                }else {
                    break;
                }
            }
        }
        return  teacherPosition;
    }

    /**
     * Returns true only when the message contains that resolver text; a throwable with a null
     * message throws inside the try and yields false.
     */
    public static boolean judegNetError(Throwable e){
        boolean netError = false;
        try {
            if (e.getMessage().contains("No address associated with hostname")){
                netError = true;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return  netError;
    }

    /**
     * Null or empty names become unknown; longer names are cut to limit characters plus three
     * dots, so abcdefg with limit 3 becomes abc followed by the dots.
     */
    public static String longNameToShort(String userName,int limit){
        String name = "unknown";
        if (TextUtils.isEmpty(userName)){
            return name;
        }else {
            if (userName.length()>limit){
                name=userName.substring(0,limit)+"...";
            }else {
                name=userName;
            }
        }
        return name;
    }


    /**
     * Looks at the last 10 delay samples at most and counts those strictly between 0 and 1000. Ten
     * such samples give 0, exactly nine give 1, and anything else gives 2, including having fewer
     * than nine samples. Negative values, exactly 0 and exactly 1000 never count as normal; for
     * example nine normal samples plus one -1 give 1.
     */
    public static int getNetStatus(List<Long> delayTimes){
        //为1时为稍微差点，为0时为正常状态，为2时为网络不好
        int netStatus = 2;
        List<Long> errorList = new ArrayList<>();
        List<Long>  normalList = new ArrayList<>();
        List<Long>  DelayList = new ArrayList<>();
        if (delayTimes!=null&&delayTimes.size()!=0){
            for (int i=Math.max(0, delayTimes.size()-10);i<delayTimes.size();i++){
                Long time = delayTimes.get(i);
                if (time<0){
                    //error
                    errorList.add(time);
                }else if (time>0&&time<1000){
                    //normal
                    normalList.add(time);
                }else if (time>1000){
                    //delay
                    DelayList.add(time);
                }
            }
            if (normalList.size()==10){
                netStatus = 0;
            }else if (normalList.size()==9){
                netStatus = 1;
            }
        }
        return  netStatus;
    }

    /**
     * Each map entry becomes its own one-key object, so a key a with list 1, 2 gives
     * [{"a":[1,2]}]. Entries follow the map's iteration order, and null or empty input gives an
     * empty array.
     */
    public static com.alibaba.fastjson.JSONArray mapToJsonArray(Map<String,List<Integer>> mapDate){
        com.alibaba.fastjson.JSONArray  jsonArray = new com.alibaba.fastjson.JSONArray();
        if (mapDate!=null&&mapDate.size()>0){
            for (Map.Entry<String,List<Integer>> m : mapDate.entrySet()){
                String key = m.getKey();
                List<Integer> value = m.getValue();
                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                jsonObject.put(key,value);
                jsonArray.add(jsonObject);
            }
        }
        return jsonArray;
    }

}
