/*
 * Sends remote calls to a whole room or to one session, and handles calls pushed from the server.
 * onSecretRpcReceive drops calls at the execute level. It handles the replay type itself by
 * restarting a playing stream through MediaManager, and stores and forwards every other call. Each
 * send overload fills its missing arguments with null and funnels into one full method, which
 * checks state, builds the JSON body and posts it over HTTP. The socket variants write a typed
 * frame through SignalJNI and report success at once. deleteSnapshot removes a snapshot marker
 * over HTTP.
 */
package tv.buka.sdk.v3.manager;

import com.minerel.StreamStatus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.config.Type;
import tv.buka.sdk.entity.Rpc;
import tv.buka.sdk.entity.secret.PackageBean;
import tv.buka.sdk.jni.signal.SignalJNI;
import tv.buka.sdk.listener.NetWorkListener;
import tv.buka.sdk.listener.ReceiptListener;
import tv.buka.sdk.listener.RpcLevel;
import tv.buka.sdk.listener.manager.RpcManagerListener;
import tv.buka.sdk.listener.secret.SecretRpcManagerListener;
import tv.buka.sdk.manager.secret.BaseRpcManager;
import tv.buka.sdk.utils.HttpUtils;
import tv.buka.sdk.utils.ResponseUtils;
import tv.buka.sdk.v3.config.Url;
import tv.buka.sdk.v3.entity.pkg.RpcReceiveBean;

/**
 * 
 * 名称: RpcManager.java</br>
 * 描述: rpc管理类</p>
 * 
 * 
 */
public class RpcManager extends BaseRpcManager implements RpcManagerListener, SecretRpcManagerListener {

	/*******************************************************************************************************
	 * 实现 自定义消息监听器
	 *******************************************************************************************************/

	// 收到rpc
	@Override
	public void onSecretRpcReceive(Object rpcReceiveBean) {
		// The argument must be the v3 RpcReceiveBean, or the cast throws.
		tv.buka.sdk.v3.entity.pkg.RpcReceiveBean bean = (RpcReceiveBean) rpcReceiveBean;
		// Calls whose level equals the execute level stop here. They are neither stored nor passed
		// on.
		if (bean.getLevel() == Type.EXECUTE_RPC_LEVEL.getValue()) {
			return ;
		}
		
		// For the replay type, the message names a stream, and that stream's play status supplies
		// the audio location, video location and video type for rePlay. This call is never stored
		// or forwarded. If the stream has no status, nothing happens.
		if (bean.getType() == Type.V3_RPC_EXECUTE_TYPE_RP_PLAY) {// 重新播放message中指定的流
			String message = bean.getMessage();
			// The cast requires getMediaManager to return the v3 MediaManager, which provides
			// getPlayStreamStatus and rePlay.
			MediaManager mediaManager = (MediaManager) BukaSDKManager.getMediaManager();
			StreamStatus streamStatus = mediaManager.getPlayStreamStatus(message);
			if (streamStatus != null) {
				mediaManager.rePlay(streamStatus.play_aid_loc, streamStatus.play_vid_loc, streamStatus.play_video_type);
			}
		} else {
			// Stored before onRpcReceive runs, so code reached from there already finds it in
			// getRpcArr.
			this.addRpc(bean.toRpc());
			super.onRpcReceive(bean.toRpc());
		}
		
	}

	/*******************************************************************************************************
	 * 实现 自定义消息相关接口
	 *******************************************************************************************************/

	@Override
	public void sendBroadcastRpc(String message, long type, int delay) {
		// All four shorter broadcast overloads end in the six-argument method below with null
		// defaults. For example, sendBroadcastRpc("m", 5, 0) sends type 5 and delay 0, with no
		// snapshot, no level and no receipt.
		sendBroadcastRpc(message, null, type, delay, null);
	}

	@Override
	public void sendBroadcastRpc(String message, String snapshot, long type, int delay) {
		sendBroadcastRpc(message, snapshot, type, delay, null);
	}

	@Override
	public void sendBroadcastRpc(String message, long type, int delay, ReceiptListener<?> receiptListener) {
		sendBroadcastRpc(message, null, type, delay, receiptListener);
	}

	@Override
	public void sendBroadcastRpc(String message, String snapshot, long type, int delay,
			ReceiptListener<?> receiptListener) {
		sendBroadcastRpc(message, snapshot, type, delay, null, receiptListener);
	}

	@Override
	public void sendBroadcastRpc(String message, String snapshot, long type, int delay, RpcLevel rpcLevel,
			ReceiptListener<?> receiptListener) {
		// Broadcasting requires a room login. A logged-out caller gets an error through the
		// receipt, if one is given, and nothing is sent.
		if (!BukaSDKManager.getUserManager().isLogin()) {
			if (receiptListener != null) {
				receiptListener.onError(getClass().getName() + ":请先登录房间");
			}
			return;
		}

		JSONObject obj = new JSONObject();
		try {
			obj.put("message", message);
			obj.put("type", type);
			// snapshot and level are optional and left out of the body when null. message, type
			// and delay are always sent, so delay 0 still appears as 0.
			if (snapshot != null)
				obj.put("snapshot", snapshot);
			if (rpcLevel != null)
				obj.put("level", rpcLevel.getValue());
			obj.put("delay", delay);
			obj.put("session_token", BukaSDKManager.getConnectManager().getSession().getSession_token());
		} catch (JSONException e) {
			// A JSONException is only printed, and the request still goes out with the fields set
			// before it.
			e.printStackTrace();
		}

		// A rejection reported by ResponseUtils passes the raw response to onError. A transport
		// failure passes a fixed message. Success passes null.
		HttpUtils.startPostAsyncRequest(Url.getInstance().roomRpcBroadcast(), obj.toString(), 1, new NetWorkListener() {

			@Override
			public void requestDidSuccess(String res, int tag) {
				if (!ResponseUtils.isSuccessStr(res)) {
					if (receiptListener != null) {
						receiptListener.onError(res);
					}
					return;
				}

				if (receiptListener != null) {
					receiptListener.onSuccess(null);
				}
			}

			@Override
			public void requestDidFailed(int tag) {
				if (receiptListener != null) {
					receiptListener.onError(getClass().getName() + ":发送广播RPC失败");
				}
			}
		});

	}

	@Override
	public void sendUnicastRpc(String message, long type, int delay, String to_session_id) {
		// The unicast overloads chain the same way into the seven-argument method, with snapshot,
		// level and receipt defaulting to null.
		sendUnicastRpc(message, null, type, delay, to_session_id, null);
	}

	@Override
	public void sendUnicastRpc(String message, String snapshot, long type, int delay, String to_session_id) {
		sendUnicastRpc(message, snapshot, type, delay, to_session_id, null);
	}

	@Override
	public void sendUnicastRpc(String message, long type, int delay, String to_session_id,
			ReceiptListener<?> receiptListener) {
		sendUnicastRpc(message, null, type, delay, to_session_id, receiptListener);
	}

	@Override
	public void sendUnicastRpc(String message, String snapshot, long type, int delay, String to_session_id,
			ReceiptListener<?> receiptListener) {
		sendUnicastRpc(message, snapshot, type, delay, to_session_id, null, receiptListener);
	}

	@Override
	public void sendUnicastRpc(String message, String snapshot, long type, int delay, String to_session_id,
			RpcLevel rpcLevel, ReceiptListener<?> receiptListener) {
		// Unicast only needs a live connection, not a room login. The login state picks the
		// endpoint below.
		if (!BukaSDKManager.getConnectManager().isConnect()) {
			if (receiptListener != null) {
				receiptListener.onError(getClass().getName() + ":请先建立连接");
			}
			return;
		}

		JSONObject obj = new JSONObject();
		try {
			obj.put("message", message);
			obj.put("type", type);
			obj.put("delay", delay);
			if (snapshot != null)
				obj.put("snapshot", snapshot);
			if (rpcLevel != null)
				obj.put("level", rpcLevel.getValue());
			obj.put("to_session_id", to_session_id);
			obj.put("session_token", BukaSDKManager.getConnectManager().getSession().getSession_token());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Logged-in callers post to the room unicast URL and others post to the session unicast
		// URL, with the same body.
		HttpUtils.startPostAsyncRequest(BukaSDKManager.getUserManager().isLogin() ? 
				Url.getInstance().roomRpcUnicast() : 
				Url.getInstance().sessionRpcUnicast(), 
				obj.toString(), 1, new NetWorkListener() {

			@Override
			public void requestDidSuccess(String res, int tag) {
				if (!ResponseUtils.isSuccessStr(res)) {
					if (receiptListener != null) {
						receiptListener.onError(res);
					}
					return;
				}

				if (receiptListener != null) {
					receiptListener.onSuccess(null);
				}
			}

			@Override
			public void requestDidFailed(int tag) {
				if (receiptListener != null) {
					receiptListener.onError(getClass().getName() + ":向指定用户发送RPC失败");
				}
			}
		});

	}

	@Override
	public List<Rpc> getRpcArr() {
		// Returns the base class list, which onSecretRpcReceive fills.
		return super.getRpcArr();
	}

	
	/*-----------------------------------------------通过Socket长连接发送公聊/私聊-----------------------------------------*/

	@Override
	public void sendBroadcastRpcWithSocket(String message, long type, int delay,
			ReceiptListener<?> receiptListener) {
		// Same login guard as the HTTP broadcast. Unlike the package socket methods, the body here
		// does include the session_token.
		if (!BukaSDKManager.getUserManager().isLogin()) {
			if (receiptListener != null) {
				receiptListener.onError(getClass().getName() + ":请先登录房间");
			}
			return;
		}

		JSONObject obj = new JSONObject();
		try {
			obj.put("message", message);
			obj.put("type", type);
			obj.put("delay", delay);
			obj.put("session_token", BukaSDKManager.getConnectManager().getSession().getSession_token());
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		// The frame goes to the native layer and onSuccess follows immediately without any server
		// reply. Here, success only means SendMsg returned.
		PackageBean pkb = new PackageBean(Type.V3_C2S_RPC_BROADCAST, obj.toString());
		SignalJNI.getInstance().SendMsg(pkb.getBuf(), pkb.getBuf().length );
		if (receiptListener != null) {
			receiptListener.onSuccess(null);
		}
	}

	@Override
	public void sendUnicastRpcWithSocket(String message, long type, int delay, String toSessionId,
			ReceiptListener<?> receiptListener) {
		// Needs only a live connection. The frame type is always the unicast one, whatever the
		// login state.
		if (!BukaSDKManager.getConnectManager().isConnect()) {
			if (receiptListener != null) {
				receiptListener.onError(getClass().getName() + ":请先建立连接");
			}
			return;
		}
		
		JSONObject obj = new JSONObject();
		try {
			obj.put("message", message);
			obj.put("type", type);
			obj.put("delay", delay);
			obj.put("to_session_id", toSessionId);
			obj.put("session_token", BukaSDKManager.getConnectManager().getSession().getSession_token());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// As with the socket broadcast, onSuccess fires right after SendMsg and does not wait for
		// any acknowledgement.
		PackageBean pkb = new PackageBean(Type.V3_C2S_RPC_UNICAST, obj.toString());
		SignalJNI.getInstance().SendMsg(pkb.getBuf(), pkb.getBuf().length);
		if (receiptListener != null) {
			receiptListener.onSuccess(null);
		}
	}

	@Override
	public void deleteSnapshot(String snapshot, ReceiptListener<?> receiptListener) {
		// The login check runs before the null check, so a logged-out call with a null snapshot
		// reports the login error.
		if (!BukaSDKManager.getUserManager().isLogin()) {
			if (receiptListener != null) {
				receiptListener.onError(getClass().getName() + ":请先登录房间");
			}
			return;
		}
		
		if (snapshot == null) {
			if (receiptListener != null) {
				receiptListener.onError(getClass().getName() + ":快照标记不能为空");
			}
			return;
		}

		JSONObject obj = new JSONObject();
		try {
			obj.put("snapshot", snapshot);
			obj.put("session_token", BukaSDKManager.getConnectManager().getSession().getSession_token());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The reply is handled like the other HTTP sends: a rejection gives the raw response, a
		// transport failure gives a fixed message, and success gives null.
		HttpUtils.startPostAsyncRequest(Url.getInstance().roomSnapshotDelete(), obj.toString(), 1, new NetWorkListener() {
			
			@Override
			public void requestDidSuccess(String res, int tag) {
				if (!ResponseUtils.isSuccessStr(res)) {
					if (receiptListener != null) {
						receiptListener.onError(res);
					}
					return;
				}

				if (receiptListener != null) {
					receiptListener.onSuccess(null);
				}
			}
			
			@Override
			public void requestDidFailed(int tag) {
				if (receiptListener != null) {
					receiptListener.onError(getClass().getName() + ":删除快照标记失败");
				}
			}
		}); 
	}

}
