package com.ElneZa.MemberSuite.VisionBarcodeReader.Camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Runs the device camera into a detector: the camera is opened on start, shows its preview on the
 * given surface and every NV21 preview frame is handed to the detector (off the UI thread). The
 * scan screens reach the open Camera through reflection (tap to focus).
 */
@SuppressWarnings("deprecation")
public class CameraSource {
    private final Detector<?> detector;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private float requestedFps = 30.0f;
    private String focusMode;
    private String flashMode;
    private Camera camera;
    private Thread processing;
    private final Object lock = new Object();
    private byte[] pending;
    private int width, height;
    private boolean running;

    private CameraSource(Detector<?> detector) {
        this.detector = detector;
    }

    public int getCameraFacing() {
        return facing;
    }

    public String getFlashMode() {
        return flashMode;
    }

    /** Sets the flash mode of the open camera; false when the camera does not support it. */
    public boolean setFlashMode(String mode) {
        synchronized (lock) {
            if (camera != null && mode != null) {
                Camera.Parameters params = camera.getParameters();
                List<String> modes = params.getSupportedFlashModes();
                if (modes == null || !modes.contains(mode)) return false;
                params.setFlashMode(mode);
                camera.setParameters(params);
                flashMode = mode;
                return true;
            }
            return false;
        }
    }

    /** Opens the camera facing the requested way and starts the preview on holder. */
    public CameraSource start(SurfaceHolder holder) throws IOException {
        synchronized (lock) {
            if (camera != null) return this;
            int id = cameraId();
            if (id < 0) throw new IOException("Could not find requested camera.");
            camera = Camera.open(id);
            if (camera == null) throw new IOException("Could not open camera " + id);
            Camera.Parameters params = camera.getParameters();
            if (focusMode != null && params.getSupportedFocusModes() != null
                    && params.getSupportedFocusModes().contains(focusMode))
                params.setFocusMode(focusMode);
            int fps = (int) (requestedFps * 1000);
            List<int[]> ranges = params.getSupportedPreviewFpsRange();
            if (ranges != null)
                for (int[] r : ranges)
                    if (r[0] <= fps && fps <= r[1]) {
                        params.setPreviewFpsRange(r[0], r[1]);
                        break;
                    }
            params.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(params);
            flashMode = params.getFlashMode();
            Camera.Size size = params.getPreviewSize();
            if (size != null) {
                width = size.width;
                height = size.height;
            }
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    Camera.Size s = cam != null ? cam.getParameters().getPreviewSize() : null;
                    synchronized (lock) {
                        if (s != null) {
                            width = s.width;
                            height = s.height;
                        }
                        pending = data;
                        lock.notifyAll();
                    }
                }
            });
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            running = true;
            processing = new Thread(this::processFrames, "CameraSource");
            processing.start();
        }
        return this;
    }

    public void stop() {
        Thread t;
        synchronized (lock) {
            running = false;
            pending = null;
            lock.notifyAll();
            t = processing;
            processing = null;
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
            }
        }
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void release() {
        stop();
        detector.release();
    }

    /** Hands each newest preview frame to the detector; frames that arrive while it works are dropped. */
    private void processFrames() {
        while (true) {
            byte[] data;
            int w, h;
            synchronized (lock) {
                while (running && pending == null) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (!running) return;
                data = pending;
                pending = null;
                w = width;
                h = height;
            }
            if (w <= 0 || h <= 0 || data.length < w * h) continue;
            Frame frame = new Frame.Builder()
                    .setImageData(ByteBuffer.wrap(data), w, h, ImageFormat.NV21)
                    .setRotation(0)
                    .setTimestampMillis(System.currentTimeMillis())
                    .build();
            try {
                detector.receiveFrame(frame);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private int cameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) return i;
        }
        return -1;
    }

    public static class Builder {
        private final CameraSource source;

        public Builder(Context context, Detector<?> detector) {
            if (context == null || detector == null)
                throw new IllegalArgumentException("No context or detector supplied.");
            source = new CameraSource(detector);
        }

        public Builder setFacing(int facing) {
            source.facing = facing;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            source.requestedFps = fps;
            return this;
        }

        public Builder setFocusMode(String mode) {
            source.focusMode = mode;
            return this;
        }

        public CameraSource build() {
            return source;
        }
    }
}
