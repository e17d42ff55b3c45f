package com.dorrarex.kts.antitheft.photo;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.evvania.kmsshared.KMSApplication;

import unnamed.CameraPhotoTaker;
import unnamed.PhotoCaptureListener;

/**
 * The screen that holds the camera preview while the photo command takes its picture; it closes
 * itself once the picture is taken or has failed.
 */
public class CameraPreview extends Activity implements SurfaceHolder.Callback, PhotoCaptureListener {
    private PhotoCaptureListener listener;
    private CameraPhotoTaker photoTaker;
    private boolean taken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        listener = ((KMSApplication) getApplication()).getPendingState();
        if (listener == null) {
            // No command waits for a picture.
            finish();
            return;
        }
        SurfaceView surface = new SurfaceView(this);
        surface.getHolder().addCallback(this);
        setContentView(surface);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (taken || listener == null) {
            return;
        }
        taken = true;
        photoTaker = new CameraPhotoTaker(listener.getCameraId(), this);
        photoTaker.takePhoto(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (photoTaker != null) {
            photoTaker.release();
        }
    }

    @Override
    public int getCameraId() {
        return listener.getCameraId();
    }

    /**
     * The command reports over the network, so it hears of the picture off the main thread.
     */
    @Override
    public void onPhotoTaken(final byte[] jpeg) {
        final PhotoCaptureListener target = listener;
        listener = null;
        finish();
        if (target != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    target.onPhotoTaken(jpeg);
                }
            }).start();
        }
    }

    @Override
    public void onPhotoFailed() {
        final PhotoCaptureListener target = listener;
        listener = null;
        finish();
        if (target != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    target.onPhotoFailed();
                }
            }).start();
        }
    }

    @Override
    protected void onDestroy() {
        if (photoTaker != null) {
            photoTaker.release();
        }
        if (listener != null) {
            // Closed before a picture was taken.
            onPhotoFailed();
        }
        super.onDestroy();
    }
}
