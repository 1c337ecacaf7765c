/*
 * Lazily created singleton that holds bandwidth figures and disconnect records. It keeps the
 * latest received bandwidth per stream id, the latest send bandwidth, and two lists of
 * disconnected play and publish stream pairs stored as "audio_video" strings.
 */
package com.minerel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StreamBandwidth {

	private static StreamBandwidth __pInstance = null;
	
	HashMap<Long,Long> map_ = new HashMap<Long,Long>();
	
	
	long                 send_bandwidth_=0;
	
	
	private List<String> disConnetPlay = new ArrayList<String>();   
	private List<String> disConnetPublish = new ArrayList<String>();   

	public static StreamBandwidth GetInstance()
	{
		if (null == __pInstance) {
			__pInstance = new StreamBandwidth();
		}
		
		return __pInstance;
	}
	
	public void UpdateBandwidth(long stream_id,long bps){
		// Either branch leaves exactly one entry for stream_id, holding bps.
		if(map_.containsKey(stream_id))
		{
			map_.remove(stream_id);
			map_.put(stream_id, bps);
		}else{
			map_.put(stream_id, bps);
		}
	}
	
	public void DeleteStream(long stream_id){
		if(map_.containsKey(stream_id))
		{
			map_.remove(stream_id);
		}
	}
	
	/**
	 * A stream that was never reported, or was deleted, reads as 0.
	 */
	public long GetBandwidth(long stream_id){
		if(map_.containsKey(stream_id))
		{
			return map_.get(stream_id);
		}else{
			return 0;
		}
	}
	
	public void UpdateSendBandwidth(long bps){
		send_bandwidth_=bps;
	}
	
	public long GetSendBandwidth(){
		return send_bandwidth_;
	}
	
	public void DeleteSendStream(){
		send_bandwidth_=0;
	}
	
	public void setDisConnetPlay(long nAudioStreamId, long nVdeioStreamId)
	{
		// Audio id 5 with video id 6 is stored as "5_6". The same pair added twice appears twice.
		disConnetPlay.add(nAudioStreamId+"_" + nVdeioStreamId);
	}
	
	public List<String> getDisConnetPlay()
	{
		// Returns the list itself, so a caller that changes it changes this singleton's record.
		return disConnetPlay;
	}
	
	public void setDisConnetPublish(long nAudioStreamId, long nVdeioStreamId)
	{
		disConnetPublish.add(nAudioStreamId+"_" + nVdeioStreamId);
	}
	
	public List<String> getDisConnetPublish()
	{
		return disConnetPublish;
	}
	
}
