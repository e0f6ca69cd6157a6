/*
 * A background loop that aims at one pass per 16 ms. Each pass copies the latest rotation data
 * under the view's lock, derives orientation, and smooths the Y angle. It calls doNext only when
 * the angles moved. The loop ends when the view reports finished, when running is cleared, or when
 * a sleep is interrupted.
 */
package calibrate;

import app.compass.CompassLog;
import app.compass.OrientationMath;

final class RenderThread extends Thread {
    final CalibrateDoeagView view;
    volatile boolean running;

    RenderThread(CalibrateDoeagView view) {
        super();
        this.view = view;
        this.setName("Rendering_CalibrateDOEAGView");
        this.running = true;
    }

    /**
     * Stop the given render thread and wait for it to end
     */
    public void stopThread(RenderThread thread) {
        if (thread == null) {
            return;
        }
        // The flag is cleared before the interrupt, so an interrupted sleep or the loop test then
        // ends the run.
        thread.running = false;
        thread.interrupt();
        try {
            // Blocks the caller until run has returned.
            thread.join();
        } catch (InterruptedException e) {
            CompassLog.logError("CalibrateDOEAGView", "Reset interrupted");
        }
    }

    @Override
    public final void run() {
        CompassLog.logDebug("CalibrateDOEAGView", "run()");
        while (this.running) {

            // finishCalibrate runs once, then the loop exits.
            if (this.view.finished) {
                this.view.finishCalibrate();
                break;
            }
            long timeInMills = System.currentTimeMillis();
            CompassLog.logDebug("CalibrateDOEAGView", "launch()");
            if (this.view.taskRunning) {
                synchronized (this.view.lock) {
                    // Copying under the lock gives setOrientation a snapshot rather than an array
                    // that may change mid-read.
                    System.arraycopy(this.view.rotationData, 0, this.view.accelData, 0, this.view.rotationData.length);
                }
                this.view.setOrientation(this.view.accelData);
                // Skip the update when the angles have not changed
                update:
                {
                    // Angles are compared after rounding. For example, 10.4 against 10.2 both give
                    // 10 and the update is skipped. levelValues[1] is checked against 0, not
                    // against a previous value.
                    if (Math.round(this.view.directAngleY) == Math.round(this.view.levelValues[0])) {
                        if (Math.round(0.0f) == Math.round(this.view.levelValues[1]))
                            break update;
                    }

                    final CalibrateDoeagView view = this.view;
                    // A sampleIndex of 0 means no sample has been taken yet. The angle is taken
                    // directly instead of being interpolated from an unset value, and -1 marks it
                    // as seeded.
                    if (view.sampleIndex == 0) {
                        view.sampleIndex = -1;
                        view.directAngleY = view.levelValues[0];
                    } else {
                        view.directAngleY = OrientationMath.interpolateAngleCoarse(view.levelValues[0], view.directAngleY);
                    }
                    this.view.doNext();
                }
            }
            final long elapsed = System.currentTimeMillis() - timeInMills;
            // Sleeps for the rest of the frame: 5 ms of work leaves an 11 ms sleep. Passes longer
            // than 16 ms go straight on.
            if (elapsed < 16L) {
                try {
                    Thread.sleep(16L - elapsed);
                } catch (final InterruptedException ex) {
                    break;
                }
            }
        }
        CompassLog.logDebug("CalibrateDOEAGView", "interrupt()");
        this.interrupt();
    }
}
