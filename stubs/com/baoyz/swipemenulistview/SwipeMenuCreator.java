/*
 * Stand-in for baoyz SwipeMenuListView (not served by any registry): fills the menu that a row of
 * SwipeMenuListView shows when it is swiped to the left.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
