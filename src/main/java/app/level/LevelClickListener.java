package app.level;

import android.view.View;

import com.hihonor.compass.CompassApp;

final class LevelClickListener implements View.OnClickListener {
    final LevelPage secondaryLevelView;
    public final int actionType;

    public LevelClickListener(LevelPage page, int actionType) {
        this.actionType = actionType;
        this.secondaryLevelView = page;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // 0 excludes the level layout from accessibility.
        // Any other type marks the app initialized, redraws the level and hides the secondary
        // button.
        switch (this.actionType) {
            case 0:
                LevelPage levelPage = this.secondaryLevelView;
                View view = levelPage.levelLayout;
                view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                return;
            default:
                CompassApp.getInstance().markInitialized();
                this.secondaryLevelView.updateLevel();
                this.secondaryLevelView.secondaryButton.setVisibility(View.INVISIBLE);
                return;
        }
    }
}
