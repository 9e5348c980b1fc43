/*
 * Snaps a horizontally scrolled view to one of three fixed offsets when the finger lifts. The
 * offset is chosen from where the drag started and how far it went. The start position is stored
 * in the activity on ACTION_DOWN and compared on ACTION_UP. The chosen page number goes into
 * menuState, and then the activity updates its animation state.
 */
package com.rentevo.galaxyempire.google.activity.store;

import android.view.MotionEvent;
import android.view.View;

import com.rentevo.galaxyempire.google.utils.GameHelper;

class PageSwipeTouchListener implements View.OnTouchListener {

  final MainStoreActivity activity;

  PageSwipeTouchListener(MainStoreActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {

    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      // The scroll offset is saved here so ACTION_UP can measure the drag. Returning false still
      // lets the view scroll during the drag.
      activity.scrollPosition = view.getScrollX();
    } else {
      if (event.getAction() == MotionEvent.ACTION_UP) {
        // snap to one of the three pages depending on start page and swipe distance
        float currentScroll = (float) view.getScrollX();
        // The drag started on the first page, so only a scroll increase of more than scaledSpacing
        // moves on. For example, starting at 100 and lifting at 100 plus scaledSpacing plus 1
        // gives page 2; any shorter drag snaps back to page 1.
        if (activity.scrollPosition < GameHelper.scaleValue(400)) {
          if ((currentScroll - activity.scrollPosition) > activity.scaledSpacing) {
            activity.scrollView.smoothScrollTo(activity.designWidth, 0);
            activity.menuState = 2;
          } else {
            activity.scrollView.smoothScrollTo(activity.pendingFlag, 0);
            activity.menuState = 1;
          }
        } else if (activity.scrollPosition < GameHelper.scaleValue(780)) {
          // On the middle page the drag direction picks the neighbour. An unchanged scroll falls
          // to the else branch, where a distance of zero keeps page 2.
          if (currentScroll > activity.scrollPosition) {
            if ((currentScroll - activity.scrollPosition) > activity.scaledSpacing) {
              activity.scrollView.smoothScrollTo(activity.designHeight, 0);
              activity.menuState = 3;
            } else {
              activity.scrollView.smoothScrollTo(activity.designWidth, 0);
              activity.menuState = 2;
            }
          } else {
            if ((activity.scrollPosition - currentScroll) > activity.scaledSpacing) {
              activity.scrollView.smoothScrollTo(activity.pendingFlag, 0);
              activity.menuState = 1;
            } else {
              activity.scrollView.smoothScrollTo(activity.designWidth, 0);
              activity.menuState = 2;
            }
          }
        } else {
          // From the last page, only a drag back of more than scaledSpacing leaves it.
          if ((activity.scrollPosition - currentScroll) > activity.scaledSpacing) {
            activity.scrollView.smoothScrollTo(activity.designWidth, 0);
            activity.menuState = 2;
          } else {
            activity.scrollView.smoothScrollTo(activity.designHeight, 0);
            activity.menuState = 3;
          }
        }

        activity.updateAnimationState();
      // Returning true keeps the view's own onTouchEvent from receiving this ACTION_UP.
      return true;
      }

      return false;
    }

    return false;
  }
}
