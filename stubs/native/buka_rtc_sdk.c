/*
 * Stand-in for the media engine library "buka_rtc_sdk" behind com.minerel.bkrtc_impl (a device
 * engine that is not available here): every native method of bkrtc_impl answers success (0; a
 * StreamStatus with return_value 0 and a new stream id) and does nothing else. The libraries
 * "c++_shared" and "protobuf_lite.cr" that bkrtc_impl loads first are empty stand-ins built from
 * empty.c.
 */
#include <jni.h>

#define N(name) JNICALL Java_com_minerel_bkrtc_1impl_##name
#define INT(name, ...) JNIEXPORT jint N(name)(JNIEnv *env, jobject obj, ##__VA_ARGS__) { return 0; }
#define VOID(name, ...) JNIEXPORT void N(name)(JNIEnv *env, jobject obj, ##__VA_ARGS__) { }
#define BOOL(name, ...) JNIEXPORT jboolean N(name)(JNIEnv *env, jobject obj, ##__VA_ARGS__) { return JNI_FALSE; }
#define STR(name, ...) JNIEXPORT jstring N(name)(JNIEnv *env, jobject obj, ##__VA_ARGS__) { return (*env)->NewStringUTF(env, "stand-in"); }
#define STREAM(name, ...) JNIEXPORT jobject N(name)(JNIEnv *env, jobject obj, ##__VA_ARGS__) { return stream_status(env); }

static int next_stream_id = 1;

/* A new StreamStatus: return_value 0, publish_stream_id and play_stream_id a new id. */
static jobject stream_status(JNIEnv *env) {
    jclass cls = (*env)->FindClass(env, "com/minerel/StreamStatus");
    jobject status = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    int id = __sync_fetch_and_add(&next_stream_id, 1);
    (*env)->SetIntField(env, status, (*env)->GetFieldID(env, cls, "publish_stream_id", "I"), id);
    (*env)->SetIntField(env, status, (*env)->GetFieldID(env, cls, "play_stream_id", "I"), id);
    return status;
}

VOID(register, jobject ctxt)
VOID(unRegister)
STR(AveGetSDKVersion)
INT(AveInPutPCMToMix, jbyteArray audioSamples, jint nSamples, jint nBytesPerSample, jint nChannels, jint nSamplesPerSec, jint mode)
INT(AveCreate, jboolean bOpenLog, jboolean certain, jint logLevel)
INT(AveDestroy)
INT(AveSetUserId, jstring userId)
STREAM(AveStartPublishStream, jint nMediaType, jlong nAudioStreamId, jlong nVdeioStreamId, jint width, jint height, jint fps, jint nBitRate, jint nAudioRate, jint nAudioChannels, jint nIdrInterval, jint rgbByteOrder, jstring url, jstring streamKey, jint capModel)
INT(AveStopPublishStream, jint nMediaType, jint flags, jlong nAudioStreamId, jlong nVdeioStreamId)
STREAM(AveStartPlayStream, jint nMediaType, jlong nAudioStreamId, jlong nVdeioStreamId, jlong nAudioSsrc, jlong nVdeioSsrc, jint width, jint height, jint fps, jint nBitRate, jint nAudioRate, jint nAudioChannels, jstring url, jstring streamKey, jint capModel)
INT(AveStopPlayStream, jint nMediaType, jint flags, jlong nAudioStreamId, jlong nVdeioStreamId)
INT(AveRePublish, jint nMediaType, jlong nAudioStreamId, jlong nVdeioStreamId, jstring url, jstring key, jint nRetry)
INT(AveRePlay, jint nMediaType, jlong nAudioStreamId, jlong nVdeioStreamId, jstring url, jstring key, jint nRetry)
INT(AveAudioSendPause, jint stream_id, jboolean send)
INT(AveStartAudioSend, jint stream_id)
INT(AveStopAudioSend, jint stream_id)
INT(AveStartAudioReceive, jint stream_id)
INT(AveStopAudioReceive, jint stream_id)
INT(AveGetSpeechInputLevel)
INT(AveGetSpeechOutputLevel, jint stream_id)
INT(AveSetAudioSendCodec, jint stream_id, jint index)
INT(AveStartAudioPlayout, jint stream_id)
INT(AveStopAudioPlayout, jint stream_id)
INT(AveExternalPcmCapture, jint stream_id, jboolean enabled)
INT(AveEnableRemotePCMToMix, jint stream_id, jboolean enabled)
INT(AveEnablePCMToMix, jint stream_id, jboolean enabled)
INT(AveEnableYUVToMix, jint stream_id, jboolean enabled)
INT(AveEnableMixMicMute, jint stream_id, jboolean enabled)
INT(AveSetMixVolumeScaling, jfloat scaling)
INT(AveSetInputMute, jint stream_id, jboolean enabled)
INT(AveGetSpeakerVolume)
INT(AveSetSpeakerVolume, jint level)
INT(AveSetLoudspeakerStatus, jboolean enable)
INT(AveGetMicVolume)
INT(AveSetMicVolume, jint level)
BOOL(AveBuiltInAECIsAvailable)
INT(AveEnableBuiltInAEC, jboolean enable)
INT(AveEnableWebrtcAec, jboolean enable)
INT(AveSetRecordingDevice, jint stream_id)
INT(AveSetPlayoutDevice, jint stream_id)
INT(AveOpenPlayoutDevice, jint deviceId, jstring who)
INT(AveClosePlayoutDevice, jint deviceId, jint isHardware)
INT(AveOpenAudioRecordingDevice, jint deviceId)
INT(AveCloseAudioRecordingDevice, jint deviceIndex, jint isHardware)
INT(AveSetSDKSink, jobject observer)
INT(AveOpenVideoDevice, jint device_id, jint rotation, jint facing, jint is_external, jint mode, jobject localSurface)
INT(AveCloseVideoDevice, jint device_id, jint is_external)
INT(AveStartVideoCapture, jint device_id, jint fps, jobject localSurface)
INT(AveStartVideoFakeCapture, jint device_id, jint interval, jobject localSurface)
INT(AveStopVideoFakeCapture, jint device_id)
INT(AveOnVideoCaptureFrame, jint device_id, jbyteArray videoFrame, jint videoFrameLength, jint width, jint height, jint rotation)
INT(AveSetRotateCapturedFrames, jint device_id, jint rotation)
INT(AveStopVideoCapture, jint device_id, jint is_external)
INT(AveStartRendererVideo, jint device_id, jlong streamId)
INT(AveStopRendererVideo, jint device_id, jobject localSurface)
INT(AveStopPreviewVideo, jint device_id, jint is_external)
INT(AveSetVideoSendCodec, jint streamId, jint flags, jobject codec)
INT(AveSetVideoReceiveCodec, jint streamId, jint flags, jobject codec)
INT(AveStartUDPRecord, jint sttream_id, jlong to_uid, jlong from_uid, jstring path)
INT(AveStopUDPRecord, jint sttream_id, jlong to_uid, jlong from_uid)
INT(AveStartUDPLive, jint sttream_id, jlong to_uid, jlong from_uid)
INT(AveStopUDPLive, jint sttream_id, jlong to_uid, jlong from_uid)
INT(AveSendRtcpStatus, jint stream_id, jint cumulative_lost, jint fraction_lost, jint jitter)
INT(AveEnableBeautifying, jboolean enable)
INT(AveSetBeautifyingLevel, jfloat level)
