/*
 * Static camera queries by index: a facing test, a readable device name, and supported preview
 * sizes and fps ranges read by opening the camera briefly and releasing it.
 */
package org.webrtc;

import android.hardware.Camera;

import java.util.List;

public class BuKaCameraDevice {
    /**
     * Returns true if the information is about a camera facing front.
     **/
    public static boolean isFrontFacing(Camera.CameraInfo info) {
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Returns a unique string describing the camera location and orientation.
     **/
    public static String deviceUniqueName(int index, Camera.CameraInfo info) {
        String cameraName = "Camera " + index;
        String facing = isFrontFacing(info) ? "front" : "back";
        return cameraName + ", Facing " + facing + ", Orientation " + info.orientation;
    }

    /*
    * 获取摄像头所支持的预览尺寸
    * */

    public static List<Camera.Size> getSupportPrevewSize(int index){
        Camera cam = null;
        List<Camera.Size> size = null;
        try {
            cam = Camera.open(index);
            final Camera.Parameters parameters = cam.getParameters();
            size = parameters.getSupportedPreviewSizes();

        } catch (RuntimeException e) {
            return size;
        }finally {
            if(cam!=null){
                cam.release();
            }
        }
        return size;
    }

    /**
     * Same open, read, release pattern; each range is {min, max} in fps times 1000, and null comes
     * back when the camera can't be opened.
     */
    public static List<int[]> getSupportedPreviewFpsRange(int index){
        Camera cam = null;
        List<int[]> fpsRanges = null;
        try {
            cam = Camera.open(index);
            final Camera.Parameters parameters = cam.getParameters();
            fpsRanges = parameters.getSupportedPreviewFpsRange();
        } catch (RuntimeException e) {
            return fpsRanges;
        }finally {
            if(cam!=null){
                cam.release();
            }
        }
        return fpsRanges;
    }
}
