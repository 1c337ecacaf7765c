package tv.buka.sdk.listener.manager;

import java.util.List;

import tv.buka.sdk.entity.Rpc;
import tv.buka.sdk.listener.ReceiptListener;
import tv.buka.sdk.listener.RpcLevel;
import tv.buka.sdk.listener.RpcListener;

/**
 * This is the sending side of remote calls; incoming ones reach RpcListener instances registered
 * through the inherited ManagerListener methods and are listed by getRpcArr. The overloads build
 * up from method, target and expire, adding privilege, params (unicast only), RpcLevel and a
 * ReceiptListener. Only two of them take an RpcLevel, and overloads without a listener give the
 * caller no result. privilege is a single String here, while the Pkg manager takes a List of
 * strings. The WithSocket variants take no privilege and, per their own notes, return an error
 * rather than falling back to http. deleteSnapshot also lives on this interface.
 */
public interface RpcManagerListener extends ManagerListener<RpcListener>{
    //=================发送函数===================
    /**
     * 发送广播函数
     * 某个用户请求函数调用某个功能
     * 结束函数调用的方法
     * 都优先走ws，ws不通通过http
     * @param method
     * @param to
     * @param expire
     */
    void sendBroadcastRpc(String method, long to, int expire);

    /**
     * 发送广播函数
     * 某个用户请求函数调用某个功能
     * 结束函数调用的方法
     * 都优先走ws，ws不通通过http
     * @param method 函数名
     * @param to 发送给谁，传0 为广播
     * @param expire 保存时间，传0为不保存
     * @param listener
     */
    void sendBroadcastRpc(String method, long to, int expire,
                      ReceiptListener<?> listener);

    /**
     * 发送广播函数
     * 某个用户请求函数调用某个功能
     * 结束函数调用的方法
     * 都优先走ws，ws不通通过http
     * @param method 函数名
     * @param privilege
     * @param to 发送给谁，传0 为广播
     * @param expire 保存时间，传0为不保存
     */
    void sendBroadcastRpc(String method, String privilege, long to, int expire);

    /**
     * 发送广播函数
     * 某个用户请求函数调用某个功能
     * 结束函数调用的方法
     * 都优先走ws，ws不通通过http
     * @param method 函数名
     * @param privilege
     * @param to 消息传递目标
     * @param expire 保存时间，传0为不保存
     * @param listener
     */
    void sendBroadcastRpc(String method, String privilege, long to, int expire, RpcLevel level,
                      ReceiptListener<?> listener);

    /**
     * 发送广播函数
     * 某个用户请求函数调用某个功能
     * 结束函数调用的方法
     * 都优先走ws，ws不通通过http
     * @param method 函数名
     * @param privilege
     * @param to 消息传递目标
     * @param expire 保存时间，传0为不保存
     * @param listener
     */
    void sendBroadcastRpc(String method, String privilege, long to, int expire,
                      ReceiptListener<?> listener);

    /**
     * 发送广播函数
     * 某个用户请求函数调用某个功能
     * 结束函数调用的方法
     * 通过socket发送，若发送失败直接返回错误
     * @param method 函数名
     * @param to 发送给谁，传0为广播
     * @param expire 保存时间，传0为不保存
     * @param listener
     */
    void sendBroadcastRpcWithSocket(String method, long to, int expire,
                                  ReceiptListener<?> listener);


    /**
     * 发送函数给指定到某个用户
     * 某个用户请求函数调用某个功能
     * 结束函数调用的方法
     */
    void sendUnicastRpc(String method, long to, int expire, String params);

    /**
     * 发送函数给指定到某个用户
     * 某个用户请求函数调用某个功能
     * 结束函数调用的方法
     */
    void sendUnicastRpc(String method, long to, int expire, String params, ReceiptListener<?> listener);

    /**
     * 发送函数给指定到某个用户
     * 某个用户请求函数调用某个功能
     * 结束函数调用的方法
     */
    void sendUnicastRpc(String method, String privilege, long to, int expire, String params);

    /**
     * 发送函数给指定到某个用户
     * 某个用户请求函数调用某个功能
     * 结束函数调用的方法
     */
    void sendUnicastRpc(String method, String privilege, long to, int expire, String params, ReceiptListener<?> listener);

    /**
     * 发送函数给指定到某个用户
     * 某个用户请求函数调用某个功能
     * 结束函数调用的方法
     */
    void sendUnicastRpc(String method, String privilege, long to, int expire, String params,
                         RpcLevel level, ReceiptListener<?> listener);

    /**
     * 发送函数给指定到某个用户
     * 某个用户请求函数调用某个功能
     * 结束函数调用的方法
     * 通过socket发送，若发送失败直接返回错误
     */
    void sendUnicastRpcWithSocket(String method, long to, int expire, String params,
                                 ReceiptListener<?> listener);

    /**
     * 返回接受函数的集合
     * @return
     */
    List<Rpc> getRpcArr();

    /**
     * 删除一个截图
     */
    void deleteSnapshot(String snapshot_id, ReceiptListener<?> listener);

}
