/*
 * Sends room chat messages over HTTP and records incoming ones. On the outgoing path, each send
 * method checks login through UserManager, builds a JSON body holding the message and the session
 * token from ConnectManager, posts it asynchronously to a Url endpoint, and reports the outcome to
 * an optional ReceiptListener. On the incoming path, onSecretChatReceive casts the parsed bean,
 * stores the Chat in the base class history and then fires the base callback. The overloads
 * without a listener delegate with null, which means no result is reported.
 */
package tv.buka.sdk.v3.manager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.entity.Chat;
import tv.buka.sdk.listener.NetWorkListener;
import tv.buka.sdk.listener.ReceiptListener;
import tv.buka.sdk.listener.manager.ChatManagerListener;
import tv.buka.sdk.listener.secret.SecretChatManagerListener;
import tv.buka.sdk.manager.secret.BaseChatManager;
import tv.buka.sdk.utils.HttpUtils;
import tv.buka.sdk.utils.ResponseUtils;
import tv.buka.sdk.v3.config.Url;
import tv.buka.sdk.v3.entity.pkg.ChatReceiveBean;

/**
 * 聊天操作管理类 可调用此类来发送聊天，或通过此类来管理聊天记录。
 * 
 */
public class ChatManager extends BaseChatManager implements ChatManagerListener, SecretChatManagerListener {
    
    @Override
    public void onSecretChatReceive(Object chatReceiveBean) {
        // Only a ChatReceiveBean is accepted here. Any other object makes this cast throw
        // ClassCastException.
        ChatReceiveBean chatReceiveBeanCoreConv = (ChatReceiveBean) chatReceiveBean;
        // The Chat is stored before listeners are notified, so a callback that reads getChatArr
        // already sees it. Because toChat caches its result, the list and the callback share one
        // object.
        addChat(chatReceiveBeanCoreConv.toChat());
        super.onChatReceive(chatReceiveBeanCoreConv.toChat());
    }

    @Override
    public void sendBroadcastChat(final String message) {
        this.sendBroadcastChat(message, null);
    }

    @Override
    public void sendBroadcastChat(final String message, final ReceiptListener<?> receiptListener) {
        // When the user is not logged in, no request is sent. A listener receives an error, and
        // with a null listener the call does nothing at all.
        if (!BukaSDKManager.getUserManager().isLogin()) {
            if (receiptListener != null) {
                receiptListener.onError("ChatManager:请先登录房间");
            }
        } else {
            JSONObject obj = new JSONObject();
            // A JSONException is only printed, and the request is still posted with whatever
            // fields were added before the failure.
            try {
                obj.put("message", message);
                obj.put("session_token", BukaSDKManager.getConnectManager().getSession().getSession_token());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The tag argument 1 is passed to HttpUtils, but neither callback here reads it.
            HttpUtils.startPostAsyncRequest(Url.getInstance().roomChatBroadcast(), obj.toString(), 1, new NetWorkListener() {

                @Override
                public void requestDidSuccess(String res, int tag) {
                    // An HTTP success only means the server answered. ResponseUtils judges the
                    // response body, and on failure the raw response text is handed to onError.
                    if (!ResponseUtils.isSuccessStr(res)) {

                        if (receiptListener != null) {
                            receiptListener.onError(res);
                        }
                    } else {
                        if (receiptListener != null) {
                            // Success carries no payload, only a null.
                            receiptListener.onSuccess(null);
                        }
                    }

                }

                @Override
                public void requestDidFailed(int tag) {
                    // A transport failure is reported with a fixed message instead of a server
                    // response.
                    if (receiptListener != null) {
                        receiptListener.onError("ChatManager:发送失败");
                    }
                }
            });
        }
    }

    @Override
    public void sendUnicastChat(final String message, final String toSessionId) {
        this.sendUnicastChat(message, toSessionId, null);
    }

    @Override
    public void sendUnicastChat(final String message, final String toSessionId, final ReceiptListener<?> receiptListener) {
        if (!BukaSDKManager.getUserManager().isLogin()) {
            if (receiptListener != null) {
                receiptListener.onError("ChatManager:请先登录房间");
            }
        } else {
            JSONObject obj = new JSONObject();
            try {
                obj.put("message", message);
                // Same flow as the broadcast, except the target session is sent under the key
                // to_session_id and the unicast endpoint is used.
                obj.put("to_session_id", toSessionId);
                obj.put("session_token", BukaSDKManager.getConnectManager().getSession().getSession_token());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpUtils.startPostAsyncRequest(Url.getInstance().roomChatUnicast(), obj.toString(), 1, new NetWorkListener() {

                @Override
                public void requestDidSuccess(String res, int tag) {
                    if (!ResponseUtils.isSuccessStr(res)) {
                        if (receiptListener != null) {
                            receiptListener.onError(res);
                        }
                    } else {
                        if (receiptListener != null) {
                            receiptListener.onSuccess(null);
                        }
                    }

                }

                @Override
                public void requestDidFailed(int tag) {
                    if (receiptListener != null) {
                        receiptListener.onError("ChatManager:向指定用户发送消息失败");
                    }
                }
            });
        }
    }

    @Override
    public List<Chat> getChatArr() {
        // Returns the same list that addChat fills in onSecretChatReceive.
        return super.getChatArr();
    }
}
