/*
 * Static entry points for engine events: play and publish disconnects, local and remote YUV frames
 * and PCM audio, volume levels, bandwidth, alarm logs and RTCP statistics. The two disconnect
 * events go straight to the MediaManager to replay or republish. Bandwidth events are first
 * recorded in the StreamBandwidth singleton. The other events are logged under the "bkrtc" tag and
 * passed to the secret media listener. When no listener is set, each event is only logged and its
 * data is dropped.
 */
package com.minerel;

import android.util.Log;

import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.v3.manager.MediaManager;

/**
 * ave回调的实现
 *
 */
public class IAveObserver
{
	
	/**
	 * The callback gets the video id before the audio id, but rePlay takes the audio id first, so
	 * the two are swapped when passed on.
	 */
	public static void OnAvePlayDisconnetEvent(int nMediaType, long nVdeioStreamId, long nAudioStreamId) 
	{
		Log.d("bkrtc", "OnAvePlayDisconnetEvent");
		MediaManager media=(MediaManager)BukaSDKManager.getMediaManager();
		media.rePlay(nAudioStreamId, nVdeioStreamId, nMediaType);
    }
	
	/**
	 * The ids are swapped in the same way as for play: rePulish takes the audio stream id first,
	 * then the video id.
	 */
	public static void OnAvePublishDisconnetEvent(int nMediaType, long nVdeioStreamId, long nAudioStreamId) 
	{
		Log.d("bkrtc", "OnAvePublishDisconnetEvent");
		MediaManager media=(MediaManager)BukaSDKManager.getMediaManager();
		media.rePulish(nAudioStreamId, nVdeioStreamId, nMediaType);
    }
	
	
	
    /**
     * ave回调本地 yuv
     * @param data
     * @param stream_id
     */
    public static void OutAveLocalYuv(byte[] data, int len, int stream_id,int width,int height)
    {
    	Log.d("bkrtc", "OutAveLocalYuv");
    	// The listener is looked up again for the call. With none registered, the frame buffer is
    	// not kept.
    	if (BukaSDKManager.getSecretMediaManagerListener() != null)
		{
    		BukaSDKManager.getSecretMediaManagerListener().onSecretOutAveLocalYuv(data, len, stream_id,width,height);
		}
    }
    /**
     * ave回调远端yuv 
     * @param data
     * @param stream_id
     */
    public static void OutAveRemoteYuv(byte[] data, int len, int stream_id,int width,int height)
    {
    	Log.d("bkrtc", "OutAveRemoteYuv");
    	if (BukaSDKManager.getSecretMediaManagerListener() != null)
		{
    		BukaSDKManager.getSecretMediaManagerListener().onSecretOutAveRemoteYuv(data, len, stream_id,width,height);
		}
    }
    
  	/**
  	 * ave回调本地音量值
  	 * @param level
  	 * @param stream_id
  	 */
  	public static void OutAveLocalPcm(int level, int stream_id)
  	{
  		Log.d("bkrtc", "OutAveLocalPcm");
  		if (BukaSDKManager.getSecretMediaManagerListener() != null)
		{
  			BukaSDKManager.getSecretMediaManagerListener().onSecretOutAveLocalPcm(level,stream_id);
		}
  	}
  	/**
  	 * ave回调远端音量值
  	 * @param level
  	 * @param stream_id
  	 */
  	public static void OutAveRemotePcm(int level, int stream_id)
  	{
  		Log.d("bkrtc", "OutAveRemotePcm");
  		if (BukaSDKManager.getSecretMediaManagerListener() != null)
		{
  			BukaSDKManager.getSecretMediaManagerListener().onSecretOutAveRemotePcm(level,stream_id);
		}
  	}
  	
  	/**
  	 * 远端pcm回调
  	 * @param channels
  	 * @param sampleRate
  	 * @param byteBuffer
  	 * @param sizeInBytes
  	 */
  	public static void OnRemotePcm(int channels, int sampleRate, java.nio.ByteBuffer byteBuffer, int sizeInBytes){
  		// This ByteBuffer overload forwards without logging, unlike the byte[] overload below.
  		// Java chooses between them by the buffer's static type.
  		if (BukaSDKManager.getSecretMediaManagerListener() != null)
  		BukaSDKManager.getSecretMediaManagerListener().onSecretRemotePcm(channels, sampleRate,  byteBuffer,  sizeInBytes);
  	}
  	
  	/**
  	 * 本地pcm回调
  	 * @param channels
  	 * @param sampleRate
  	 * @param byteBuffer
  	 * @param sizeInBytes
  	 */
  	public static void OnLocalPcm(int channels, int sampleRate, java.nio.ByteBuffer byteBuffer, int sizeInBytes){
  		if (BukaSDKManager.getSecretMediaManagerListener() != null)
  			BukaSDKManager.getSecretMediaManagerListener().onSecretLocalPcm(channels, sampleRate,  byteBuffer,  sizeInBytes);
  	}
  	
  	/**
  	 * 码率回调
  	 * @param send_bandwidth
  	 * @param recv_bandwidth
  	 */
   public static void OutAveBandwidth(long send_bandwidth,long recv_bandwidth)
  	{
  		Log.d("bkrtc", "OutAveBandwidth send:"+send_bandwidth+" recv:"+recv_bandwidth);
  		// Only the send figure is stored. recv_bandwidth reaches the listener and the log line,
  		// but not StreamBandwidth.
  		StreamBandwidth.GetInstance().UpdateSendBandwidth(send_bandwidth);
  		if (BukaSDKManager.getSecretMediaManagerListener() != null)
		{
  			BukaSDKManager.getSecretMediaManagerListener().onSecretOutAveBandwidth(send_bandwidth,recv_bandwidth);
		}
  	}

  	/**
  	 * 收取streamid推流码率回调
  	 * @param stream_id
  	 * @param recv_bandwidth
  	 */
  	public static void OutAveStreamBandwidth(long stream_id,long recv_bandwidth)
  	{
  		Log.d("bkrtc", "OutAveStreamBandwidth streamid:"+stream_id+" recv:"+recv_bandwidth);
  		// Stores the latest received rate per stream id, replacing any earlier value, so
  		// StreamBandwidth.GetBandwidth returns the most recent report.
  		StreamBandwidth.GetInstance().UpdateBandwidth(stream_id, recv_bandwidth);
  		if (BukaSDKManager.getSecretMediaManagerListener() != null)
		{
  			BukaSDKManager.getSecretMediaManagerListener().onSecretOutAveStreamBandwidth(stream_id,recv_bandwidth);
		}
  	}
  	
 	public static void OutAveAlarmLog(int log_level, int error_code,
			String error_log, int log_len)
	{
  		Log.d("bkrtc", "OutAveAlarmLog:"+error_log );
  		
  		// The log manager gets every alarm whether or not a listener is set. log_len is passed
  		// only to the listener.
  		BukaSDKManager.getLogManager().onSecretError(log_level, error_code, error_log);
  		if (BukaSDKManager.getSecretMediaManagerListener() != null)
		{
  			BukaSDKManager.getSecretMediaManagerListener().onSecretOutAveAlarmLog(log_level, error_code, error_log, log_len);
		}
		
	}

   public static void OnRtcpStatus(int id, int cumulative_lost, int fraction_lost, int jitter, boolean upload){
	   Log.d("bkrtc", "OnRtcpStatus id:"+id+" cumulative_lost:"+cumulative_lost+" fraction_lost:"+fraction_lost+" jitter:"+jitter+" upload:"+upload);
	   // RTCP stats are also sent through onSecretError with level 0 and code 0 as one text line.
	   // For example, id 7 with losses 3 and 1, jitter 20 and upload true gives "7
	   // cumulative_lost:3 fraction_lost:1 jitter:20 upload:true".
	   BukaSDKManager.getLogManager().onSecretError(0, 0, id+" cumulative_lost:"+cumulative_lost+" fraction_lost:"+fraction_lost+" jitter:"+jitter+" upload:"+upload);
	   if (BukaSDKManager.getSecretMediaManagerListener() != null)
	   {
		   BukaSDKManager.getSecretMediaManagerListener().onSecretRtcpStatus(id, cumulative_lost, fraction_lost, jitter,upload);
	   }
   }
   public static void OnRemoteVolumeLevel(int id, int volumeLevel){
	   Log.d("bkrtc", "OnRemoteVolumeLevel id:"+id+" level:"+volumeLevel);
	   if (BukaSDKManager.getSecretMediaManagerListener() != null)
	   {
		   BukaSDKManager.getSecretMediaManagerListener().onSecretRemoteVolumeLevel(id, volumeLevel);
	   }
   }
   
	/**
	 * The byte[] overload logs channels, sample rate and size before forwarding, for example
	 * "OnRemotePcm channel:1 sample:48000 size:960".
	 */
	public static void OnRemotePcm(int channels, int sampleRate,
			byte[] byteBuffer, int sizeInBytes) {
		Log.d("bkrtc", "OnRemotePcm channel:"+channels+" sample:"+sampleRate+" size:"+sizeInBytes);
		if (BukaSDKManager.getSecretMediaManagerListener() != null)
			BukaSDKManager.getSecretMediaManagerListener().onSecretRemotePcm(
					channels, sampleRate, byteBuffer, sizeInBytes);
	}

	/**
	 * This is the local counterpart of the byte[] remote overload, with the same logging and the
	 * same listener check.
	 */
	public static void OnLocalPcm(int channels, int sampleRate,
			byte[] byteBuffer, int sizeInBytes) {
		Log.d("bkrtc", "OnLocalPcm channel:"+channels+" sample:"+sampleRate+" size:"+sizeInBytes);
		if (BukaSDKManager.getSecretMediaManagerListener() != null)
			BukaSDKManager.getSecretMediaManagerListener().onSecretLocalPcm(
					channels, sampleRate, byteBuffer, sizeInBytes);
	}
 
}
