/*
 * Callback contract through which the pager reports scroll-state changes, page selection and
 * scroll progress.
 */
package com.hihonor.uikit.hwviewpager.widget;

public interface PageChangeListener {
  void onPageScrollStateChanged(int scrollState);

  void onPageSelected(int position);

  void onPageScrolled(float positionOffset, int position, int positionOffsetPixels);
}
