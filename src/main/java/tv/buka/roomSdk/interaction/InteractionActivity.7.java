package tv.buka.roomSdk.interaction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import tv.buka.roomSdk.R;
import tv.buka.roomSdk.base.RoomSdkBaseActivity;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.entity.LoginRoomBean;
import tv.buka.roomSdk.entity.PrivilegeEntity;
import tv.buka.roomSdk.entity.RoomUserExtendEntity;
import tv.buka.roomSdk.entity.SnapshotBigBean;
import tv.buka.roomSdk.entity.StatusExtendEntity;
import tv.buka.roomSdk.pushlog.BukaPushLogBaseUtil;
import tv.buka.roomSdk.pushlog.BukaPushLogUtil;
import tv.buka.roomSdk.util.BukaUtil;
import tv.buka.roomSdk.util.ConstantUtil;
import tv.buka.roomSdk.util.LogUtil;
import tv.buka.roomSdk.util.RoomUtils;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.roomSdk.util.ToastUtils;
import tv.buka.roomSdk.view.multiple.MoveWebviewBean;
import tv.buka.roomSdk.view.multiple.MoveWhiteRelativeLayout;
import tv.buka.roomSdk.view.multiple.MultipleView;
import tv.buka.roomSdk.view.room.VideoView;
import tv.buka.roomSdk.view.room.VideoViewRelativeLayout;
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.entity.Room;
import tv.buka.sdk.entity.Session;
import tv.buka.sdk.entity.Status;
import tv.buka.sdk.entity.Stream;
import tv.buka.sdk.entity.User;
import tv.buka.sdk.listener.ReceiptListener;

/**
 * 房间
 */
public class InteractionActivity extends RoomSdkBaseActivity implements View.OnClickListener {
	private Context context;
	/**
	 * 传入数据对象
	 **/
	private CourseEntity courseEntity;
	private LoginRoomBean mLoginRoomBean;//房间基础数据
	private VideoViewRelativeLayout mLlUsers;
	private RoomUserExtendEntity mSelfUser;//自己
	/**
	 * 房间内所有人的列表：包括：老师-学生-听众
	 */
	private List<RoomUserExtendEntity> mRoomUsers = new LinkedList<>();
	private Map<String, VideoView> mUserVideoMap;
	private String mUserId;
	private int mVideoWidth, mVideoHeight; // 小屏视频窗口的大小
	private MultipleView multipleView;//多媒体
	private MoveWhiteRelativeLayout rlMoveWhite;//移动白板

	// 是否推流成功
	private boolean isSuccessPublish = false;
	private boolean isStartVideo = true, isStartVoice = true;
	private boolean isFrontCamera = true;
	private boolean isSpeak = false;
	private boolean isRoomSpeak = false;
	private boolean isRoomMute = false;//整体禁言默认不禁言
	private int personCup = 0;//个人奖杯
	//权限校验
	private boolean hasPermissionDismiss = false;
	private boolean isCheckPermissionFinish = false;  //校验是否完成
	private int mFrontCameraId = 0;
	private int mBackCameraId = 0;
	private boolean isStartVideoToast = false;
	@SuppressLint("HandlerLeak")
	private Handler mHandle;

	/**
	 * 函数作用：注册房间
	 */
	private void registerRoom() {
		// 1 检测信令socket连接状态
		BukaSDKManager.getConnectManager().addListener(mConnectListener);
		if (!BukaSDKManager.getConnectManager().isConnect()) {
			ToastUtils.showToast(context, getString(R.string.XinLinYiDuanKai));
			LogUtil.e(TAG, "信令链接已断开--退出房间");
			roomBack();
			return;
		}
		// 2 检测信令是否登录
		Session session = BukaSDKManager.getConnectManager().getSession();// 获取登录信息
		// Each check leaves through roomBack and returns, so login is never attempted without a
		// connection, a session and a session token.
		if (session == null) {
			ToastUtils.showToast(context, "Session is empty");
			LogUtil.e(TAG, "Session is empty 退出房间");
			roomBack();
			return;
		}
		String sessionToken = BukaSDKManager.getConnectManager().getSession().getSession_token();
		if (TextUtils.isEmpty(sessionToken)) {
			ToastUtils.showToast(context, "Session_token is empty");
			LogUtil.e(TAG, "Session_token is empty 退出房间");
			roomBack();
			return;
		}

		// 3 登录房间
		PrivilegeEntity privilege = new PrivilegeEntity();
		// Role 1 logs in with mute and speak both 0 and no cup. Other roles send the current room
		// mute and speak flags as 1 or 0, plus their cup count.
		if (RoomUtils.userRole == 1) {
			privilege.setPerson_mute(0);
			privilege.setPerson_speak(0);
		} else {
			privilege.setPerson_mute(isRoomMute ? 1 : 0);
			privilege.setPerson_speak(isSpeak ? 1 : 0);
			privilege.setPerson_cup(personCup);
		}
		// This entity is serialized to JSON and passed as the user extend data for the room login.
		RoomUserExtendEntity extendEntity = new RoomUserExtendEntity(courseEntity.getCourse_chapter_title(),ConstantUtil.channle,mUserId, (String) SPUtil.get(this, "user_avatar", ""), mLoginRoomBean.getRole(),
																	 mLoginRoomBean.getName(), mUserId,
																	 privilege, BukaSDKManager.getConnectManager().getSession().getSession_token(), (String) SPUtil.get(this, "version_code", ""), (String) SPUtil.get(this, "os", ""),3,
																(String) SPUtil.get(this, "device", ""));
		LogUtil.e(TAG, "getUserManager().login = " + mGson.toJson(extendEntity) + " \n room_id + " + mLoginRoomBean.getRoom_id());
		BukaSDKManager.getUserManager().login(String.valueOf(mLoginRoomBean.getRoom_id()), mGson.toJson(extendEntity), new ReceiptListener<Room>() {
			@Override
			public void onSuccess(Room room) {
				LogUtil.e(TAG, "BukaSDKManager - login - onSuccess - ");
				snapshotTimeCount(room);
				//解析房间内的文档
				List<SnapshotBigBean> docList = RoomUtils.getDocList();
				RoomUtils.getSnapshotDataRpcNums(RoomUtils.docPageMap);
				for (SnapshotBigBean bean : docList) {
					// The moving whiteboard document is restored into rlMoveWhite; every other
					// document goes to multipleView.
					if (bean.getId().equals(RoomUtils.WIHTE_MOVE)) {
						MoveWebviewBean webviewBean = new MoveWebviewBean();
						String id = bean.getId();
						String url = addSavePen(bean.getDocRpcEntity().getUrl(), String.valueOf(mLoginRoomBean.getRoom_id()), id);
						webviewBean.setName(bean.getDocRpcEntity().getDocName());
						webviewBean.setUrl(url);
						webviewBean.setId(id);
						rlMoveWhite.recoverMoveWhite(bean, webviewBean);
					} else {
						// Media documents keep their URL as is; other documents get the room id
						// and document id added through addSavePen.
						if (bean.getDocRpcEntity().getMedia() != null) {
							bean.getDocRpcEntity().setUrl(bean.getDocRpcEntity().getUrl());
						} else {
							bean.getDocRpcEntity().setUrl(addSavePen(bean.getDocRpcEntity().getUrl(), String.valueOf(mLoginRoomBean.getRoom_id()), bean.getDocRpcEntity().getId()));
						}
						multipleView.recoverDoc(bean);
					}
				}
				// Only role 1 applies the saved full-screen state of the document area.
				if (RoomUtils.userRole == 1) {
					if (RoomUtils.isFull) {
						docFullListener.docFull();
					} else {
						docFullListener.docNoFull();
					}
				}
				mLlUsers.setVideoLayoutTypeAll(RoomUtils.mVideoLayoutType);

				BukaSDKManager.getUserManager().getSelfUser(new ReceiptListener<User>() {
					@Override
					public void onSuccess(User user) {
						// If the self user is null or has no session id, nothing follows: no
						// listeners are added, nothing is published and the room is not left.
						if (user != null && !TextUtils.isEmpty(user.getSession_id())) {
							RoomUtils.mySessionId = user.getSession_id();
							mSelfUser = mGson.fromJson(compatibleOldVersion(user.getUser_extend()), RoomUserExtendEntity.class);
							mSelfUser.setSession_id(RoomUtils.mySessionId);
							mSelfUser.setAllSpeakStatus(isRoomSpeak);
							mSelfUser.setAllMuteStatus(isRoomMute);
							PrivilegeEntity privilege = mSelfUser.getPrivilege();
							if (privilege == null) {
								privilege = new PrivilegeEntity();
							}
							mSelfUser.setPrivilege(privilege);
							// Room listeners are added only after the self user is known, so no
							// events are handled through them before this point.
							BukaSDKManager.getUserManager().addListener(mUserListener);
							BukaSDKManager.getChatManager().addListener(mChatListener);
							BukaSDKManager.getRpcManager().addListener(mRpcListener);
							BukaSDKManager.getStatusManager().addListener(mStatusListener);
							BukaSDKManager.getPkgManager().addListener(pdkListener);

							// Role 1 pushes and pulls but is not added to mRoomUsers here. Role 4
							// only pulls. Other roles push only when getIsAutoVideo() is 2.
							if (RoomUtils.userRole == 1) {
								publish(3);
							} else if (RoomUtils.userRole == 4) {
								//直播间
								mRoomUsers.add(mSelfUser);
								publish(2);
							} else {
								mRoomUsers.add(mSelfUser);
								if (mLoginRoomBean.getIsAutoVideo() == 2) {
									publish(3);
								} else {
									publish(2);
								}
							}
						}
					}

					@Override
					public void onError(Object error) {
						LogUtil.e(TAG, "login  getSelfUser onError");
						BukaPushLogUtil.RPC_Seclect_User(context, courseEntity, error == null ? "null" : error.toString());
						ToastUtils.showToast(context, getString(R.string.IntoKeTangShiBai));
						roomBack();
					}
				});
			}

			@Override
			public void onError(Object error) {
				LogUtil.e(TAG, "login  onError");
				BukaPushLogUtil.RPC_LOGIN(context, courseEntity, error == null ? "null" : error.toString());
				ToastUtils.showToast(context, getString(R.string.IntoKeTangShiBai));
				roomBack();
			}
		});

	}

	// 推流失败次数，满3次后停止重试
	private int publishCount;

	/**
	 * 函数作用：推流，失败时间隔2秒重试
	 */
	private void publish(final boolean hasVideo, final boolean hasAudio, final String idExtend) {
		BukaSDKManager.getMediaManager().startPulish(isFrontCamera ? mFrontCameraId : mBackCameraId, hasVideo, true, idExtend, new ReceiptListener<Stream>() {
			@Override
			public void onSuccess(Stream stream) {
				BukaPushLogBaseUtil.getMyVolume(stream);
				LogUtil.e(TAG, "推流成功");
				isSuccessPublish = true;
				// The camera-off message goes out once each time isStartVideoToast is set, and
				// never for role 1.
				if (RoomUtils.userRole != 1 && isStartVideoToast) {
					isStartVideoToast = false;
					//关闭摄像头
					mHandle.sendMessage(mHandle.obtainMessage(10001));
				}
				// For roles other than 1, audio is stopped right after a successful publish when
				// the room is muted or hasAudio is false; video is left as it is.
				if (RoomUtils.userRole != 1 && (isRoomMute || !hasAudio)) {
					//关闭音频
					BukaSDKManager.getMediaManager().stopAudioPublish(stream.getAid());
				}
				BukaSDKManager.getUserManager().getSelfUser(new ReceiptListener<User>() {
					@Override
					public void onSuccess(User user) {
						if (user == null || TextUtils.isEmpty(user.getUser_extend())) {
							return;
						}
						RoomUtils.mySessionId = user.getSession_id();
						mSelfUser = mGson.fromJson(compatibleOldVersion(user.getUser_extend()), RoomUserExtendEntity.class);
						mSelfUser.setSession_id(user.getSession_id());
						//已有视频窗口则复用，否则新建
						if (mUserVideoMap != null && mUserVideoMap.size() > 0 && mUserVideoMap.containsKey(mSelfUser.getUser_id())) {
							VideoView videoView = mUserVideoMap.get(mSelfUser.getUser_id());
							videoView.addSurfaceView(stream.getSvr(), mVideoWidth, mVideoHeight);
						} else {
							addUserVideo(true, mSelfUser, stream.getSvr(), !isStartVideo, stream.getAid(), stream.getVid());
						}
						if (RoomUtils.userRole != 1) {
							//推流成功修改音量条状态
							int roomUserPosition = getRoomUserPosition(mSelfUser.getUser_id(), mSelfUser.getSession_id());
							// The audio status is only set when the self user is already in
							// mRoomUsers; otherwise the lookup returns -1 and nothing changes.
							if (roomUserPosition != -1) {
								mRoomUsers.get(roomUserPosition).setAudioStatus(true);
								mSelfUser.setAudioStatus(true);
								updateUserPop(true);
							}
						}
					}

					@Override
					public void onError(Object error) {
						LogUtil.e(TAG, "startPulish  getSelfUser  onError");
						ToastUtils.showToast(context, "startPulish Query user failed");
						BukaPushLogUtil.RPC_Seclect_User(context, courseEntity, error == null ? "null" : error.toString());
					}
				});
			}

			@Override
			public void onError(Object error) {
				//推流失败
				publishCount++;
				LogUtil.e(TAG, "推流失败 " + publishCount);
				BukaPushLogUtil.Media_PublishOrPlay_Fail(context, courseEntity, error == null ? "null" : error.toString());
				BukaPushLogUtil.RPC_Media_Id(context, courseEntity, error == null ? "null" : error.toString());
				// Each failure retries after a 2-second sleep on the callback's thread; the third
				// failure since the last reset shows a toast instead and sets the counter back to
				// 0.
				if (publishCount == 3) {
					publishCount = 0;
					ToastUtils.showToast(context, getString(R.string.wangluobuwending) + "  publish fail");
				} else {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					publish(hasVideo, hasAudio, idExtend);
				}
			}
		});

	}

	// type 1、3：推流；type 2、3：拉取房间内的流
	public void publishRelease(int type) {
		if (type == 1 || type == 3) {
			StatusExtendEntity statusExtend = new StatusExtendEntity();
			statusExtend.setRoom_id(String.valueOf(mLoginRoomBean.getRoom_id()));
			// The current self user is embedded as JSON in the stream's extend data, together with
			// room id, role and user id.
			statusExtend.setUser_extend(JSON.toJSONString(mSelfUser));
			statusExtend.setRole(mLoginRoomBean.getRole());
			statusExtend.setUser_id(mLoginRoomBean.getUserId());
			publish(isStartVideo, isStartVoice, JSON.toJSONString(statusExtend));
		}
		if (type == 2 || type == 3) {
			final List<Status> statusList = BukaSDKManager.getStatusManager().getStatusArr("stream");
			if (statusList != null && statusList.size() > 0) {
				LogUtil.e(TAG, "statusList：" + statusList.size());
				for (int i = 0; i < statusList.size(); i++) {
					final Status status = statusList.get(i);
					BukaSDKManager.getUserManager().getUser(status.getSession_id(), new ReceiptListener<User>() {
						@Override
						public void onSuccess(User user) {
							// Streams whose owner has an empty user extend are skipped. The 200 ms
							// sleep spaces out successive adds and blocks the callback thread
							// while it waits.
							if (!TextUtils.isEmpty(user.getUser_extend())) {
								addStream(false, status);
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onError(Object error) {
							LogUtil.e(TAG, "拉流  getUser  onError");
							BukaPushLogUtil.RPC_Seclect_User(context, courseEntity, error == null ? "null" : error.toString());
						}
					});
				}
			} else {
				LogUtil.e(TAG, "statusList：null");
			}
			// The teacher check runs even when there are no stream statuses. checkRoomStatus is
			// posted to the UI thread because this method runs on the polling thread.
			if (!BukaUtil.statusHasTeacher(statusList)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						checkRoomStatus();
					}
				});
			}
		}
	}

	private void publish(final int type) {
		//设置用户名
		BukaSDKManager.getMediaManager().setUserName(mLoginRoomBean.getName());
		BukaSDKManager.getMediaManager().setRoomName(courseEntity.getCourse_chapter_title());
		// Polls once a second on a new thread until the permission check finishes, then acts once
		// and exits, so publishRelease runs off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (isCheckPermissionFinish) {
						if (!hasPermissionDismiss) {
							LogUtil.e(TAG, "可以推流啦");
							publishRelease(type);
						} else {
							LogUtil.e(TAG, "权限被拒，无法执行推流操作");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (type == 1) {
										//权限被拒--通知上台失败
										if (RoomUtils.userRole != 1) {
											if (mLoginRoomBean.getIsAutoVideo() != 2) {
												ToastUtils.showToast(context, getString(R.string.laoshizaiyaoqingni));
												RoomUtils.sendRpcShangtaiFail(getString(R.string.gaiyonghuyijingguanbishexiangtou), context, courseEntity);
											}
										}
									}

									if (type == 2 || type == 3) {
										//权限被拒--只拉流
										publishRelease(2);
									}
								}
							});
						}
						break;
					}
				}
			}
		}).start();
	}
}
