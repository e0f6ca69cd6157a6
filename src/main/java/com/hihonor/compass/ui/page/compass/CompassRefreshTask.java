/*
 * A TimerTask that hands the compass redraw to the UI thread through a CompassTask with code 2. It
 * posts only while the view's activity is still available, the last heading differs from the
 * target heading, and the view is not detached, so idle ticks cost nothing.
 */
package com.hihonor.compass.ui.page.compass;

import android.app.Activity;

import com.hihonor.compass.MainActivity;
import task.CompassTask;

import java.util.TimerTask;

final class CompassRefreshTask extends TimerTask
{
    final CompassView view;

    CompassRefreshTask(CompassView view)
    {
        super();
        this.view = view;
    }

    @Override
    public final void run()
    {
        Activity activity = (MainActivity)this.view.activityRef.get();

        if(activity != null)
        {
            if(this.view.lastHeading != this.view.targetHeading)
            {
                if(this.view.detached == false)
                {
                    activity.runOnUiThread(new CompassTask(2, this.view));
                }
            }
        }
    }
}
