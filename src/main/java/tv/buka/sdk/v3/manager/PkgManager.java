/*
 * Sends custom packages to a whole room or to one session, and records packages pushed from the
 * server. Incoming packages arrive through onSecretPkgReceive, which stores them in the base class
 * list and then calls the base onPkgReceive. Each send method first checks state and builds a JSON
 * body. It then either posts the body over HTTP, reporting the server reply to the optional
 * ReceiptListener, or writes it as a typed frame through SignalJNI. Broadcasts need a room login,
 * while unicasts only need a live connection.
 */
package tv.buka.sdk.v3.manager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.sdk.BukaSDK;
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.config.Type;
import tv.buka.sdk.entity.Pkg;
import tv.buka.sdk.entity.secret.PackageBean;
import tv.buka.sdk.jni.signal.SignalJNI;
import tv.buka.sdk.listener.NetWorkListener;
import tv.buka.sdk.listener.ReceiptListener;
import tv.buka.sdk.listener.manager.PkgManagerListener;
import tv.buka.sdk.listener.secret.SecretPkgManagerListener;
import tv.buka.sdk.manager.secret.BasePkgManager;
import tv.buka.sdk.utils.HttpUtils;
import tv.buka.sdk.utils.JsonUtils;
import tv.buka.sdk.utils.ResponseUtils;
import tv.buka.sdk.v3.config.Url;
import tv.buka.sdk.v3.entity.pkg.PkgReceiveBean;

/**
 * 
 * 名称: PkgManager.java</br>
 * 描述: bukapackage管理类</p>
 * 
 * 
 */
public class PkgManager extends BasePkgManager implements PkgManagerListener, SecretPkgManagerListener {

	/*******************************************************************************************************
	 * 实现 自定义消息监听器
	 *******************************************************************************************************/

	// 收到pkg
	@Override
	public void onSecretPkgReceive(Object pkgReceiveBean) {
		// The argument must be the v3 PkgReceiveBean, or the cast throws. The package is added to
		// the local list before onPkgReceive runs, so code reached from there already sees it in
		// getPkgArr.
		tv.buka.sdk.v3.entity.pkg.PkgReceiveBean bean = (tv.buka.sdk.v3.entity.pkg.PkgReceiveBean) pkgReceiveBean;
		this.addPkg(bean.toPkg());
		super.onPkgReceive(bean.toPkg());
	}

	/*******************************************************************************************************
	 * 实现 自定义消息相关接口
	 *******************************************************************************************************/

	// 广播pkg
	@Override
	public void sendBroadcastPkg(String body) {
		// Short form with no excluded sessions and no receipt, so any failure is invisible to the
		// caller.
		sendBroadcastPkg(body, null, null);
	}

	@Override
	public void sendBroadcastPkg(String body, List<String> other_than_session_ids, ReceiptListener<?> receiptListener) {
		// Broadcasting requires a room login. When logged out nothing is sent, and only a receipt,
		// if one is given, learns why.
		if (!BukaSDKManager.getUserManager().isLogin()) {
			if (receiptListener != null) {
				receiptListener.onError(getClass().getName() + ":请先登录房间");
			}
			return;
		}

		JSONObject obj = new JSONObject();
		// A JSONException here is only printed, and the request still goes out with whatever
		// fields were set before it.
		try {
			obj.put("body", body);
			// A null list leaves the field out. This HTTP body carries the toJson result as is,
			// while the socket variant wraps it in a JSONArray.
			if (other_than_session_ids != null) {
				obj.put("other_than_session_ids", JsonUtils.toJson(other_than_session_ids));
			}
			obj.put("session_token", BukaSDKManager.getConnectManager().getSession().getSession_token());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Tag 1 is echoed to the callbacks, but neither reads it. A server rejection and a
		// transport failure both reach onError: the first with the raw response, the second with a
		// fixed message.
		HttpUtils.startPostAsyncRequest(Url.getInstance().roomPkgBroadcast(), obj.toString(), 1, new NetWorkListener() {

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
					// Inside this anonymous listener, getClass() returns the anonymous class, so
					// the message prefix is that class's name.
					receiptListener.onError(getClass().getName() + ":发送广播PKG失败");
				}
			}
		});

	}

	// 单播pkg
	@Override
	public void sendUnicastPkg(String body, String to_session_id) {
		sendUnicastPkg(body, to_session_id, null);
	}

	@Override
	public void sendUnicastPkg(String body, String to_session_id, ReceiptListener<?> receiptListener) {
		// Unicast only needs a live connection, not a room login. The login state chooses the
		// endpoint below.
		if (!BukaSDKManager.getConnectManager().isConnect()) {
			if (receiptListener != null) {
				receiptListener.onError(getClass().getName() + ":请先建立连接");
			}
			return;
		}

		JSONObject obj = new JSONObject();
		try {
			obj.put("body", body);
			obj.put("to_session_id", to_session_id);
			obj.put("session_token", BukaSDKManager.getConnectManager().getSession().getSession_token());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Logged-in callers post to the room unicast URL and others post to the session unicast
		// URL. The body is identical either way.
		HttpUtils.startPostAsyncRequest(BukaSDKManager.getUserManager().isLogin() ? 
				Url.getInstance().roomPkgUnicast() : 
				Url.getInstance().sessionPkgUnicast(), 
				obj.toString(), 1, new NetWorkListener() {

			@Override
			public void requestDidSuccess(String res, int tag) {
				if (!ResponseUtils.isSuccessStr(res)) {
					BukaSDK.errorLog("PkgManager:向指定用户发送PKG失败");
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
					receiptListener.onError(getClass().getName() + ":向指定用户发送PKG失败");
				}
			}
		});

	}

	@Override
	public List<Pkg> getPkgArr() {
		return super.getPkgArr();
	}
	
	
	/*-----------------------------------------------通过Socket长连接发送公聊/私聊-----------------------------------------*/

	@Override
	public void sendBroadcastPkgWithSocket(String body, List<String> otherThanSessionIdList, ReceiptListener<?> receiptListener) {
		// Same login guard as the HTTP broadcast, but this method never calls onSuccess. The
		// receipt only ever hears of the logged-out case.
		if (!BukaSDKManager.getUserManager().isLogin()) {
			if (receiptListener != null) {
				receiptListener.onError(getClass().getName() + ":请先登录房间");
			}
			return;
		}

		// Unlike the HTTP broadcast, this body carries no session_token.
		JSONObject obj = new JSONObject();
		try {
			obj.put("body", body);
			if (otherThanSessionIdList != null) {
				obj.put("other_than_session_ids", new JSONArray(JsonUtils.toJson(otherThanSessionIdList)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		// PackageBean pairs the frame type code with the JSON text. Its buffer and the buffer's
		// length go to the native signal layer, and nothing waits for a reply.
		PackageBean pkb = new PackageBean(Type.V3_C2S_PKG_BROADCAST, obj.toString());
		SignalJNI.getInstance().SendMsg(pkb.getBuf(), pkb.getBuf().length );		
	}
	
	@Override
	public void sendUnicastPkgWithSocket(String body, String toSessionId,
			ReceiptListener<?> receiptListener) {
		if (!BukaSDKManager.getConnectManager().isConnect()) {
			if (receiptListener != null) {
				receiptListener.onError(getClass().getName() + ":请先建立连接");
			}
			return;
		}
		
		JSONObject obj = new JSONObject();
		try {
			obj.put("body", body);
			obj.put("to_session_id", toSessionId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Only "body" and "to_session_id" go into this frame, and the listener is only used for
		// the connection check.
		PackageBean pkb = new PackageBean(Type.V3_C2S_PKG_UNICAST, obj.toString());
		SignalJNI.getInstance().SendMsg(pkb.getBuf(), pkb.getBuf().length );
	}

}
