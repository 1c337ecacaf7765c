/*
 * Builds the HTTP endpoint strings that the SDK's managers post to. There is one lazily created
 * instance. Most room and session endpoints append a fixed path to sdkBaseUrl, which reads the
 * HTTP IP and port from NetManager on every call, so the URLs follow whatever server NetManager
 * holds at that moment. The two server-selection endpoints first return an override from BukaSDK
 * if one is set, and otherwise pick a form based on a BukaSDK flag. Every URL is built fresh on
 * each call and nothing is cached here.
 */
package tv.buka.sdk.v3.config;

import tv.buka.sdk.BukaSDK;
import tv.buka.sdk.v3.manager.secret.NetManager;

/**
 *
 * Url 请求地址集
 * 
 */
public class Url {

	/**
	 * Holder idiom: the JVM initializes LazyHolder only when getInstance first touches it, so the
	 * single instance is created once and thread-safely without explicit locking.
	 */
	private static class LazyHolder {
		private static final Url INSTANCE = new Url();
	}

	public static final Url getInstance() {
		return LazyHolder.INSTANCE;
	}

	/**
	 * SDK基础地址
	 * 
	 * @return http://ip:port/
	 */
	public String sdkBaseUrl() {
		return "http://" + NetManager.getInstance().getHttpIp() + ":" + NetManager.getInstance().getHttpPort() + "/";
	}


	/**
	 * 调度中心 服务器选取
	 * 
	 * @return http://ip:port/server/select.do 或 http://ip:port/buka/signaling/server/select.do
	 */
	public String serverSelect() {
		// An explicit signaling-group URL from BukaSDK wins over everything else and is returned
		// unchanged, with no port or path added.
		if (BukaSDK.getSingalServerGroupUrl() != null) {
			return BukaSDK.getSingalServerGroupUrl();
		}
		// Both branches use NetManager's road-mark IP and port rather than the HTTP address. The
		// local flag only decides whether the shorter path or the longer prefixed path is used.
		if (BukaSDK.local) {
			return "http://" + NetManager.getInstance().getRoadMarkIp() + ":" + NetManager.getInstance().getRoadMarkPort() + "/server/select.do";
		} else {
			return "http://" + NetManager.getInstance().getRoadMarkIp() + ":" + NetManager.getInstance().getRoadMarkPort() + "/buka/signaling/server/select.do";
		}
	}
	/**
	 * 调度中心 媒体组选取
	 * 
	 * @return http://host/v1/server/group
	 */
	public String mediaServerSelect() {
		// A configured media-group URL is returned as is. Without one, the debug flag chooses
		// between two fixed hosts, and NetManager is not consulted.
		if (BukaSDK.getMediaServerGroupUrl() != null) {
			return BukaSDK.getMediaServerGroupUrl();
		}
		if (BukaSDK.debug) {
			return "http://test.dispatch.example" + "/v1/server/group";
		} else {
			return "http://dispatch.example" + "/v1/server/group";
		}

	}

	/**
	 * 代理服务器 assist.ok
	 * 
	 * @return http://ip:port/assist/ok.do
	 */
	public String assistOk(String ip) {
		// The host comes from the caller but the port is NetManager's HTTP port, so the target is
		// expected to listen on that same port.
		return "http://" + ip + ":" + NetManager.getInstance().getHttpPort() + "/assist/ok.do";
	}


	/**
	 * session 向通信服务器订阅
	 * 
	 * @return http://ip:port/session/subscribe.do
	 */
	public String sessionSubscribe(String ip, int port) {
		// Both host and port come from the caller. ConnectManager passes its socket IP together
		// with the server_port reported in the session bean.
		return "http://" + ip + ":" + port + "/session/subscribe.do";
	}

	
	
	
	
	// ----------------------------------------------------Room----------------------------------------------------

	/**
	 * room 增加房间用户 ;只能在SDK内部使用;
	 * 
	 * @return http://ip:port/room/user/add.do
	 */
	public String roomUserAdd() {
		// Every room endpoint below is built on sdkBaseUrl, so switching servers in NetManager
		// redirects all of them without any change here.
		return sdkBaseUrl() + "room/user/add.do";
	}

	/**
	 * room 查询房间用户 ;只能在SDK内部使用;
	 * 
	 * @return http://ip:port/room/user/select.do
	 */
	public String roomUserSelect() {
		return sdkBaseUrl() + "room/user/select.do";
	}

	/**
	 * room 更新房间用户 ;只能在SDK内部使用;
	 * 
	 * @return http://ip:port/room/user/update.do
	 */
	public String roomUserUpdate() {
		return sdkBaseUrl() + "room/user/update.do";
	}

	/**
	 * room DELETE 删除房间用户 ;只能在SDK内部使用;
	 * 
	 * @return http://ip:port/room/user/delete.do
	 */
	public String roomUserDelete() {
		return sdkBaseUrl() + "room/user/delete.do";
	}

	/**
	 * room 会话级点对点聊天 ;只能在SDK内部使用;
	 * 
	 * @return http://ip:port/room/chat/unicast.do
	 */
	public String roomChatUnicast() {
		return sdkBaseUrl() + "room/chat/unicast.do";
	}

	/**
	 * room 房间级广播聊天 ;只能在SDK内部使用;
	 * 
	 * @return http://ip:port/room/chat/broadcast.do
	 */
	public String roomChatBroadcast() {
		return sdkBaseUrl() + "room/chat/broadcast.do";
	}

	/**
	 * room 房间级点对点无存储包传递 ;只能在SDK内部使用;
	 * 
	 * @return http://ip:port/room/rpc/unicast.do
	 */
	public String roomRpcUnicast() {
		return sdkBaseUrl() + "room/rpc/unicast.do";
	}

	/**
	 * session 会话级点对点无存储包传递 ;只能在SDK内部使用;
	 * 
	 * @return http://ip:port/session/rpc/unicast.do
	 */
	public String sessionRpcUnicast() {
		return sdkBaseUrl() + "session/rpc/unicast.do";
	}

	/**
	 * room 房间级广播无存储包传递 ;只能在SDK内部使用;
	 * 
	 * @return http://ip:port/room/rpc/broadcast.do
	 */
	public String roomRpcBroadcast() {
		return sdkBaseUrl() + "room/rpc/broadcast.do";
	}

	/**
	 * room delete /room/snapshot/delete.do 删除房间快照
	 * 
	 * @url http://ip:port/room/snapshot/delete.do
	 */
	public String roomSnapshotDelete() {
		return sdkBaseUrl() + "room/snapshot/delete.do";
	}

	/**
	 * room 房间级点对点数据包传递 ;只能在SDK内部使用;
	 * 
	 * @return http://ip:port/room/pkg/unicast.do
	 */
	public String roomPkgUnicast() {
		return sdkBaseUrl() + "room/pkg/unicast.do";
	}

	/**
	 * session 会话级点对点数据包传递 ;只能在SDK内部使用;
	 * 
	 * @return http://ip:port/session/pkg/unicast.do
	 */
	public String sessionPkgUnicast() {
		return sdkBaseUrl() + "session/pkg/unicast.do";
	}

	/**
	 * room 房间级广播数据包传递 ;只能在SDK内部使用;
	 * 
	 * @return http://ip:port/room/pkg/broadcast.do
	 */
	public String roomPkgBroadcast() {
		return sdkBaseUrl() + "room/pkg/broadcast.do";
	}

	/**
	 * room status delete /room/status/delete.do 删除房间状态
	 * 
	 * @url http://ip:port/room/status/delete.do
	 */
	public String roomStatusDelete() {
		return sdkBaseUrl() + "room/status/delete.do";
	}

	/**
	 * room status add /room/status/add.do 添加/更新 房间状态
	 * 
	 * @url http://ip:port/room/status/add.do
	 */
	public String roomStatusAdd() {
		return sdkBaseUrl() + "room/status/add.do";
	}
	// only
	public String onlyIndex(){
        // Follows the same sdkBaseUrl-plus-path pattern as the room endpoints.
        return sdkBaseUrl() + "only/index.do";
	    
	}
	
}
