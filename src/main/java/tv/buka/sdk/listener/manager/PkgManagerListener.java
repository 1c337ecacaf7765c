package tv.buka.sdk.listener.manager;

import java.util.List;

import tv.buka.sdk.entity.Pkg;
import tv.buka.sdk.listener.PkgListener;
import tv.buka.sdk.listener.ReceiptListener;

/**
 * This is the sending side of messages; received ones reach PkgListener instances registered
 * through the inherited ManagerListener methods and are listed by getPkgArr. Overloads without a
 * ReceiptListener give the caller no result, so use one that takes a listener when the outcome
 * matters.
 */
public interface PkgManagerListener extends ManagerListener<PkgListener> {
    //=================发送消息===============
    /**
     * 发送广播消息
     * @param msg 要发送的消息
     */
    void sendBroadcastPkg(String msg);

    /**
     * 发送广播消息
     * @param msg 要发送的消息
     * @param privilege
     */
    void sendBroadcastPkg(String msg, List<String> privilege,
                      ReceiptListener<?> listener);

    /**
     * 发送广播消息
     * @param msg 要发送的消息
     * @param privilege
     * @param listener 监听
     */
    void sendBroadcastPkgWithSocket(String msg, List<String> privilege,
                                ReceiptListener<?> listener);

    /**
     * 发送消息给指定的用户
     * @param msg 要发送的消息
     * @param to 要发送给谁 为“”或null 则发送所有人 也可发送多个人 以“|”分割
     */
    void sendUnicastPkg(String msg, String to);

    /**
     * 发送消息给指定的用户
     * @param msg 要发送的消息
     * @param to 要发送给谁 为“”或null 则发送所有人 也可发送多个人 以“|”分割
     * @param listener
     */
    void sendUnicastPkg(String msg, String to, ReceiptListener<?> listener);

    /**
     * 发送消息给指定的用户
     * @param msg 要发送的消息
     * @param to 要发送给谁 为“”或null 则发送所有人 也可发送多个人 以“|”分割
     * @param listener
     */
    void sendUnicastPkgWithSocket(String msg, String to, ReceiptListener<?> listener);

    /**
     * 返回接受消息的集合
     * @return
     */
    List<Pkg> getPkgArr();
}
