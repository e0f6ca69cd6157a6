/*
 * Holds a tab's title, its owning HwSubTabWidget, an optional selection listener and its position;
 * the position stays -1 until setPosition is called. select hands the tab to the widget's
 * selection methods.
 */
package app.subtab;

import com.hihonor.uikit.phone.hwsubtab.widget.HwSubTabWidget;

public final class SubTab {
  private SubTabListener listener;
  private HwSubTabWidget parent;
  
  private int position = -1;
  
  private CharSequence text;
  
  public SubTab(HwSubTabWidget widget, String title) {
    this.parent = widget;
    this.text = title;
    this.listener = null;
  }
  
  public void setListener(SubTabListener listener) {
    this.listener = listener;
  }
  
  public SubTabListener getListener() {
    return this.listener;
  }
  
  public int getPosition() {
    return this.position;
  }
  
  public void setPosition(int position) {
    this.position = position;
  }
  
  public CharSequence getText() {
    return this.text;
  }
  
  public void select() {
    this.parent.selectTab(this);
    this.parent.selectTabWithoutCallback(this);
  }
}
