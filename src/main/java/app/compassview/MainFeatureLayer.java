/*
 * Builds the two-page main screen: it inflates the layout, creates two full-size pages, and hands
 * them both to shared environment data and to a pager adapter, then adds two sub-tabs and a
 * settings button. Environment changes arrive through onEnvironmentChanged, which switches between
 * action 1 and action 2 by fading a dim overlay and changing the pager background, then picks a
 * tab and settings layout mode from the device direction. Page switches go through the static
 * onPageChange, which records the page in shared page-change data and, with accessibility on,
 * moves focus and announces the screen. onResume starts handler message 1 and applies the current
 * action without animation, and onPause removes that message.
 */
package app.compassview;

import overlay.OverlayManager;

import app.compass.DeviceCapability;
import app.compass.DeviceUtils;
import app.compass.DisplayUtils;
import app.compass.PermissionDialogs;
import app.compass.CompassLog;
import app.compass.RequestFocusRunnable;
import app.compass.sensor.DialogController;
import layer.PageHost;
import app.mainfeature.ClickDispatcher;
import app.subtab.SubTab;
import app.subtab.SubTabListener;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.hihonor.compass.CompassApp;
import com.hihonor.compass.MainActivity;
import com.hihonor.compass.R;
import com.hihonor.compass.model.AbstractModelManager;
import com.hihonor.compass.model.environmentdata.AccelerometerEnvironmentData;
import com.hihonor.compass.model.environmentdata.EnvironmentData;
import com.hihonor.compass.model.environmentdata.FirstRunAfterInstallEnvironmentData;
import com.hihonor.compass.model.environmentdata.HideWhiteBgEnvironmentData;
import com.hihonor.compass.model.environmentdata.MainFeatureChildViewEnvironmentData;
import com.hihonor.compass.model.environmentdata.MainFeaturePageChangeEnvironmentData;
import com.hihonor.compass.model.environmentdata.RealAndNormalActionEnvironmentData;
import com.hihonor.compass.ui.page.setting.SettingsActivity;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwsubtab.widget.HwSubTabWidget;

/**
 * 首页主要功能子视图，包含两个标签页，由工厂缓存复用
 */
public final class MainFeatureLayer extends PageHost {
  /**
   * Pager index of the first tab; index 1 is the second tab, in the same order as pageLayouts.
   */
  public static final int FIRST_PAGE = 0;
  //动画关于透明度的自定义状态值
  private static final int ANIM_IDLE = -1;
  /**
   * animateDimBackground sets this value when a fade starts, and only resetAnimationState puts
   * ANIM_IDLE back. While a fade runs, the animated branch of applyRealAndNormalAction skips the
   * switch and leaves lastAction as it was, so a later call tries again.
   */
  private static final int ANIM_RUNNING = 1;
  /**
   * Receives message 1 from onResume; onPause removes any pending message 1 so nothing is handled
   * while paused.
   */
  final Handler handler = new AccuracyHandler(this);

  /**
   * One listener instance is shared by both sub-tabs.
   */
  private SubTabListener tabSelectListener = new SubTabSelectListener(this);
  private Context context;
  /**
   * Holds the two pages built in the constructor; the array index equals the pager position used
   * by onPageChange.
   */
  private RelativeLayout[] pageLayouts = null;
  /**
   * Starts at 0 and changes only in onPageChange, so the constructor always opens on the first
   * page.
   */
  private int currentPage;
  HwViewPager viewPager;
  /**
   * The value -1 matches neither action 1 nor action 2, so the first applyRealAndNormalAction call
   * always gets past its "unchanged" check.
   */
  private int lastAction = -1;
  private HwImageView settingImageView;
  HwSubTabWidget subTabWidget;
  View dimView;
  /**
   * 透明度动画运行状态
   */
  int animationState = ANIM_IDLE;
  /**
   * Set to false only by clearDialogFlag.
   */
  boolean mIsDialog = true;

  int pendingPage = FIRST_PAGE;

  boolean pageSwipeEnabled = true;

  /** 上次设置的标签栏布局模式 */
  private int lastLayoutMode = -1;

  public MainFeatureLayer(OverlayManager manager) {
    super(manager);
    // Views and resources here use the application context; the activity itself is fetched from
    // overlayManager whenever permissions are checked or settings is started.
    context = overlayManager.getActivity().getApplicationContext();
    View rootView = overlayManager.getInflater().inflate(R.layout.main_feature);
    pageView = rootView.findViewById(R.id.feature_container);
    dimView = rootView.findViewById(R.id.dim_view);

    // The dim view gets a solid colour here; later only its alpha (0 to 1) and visibility change.
    int dimViewBackgroundColor = context.getResources().getColor(R.color.white_bg, context.getTheme());
    dimView.setBackgroundColor(dimViewBackgroundColor);

    //添加viewpager
    viewPager = rootView.findViewById(R.id.viewpage);

    // Two pages, built the same way; index 0 backs the indicator tab and index 1 the compass tab.
    pageLayouts = new RelativeLayout[2];
    //新建p1
    RelativeLayout pageOne = new RelativeLayout(context);
    RelativeLayout.LayoutParams p1Params =
        new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        );
    // With no page background, the pager's own background shows through: action 2 sets it to a
    // solid colour and action 1 can clear it.
    pageOne.setBackground(null);
    pageOne.setLayoutParams(p1Params);
    DisplayUtils.configureLayout(pageOne);
    pageLayouts[0] = pageOne;
    //新建p2
    RelativeLayout pageTwo = new RelativeLayout(context);
    RelativeLayout.LayoutParams p2Params =
        new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        );
    pageTwo.setBackground(null);
    pageTwo.setLayoutParams(p2Params);
    DisplayUtils.configureLayout(pageTwo);
    pageLayouts[1] = pageTwo;

    // Both pages are registered with the shared environment data so other code can reach them; the
    // step is skipped when that data is not available.
    MainFeatureChildViewEnvironmentData mainFeatureChildViewEnvironmentData =
         (MainFeatureChildViewEnvironmentData) getModelManager()
            .getEnvironmentData(MainFeatureChildViewEnvironmentData.class);
    if (mainFeatureChildViewEnvironmentData != null) {
      mainFeatureChildViewEnvironmentData.setViews(pageLayouts[0], pageLayouts[1]);
    }


    PageAdapter adapter = new PageAdapter(pageLayouts);
    // Each failed lookup from here on logs and returns, so the remaining steps (tabs, settings
    // button, initial page publish) do not happen.
    if (viewPager == null) {
      CompassLog.logError("f", "initialize mViewPager is null");
      return;
    }
    viewPager.setAdapter(adapter);
    viewPager.setCurrentItem(currentPage);
    viewPager.addOnPageChangeListener(new PageChangeListener(this));
    if (context == null) {
      CompassLog.logError("f", "initialize mContext is null");
      return;
    }
    if (pageView == null) {
      CompassLog.logError("f", "initialize mView is null");
      return;
    }
    View topLayout = pageView.findViewById(R.id.top_layout);
    if (topLayout == null) {
      CompassLog.logError("f", "initialize topLayout is null");
      return;
    }
    //顶部留出状态栏高度
    ViewGroup.LayoutParams tempParams = topLayout.getLayoutParams();
    // The status-bar margin is applied only when the top layout sits in a FrameLayout; other
    // parents keep their existing margin.
    if (tempParams instanceof FrameLayout.LayoutParams) {
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tempParams;
      layoutParams.topMargin = DeviceUtils.getStatusBarHeight(context);
      topLayout.setLayoutParams(layoutParams);
    }
    //初始化tab
    subTabWidget = pageView.findViewById(R.id.sub_tab_widget);
    if (subTabWidget == null) {
      CompassLog.logError("f", "initialize mSubTabWidget is null");
      return;
    }
    String indicatorStr = context.getString(R.string.indicator_bar_text);
    SubTab indicatorSubTab = new SubTab(subTabWidget, indicatorStr);
    String compassStr = context.getString(R.string.compass_view_text);
    SubTab compassSubTab = new SubTab(subTabWidget, compassStr);
    indicatorSubTab.setListener(tabSelectListener);
    compassSubTab.setListener(tabSelectListener);
    // The selected flag is true for exactly one tab, the one whose index matches currentPage (0 at
    // construction).
    subTabWidget.addTab(
        indicatorSubTab, currentPage == FIRST_PAGE);
    subTabWidget.addTab(
        compassSubTab, currentPage == 1);
    // This runs after both tabs are added because setTabColor loops over the widget's current tab
    // count.
    setTabColor(R.color.text_color);

    //设置按钮
    settingImageView = pageView.findViewById(R.id.fab);
    if (settingImageView == null) {
      CompassLog.logError("f", "initialize mSettingImageView is null");
      return;
    }
    // The settings button is shown only on devices with a barometer sensor; later layout changes
    // never show it on devices without one.
    boolean showBarometer = DeviceCapability.hasBarometerSensor(context);
    if (showBarometer) {
      settingImageView.setVisibility(View.VISIBLE);
    } else {
      settingImageView.setVisibility(View.GONE);
    }
    settingImageView.setOnClickListener(
        new ClickDispatcher(2,this)
    );

    MainFeaturePageChangeEnvironmentData mainFeaturePageChangeEnvironmentData =
        (MainFeaturePageChangeEnvironmentData) getModelManager()
            .getEnvironmentData(MainFeaturePageChangeEnvironmentData.class);
    // Publishes the starting page, 0, so readers of the page-change data begin in step with the
    // pager.
    if (mainFeaturePageChangeEnvironmentData != null) {
      mainFeaturePageChangeEnvironmentData.setCurrentPage(currentPage);
    }
  }

  @Override
  public final boolean handleExitRequest() {
    // Always returns false, so this layer never claims the exit request.
    return false;
  }


  @Override
  public final void onDestroy() {
  }

  @Override
  public final void onPause() {
    super.onPause();
    // Matches the sendEmptyMessage(1) in onResume, so message 1 is not left pending across a
    // pause.
    handler.removeMessages(1);
    getDialogController().dismissPendingAction();
  }

  @Override
  public final void onResume() {
    super.onResume();
    handler.sendEmptyMessage(1);
    // Passing false applies the current action by setting dim-view visibility directly, with no
    // fade.
    applyRealAndNormalAction(false);
    //获取环境值并进行差异化处理
    RealAndNormalActionEnvironmentData realAndNormalActionEnvironmentData = (RealAndNormalActionEnvironmentData)
        getModelManager().getEnvironmentData(RealAndNormalActionEnvironmentData.class);
    if (realAndNormalActionEnvironmentData == null) {
      return;
    }
    int currentAction = realAndNormalActionEnvironmentData.getRealAndNormalAction();
    // In action 1 the pager background is cleared only when a background is set and
    // hasCameraPermission() passes.
    if (viewPager != null
        && viewPager.getBackground() != null
        && currentAction == 1
        && hasCameraPermission()) {
      viewPager.setBackground(null);
    }
  }

  /**
   * Fades dimView's alpha from startAlpha to endAlpha over 400 ms and marks the animation as
   * running. The show flag goes to ShowAnimatorListener; for example, (1, 0, false) fades a fully
   * visible overlay out.
   */
  private void animateDimBackground(float startAlpha, float endAlpha, boolean show) {
    animationState = ANIM_RUNNING;
    CompassLog.logDebug("f", "domViewBackgroundColorAnimator is start----");
    AnimatorSet animatorSet = new AnimatorSet();
    //遮罩透明度渐变
    ObjectAnimator animator = ObjectAnimator.ofFloat(dimView, "alpha", startAlpha, endAlpha);
    animator.addListener(new ShowAnimatorListener(this, show));
    animator.setDuration(400);
    animatorSet.play(animator);
    animatorSet.start();
  }

  private DialogController getDialogController() {
    return (DialogController) getServices().getListener(DialogController.class);
  }

  /**
   * True only when the stored flag under "cameraPermissionKey" is false and the runtime CAMERA
   * permission is granted. Because the flag defaults to true, the result is false when nothing is
   * stored.
   */
  private boolean hasCameraPermission() {
    return !PermissionDialogs.getBooleanPref(overlayManager.getActivity(),
        "cameraPermissionSpName", "cameraPermissionKey", true)
        && getOverlayManager().getActivity()
        .checkSelfPermission(Manifest.permission.CAMERA)
        == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Switches the screen to the current action, returning early when it equals lastAction. With
   * performSideEffects false it sets dim-view visibility directly; with true it fades the overlay,
   * provided no fade is running. For example, lastAction -1, action 2 and false set the pager
   * colour, store 2, make the dim view visible and return before any announcement.
   */
  private void applyRealAndNormalAction(final boolean performSideEffects) {
    RealAndNormalActionEnvironmentData realAndNormalActionEnvironmentData = (RealAndNormalActionEnvironmentData)
        getModelManager().getEnvironmentData(RealAndNormalActionEnvironmentData.class);
    if (realAndNormalActionEnvironmentData == null) {
      return;
    }
    final int currentAction = realAndNormalActionEnvironmentData.getRealAndNormalAction();
    if (lastAction == currentAction) {
      return;
    }
    if (currentAction == 1) {
      if (!performSideEffects) {
        lastAction = currentAction;
        dimView.setVisibility(View.INVISIBLE);
      } else {
        // This uses DeviceUtils' own permission check, which is separate from this class's
        // hasCameraPermission, and it clears only a solid-colour background.
        if (DeviceUtils.hasCameraPermission()) {
          if (viewPager.getBackground() instanceof ColorDrawable) {
            viewPager.setBackground(null);
          }
        }

        // The action is recorded only when no fade is running. Even then, the fade-out to
        // transparent also needs hasCameraPermission().
        if (animationState == ANIM_IDLE) {
          lastAction = currentAction;
          if (hasCameraPermission()) {
            animateDimBackground(1f, 0f, false);
          }
        }

      }
    } else if (currentAction == 2) {
      // The solid pager colour is applied before the branch, so the immediate path and the
      // animated path both get it.
      if (!(viewPager.getBackground() instanceof ColorDrawable)) {
        viewPager.setBackgroundColor(viewPager.getResources()
            .getColor(R.color.compass_shape_color, viewPager.getContext().getTheme()));
      }

      if (!performSideEffects) {
        lastAction = currentAction;
        dimView.setVisibility(View.VISIBLE);
        return;
      } else {
        if (animationState == ANIM_IDLE) {
          lastAction = currentAction;
          if (hasCameraPermission()) {
            // The show flag is true only when the dim view is not currently visible while it fades
            // in from 0 to 1.
            animateDimBackground(0f, 1f, dimView.getVisibility() != View.VISIBLE);
          }
        }
      }
    } else {
      CompassLog.logInfo("f", "other");
    }
    // Reached by both action 1 paths, by the animated action 2 path and by any other action value;
    // the immediate action 2 path returned above.
    if (DisplayUtils.isAccessibilityEnabled(context)) {
      announceMainFeatureScreen();
    }
  }

  /**
   * tabColor is a colour state list resource id, applied to every tab of the tab widget.
   */
  private void setTabColor(int tabColor) {
    // Without a root view nothing is coloured; tabs whose view is null at an index are skipped.
    if (pageView == null) {
      CompassLog.logError("f","setTabColor mView is null");
      return;
    }
    if (subTabWidget != null) {
      ColorStateList tabColors = pageView.getResources()
          .getColorStateList(tabColor);
      for (int i = 0;i < subTabWidget.getTabCount();i++) {
        if (subTabWidget.getTabViewAt(i) != null){
          subTabWidget.getTabViewAt(i).setTextColor(tabColors);
        }
      }
    } else {
      CompassLog.logError("f","setTabColor mSubTabWidget is null");
    }
  }

  /**
   * Starts SettingsActivity for a result with request code 4 only when the host activity is
   * MainActivity; for any other activity type nothing happens.
   */
  public static void openSettings(MainFeatureLayer mainFeatureLayer)  {
    Activity activity = mainFeatureLayer.overlayManager.getActivity();
    if(activity == null) {
      CompassLog.logError("f", "mSettingImageView setOnClickListener mContext is null");
      return;
    }
    if (activity instanceof MainActivity) {
      //跳转设置页面
      MainActivity mainActivity = (MainActivity) activity;
      Intent intent = new Intent(mainActivity, SettingsActivity.class);
      mainActivity.startActivityForResult(intent, 4);
    }
  }


  /**
   * Acts only when the first-run data says a dialog is needed. Without a magnetic sensor it shows
   * the calibration dialog; otherwise it shows the network dialog and then calls
   * shouldShowLocationSettings.
   */
  static void checkFirstRunDialog(MainFeatureLayer mainFeatureLayer) {
    FirstRunAfterInstallEnvironmentData firstRunAfterInstallEnvironmentData =
        (FirstRunAfterInstallEnvironmentData) mainFeatureLayer.getModelManager()
            .getEnvironmentData(FirstRunAfterInstallEnvironmentData.class);

    if (firstRunAfterInstallEnvironmentData == null) {
      return;
    }

    boolean currentFirstRunDialog = firstRunAfterInstallEnvironmentData.isFirstNeedDialog();
    CompassLog.logDebug("f", "mIsDialog---" + currentFirstRunDialog);
    if (currentFirstRunDialog) {
      CompassLog.logDebug("f", "isFirstNeedDialog---");
      if (!DeviceCapability.hasMagneticSensor(mainFeatureLayer.context)){
        mainFeatureLayer.getDialogController().showCalibrationDialog();

      } else {
        mainFeatureLayer.getDialogController().showNetworkDialog();
        mainFeatureLayer.getDialogController().shouldShowLocationSettings();
      }
    }
  }

  /**
   * Returns the state to idle so the next animated applyRealAndNormalAction can start a fade and
   * record the new action.
   */
  static void resetAnimationState(MainFeatureLayer mainFeatureLayer) {
    mainFeatureLayer.animationState = ANIM_IDLE;
  }

  /**
   * Stores position as currentPage first. Everything else happens only when the page-change data
   * exists: the data gets the new page, and, with accessibility on, the page is focused and the
   * screen is announced.
   */
  static void onPageChange(MainFeatureLayer mainFeatureLayer,int position) {
    if (mainFeatureLayer.context == null) {
      CompassLog.logError("f", "onPageChange mContext is null");
      return;
    }
    mainFeatureLayer.currentPage = position;
    //更新全局存储的当前页面信息
    MainFeaturePageChangeEnvironmentData pageChangeEnvironmentData =
        (MainFeaturePageChangeEnvironmentData) mainFeatureLayer.getModelManager()
            .getEnvironmentData(MainFeaturePageChangeEnvironmentData.class);
    if (pageChangeEnvironmentData != null) {
      pageChangeEnvironmentData.setCurrentPage(position);
        if (DisplayUtils.isAccessibilityEnabled(mainFeatureLayer.context)) {
          if (mainFeatureLayer.context == null) {
            CompassLog.logError("f", "requestAccessibilityFocus mContext is null");
          } else {
            if (mainFeatureLayer.pageLayouts != null
                && mainFeatureLayer.currentPage >= 0
                && mainFeatureLayer.currentPage < mainFeatureLayer.pageLayouts.length) {
              RelativeLayout pageLayout = mainFeatureLayer.pageLayouts[mainFeatureLayer.currentPage];
              if (pageLayout != null) {
                RelativeLayout focusPage = null;
                // Only page 1 is marked important for accessibility and given focus; page 0 is
                // still announced below.
                if (mainFeatureLayer.currentPage == 1) {
                  //只处理第二页
                  pageLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                  focusPage = pageLayout;
                }
                if (focusPage != null) {
                  // Posting defers the focus request to the page's message queue instead of
                  // running it during the page-change callback.
                  focusPage.post(new RequestFocusRunnable(focusPage));

                }
              }
            }
          }

          mainFeatureLayer.announceMainFeatureScreen();
        }

    }
  }

  static void clearDialogFlag(MainFeatureLayer mainFeatureLayer) {
    mainFeatureLayer.mIsDialog = false;
  }

  /**
   * Announces a title that depends on the action and the pager position. With action 1 and no
   * camera permission, the title plus the "go to next page" text is spoken at once. Otherwise a
   * title resource is posted; for example, action 2 on page 1 posts normal_compass_title.
   */
  private void announceMainFeatureScreen() {
    RealAndNormalActionEnvironmentData environmentData = (RealAndNormalActionEnvironmentData)
        getModelManager()
            .getEnvironmentData(RealAndNormalActionEnvironmentData.class);

    if ((environmentData != null) && (dimView != null)) {
      //获取屏幕模式（真实或者正常），播报对应页面
      int action = environmentData.getRealAndNormalAction();
      boolean hasCameraPermission = hasCameraPermission();
      int page = viewPager.getCurrentItem();
      switch (action) {
        case 1:
          if (!hasCameraPermission) {
            if (dimView != null && viewPager != null) {
              int currentPage = viewPager.getCurrentItem();
              String title = "";
              if (currentPage == 0) {
                title = context.getString(R.string.real_indication_title);
              } else if (currentPage == 1) {
                title = context.getString(R.string.real_compass_title);
              } else {
                CompassLog.logInfo("f","announceMainFeaturePage: mViewPager.getCurrentItem is other");
                // An unexpected page index exits the switch without speaking anything.
                break;
              }
              CharSequence finalText = title + " " + context.getString(R.string.go_to_next_page);
              PermissionDialogs.announceText(dimView, finalText);
            }
            break;
          }
          if ((page) == 0) {
            PermissionDialogs.postViewUpdate(dimView, R.string.real_indication_title);
          } else if ((page) == 1) {
            PermissionDialogs.postViewUpdate(dimView, R.string.real_compass_title);
          } else {
            CompassLog.logInfo("f", "announceMainFeatureScreen: getCurrentPage is other");
          }
          break;
        case 2:
          if ((page) == 0) {
            PermissionDialogs.postViewUpdate(dimView, R.string.normal_indication_title);
          } else if ((page) == 1) {
            PermissionDialogs.postViewUpdate(dimView, R.string.normal_compass_title);
          } else {
            CompassLog.logInfo("f", "announceMainFeatureScreen: getCurrentPage is other");
          }
          break;
        default:
          CompassLog.logInfo("f","announceMainFeatureScreen: realAndNormalAction is other");
      }
    }

  }

  /**
   * Action changes and accelerometer changes both re-run the animated switch and recompute the tab
   * layout mode. A hide-white-background change starts a fade-out even if another fade is running.
   */
  @Override
  public final void onEnvironmentChanged(EnvironmentData environmentData, boolean isStateEntered) {
    //根据环境值类型切换背景和前景
    if (environmentData instanceof RealAndNormalActionEnvironmentData ||
        environmentData instanceof AccelerometerEnvironmentData) {
      applyRealAndNormalAction(true);
      resetTabAndSettingForReal();
    } else if (environmentData instanceof HideWhiteBgEnvironmentData) {
      animateDimBackground(1f, 0f, false);
    } else {
      CompassLog.logInfo("f","other");
    }
  }

  /**
   * Chooses layout mode 0, 1 or 2 and restyles the tabs and settings button only when the mode
   * differs from lastLayoutMode. For example, action 1 with direction 90 gives mode 2, which hides
   * the tabs and the button. Direction 0 gives mode 1, which makes the tab bar transparent and
   * uses the pad colours.
   */
  private void resetTabAndSettingForReal() {
    final AbstractModelManager modelManager = this.getModelManager();
    if (modelManager == null) {
      CompassLog.logError("f","resetTabAndSettingForReal modelManager is null");
      return;
    }
    RealAndNormalActionEnvironmentData realAndNormalActionEnvironmentData = (RealAndNormalActionEnvironmentData)
        modelManager.getEnvironmentData(RealAndNormalActionEnvironmentData.class);
    AccelerometerEnvironmentData accelerometerEnvironmentData = (AccelerometerEnvironmentData)
        modelManager.getEnvironmentData(AccelerometerEnvironmentData.class);
    if (realAndNormalActionEnvironmentData == null || accelerometerEnvironmentData == null) {
      return;
    }

    //0：默认布局，1：竖屏真实模式，2：横屏真实模式
    int targetMode = 0;
    if (realAndNormalActionEnvironmentData.getRealAndNormalAction() == 1) {
      int direction = accelerometerEnvironmentData.getDirection();
      // Only the exact values 0, 90, 180 and 270 select a real-mode layout; any other direction
      // falls back to 0.
      if (direction == 90 || direction == 270) {
        targetMode = 2;
      } else if (direction == 0 || direction == 180) {
        targetMode = 1;
      } else {
        targetMode = 0;
      }
    } else if (realAndNormalActionEnvironmentData.getRealAndNormalAction() == 2) {
      //正常模式保持默认布局
    }

    // An initialized app or a missing camera permission forces mode 0, whatever the direction.
    if (CompassApp.getInstance().getInitialized()) {
      targetMode = 0;
    }

    if (!hasCameraPermission()) {
       targetMode = 0;
    }

    if (lastLayoutMode == targetMode) {
      return;
    }
    lastLayoutMode = targetMode;

    if (context == null) {
      CompassLog.logError("f","resetTabAndSettingForReal mContext is null");
      return;
    }
    if (subTabWidget == null) {
      CompassLog.logError("f","resetTabAndSettingForReal mSubTabWidget is null");
      return;
    }

    if (targetMode == 2) {
      subTabWidget.setVisibility(View.GONE);
    } else {
      subTabWidget.setVisibility(View.VISIBLE);
      int tabColor = R.color.text_color;
      if (lastLayoutMode == 1) {
        tabColor = R.color.text_color_pad;
        //取消背景
        subTabWidget.setBackground(null);
      } else {
        int tabBgColor = context.getColor(R.color.compass_shape_color);
        subTabWidget.setBackgroundColor(tabBgColor);
      }
      //刷新字体颜色
      setTabColor(tabColor);
    }

    if (settingImageView == null) {
      CompassLog.logError("f","resetTabAndSettingForReal mSettingImageView is null");
      return;
    }
    ColorStateList colorStateList = context.getColorStateList(R.color.icon_color);
    if (lastLayoutMode == 1) {
      colorStateList = context.getColorStateList(R.color.icon_color_pad);
    }
    settingImageView.setImageTintList(colorStateList);
    //横屏真实模式隐藏按钮
    if (lastLayoutMode == 2) {
      settingImageView.setVisibility(View.GONE);
    } else {
      // In modes 0 and 1 the button is made visible only when a barometer exists; otherwise it
      // keeps its current visibility, GONE from construction or from an earlier mode 2.
      if (DeviceCapability.hasBarometerSensor(context)) {
        settingImageView.setVisibility(View.VISIBLE);
      }
    }
  }
}
