/*
 * Keeps a local list of room statuses in step with server pushes, and lets the user add or delete
 * statuses over HTTP. Add, delete and change pushes update the base class store first, then notify
 * through the base callbacks. A change push reports both the previous status and the updated one.
 * pushStatus and deleteStatus need a room login, post JSON with the session token, and report
 * through an optional receipt. getStatusArr, removeStatusBySessionId, addStatus and clearStatusArr
 * pass straight to the base class.
 */
package tv.buka.sdk.v3.manager;

import android.util.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.entity.Status;
import tv.buka.sdk.listener.NetWorkListener;
import tv.buka.sdk.listener.ReceiptListener;
import tv.buka.sdk.listener.manager.StatusManagerListener;
import tv.buka.sdk.listener.secret.SecretStatusManagerListener;
import tv.buka.sdk.manager.secret.BaseStatusManager;
import tv.buka.sdk.utils.HttpUtils;
import tv.buka.sdk.utils.JsonUtils;
import tv.buka.sdk.utils.ResponseUtils;
import tv.buka.sdk.v3.config.Url;
import tv.buka.sdk.v3.entity.api.StatusAddResBean;
import tv.buka.sdk.v3.entity.pkg.StatusAddBean;
import tv.buka.sdk.v3.entity.pkg.StatusDeleteBean;
import tv.buka.sdk.v3.entity.pkg.StatusUpdateBean;

/**
 * 
 * 名称: StatusManager.java</br>
 * 描述: 状态管理类</p>
 * 
 * 
 */
public class StatusManager extends BaseStatusManager implements SecretStatusManagerListener, StatusManagerListener {

	/*******************************************************************************************************
	 * 实现 自定义消息监听器
	 *******************************************************************************************************/

	// 状态增加
	@Override
	public void onSecretStatusAdd(Object statusAddPkg) {
		tv.buka.sdk.v3.entity.pkg.StatusAddBean bean = (tv.buka.sdk.v3.entity.pkg.StatusAddBean) statusAddPkg;
		// Added to the store before onStatusAdd runs, so code reached from there can already read
		// it.
		this.addStatus(bean.toStatus());
		super.onStatusAdd(bean.toStatus());
	}

	// 状态删除
	@Override
	public void onSecretStatusDelete(Object statusDeletePkg) {
		tv.buka.sdk.v3.entity.pkg.StatusDeleteBean bean = (tv.buka.sdk.v3.entity.pkg.StatusDeleteBean) statusDeletePkg;
		// removeStatus returns the stored entry it removed, or null when none matched. The
		// callback gets that stored entry, and a delete for an unknown status raises no callback
		// at all.
		Status deleteStatus = this.removeStatus(bean.toStatus());
		if (deleteStatus != null) {
			super.onStatusDelete(deleteStatus);
		}
	}

	// 状态变更
	@Override
	public void onSecretStatusChanged(Object statusUpdatePkg) {
		tv.buka.sdk.v3.entity.pkg.StatusUpdateBean bean = (tv.buka.sdk.v3.entity.pkg.StatusUpdateBean) statusUpdatePkg;
		// The update is applied to a clone of the stored status. The stored object that
		// changeStatus hands back as the old status is therefore a separate object from the new
		// one, and listeners can compare the two.
		Status newestStatus = bean.changeStatus(this.getStatus(bean.getStatus_id()).clone());
		Status oldStatus = super.changeStatus(newestStatus);
		super.onStatusChanged(oldStatus, newestStatus);
	}

	/*******************************************************************************************************
	 * 实现 自定义消息相关接口
	 *******************************************************************************************************/

	/**
	 * 获取状态数组<br>
	 * @param tag 状态标签
	 */
	@Override
	public List<Status> getStatusArr(String tag) {
		return super.getStatusArr(tag);
	}

	@Override
	public void pushStatus(String tag, String status_extend){
		// No receipt is passed, so neither the new status_id nor any error reaches the caller.
		this.pushStatus(tag, status_extend, null);
	}

	@Override
	public void pushStatus(String tag, String status_extend, final ReceiptListener<String> receiptListener) {
		// Adding a status requires a room login. When logged out, nothing is sent.
		if (!BukaSDKManager.getUserManager().isLogin()) {
			if (receiptListener != null) {
				receiptListener.onError(getClass().getName() + ":请先登录房间");
			}
			return;
		}

		JSONObject obj = new JSONObject();
		try {
			obj.put("tag", tag);
			obj.put("status_extend", status_extend);
			obj.put("session_token", BukaSDKManager.getConnectManager().getSession().getSession_token());
		} catch (JSONException e) {
			// The error is logged and printed, and the request still goes out with the fields set
			// before it.
			Log.e("bukasdk", e.getMessage());
			e.printStackTrace();
		}

		HttpUtils.startPostAsyncRequest(Url.getInstance().roomStatusAdd(), obj.toString(), 1, new NetWorkListener() {

			@Override
			public void requestDidSuccess(String res, int tag) {
				if (!ResponseUtils.isSuccessStr(res)) {
					if (receiptListener != null) {
						receiptListener.onError(res);
					}
					return;
				}
				
				if (receiptListener != null) {// 返回status_id
					// The reply is parsed into StatusAddResBean, and only its status_id is passed
					// on. This method never changes the local list.
					receiptListener.onSuccess(JsonUtils.getBean(res, StatusAddResBean.class).getStatus_id());
				}
			}

			@Override
			public void requestDidFailed(int tag) {
				if (receiptListener != null) {
					receiptListener.onError(getClass().getName() + ":添加状态失败");
				}
			}
		});
	}

	/**
	 * 根据session_id删除对应status<br>
	 * @param session_id session_id
	 */
	@Override
	public void removeStatusBySessionId(String session_id) {
		super.removeStatusBySessionId(session_id);
	}

	@Override
	public void deleteStatus(String status_id){
		// No receipt, so the outcome of the delete is not reported to the caller.
		this.deleteStatus(status_id, null);
	}

	@Override
	public void deleteStatus(String statusId, ReceiptListener<?> receiptListener) {
		if (!BukaSDKManager.getUserManager().isLogin()) {
			if (receiptListener != null) {
				receiptListener.onError(getClass().getName() + ":请先登录房间");
			}
			return;
		}

		JSONObject obj = new JSONObject();
		try {
			obj.put("status_id", statusId);
			obj.put("session_token", BukaSDKManager.getConnectManager().getSession().getSession_token());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// This only calls the server and leaves the local list untouched. Failures reach onError
		// the same way as in pushStatus.
		HttpUtils.startPostAsyncRequest(Url.getInstance().roomStatusDelete(), obj.toString(), 1, new NetWorkListener() {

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
					receiptListener.onError(getClass().getName() + ":删除状态失败");
				}
			}
		});
	}

	@Override
	public void addStatus(Status status) {
		super.addStatus(status);
	}

	@Override
	public void clearStatusArr() {
		super.clearStatusArr();
	}

}
