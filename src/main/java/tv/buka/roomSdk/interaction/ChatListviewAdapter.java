/*
 * Builds chat message beans and shows them in a ListView. getChatData treats sender session id
 * "-1" as a system notice; for any other sender it looks the user up through the SDK and parses
 * the user's extend JSON for role, nickname and user_id. getView then shows a centered notice, a
 * right-side own message or a left-side message from others, chosen by each bean's type.
 */
package tv.buka.roomSdk.interaction;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.List;

import tv.buka.roomSdk.R;
import tv.buka.roomSdk.entity.ChatBaseBean;
import tv.buka.roomSdk.entity.RoomUserExtendEntity;
import tv.buka.roomSdk.pushlog.BukaPushLogUtil;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.entity.Chat;
import tv.buka.sdk.entity.User;
import tv.buka.sdk.listener.ReceiptListener;

public class ChatListviewAdapter extends BaseAdapter {
    /**
     * Shared with the caller, not copied; caller changes appear after notifyDataSetChanged.
     */
    private List<ChatBaseBean> list;
    private Context mContext;

    public ChatListviewAdapter(Context mContext, List<ChatBaseBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Reports 0 for a null list, so the ListView asks getItem or getView for no position; both
        // index the list directly.
        return list != null && list.size() != 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views found once and kept in the tag; recycled rows
        // reuse that holder.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_chat_item_new, null);
            holder = new ViewHolder();
            holder.tv_center = (TextView) convertView.findViewById(R.id.tv_center);
            holder.rl_left = (RelativeLayout) convertView.findViewById(R.id.rl_left);
            holder.tv_name_left = (TextView) convertView.findViewById(R.id.tv_name_left);
            holder.tv_msg_left = (TextView) convertView.findViewById(R.id.tv_msg_left);
            holder.rl_right = (RelativeLayout) convertView.findViewById(R.id.rl_right);
            holder.tv_name_right = (TextView) convertView.findViewById(R.id.tv_name_right);
            holder.tv_msg_right = (TextView) convertView.findViewById(R.id.tv_msg_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ChatBaseBean chatBaseBean = list.get(position);
        // Each branch sets all three areas' visibility because a recycled row may still show
        // another type's layout; a type other than -1, 0 or 1 skips every branch and leaves the
        // old content.
        if (chatBaseBean.getType() == -1) {// 系统提示
            holder.tv_center.setVisibility(View.VISIBLE);
            holder.rl_left.setVisibility(View.GONE);
            holder.rl_right.setVisibility(View.GONE);
            holder.tv_center.setText(chatBaseBean.getChatMsg());
        } else if (chatBaseBean.getType() == 0) {// 自己发的消息
            holder.tv_center.setVisibility(View.GONE);
            holder.rl_left.setVisibility(View.GONE);
            holder.rl_right.setVisibility(View.VISIBLE);
            holder.tv_name_right.setText(chatBaseBean.getUserName());
            holder.tv_msg_right.setText(chatBaseBean.getChatMsg());
        } else if (chatBaseBean.getType() == 1) {// 别人发的消息
            holder.tv_center.setVisibility(View.GONE);
            holder.rl_left.setVisibility(View.VISIBLE);
            holder.rl_right.setVisibility(View.GONE);
            holder.tv_msg_left.setText(chatBaseBean.getChatMsg());
            int role = chatBaseBean.getRole();
            if (role == 1) {// 老师
                // The span covers only the suffix: for user name "Amy", name is "Amy." plus the
                // suffix, start is 3 + 1 = 4, just past the dot, and end is the full length, so
                // the name and dot keep the default color.
                String name = chatBaseBean.getUserName() + "." + mContext.getString(R.string.zhujiang);
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(name);
                int start = chatBaseBean.getUserName().length() + 1;
                int end = name.length();
                stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#F65D54")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tv_name_left.setText(stringBuilder);
            } else if (role == 3) {// 助教
                String name = chatBaseBean.getUserName() + "." + mContext.getString(R.string.zhujiao);
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(name);
                int start = chatBaseBean.getUserName().length() + 1;
                int end = name.length();
                stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0D7CCD")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tv_name_left.setText(stringBuilder);
            } else {// 普通学生
                holder.tv_name_left.setText(chatBaseBean.getUserName());
            }
        }
        return convertView;
    }

    public class ViewHolder {
        TextView tv_center;
        RelativeLayout rl_left, rl_right;
        TextView tv_name_left, tv_msg_left;
        TextView tv_name_right, tv_msg_right;
    }

    /**
     * 将聊天信息实体类进行组装
     *
     * @return ChatBaseBean实体类
     */
    public static ChatBaseBean getChatData(final Context context, final Chat chat, final String userId) {
        final ChatBaseBean chatBaseBean = new ChatBaseBean();
        String send_session_id = chat.getSend_session_id();
        // A one-element array lets the anonymous listener write a result, since captured locals
        // cannot be reassigned.
        final String[] content = new String[1];
        // A system message gets type -1 and the system-notice string as both user name and message
        // prefix; no user lookup happens.
        if ("-1".equals(send_session_id)) {// 系统消息
            chatBaseBean.setType(-1);
            content[0] = (context.getString(R.string.XiTongTiXin) + chat.getMessage());
            chatBaseBean.setUserName(context.getString(R.string.XiTongTiXin));
        } else {
            // Role, name, message and type are filled only inside onSuccess, so when the listener
            // runs after getUser returns, the caller already holds the bean and sees those fields
            // change later.
            BukaSDKManager.getUserManager().getUser(send_session_id, new ReceiptListener<User>() {
                @Override
                public void onSuccess(User user) {
                    String extend = user.getUser_extend();
                    if (!extend.isEmpty()) {
                        RoomUserExtendEntity extendEntity = JSON.parseObject(extend, RoomUserExtendEntity.class);
                        chatBaseBean.setRole(extendEntity.getRole());
                        chatBaseBean.setUserName(extendEntity.getUser_nickname());
                        chatBaseBean.setChatMsg(chat.getMessage());
                        content[0] = chat.getMessage();
                        // A match with the current user's id gives type 0, shown on the right by
                        // getView; any other id gives type 1, shown on the left.
                        if (extendEntity.getUser_id().equals(userId)) {
                            chatBaseBean.setType(0);
                        } else {
                            chatBaseBean.setType(1);
                        }
                    }
                }

                @Override
                public void onError(Object o) {
                    // 出错
                    LogUtil.e("ChatAdapter", "聊天反查用户失败" + chat.getSend_session_id());
                    // Only logs the failure and sends the error, or the text "null" when none is
                    // given, to the push log; the bean gets no sender data.
                    BukaPushLogUtil.RPC_Seclect_User(context, null, o == null ? "null" : o.toString());
                }
            });
        }
        // Copies whatever content holds now: the prefixed notice for system messages, the message
        // if onSuccess already ran, otherwise null; a later onSuccess sets the message itself.
        chatBaseBean.setChatMsg(content[0]);
        return chatBaseBean;
    }
}
