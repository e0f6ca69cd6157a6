/*
 * Background loop that polls a flag on its view and, when the flag is set, clears it and posts an
 * InvalidateRunnable to the activity's UI thread. At most one invalidate is posted per sleep
 * period. Mode 0 serves LeveRealLayout every 16 ms, and any other mode serves LevelNormalLayout
 * every 20 ms. The loop runs until interrupt sets the stop flag.
 */
package com.hihonor.compass.ui.page.level;

import app.compass.CompassLog;

import android.app.Activity;
import android.view.View;

import com.hihonor.compass.MainActivity;

final class RedrawThread extends Thread {
    final View view;
    public final int mode;
    /**
     * Checked at the top of each loop pass; set only by interrupt.
     */
    private boolean stopped = false;

    public RedrawThread(View view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void interrupt() {
        switch (mode) {
            case 0:
                // The flag is set before interrupting, so a sleep woken by the interrupt sees it
                // and the loop ends.
                this.stopped = true;
                super.interrupt();
                break;
            default:
                this.stopped = true;
                super.interrupt();
        }
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                while(!this.stopped) {
                    if (((LeveRealLayout)this.view).redrawNeeded) {
                        LeveRealLayout.clearRedrawNeeded((LeveRealLayout)this.view);
                        Activity parent = (MainActivity)((LeveRealLayout)this.view).activityRef.get();
                        if (parent != null) {
                            parent.runOnUiThread(new InvalidateRunnable(this, 0));
                        }
                    }

                    try {
                        Thread.sleep(16L);
                    } catch (InterruptedException e) {
                        CompassLog.logError("LeveRealLayout", "MRedrawThread InterruptedException");
                    }
                }
                break;
            default:
                while(!this.stopped) {
                    if (((LevelNormalLayout)this.view).redrawRequested) {
                        ((LevelNormalLayout)this.view).redrawRequested = false;
                        Activity parent = (MainActivity)((LevelNormalLayout)this.view).activityRef.get();
                        if (parent != null) {
                            parent.runOnUiThread(new InvalidateRunnable(this, 1));
                        }
                    }

                    try {
                        Thread.sleep(20L);
                    } catch (InterruptedException e) {
                        CompassLog.logError("LevelNormalLayout", "MRedrawThread ");
                    }
                }
        }
    }
}
