/* Empty stand-in for the libraries "c++_shared" and "protobuf_lite.cr" that com.minerel.bkrtc_impl
 * loads before "buka_rtc_sdk" (see buka_rtc_sdk.c); nothing in them is called. */
