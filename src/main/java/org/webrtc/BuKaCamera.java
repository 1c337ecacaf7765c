/*
 * Opens an Android camera on its own Looper thread, picks a preview size and fps range close to
 * the request, and passes each NV21 preview frame to bkrtc_impl with the current stream id and
 * rotation. Public methods post work to the camera thread's Handler and then block on an Exchanger
 * until that work returns a result, so every camera call runs on the thread that opened the
 * camera. startCapture creates the thread and its Handler, and stopCapture releases the camera,
 * quits the Looper and joins the thread, after which startCapture can run again. The SurfaceHolder
 * lives in a static field and gets this object as its callback, so preview is restarted or stopped
 * as the surface comes and goes.
 */
package org.webrtc;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;

import com.minerel.bkrtc_impl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Exchanger;

public class BuKaCamera implements Camera.PreviewCallback,SurfaceHolder.Callback {

    private final static String TAG = "WEBRTC-JC";

    private Camera camera;
    /**
     * Default id; the constructor always overwrites it, and ChangeCamera replaces it before a
     * restart.
     */
    private int camera_id = 1;
    /**
     * Number of preview byte arrays queued with addCallbackBuffer on each start.
     */
    private final  int numCaptureBuffers = 3;
    private final Camera.CameraInfo info;
    private CameraThread cameraThread;
    private Handler cameraThreadHandler;
    /**
     * Static, so every instance shares one holder; it is set by startCapture and again by
     * surfaceCreated.
     */
    private static SurfaceHolder localPreview;
    private int mCameraWidth;
    private int mCameraHeight;
    private Context context_;
    /**
     * Passed with every frame to bkrtc_impl; setPreviewRotation changes it only while a camera is
     * open.
     */
    private int rota_= 270;
    /**
     * The size requested in the last startCapture, kept so ChangeCamera can restart with the same
     * request; mCameraWidth and mCameraHeight hold the preview size actually chosen.
     */
    private int mWidth;
    private int mHeight;
    private long lastCaptureTimeMs = 0;
    /**
     * Set to 1000 / max_mfps in startCapture, e.g. 15 fps gives 66 ms through integer division.
     */
    private long minCaptureDelay = 100;
    /**
     * True from startCapture until stopCapture, and lets start, stop and ChangeCamera tell whether
     * a camera thread must be torn down first.
     */
    private boolean brun = false;
    private int stream_id = 0;
    private int frameCount;
    private int maxFps;
    /**
     * Reads the CameraInfo for cameraId at once; startCaptureOnCameraThread refreshes it for
     * whichever id is current.
     */
    public BuKaCamera(Context context,int cameraId) {
        super();
        camera_id = cameraId;
        info = new Camera.CameraInfo();
        context_ = context;
        Camera.getCameraInfo(camera_id, info);
    }

    /**
     * Returns -1 without any change when the two ids are equal; otherwise stops a running capture
     * and starts the new camera with the stored holder, size and fps. The result of startCapture
     * isn't passed on, so 0 only means a restart was attempted.
     */
    public synchronized int ChangeCamera(int steam_id,int old_camera_id,int camera_id){
        if(old_camera_id == camera_id){
            return -1;
        }else {
            if(brun){
                this.stopCapture();
                brun = false;
            }
            this.camera_id = camera_id;
            this.startCapture(localPreview,mWidth,mHeight,maxFps);
            brun = true;
            return 0;
        }
    }

    /**
     * A negative id is ignored; the new id applies to frames delivered after this call.
     */
    public synchronized int SetStreamId(int stream_id){
        if(stream_id >= 0){
            this.stream_id = stream_id;
        }
        return 0;
    }

    /**
     * Returns true only after the camera thread reports that preview has started.
     */
    public synchronized  boolean startCapture(final SurfaceHolder Preview,final int width, final int height,final int max_mfps){

        // A max_mfps of 0 throws ArithmeticException here, before any state changes.
        minCaptureDelay = 1000/max_mfps;

        // A capture already running is stopped first, so a second call restarts rather than
        // stacking threads.
        if(brun){
            this.stopCapture();
            brun = false;
        }
        brun = true;
        Log.d(TAG,"startCapture: " + width + "x" + height + "@" + max_mfps);
        // stopCapture nulls both fields, so either one still set means an earlier thread was never
        // joined.
        if (cameraThread != null || cameraThreadHandler != null)
            throw new RuntimeException("Camera thread already started!");

        // The new thread builds its Handler inside its own Looper and hands it back here; this
        // call blocks until then, so cameraThreadHandler is never null when work is posted.
        Exchanger<Handler> handlerExchanger = new Exchanger<>();
        cameraThread = new CameraThread(handlerExchanger);
        cameraThread.start();
        cameraThreadHandler = exchange(handlerExchanger, null);
        // Stored before posting, because startCaptureOnCameraThread reads the static field rather
        // than the parameter.
        localPreview = Preview;
        maxFps = max_mfps;
        final Exchanger<Boolean> result = new Exchanger<Boolean>();
        cameraThreadHandler.post(new Runnable() {
            @Override public void run () {
                startCaptureOnCameraThread(width, height,max_mfps, result);
            }
        });
        mWidth = width;
        mHeight = height;
        // Blocks until startCaptureOnCameraThread exchanges true or false.
        return exchange(result, false);
    }

    /**
     * Each return path exchanges exactly once, which is what releases the caller waiting in
     * startCapture.
     */
    private void startCaptureOnCameraThread(int width, int height, int max_mfps, Exchanger<Boolean> result) {
        try {
            if(localPreview == null){
                exchange(result, false);
                return;
            }
            camera = Camera.open(this.camera_id);
            Camera.getCameraInfo(this.camera_id, info);
            // Registers for surface events so surfaceCreated and surfaceDestroyed can reattach or
            // detach the display later.
            localPreview.addCallback(BuKaCamera.this);

            // The display is attached now only when the surface is already valid; otherwise
            // surfaceCreated attaches it once the surface exists.
            if(localPreview!=null && localPreview.getSurface() != null && localPreview.getSurface().isValid()){
                camera.setPreviewDisplay(localPreview);
            }
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.isVideoStabilizationSupported()) {
                parameters.setVideoStabilization(true);
            }

            // Forces landscape order to match the camera's preview sizes, e.g. a request of
            // 480x640 becomes 640x480.
            if(width<height){
                int temp = width;
                width = height;
                height = temp;
            }
            Log.e(TAG," width : " + width+ " height : " + height);
            // Ratios are compared with exact double equality; 1280x720 and 16/9 divide to the same
            // correctly rounded double and match, while 854x480 matches neither 16:9 nor 4:3.
            double cap_radio = (double)width/height;                        //采集分辨率的比率

            double radio16_9 = (double)16/9;
            double radio4_3 = (double)4/3;

            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            List<Camera.Size> sizes16_9 = new ArrayList<Camera.Size>();
            List<Camera.Size> sizes4_3 = new ArrayList<Camera.Size>();

            Camera.Size size;
            double r;
            // Buckets supported sizes by exact aspect ratio; sizes in neither bucket are only
            // reached by the fallback search below.
            for(int i= 0;i < sizes.size(); i++) {
                size = sizes.get(i);
                r = (double)size.width/size.height;
                if(r == radio16_9){
                    sizes16_9.add(size);

                }else if(r == radio4_3){
                    sizes4_3.add(size);
                }
            }

            // Every search loop keeps the size that covers both requested dimensions and is no
            // larger in either dimension than the current pick. For 640x480 among 1024x768,
            // 640x480, 320x240: 1024x768 is taken first, 640x480 replaces it, and 320x240 is too
            // small.
            int cur_size_width = 0;
            int cur_size_height = 0;
            // The bucket matching the requested ratio is searched first, and the other bucket only
            // when the matching one is empty, not when it merely holds no size that fits.
            if(cap_radio == radio16_9){
                   if(sizes16_9.size() != 0) {                 // 有16:9的图片就选16:9
                       for (int i = 0; i < sizes16_9.size(); i++) {
                           size = sizes16_9.get(i);
                           if (width <= size.width && height <= size.height) {
                               if (cur_size_width == 0 || cur_size_height == 0) {
                                   cur_size_width = size.width;
                                   cur_size_height = size.height;
                                   continue;
                               } else {
                                   if (cur_size_width >= size.width && cur_size_height >= size.height) {
                                       cur_size_width = size.width;
                                       cur_size_height = size.height;
                                       continue;
                                   }
                               }
                           }
                       }
                   }
                    else if(sizes4_3.size() != 0){
                       for (int i = 0; i < sizes4_3.size(); i++) {
                           size = sizes4_3.get(i);
                           if (width <= size.width && height <= size.height) {
                               if (cur_size_width == 0 || cur_size_height == 0) {
                                   cur_size_width = size.width;
                                   cur_size_height = size.height;
                                   continue;
                               } else {
                                   if (cur_size_width >= size.width && cur_size_height >= size.height) {
                                       cur_size_width = size.width;
                                       cur_size_height = size.height;
                                       continue;
                                   }
                               }
                           }
                       }
                   }


               }else if(cap_radio == radio4_3){
                   if(sizes4_3.size() != 0) {
                       for (int i = 0; i < sizes4_3.size(); i++) {
                           size = sizes4_3.get(i);
                           if (width <= size.width && height <= size.height) {
                               if (cur_size_width == 0 || cur_size_height == 0) {
                                   cur_size_width = size.width;
                                   cur_size_height = size.height;
                                   continue;
                               } else {
                                   if (cur_size_width >= size.width && cur_size_height >= size.height) {
                                       cur_size_width = size.width;
                                       cur_size_height = size.height;
                                       continue;
                                   }
                               }
                           }
                       }
                   }
                   else if(sizes16_9.size() != 0){
                       for (int i = 0; i < sizes16_9.size(); i++) {
                           size = sizes16_9.get(i);
                           if (width <= size.width && height <= size.height) {
                               if (cur_size_width == 0 || cur_size_height == 0) {
                                   cur_size_width = size.width;
                                   cur_size_height = size.height;
                                   continue;
                               } else {
                                   if (cur_size_width >= size.width && cur_size_height >= size.height) {
                                       cur_size_width = size.width;
                                       cur_size_height = size.height;
                                       continue;
                                   }
                               }
                           }
                       }
                   }
           } else {                                  //16:9和4:3都无法满足，拿16:9
                   if(sizes16_9.size() != 0) {
                       for (int i = 0; i < sizes16_9.size(); i++) {
                           size = sizes16_9.get(i);
                           if (width <= size.width && height <= size.height) {
                               if (cur_size_width == 0 || cur_size_height == 0) {
                                   cur_size_width = size.width;
                                   cur_size_height = size.height;
                                   continue;
                               } else {
                                   if (cur_size_width >= size.width && cur_size_height >= size.height) {
                                       cur_size_width = size.width;
                                       cur_size_height = size.height;
                                       continue;
                                   }
                               }
                           }
                       }
                   }else if(sizes4_3.size() != 0){
                       for (int i = 0; i < sizes4_3.size(); i++) {
                           size = sizes4_3.get(i);
                           if (width <= size.width && height <= size.height) {
                               if (cur_size_width == 0 || cur_size_height == 0) {
                                   cur_size_width = size.width;
                                   cur_size_height = size.height;
                                   continue;
                               } else {
                                   if (cur_size_width >= size.width && cur_size_height >= size.height) {
                                       cur_size_width = size.width;
                                       cur_size_height = size.height;
                                       continue;
                                   }
                               }
                           }
                       }
                   }
           }

            // When no bucketed size covers the request, every supported size is searched by the
            // same rule.
            if(!(cur_size_width != 0 && cur_size_height != 0)){     //所有尺寸没有适合的，从最后所有尺寸中找
                for(int i= 0;i< sizes.size() ;i++){
                    size = sizes.get(i);
                    if(width <= size.width && height <= size.height){
                        if(cur_size_width == 0 || cur_size_height == 0){
                            cur_size_width = size.width;
                            cur_size_height = size.height;
                            continue;
                        }else{
                            if(cur_size_width >= size.width && cur_size_height >= size.height){
                                cur_size_width = size.width;
                                cur_size_height = size.height;
                                continue;
                            }
                        }
                    }
                }
            }
                //最终获取到最适合的尺寸
            if(cur_size_width != 0 && cur_size_height != 0){
                mCameraWidth = cur_size_width;
                mCameraHeight = cur_size_height;
            }else{
                throw new RuntimeException("Camera is not support preview size");
            }

            Log.e(TAG, "Camera preview size: " + cur_size_width +" - " + cur_size_height);
            parameters.setPreviewSize(cur_size_width, cur_size_height);

            /*设置fps范围*/
            int max_fps = max_mfps*1000;
            int max_fps_index = -1; //最小fps范围
            int min_fps_index = -1; //最大fps范围
            int max_max_fps = 0   ;  //最小fps中的上限
            int min_max_fps = 0   ;  //最大fps中的下限
            int range = 0;
            int range_cur_max = 0 ;
            int range_cur_min = 0  ;
            int range_max = 0 ;
            int range_min = 0 ;
             List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
            // Among ranges that contain the target, the one with the lowest upper bound wins and
            // ties go to the higher lower bound. For 15000 with [7000,30000], [15000,15000],
            // [10000,20000]: the first is taken, the second replaces it, and the third's 20000
            // upper bound loses.
            for(int i=0;i< ranges.size();i++){
                range = ranges.get(i)[1];
                if(max_fps >= ranges.get(i)[0] && max_fps <= ranges.get(i)[1]){
                    if(range_cur_max < max_fps){
                         range_cur_max = range;
                         range_cur_min = ranges.get(i)[0];
                    }else if(range_cur_max > range){
                        range_cur_max = range  ;
                        range_cur_min = ranges.get(i)[0];
                    }else if(range_cur_max == range){
                        if(range_cur_min < ranges.get(i)[0]){    //如果上限相同取下限大的值
                            range_cur_max = range  ;
                            range_cur_min = ranges.get(i)[0];
                        }
                    }

                }else{
                    // Ranges wholly above the target keep the index of the smallest lower bound;
                    // ranges wholly below keep the index of the largest upper bound.
                    if(max_fps < ranges.get(i)[0]){         //等于最小值的情况已在第一步作判断
                        if(min_fps_index == -1){
                            min_fps_index = i;
                            min_max_fps = ranges.get(i)[0];
                            continue;
                        }else{
                            if(min_max_fps > ranges.get(i)[0]){
                                min_fps_index = i;
                                min_max_fps = ranges.get(i)[0];
                                continue;
                            }
                        }
                    }else if(max_fps >  ranges.get(i)[1]){  //等于最大值的情况已在第一步作判断
                        if(max_fps_index == -1){
                            max_fps_index = i;
                            max_max_fps = ranges.get(i)[1];
                            continue;
                        }else{
                            if(max_max_fps < ranges.get(i)[1]){
                                max_fps_index = i;
                                max_max_fps = ranges.get(i)[1];
                                continue;
                            }
                        }
                    }
                }
            }

            // With no range containing the target, the nearest range above is used, else the
            // nearest below; e.g. a target of 60000 with only [15000,30000] gives 15000-30000.
            if(range_cur_min != 0 && range_cur_max != 0){            //在第一步处理完成
                range_min = range_cur_min;
                range_max = range_cur_max;
            }else{
                if(max_fps < min_max_fps){
                    range_min = ranges.get(min_fps_index)[0];
                    range_max = ranges.get(min_fps_index)[1];
                }else if(max_fps > max_max_fps){
                    range_min = ranges.get(max_fps_index)[0];
                    range_max = ranges.get(max_fps_index)[1];
                }
            }
            Log.e(TAG, "Camera preview mfps range: " + range_min +" - " + range_max);
            parameters.setPreviewFpsRange(range_min,range_max);

            parameters.setRecordingHint(true);
            // Fixes the frame format to NV21, which onPreviewFrame hands on as-is.
            parameters.setPreviewFormat(ImageFormat.NV21);

            List<String> whiteBalance = parameters.getSupportedWhiteBalance();
            // White balance and scene mode are set only when the device lists auto, since
            // unsupported values would make setParameters fail.
            if(whiteBalance != null &&  whiteBalance.contains(Camera.Parameters.WHITE_BALANCE_AUTO)){
                parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
            }

            List<String> scene_mode = parameters.getSupportedSceneModes();
            if(scene_mode != null && scene_mode.contains(Camera.Parameters.SCENE_MODE_AUTO)){
                parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
            }

            //自动聚焦模式
            List<String> opmodes = parameters.getSupportedFocusModes();
            if (opmodes.contains("continuous-video")) {
                parameters.setFocusMode(parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }

            camera.setParameters(parameters);
            // NV21 uses 12 bits per pixel, so the (possibly swapped) 640x480 request gives 460800
            // bytes per buffer.
            int bufSize = width * height * ImageFormat.getBitsPerPixel(ImageFormat.NV21)/8;

            for(int i=0;i < numCaptureBuffers;i++){
                byte[] buffer = new byte[bufSize];
                camera.addCallbackBuffer(buffer);
            }

            camera.setPreviewCallbackWithBuffer(BuKaCamera.this);
            camera.setPreviewCallback(BuKaCamera.this);

            // Preview starts only after parameters, buffers and callbacks are set; true is then
            // sent to the waiting caller.
            frameCount = 0;
            camera.startPreview();
            exchange(result, true);
            return;
        } catch (IOException e) {
            Log.e(TAG, "startCapture failed", e);
            // Make sure the camera is released.
            if (camera != null) {
                camera.release();
                camera = null;
            }
            exchange(result, false);
            return;
        }catch (RuntimeException e) {
            Log.e(TAG, "startCapture failed", e);
            // Make sure the camera is released.
            if (camera != null) {
                camera.release();
                camera = null;
            }
            exchange(result, false);
            return;
        }
    }

    // Blocks until camera is known to be stopped.
    public synchronized boolean stopCapture() {
       if(!brun) {
           return true;
       }
        brun = false;
        Log.d(TAG,"stopCapture");
        final Exchanger<Boolean> result = new Exchanger<Boolean>();
        // The stop runs on the camera thread, which quits its Looper on every path, so the join
        // below returns.
        cameraThreadHandler.post(new Runnable() {
            @Override public void run() {
                stopCaptureOnCameraThread(result);
            }
        });
        boolean stoped = exchange(result, false); // |cameraThreadHandler| may be non-null after this call.
        try {
            cameraThread.join();
        } catch (InterruptedException e) {
            // An interrupted join is rethrown unchecked, leaving the thread fields still set.
            throw new RuntimeException(e);
        }
        // Clearing both fields lets the guard in startCapture pass on the next start.
        cameraThreadHandler = null;
        cameraThread = null;
        Log.d(TAG,"stopCapture done");
        return stoped;
    }

    /**
     * Exchanges before quitting the Looper on every path, so stopCapture is released before the
     * thread ends.
     */
    private void stopCaptureOnCameraThread(Exchanger<Boolean> result){
        if(camera == null){
            exchange(result, true);
            Looper.myLooper().quit();
            return;
        }
        try {
            // The callback is cleared before stopping and releasing, so no frame arrives for a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            if(localPreview != null){
                // Unhooks this object from the holder so later surface events no longer reach a
                // stopped capture.
                localPreview.removeCallback(this);
                camera.setPreviewDisplay(null);
            }

            camera.release();
            camera = null;
            exchange(result, true);
            Looper.myLooper().quit();
            return;
        } catch (IOException e) {
            Log.e(TAG, "Failed to stop camera", e);
            exchange(result, false);
            Looper.myLooper().quit();
            return;
        }catch (RuntimeException e){
            Log.e(TAG, "Failed to stop camera", e);
            exchange(result, false);
            Looper.myLooper().quit();
            return;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera callbackCamera) {
        if (Thread.currentThread() != cameraThread) {
            throw new RuntimeException("Camera callback not on camera thread?!?");
        }
        // A frame still queued after stopCaptureOnCameraThread released the camera is dropped.
        if(camera == null){
            return;
        }
        if (camera != callbackCamera) {
            throw new RuntimeException("Unexpected camera in callback!");
        }

        frameCount++;
        long captureTimeMs = SystemClock.elapsedRealtime();
        // du is the gap since the previous frame and cost the time spent in the bkrtc_impl call;
        // both only feed the log line.
        long du = captureTimeMs - lastCaptureTimeMs;
        lastCaptureTimeMs = captureTimeMs;

        // Dimensions come from the chosen preview size, not the request, so they describe the
        // bytes in data.
        bkrtc_impl.GetInstance().AveOnVideoCaptureFrame(stream_id, data,mCameraWidth ,
                mCameraHeight, 0, rota_);

        long captureTimeMs2 = SystemClock.elapsedRealtime();
        long cost = captureTimeMs2 - captureTimeMs;
        Log.d("onPreviewFrame", "onPreviewFrame: "+lastCaptureTimeMs + " du:" + du + " cost:"+cost);
    }

    /**
     * Blocks until the camera thread has applied the display orientation; with no open camera
     * nothing changes, rota_ included.
     */
    public synchronized void setPreviewRotation(final int rotation) {
        if (camera == null || cameraThreadHandler == null) {
            return;
        }
        rota_ = rotation;
        final Exchanger<IOException> result = new Exchanger<IOException>();
        cameraThreadHandler.post(new Runnable() { @Override public void run() {
            setPreviewRotationOnCameraThread(rotation, result);
        }});
        exchange(result, null);
    }

    // Called on cameraThread so must not "synchronized".
    private void setPreviewRotationOnCameraThread(int rotation, Exchanger<IOException> result) {
        Log.v(TAG, "setPreviewRotation:" + rotation);

        // Rotate camera onscreen output.  Note that this only does the on-screen output, but does
        // not affect the coordinate system of the camera output or do any rotation (except for on-
        // screen output) of the camera output data when onPreviewFrame is called.
        int _rotation = rotation;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
            // Front cameras mirror the preview, so the angle is reversed: 90 becomes 270, and 0
            // stays 0 through the modulo.
            _rotation = (360  - rotation) % 360;
        }
        camera.setDisplayOrientation(_rotation);
        exchange(result, (IOException)null);
    }

    @Override
    public synchronized void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public synchronized void surfaceCreated(final SurfaceHolder holder) {
        if(camera == null || cameraThreadHandler == null){
            return;
        }
        final Exchanger<IOException> result = new Exchanger<IOException>();
        cameraThreadHandler.post(new Runnable() { @Override public void run() {
           try{
               localPreview = holder;
               camera.setPreviewCallbackWithBuffer(BuKaCamera.this);
               camera.setPreviewCallback(BuKaCamera.this);
               camera.setPreviewDisplay(holder);
               camera.startPreview();
           }catch (IOException e){
               exchange(result, e);
               return;
           }
            exchange(result, (IOException) null);
        }});

        // Check for exceptions.
        IOException e = exchange(result, null);
        if (e != null){
            throw new RuntimeException(e);
        }
    }

    @Override
    public synchronized void surfaceDestroyed(SurfaceHolder holder) {

        if(camera == null || cameraThreadHandler == null){
            return;
        }

        final Exchanger<IOException> result = new Exchanger<IOException>();
        cameraThreadHandler.post(new Runnable() { @Override public void run() {
            try{
                camera.stopPreview();
                camera.setPreviewDisplay(null);
            }catch (IOException e){
                exchange(result, e);
                return;
            }
            exchange(result, (IOException) null);
        }});


        // Check for exceptions.
        IOException e = exchange(result, null);
        if (e != null){
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets the display on the camera thread and sends back the IOException, or null on success,
     * for the poster to check.
     */
    private void setPreviewDisplayOnCameraThread(SurfaceHolder holder, Exchanger<IOException> result) {
        try{
            camera.setPreviewDisplay(holder);
        }catch (IOException e){
            exchange(result, e);
            return;
        }

        exchange(result, (IOException) null);
    }

    /**
     * A thread that runs a Looper so camera work and preview callbacks all run on it.
     */
    private class CameraThread extends Thread {
        private Exchanger<Handler> handlerExchanger;
        public CameraThread(Exchanger<Handler> handlerExchanger){
            super();
            this.handlerExchanger = handlerExchanger;
        }

        @Override
        public void run() {
            // Set this thread as a "Looper" thread, with a associated message-queue it can use to post
            // and receive runnables.
            Looper.prepare();
            // The Handler must be created after Looper.prepare to bind to this thread; the
            // exchange blocks until startCapture takes it.
            exchange(handlerExchanger, new Handler());
            // Runs until stopCaptureOnCameraThread calls quit, which lets run return and the join
            // in stopCapture complete.
            Looper.loop();
        }
    }

    /**
     * Blocks until the other thread arrives with its value; an interruption becomes an unchecked
     * RuntimeException.
     */
    private static <T> T exchange(Exchanger<T> exchanger, T value) {
        try {
            return exchanger.exchange(value);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
