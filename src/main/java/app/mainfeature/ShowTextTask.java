/*
 * Runnable that makes the info page's banner visible if it is not already, then sets the banner
 * text to the given string.
 */
package app.mainfeature;

import android.view.View;

/**
 * Shows the banner with the given text.
 */
public final class ShowTextTask implements Runnable {
    public final CompassInfoPage infoView;

    public final String text;

    public ShowTextTask(CompassInfoPage infoView, String text) {
        this.infoView = infoView;
        this.text = text;
    }

    @Override
    public final void run() {
        if (infoView.bannerContainer.getVisibility() != View.VISIBLE) {
            infoView.bannerContainer.setVisibility(View.VISIBLE);
        }
        infoView.bannerContainer.setBannerText(text);
    }
}
