/*
 * Builds the JSON request bodies for the platform's account, course, document, authority, order,
 * video and home-page calls, one static factory per request, with no state of its own. Each
 * factory creates a new org.json JSONObject, copies its arguments in under fixed snake_case keys
 * and returns it, so bodies can be built in any order and from any thread. A few factories add a
 * key only under a condition: a sentinel value, an empty string, a type code or a global flag read
 * from ChangeLogoSetUtils. A few others wrap or parse values into arrays. Most bodies that carry a
 * token pair user_token with user_device, while the document, authority, video-list and comment
 * bodies identify the caller by login_id instead.
 */
package tv.buka.roomSdk.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.roomSdk.ChangeLogoSetUtils;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.LogUtil;

/**
 * Static methods only, with no fields; every call hands back a new JSONObject that the caller owns
 * and may extend before sending.
 */
public class ABukaRequestBody {
    /**
     * 用户登录 tab_user_login
     *
     * @param user_phone_num
     * @param user_name       用户名，邮箱,手机号(user_phone_num与user_name二选一)
     * @param user_password
     * @param user_device     (值：android,ios,pc)
     * @return
     */
    public static JSONObject userLogin(String user_phone_num, String user_name, String user_password, String user_device) {
        // user_phone_num and user_name are alternatives. Passing null for the unused one leaves
        // that key out, because Android's JSONObject.put removes the mapping when the value is
        // null. The same holds for any String passed straight to put anywhere in this class, so a
        // null argument always means an absent key, never a JSON null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_phone_num", user_phone_num);
            jsonObject.put("user_name", user_name);
            jsonObject.put("user_password", user_password);
            jsonObject.put("user_device", user_device);
        } catch (JSONException e) {
            // On JSONException the stack trace is printed and the partly filled object is still
            // returned, so the caller gets no error signal. Every builder in this class follows
            // this same pattern.
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 文档查询
     *
     * @param course_id
     * @param login_id
     * @return
     */
    public static JSONObject docFileSelect(String course_id, String login_id) {
        // Carries no user_token or user_device; the requester is named only by login_id, as in the
        // other document and room bodies.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("course_id", course_id);
            jsonObject.put("login_id", login_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 文档转换
     *
     * @param url           文档url
     * @param targetType
     * @param transfer_type 转换类型(-100 时不传)
     * @param loginId       登录ID
     * @return
     */
    public static JSONObject docFileTransfer(String url, String targetType, int transfer_type, String loginId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", url);
            jsonObject.put("targetType", targetType);
            // -100 is the "leave it out" sentinel. With transfer_type 3 the body gets
            // "transform_type":3; with -100 the key is absent, and every other int, including 0 or
            // negatives, is written. The key written is transform_type, not the parameter's own
            // spelling.
            if (transfer_type != -100) {
                jsonObject.put("transform_type", transfer_type);
            }
            jsonObject.put("login_id", loginId);
            // Logged inside the try after every put, so the printed text is exactly the body
            // returned, including whether transform_type was added.
            LogUtil.e("docFileTransfer", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 用户积分查询
     *
     * @param user_token
     * @param user_device
     * @return
     */
    public static JSONObject userSelectMoney(String user_token, String user_device) {
        // Body holds only the credentials; no amount or account id is sent, so the balance queried
        // is the one tied to user_token.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_token", user_token);
            jsonObject.put("user_device", user_device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * 忘记密码
     *
     * @param code
     * @param user_password
     * @param user_phone_num
     * @return
     */
    public static JSONObject userForget(int code, String user_password, String user_phone_num) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The verification code goes in as a JSON number here, as in userRegister, whereas
            // weixinRegister sends it as a string.
            jsonObject.put("code", code);
            jsonObject.put("user_password", user_password);
            jsonObject.put("user_phone_num", user_phone_num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 修改密码
     *
     * @param user_password     user_password可为空或未设置
     * @param user_new_password
     * @param user_token
     * @param user_device
     * @return
     */
    public static JSONObject userUpdatePassword(String user_password, String user_new_password, String user_token, String user_device) {
        JSONObject jsonObject = new JSONObject();
        try {
            // TextUtils.isEmpty is true for both null and "", so an unset current password omits
            // user_password entirely rather than sending an empty string. The other three keys are
            // written regardless, and are dropped only if null.
            if (!TextUtils.isEmpty(user_password)) {
                jsonObject.put("user_password", user_password);
            }
            jsonObject.put("user_new_password", user_new_password);
            jsonObject.put("user_token", user_token);
            jsonObject.put("user_device", user_device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
    /**
     * 修改个人昵称
     *
     * @param user_nickname
     * @param user_token
     * @param user_device
     * @return
     */
    public static JSONObject userUpdateUserNickname(String user_nickname, String user_token, String user_device) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_nickname", user_nickname);
            jsonObject.put("user_token", user_token);
            jsonObject.put("user_device", user_device);
            // Logged after all three puts, so the printed body matches the one returned.
            LogUtil.e("userUpdateUserNickname", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 修改个人介绍/机构简介
     *
     * @param user_extends
     * @param user_token
     * @param user_device
     * @return
     */
    public static JSONObject userUpdateUserIntro(String user_extends, String user_token, String user_device) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The intro text always goes under user_extends, whether it is a personal or an
            // organisation intro; nothing in this body tells the two apart.
            jsonObject.put("user_extends", user_extends);
            jsonObject.put("user_token", user_token);
            jsonObject.put("user_device", user_device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 修改用户头像
     *
     * @param user_avatar_url
     * @param user_token
     * @param user_device
     * @return
     */
    public static JSONObject userUpdateUserAvatar(String user_avatar_url, String user_token, String user_device) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The avatar travels as a URL string only; no image data is placed in the body.
            jsonObject.put("user_avatar_url", user_avatar_url);
            jsonObject.put("user_token", user_token);
            jsonObject.put("user_device", user_device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 发送验证码
     *
     * @param phone_num
     * @param function_type
     * @return
     */
    public static JSONObject sendCodeMobile(String phone_num, String function_type) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The key here is phone_num, not the user_phone_num used by the login, forget-password
            // and register bodies.
            jsonObject.put("phone_num", phone_num);//手机号码
            jsonObject.put("function_type", function_type);//函数类型（1.注册 2.忘记密码)

            // ChangeLogoSetUtils.isCustomizedSms is a static flag read when this method runs, so a
            // body built before the flag changes keeps the earlier choice. When the flag is true,
            // account_index carries ChangeLogoSetUtils.SMS_CODE; otherwise the key is absent.
            if (ChangeLogoSetUtils.isCustomizedSms) {
                jsonObject.put("account_index", ChangeLogoSetUtils.SMS_CODE);//定制短信验证码特殊处理
            }

            // Logged after the optional account_index, so the log shows whether that key was
            // added.
            LogUtil.e("sendCodeMobile", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * 查询用户个人信息QueryMemberInfo
     *
     * @param user_id
     * @return
     */
    public static JSONObject queryMemberInfo(String user_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the viewed user's id is sent, with no token or device, so this body does not
            // identify who is asking.
            jsonObject.put("user_id", user_id);//被查看人的用户ID
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    //提交认证usercenter_auth
    public static JSONObject usercenterAuth(int auth_type, String organization_name, String contact_name, int category_id, String area, String phone_num, String email, String user_token, String user_device) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("auth_type", auth_type);
            // organization_name is written only when auth_type is exactly 2. For 1 or any other
            // value, the argument is ignored even if non-null. All the remaining keys are written
            // for every auth_type.
            if (auth_type == 2) {
                jsonObject.put("organization_name", organization_name);
            }
            jsonObject.put("contact_name", contact_name);
            jsonObject.put("category_id", category_id);
            jsonObject.put("area", area);
            jsonObject.put("phone_num", phone_num);
            jsonObject.put("email", email);
            jsonObject.put("user_token", user_token);
            jsonObject.put("user_device", user_device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONObject usercenterAuthAlter(int auth_type, String organization_name, String contact_name, int category_id, String area, String phone_num, String email, String user_token, String user_device) {
        // Produces exactly the same keys, and the same auth_type == 2 rule, as usercenterAuth. A
        // change to one key set needs the same change here to keep the two bodies identical.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("auth_type", auth_type);
            if (auth_type == 2) {
                jsonObject.put("organization_name", organization_name);
            }
            jsonObject.put("contact_name", contact_name);
            jsonObject.put("category_id", category_id);
            jsonObject.put("area", area);
            jsonObject.put("phone_num", phone_num);
            jsonObject.put("email", email);
            jsonObject.put("user_token", user_token);
            jsonObject.put("user_device", user_device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONObject allCategory(String user_token, String user_device) {
        // A credentials-only body, identical in shape to userSelectMoney, usercenterauthUserstate,
        // usercenterauthAuthInfo, getJoinList, userfunction and pagesearch.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_token", user_token);
            jsonObject.put("user_device", user_device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 用户注册
     *
     * @param user_phone_num
     * @param user_password
     * @param user_nickname
     * @param code           验证码
     * @param user_device    （android,ios,pc)
     * @return
     */
    public static JSONObject userRegister(String user_phone_num, String user_password, String user_nickname, int code, String user_device) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Registration takes user_phone_num only; there is no user_name alternative as in
            // userLogin. code is written as a JSON number.
            jsonObject.put("user_phone_num", user_phone_num);
            jsonObject.put("user_password", user_password);
            jsonObject.put("user_nickname", user_nickname);
            jsonObject.put("code", code);
            jsonObject.put("user_device", user_device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // 我认证-查询认证状态usercenter_auth_userstate
    public static JSONObject usercenterauthUserstate(String user_token, String user_device) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_token", user_token);
            jsonObject.put("user_device", user_device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // 我认证-根据认证状态查询认证信息usercenter_auth_authinfo
    public static JSONObject usercenterauthAuthInfo(String user_token, String user_device) {
        // Same two-key body as usercenterauthUserstate above.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_token", user_token);
            jsonObject.put("user_device", user_device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 课程更新
     *
     * @param course_id
     * @param course_chapter_id
     * @param title
     * @param content
     * @param alias
     * @param category_id
     * @param thumb_url
     * @param original_price
     * @param now_price
     * @param prime_price
     * @param extend            课程标签数组
     * @param type_id
     * @param speaker_user_num  当次课讲师用户ID
     * @param is_shared         是否为共享课程 1:是,0:否
     * @param is_series         是否属于系列课程 1:是,0:否
     * @param encryption        课程加密 1:是,0:否
     * @param pwd               加密数字密码
     * @param callback_url      回放视频可直接访问的地址
     * @param join_end_time     报名截止时间
     * @param start_time        课程开始时间
     * @param end_time          课程截止时间
     * @param user_token
     * @param user_device
     * @return
     */
    public static JSONObject courseUpdate(long course_id, long course_chapter_id, String title, String content,
                                          String alias, int category_id, String thumb_url,
                                          long original_price, long now_price, int prime_price, String extend,
                                          int type_id, String speaker_user_num, String assistant_user_list, int is_shared,
                                          int is_series, int encryption, String pwd, String callback_url,
                                          long join_end_time, long start_time, long end_time,
                                          String user_token, String user_device) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Compared with courseCreate, this body adds course_id, course_chapter_id and alias
            // and omits auto_upstage; all other keys match. Both ids are longs written as JSON
            // numbers.
            jsonObject.put("course_id", course_id);
            jsonObject.put("course_chapter_id", course_chapter_id);
            jsonObject.put("title", title);
            jsonObject.put("alias", alias);
            jsonObject.put("category_id", category_id);
            jsonObject.put("content", content);

            jsonObject.put("thumb_url", thumb_url);//课程海报

            // Prices are whole fen held in longs, so 19.90 yuan is sent as 1990. prime_price, by
            // contrast, is an int.
            jsonObject.put("original_price", original_price);//原价 单位分
            jsonObject.put("now_price", now_price);//现价 单位分

            jsonObject.put("prime_price", prime_price);
            // extend is stored as the string passed in and is not parsed like assistant_user_list.
            // Text such as ["a","b"] therefore arrives as a JSON string value, not an array.
            jsonObject.put("extend", extend);
            jsonObject.put("type_id", type_id);
            jsonObject.put("is_shared", is_shared);
            jsonObject.put("is_series", is_series);

            // encryption and pwd are written independently. pwd is sent even when encryption is 0,
            // and is omitted only when null.
            jsonObject.put("encryption", encryption);
            jsonObject.put("join_end_time", join_end_time);
            jsonObject.put("start_time", start_time);
            jsonObject.put("end_time", end_time);
            jsonObject.put("speaker_user_num", speaker_user_num);
            // assistant_user_list arrives as JSON array text such as ["101","102"]. fastjson
            // parses it into a List<String>, and the result of BukaUtil.getJSONArrayByList on that
            // list is stored. A fastjson parse error is a com.alibaba.fastjson.JSONException, a
            // RuntimeException that the org.json catch below does not handle, so malformed text
            // reaches the caller as an exception.
            jsonObject.put("assistant_user_list", BukaUtil.getJSONArrayByList(JSON.parseArray(assistant_user_list, String.class)));
            jsonObject.put("pwd", pwd);
            jsonObject.put("callback_url", callback_url);
            jsonObject.put("user_token", user_token);
            jsonObject.put("user_device", user_device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 创建课程
     *
     * @param auto_upstage
     * @param title
     * @param content
     * @param category_id
     * @param thumb_url
     * @param original_price
     * @param now_price
     * @param prime_price
     * @param extend              课程标签数组
     * @param type_id
     * @param speaker_user_num    当次课讲师用户ID
     * @param assistant_user_list 当次课助教用户ID数组
     * @param is_shared           是否为共享课程 1:是,0:否
     * @param is_series           是否属于系列课程 1:是,0:否
     * @param encryption          课程加密 1:是,0:否
     * @param pwd                 加密数字密码
     * @param join_end_time       报名截止时间
     * @param start_time          课程开始时间
     * @param end_time            课程截止时间
     * @param user_token
     * @param user_device
     * @return
     */
    public static JSONObject courseCreate(int auto_upstage, String title, String content, int category_id, String thumb_url,
                                          long original_price, long now_price, int prime_price,
                                          String extend, int type_id, String speaker_user_num, String assistant_user_list,
                                          int is_shared, int is_series, int encryption, String pwd, String callback_url,
                                          long join_end_time, long start_time, long end_time, String user_token, String user_device) {
        JSONObject jsonObject = new JSONObject();
        try {
            // auto_upstage appears only in this creation body, not in courseUpdate.
            jsonObject.put("auto_upstage", auto_upstage);
            jsonObject.put("title", title);
            jsonObject.put("content", content);
            jsonObject.put("thumb_url", thumb_url);

            jsonObject.put("original_price", original_price);
            jsonObject.put("now_price", now_price);
            jsonObject.put("category_id", category_id);
            jsonObject.put("prime_price", prime_price);
            jsonObject.put("extend", extend);
            // callback_url is written as given and left out only when null, just as in
            // courseUpdate.
            jsonObject.put("callback_url", callback_url);
            jsonObject.put("type_id", type_id);
            jsonObject.put("speaker_user_num", speaker_user_num);
            // Same handling as in courseUpdate: JSON array text is parsed by fastjson, and a parse
            // failure propagates past this method's catch.
            jsonObject.put("assistant_user_list", BukaUtil.getJSONArrayByList(JSON.parseArray(assistant_user_list, String.class)));
            jsonObject.put("is_shared", is_shared);
            jsonObject.put("is_series", is_series);

            jsonObject.put("encryption", encryption);
            jsonObject.put("pwd", pwd);
            jsonObject.put("join_end_time", join_end_time);
            jsonObject.put("start_time", start_time);
            jsonObject.put("end_time", end_time);
            jsonObject.put("user_token", user_token);
            jsonObject.put("user_device", user_device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 课程删除
     *
     * @param course_id
     * @param user_token
     * @param user_device
     * @return
     */
    public static JSONObject courseDelete(long course_id, String user_token, String user_device) {
        JSONObject jsonObject = new JSONObject();
        try {
            // courseDelete removes by course_id, while chapterDelete below removes by
            // course_chapter_id. Both take long ids written as JSON numbers.
            jsonObject.put("course_id", course_id);
            jsonObject.put("user_token", user_token);
            jsonObject.put("user_device", user_device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 章节删除
     *
     * @param course_chapter_id
     * @param user_token
     * @param user_device
     * @return
     */
    public static JSONObject chapterDelete(long course_chapter_id, String user_token, String user_device) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("course_chapter_id", course_chapter_id);
            jsonObject.put("user_token", user_token);
            jsonObject.put("user_device", user_device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 课程列表
     *
     * @param page
     * @param cnt
     * @param user_token
     * @param user_device
     * @return
     */
    public static JSONObject courseList(long begintime, long endtime, int page, int cnt, String user_token, String user_device) {
        JSONObject jsonObject = new JSONObject();
        try {
            // All six values pass through unchanged. No check is made here on the
            // begintime/endtime order or on page and cnt values.
            jsonObject.put("begintime", begintime);
            jsonObject.put("endtime", endtime);
            jsonObject.put("page", page);
            jsonObject.put("cnt", cnt);
            jsonObject.put("user_token", user_token);
            jsonObject.put("user_device", user_device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 查询课程章节列表
     *
     * @param course_id
     * @param user_token
     * @param user_device
     * @return
     */
    public static JSONObject courseChapterlist(long course_id, String user_token, String user_device) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the course id selects the chapters; unlike courseList, no paging keys are sent.
            jsonObject.put("course_id", course_id);
            jsonObject.put("user_token", user_token);
            jsonObject.put("user_device", user_device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 课程验证
     *
     * @param encryption        课程是否加密(1=>是,0=>否)
     * @param course_chapter_id
     * @param pwd
     * @param user_token
     * @param user_device
     * @return
     */
    public static JSONObject chapterValidate(int encryption, long course_chapter_id, String pwd, String user_token, String user_device) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Both encryption and pwd are sent. With encryption 0 and a null pwd, the pwd key is
            // simply absent.
            jsonObject.put("encryption", encryption);
            jsonObject.put("course_chapter_id", course_chapter_id);
            jsonObject.put("pwd", pwd);
            jsonObject.put("user_token", user_token);
            jsonObject.put("user_device", user_device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // 权限更新传递JSONArray数据
    public static JSONObject roomAuthorityManage(long course_id, int flag_user, String target_user_id, String key, int value, String login_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The body format takes arrays, but this builder always sends exactly one pair. Key
            // "a" with value 1 becomes "key":["a"],"value":[1].
            JSONArray keyArray = new JSONArray();
            keyArray.put(key);
            JSONArray valueArray = new JSONArray();
            valueArray.put(value);
            jsonObject.put("course_id", course_id);
            jsonObject.put("flag_user", flag_user);
            jsonObject.put("target_user_id", target_user_id);
            jsonObject.put("key", keyArray);
            jsonObject.put("value", valueArray);
            jsonObject.put("login_id", login_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONObject roomAuthorityQuery(long course_id, String login_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Counterpart to roomAuthorityManage, carrying only course_id and login_id, with no
            // key or value arrays.
            jsonObject.put("course_id", course_id);
            jsonObject.put("login_id", login_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * 创建订单
     *
     * @param course_code
     * @param order_type_id    订单类型(1=>课程的)
     * @param order_total_fee  订单总金额(以分为单位)
     * @param order_business_id 课程ID
     * @param order_subject    课程名字
     * @param order_extends    订单标签数组
     * @param user_token
     * @param user_device
     * @return
     */
    public static JSONObject orderCreate(String course_code, int order_type_id, float order_total_fee, long order_business_id, String order_subject, String order_extends,
                                         String user_token, String user_device) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("course_code", course_code);
            jsonObject.put("order_type_id", order_type_id);
            // order_total_fee is a float widened to double by JSONObject.put(String, double), so
            // whole-fen amounts such as 1990f stay exact. NaN or infinity makes put throw
            // JSONException, which the catch swallows. The returned body then holds only
            // course_code and order_type_id.
            jsonObject.put("order_total_fee", order_total_fee);
            jsonObject.put("order_business_id", order_business_id);
            jsonObject.put("order_subject", order_subject);
            jsonObject.put("order_extends", order_extends);
            jsonObject.put("user_token", user_token);
            jsonObject.put("user_device", user_device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 订单发起付款
     *
     * @param order_pay_type_id  支付方式 (1=>支付宝,2=>微信,3=>银联)
     * @param order_pay_style_id 支付款式
     * @param order_no
     * @param user_token
     * @param user_device
     * @return
     */
    public static JSONObject orderPay(int order_pay_type_id, int order_pay_style_id, String order_no, String user_token, String user_device) {
        JSONObject jsonObject = new JSONObject();
        try {
            // All five values pass through unchanged; no check is made that the pay type id is one
            // of the listed codes.
            jsonObject.put("order_pay_type_id", order_pay_type_id);
            jsonObject.put("order_pay_style_id", order_pay_style_id);
            jsonObject.put("order_no", order_no);
            jsonObject.put("user_token", user_token);
            jsonObject.put("user_device", user_device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * 免费章节显示
     */
    public static JSONObject chapterValidateUri(int encryption, long course_chapter_id, int role, String login_id, String token, String room_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            // This body names the caller with login_id and token plus room_id, rather than
            // user_token and user_device. role is chosen by the caller, unlike in getVideoList.
            jsonObject.put("encryption", encryption);
            jsonObject.put("course_chapter_id", course_chapter_id);
            jsonObject.put("role", role);
            jsonObject.put("login_id", login_id);
            jsonObject.put("token", token);
            jsonObject.put("room_id", room_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 别名查询
     *
     * @param type 查询方式(1=>根据章节ID查询,2=>根据章节别名查询)
     */
    public static JSONObject searchAlias(int type, String idOrAlias, String user_token, String user_device) {
        JSONObject jsonObject = new JSONObject();
        try {
            // idOrAlias always goes under course_chapter_alias, whatever the type, and
            // request_type tells the server how to read it. type 1 with "1024" sends
            // "course_chapter_alias":"1024","request_type":1.
            jsonObject.put("course_chapter_alias", idOrAlias);
            jsonObject.put("request_type", type);
            jsonObject.put("user_token", user_token);
            jsonObject.put("user_device", user_device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 课程开启窗口
     *
     * @param window_flag 窗口标识 (0=>右边|默认,1=>左边)
     */
    public static JSONObject alterOpenwindow(int window_flag, String user_token, String user_device) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Any int is passed through unchecked; only the documented 0 and 1 have a stated
            // meaning.
            jsonObject.put("window_flag", window_flag);
            jsonObject.put("user_token", user_token);
            jsonObject.put("user_device", user_device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 获取视频列表
     */
    public static JSONObject getVideoList(String login_id, long course_id, String tag) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("course_id", course_id);
            jsonObject.put("tag", tag);
            jsonObject.put("login_id", login_id);
            // role is fixed at 1 for every video-list body; callers cannot choose it.
            jsonObject.put("role", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 删除视频
     */
    public static JSONObject deleteVideo(String id, String tag, String user_token, String user_device) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The video id goes under "_id" here, whereas updateVideoName uses "id" together with
            // "_name".
            jsonObject.put("_id", id);
            jsonObject.put("tag", tag);
            jsonObject.put("user_token", user_token);
            jsonObject.put("user_device", user_device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 分享海报
     */
    public static JSONObject sharePoster(int photo_id, String course_chapter_alias, String user_url, String speaker_user_name, String series_course_title,
                                         int course_chapter_num, long start_time, long end_time, String course_introduce, String user_token, String user_device) {
        JSONObject jsonObject = new JSONObject();
        try {
            // All eleven arguments go in unchanged, under keys spelled like their parameters. The
            // start and end times stay longs, and photo_id and course_chapter_num stay ints.
            jsonObject.put("photo_id", photo_id);
            jsonObject.put("course_chapter_alias", course_chapter_alias);
            jsonObject.put("user_url", user_url);
            jsonObject.put("speaker_user_name", speaker_user_name);
            jsonObject.put("series_course_title", series_course_title);
            jsonObject.put("course_chapter_num", course_chapter_num);
            jsonObject.put("start_time", start_time);
            jsonObject.put("end_time", end_time);
            jsonObject.put("course_introduce", course_introduce);
            jsonObject.put("user_token", user_token);
            jsonObject.put("user_device", user_device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 我的代听
     */
    public static JSONObject getJoinList(String user_token, String user_device) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_token", user_token);
            jsonObject.put("user_device", user_device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 删除代听
     */
    public static JSONObject deleteJoin(long id, String user_token, String user_device) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The parameter id is written under course_id, so callers must pass a course id here.
            jsonObject.put("course_id", id);
            jsonObject.put("user_token", user_token);
            jsonObject.put("user_device", user_device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }



    /**
     * 房间内上传评论
     */
    public static  JSONObject courseComment(String login_id, long course_chapter_id, String content, int score) {
        JSONObject jsonObject = new JSONObject();
        try {
            // score is an int passed through with no range check. The commenter is named by
            // login_id, not by a user token.
            jsonObject.put("login_id", login_id);
            jsonObject.put("course_chapter_id", course_chapter_id);
            jsonObject.put("content", content);
            jsonObject.put("score", score);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 查询用户是否存储微信登陆信息
     */
    public static  JSONObject checkWeixinBinding(String user_unionid) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the WeChat unionid is sent, with no token or device.
            jsonObject.put("user_unionid", user_unionid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 微信登录(不需要使用token)
     */
    public static  JSONObject weixinLogin(String user_unionid, String user_device) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Sends no password or token; the body is the unionid and device alone.
            jsonObject.put("user_unionid", user_unionid);
            jsonObject.put("user_device", user_device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 微信注册
     */
    public static  JSONObject weixinRegister(String user_phone_num, String user_nickname, String code, String user_unionid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_phone_num", user_phone_num);
            jsonObject.put("user_nickname", user_nickname);
            // code is a String here, unlike in userForget and userRegister, where it is written as
            // an int.
            jsonObject.put("code", code);
            jsonObject.put("user_unionid", user_unionid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 认证用户具有哪些函数权限接口
     */
    public static  JSONObject userfunction(String user_token, String user_device) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_token", user_token);
            jsonObject.put("user_device", user_device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 修改认证类型
     */
    public static  JSONObject changeauthtype(String user_token, String user_device, String organization_name) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_token", user_token);
            jsonObject.put("user_device", user_device);
            // organization_name is written whenever it is non-null, with no auth_type condition as
            // in usercenterAuth.
            jsonObject.put("organization_name", organization_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * 修改视频名称
     */
    public static  JSONObject updateVideoName(String user_token, String user_device, String id, String _name) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_token", user_token);
            jsonObject.put("user_device", user_device);
            // The keys "id" and "_name" differ from the "_id" key used by deleteVideo.
            jsonObject.put("id", id);
            jsonObject.put("_name", _name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 通过用户ID和房间ID获得用户职权接口
     */
    public static  JSONObject queryUserRole(String user_token, String user_device, long course_chapter_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_token", user_token);
            jsonObject.put("user_device", user_device);
            // course_chapter_id is the only key besides the credentials, and it is written as a
            // long JSON number.
            jsonObject.put("course_chapter_id", course_chapter_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 我的页面授权列表
     */
    public static  JSONObject newchapterlist(String user_token, String user_device, int page, int pageAmount) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_token", user_token);
            jsonObject.put("user_device", user_device);
            jsonObject.put("page", page);
            // pageAmount is written under "cnt", the same key courseList uses.
            jsonObject.put("cnt", pageAmount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 直播间或者是主页的搜索方法
     */
    public static  JSONObject searchRoomOrHome(String alias, String user_token, String user_device) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Uses the same course_chapter_alias key as searchAlias, but sends no request_type.
            jsonObject.put("course_chapter_alias", alias);
            jsonObject.put("user_token", user_token);
            jsonObject.put("user_device", user_device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 主页机构列表信息
     */
    public static JSONObject homeCourselist(int page_user_id, String user_token, String user_device) {
        JSONObject jsonObject = new JSONObject();
        try {
            // page_user_id is an int here and in deletePagesearch, while course ids elsewhere are
            // longs.
            jsonObject.put("page_user_id", page_user_id);
            jsonObject.put("user_token", user_token);
            jsonObject.put("user_device", user_device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 主页报名
     */
    public static JSONObject homeStudySignUp(long course_id, String course_code, String user_token, String user_device) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Both the numeric course_id and the string course_code are sent; neither replaces the
            // other.
            jsonObject.put("course_id", course_id);
            jsonObject.put("course_code", course_code);
            jsonObject.put("user_token", user_token);
            jsonObject.put("user_device", user_device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * 主页学习中心列表
     */
    public static JSONObject homeStudyCenter(int is_finished, String user_token, String user_device) {
        JSONObject jsonObject = new JSONObject();
        try {
            // is_finished is any int passed through unchecked.
            jsonObject.put("is_finished", is_finished);
            jsonObject.put("user_token", user_token);
            jsonObject.put("user_device", user_device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 版本更新检查
     */
    public static JSONObject versionUpdate(int product_id, int version_code) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Carries no user credentials, so this body can be built before any login.
            jsonObject.put("product_id", product_id);
            jsonObject.put("version_code", version_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 我的关注
     */
    public static JSONObject pagesearch(String user_token, String user_device) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_token", user_token);
            jsonObject.put("user_device", user_device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 删除用户关注的讲师
     */
    public static JSONObject deletePagesearch(String user_token, String user_device, int page_user_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_token", user_token);
            jsonObject.put("user_device", user_device);
            // The followed lecturer is named by page_user_id, an int, together with the
            // credentials.
            jsonObject.put("page_user_id", page_user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 我的推荐讲师
     */
    public static JSONObject recommendpage(String user_token, String user_device, int index) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_token",user_token);
            jsonObject.put("user_device",user_device);
            // index is an int passed through unchanged.
            jsonObject.put("index",index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 提交反馈
     * @param user_token    用户唯一编号
     * @param user_device   用户登录设备
     * @param content       反馈类容
     * @param contact       联系
     * @return
     */
    public static JSONObject feedback(String user_token, String user_device, String content, String contact) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_token", user_token);
            jsonObject.put("user_device", user_device);
            // content and contact go in as given; a null contact drops that key from the body.
            jsonObject.put("content", content);
            jsonObject.put("contact", contact);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
