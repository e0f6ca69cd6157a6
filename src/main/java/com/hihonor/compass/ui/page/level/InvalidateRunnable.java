/*
 * Runs on the UI thread, posted by RedrawThread, and invalidates a rectangle of that thread's
 * view.
 */
package com.hihonor.compass.ui.page.level;

final class InvalidateRunnable implements Runnable {
    final Thread thread;
    public final int mode;

    public InvalidateRunnable(Thread thread, int mode) {
        this.mode = mode;
        this.thread = thread;
    }

    @Override
    public final void run() {
        // Mode 0 treats the view as LeveRealLayout and uses its clip bounds. Any other mode treats
        // it as LevelNormalLayout and uses the dirty rectangle that setRedrawing computed.
        switch (this.mode) {
            case 0:
                LeveRealLayout leveRealLayout = (LeveRealLayout) ((RedrawThread)this.thread).view;
                leveRealLayout.invalidate(leveRealLayout.clipLeft, leveRealLayout.clipTop, leveRealLayout.clipRight, leveRealLayout.clipBottom);
                break;
            default:
                LevelNormalLayout levelNormalLayout = (LevelNormalLayout) ((RedrawThread)this.thread).view;
                levelNormalLayout.invalidate(levelNormalLayout.dirtyLeft, levelNormalLayout.dirtyTop, levelNormalLayout.dirtyRight, levelNormalLayout.dirtyBottom);
        }
    }
}
