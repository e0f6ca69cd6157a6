/*
 * A SurfaceView that turns a camera page's camera on when its surface is created and off when it
 * is destroyed, through the listener given to setCallback. The listener is cast to CameraPage, so
 * any other CameraListener type throws ClassCastException. With no listener set, or after
 * clearCallback, surface events do nothing.
 */
package com.hihonor.compass.ui.page.camera;

import camera.CameraPage;

import surface.CameraListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Surface 持有者类
     */
    private SurfaceHolder holder;

    /**
     * 摄像头状态回调
     */
    private CameraListener callback;


    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = getHolder();
        // 注册当前的SurfaceView对象为Surface持有者类的回调
        holder.addCallback(this);
        // 设置绘制缓存的类型
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public final void setCallback(CameraListener callback) {
        this.callback = callback;
    }

    public final void clearCallback() {
        if (callback != null) {
            callback = null;
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        if (callback != null) {
            ((CameraPage) callback).setCameraEnabled(true);
        }
    }

    /**
     * Size or format changes need no action here.
     */
    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        if (callback != null) {
            ((CameraPage) callback).setCameraEnabled(false);
        }
    }
}
