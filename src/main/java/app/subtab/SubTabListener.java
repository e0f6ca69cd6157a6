/*
 * Callback that receives the SubTab that was selected.
 */
package app.subtab;

public interface SubTabListener {
  void onTabSelected(SubTab tab);
}
