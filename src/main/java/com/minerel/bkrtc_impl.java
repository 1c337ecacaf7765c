/*
 * JNI binding to the native RTC engine. A static initializer loads three shared libraries in a
 * fixed order the first time the class is initialized. The lazily created singleton owns one
 * EglBase, made at construction and shared through Egl(). Almost all methods are native
 * declarations: engine create and destroy, stream publish and play with retry variants, audio
 * send, receive, device and mixing control, video capture and rendering, codecs, and UDP record
 * and live. The static helpers set WebRTC's software echo canceller and noise suppressor and ask
 * whether a hardware echo canceller is available.
 */
package com.minerel;

import android.content.Context;

import org.webrtc.EglBase;
import org.webrtc.voiceengine.WebRtcAudioEffects;
import org.webrtc.voiceengine.WebRtcAudioUtils;

public class bkrtc_impl {
	
	/**
	 * This runs before any native method here can bind. If a library fails to load, class
	 * initialization fails and every member becomes unusable.
	 */
	static
	{
   		System.loadLibrary("c++_shared");
   		System.loadLibrary("protobuf_lite.cr");	
   		System.loadLibrary("buka_rtc_sdk");	
	}
	
	/**
	 * Stays null until the first GetInstance call.
	 */
	private static bkrtc_impl __pInstance = null;
	private EglBase eglBase1=null;
	
	private bkrtc_impl()
	{
		// One EGL context per instance. Since only the singleton is ever built, callers of Egl()
		// share the same context.
		eglBase1 = EglBase.create();
	}
	
	public static bkrtc_impl GetInstance()
	{
		// The first call constructs the instance and creates its EglBase.
		if (null == __pInstance) {
			__pInstance = new bkrtc_impl();
		}
		
		return __pInstance;
	}
	
	public EglBase Egl() {
		return eglBase1;
	}
	
	public native void register(Context ctxt);
	public native void unRegister();
	
	public native String AveGetSDKVersion();
	public native int AveInPutPCMToMix(byte[] audioSamples, int nSamples, int nBytesPerSample,int nChannels,int nSamplesPerSec,int mode);
	/**
	 * Each native method returns an int the native code produces, and this class does not check
	 * it.
	 */
	public native int AveCreate(boolean bOpenLog,boolean certain,int logLevel);	
	public native int AveDestroy();

	public native int AveSetUserId(String userId);

	/**
	 * Streams are identified by an audio id and a video id, audio first. Publish and play return a
	 * StreamStatus object built on the native side.
	 */
	public native StreamStatus AveStartPublishStream(int nMediaType,long nAudioStreamId,long nVdeioStreamId,int width,int height,int fps,int nBitRate,int nAudioRate,int nAudioChannels,int nIdrInterval,int rgbByteOrder,String url,String streamKey,int capModel);
	public native int AveStopPublishStream(int nMediaType,int flags,long nAudioStreamId,long nVdeioStreamId);
	
	public native StreamStatus AveStartPlayStream(int nMediaType,long nAudioStreamId,long nVdeioStreamId,long nAudioSsrc,long nVdeioSsrc,int width,int height,int fps,int nBitRate,int nAudioRate,int nAudioChannels,String url,String streamKey,int capModel);
	public native int AveStopPlayStream(int nMediaType,int flags,long nAudioStreamId,long nVdeioStreamId);

	/**
	 * The retry calls take the url and key again, plus a retry count.
	 */
	public  native int AveRePublish(int nMediaType,long nAudioStreamId,long nVdeioStreamId,String url,String key,int nRetry);
	public native int AveRePlay(int nMediaType,long nAudioStreamId,long nVdeioStreamId,String url,String key,int nRetry);
	
	public native int AveAudioSendPause(int stream_id,boolean send);
	public native int AveStartAudioSend(int stream_id);
	public native int AveStopAudioSend(int stream_id);
	public native int AveStartAudioReceive(int stream_id);
	public native int AveStopAudioReceive(int stream_id);
	public native int AveGetSpeechInputLevel();
	public native int AveGetSpeechOutputLevel(int stream_id);
	
	public native int AveSetAudioSendCodec(int stream_id, int index);	
	
	public native int AveStartAudioPlayout(int stream_id);
	public native int AveStopAudioPlayout(int stream_id);
	
	/**
	 * These switches are set per stream id with an enabled flag.
	 */
	public native int AveExternalPcmCapture(int stream_id,boolean enabled);
	public native int AveEnableRemotePCMToMix(int stream_id,boolean enabled);
	public native int AveEnablePCMToMix(int stream_id, boolean enabled);
	public native int AveEnableYUVToMix(int stream_id, boolean enabled);

	public native int AveEnableMixMicMute(int stream_id, boolean enabled);
	public native int AveSetMixVolumeScaling(float scaling);
	
	public native int AveSetInputMute(int stream_id, boolean enabled);
	
	public native int AveGetSpeakerVolume();
	public native int AveSetSpeakerVolume(int level);
	public native int AveSetLoudspeakerStatus(boolean enable);

	public native int AveGetMicVolume();
	public native int AveSetMicVolume(int level);
	
	public native boolean AveBuiltInAECIsAvailable();
	public native int AveEnableBuiltInAEC(boolean enable);	
	
	public native int AveEnableWebrtcAec(boolean enable);	
	
	public native int AveSetRecordingDevice(int stream_id);
	public native int AveSetPlayoutDevice(int stream_id);
	
	public native int AveOpenPlayoutDevice(int deviceId,String who);
	public native int AveClosePlayoutDevice(int deviceId,int isHardware);
	
	public native int AveOpenAudioRecordingDevice(int deviceId);
	public native int AveCloseAudioRecordingDevice(int deviceIndex,int isHardware);
		
	/**
	 * Gives the native side an IAveObserver as its event sink. The observer's callbacks are all
	 * static methods.
	 */
	public native int AveSetSDKSink(IAveObserver observer);
	
	/**
	 * localSurface is typed as Object. The is_external flag passed here is passed again to the
	 * matching close and stop calls.
	 */
	public native int AveOpenVideoDevice(int device_id , int rotation, int facing,int is_external,int mode,Object localSurface);
	public native int AveCloseVideoDevice(int device_id,int is_external);
	
	public native int AveStartVideoCapture(int device_id, int  fps ,Object localSurface);
	public native int AveStartVideoFakeCapture(int device_id, int  interval ,Object localSurface);
	public native int AveStopVideoFakeCapture(int device_id);
	/**
	 * Used to feed caller-supplied frames with their byte length, size and rotation.
	 */
	public native int AveOnVideoCaptureFrame(int device_id ,byte[] videoFrame, int videoFrameLength,int width,int height,int rotation);

	public native int AveSetRotateCapturedFrames(int device_id,int rotation);
	public native int AveStopVideoCapture(int device_id,int is_external); 
	public native int AveStartRendererVideo(int device_id ,long streamId);
	public native int AveStopRendererVideo(int device_id, Object localSurface);
	
	public native int AveStopPreviewVideo(int device_id,int is_external);
	
	public native int AveSetVideoSendCodec(int streamId,int flags,VideoCodecInst codec);
	public native int AveSetVideoReceiveCodec(int streamId,int flags,VideoCodecInst codec);
	
	/**
	 * The parameter name sttream_id is kept as declared.
	 */
	public native int AveStartUDPRecord(int sttream_id,long to_uid,long from_uid,String path);
	public native int AveStopUDPRecord(int sttream_id,long to_uid,long from_uid);
	
	public native int AveStartUDPLive(int sttream_id,long to_uid,long from_uid);
	public native int AveStopUDPLive(int sttream_id,long to_uid,long from_uid);

    public native int AveSendRtcpStatus(int stream_id,int cumulative_lost , int fraction_lost,int jitter);

	public native int AveEnableBeautifying(boolean enable);
	public native int AveSetBeautifyingLevel(float level);
	
	// Hardware processing turns off WebRTC's software echo canceler and noise suppressor
	public static void SetAudioProcessUseHardware(boolean hardWare)
	{
		// Both flags are the inverse of hardWare, so the two software effects always switch
		// together.
		WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(!hardWare);
		WebRtcAudioUtils.setWebRtcBasedNoiseSuppressor(!hardWare);
	}
	
	/**
	 * These delegate to WebRtcAudioEffects without caching the result.
	 */
	public static boolean isAcousticEchoCancelerSupported()
	{
		return WebRtcAudioEffects.isAcousticEchoCancelerSupported();
	}
	
	public static boolean isAcousticEchoCancelerExcludedByUUID()
	{
		return WebRtcAudioEffects.isAcousticEchoCancelerExcludedByUUID();
	}
}
