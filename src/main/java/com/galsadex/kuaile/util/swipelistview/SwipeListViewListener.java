/*
 * Callbacks from a swipeable list: items opening, closing and moving, front and back clicks,
 * dismissal, reaching the first or last item, and multiple-choice changes.
 */
package com.galsadex.kuaile.util.swipelistview;

public interface SwipeListViewListener {
	
    void onOpened(int position, boolean toRight);
    void onClosed(int position, boolean fromRight);
    void onListChanged();
    void onMove(int position, float x);
    void onStartOpen(int position, int action, boolean right);
    void onStartClose(int position, boolean right);
    void onClickFrontView(int position);
    void onClickBackView(int position);
    void onDismiss(int[] reverseSortedPositions);

    void onFirstListItem();
    void onLastListItem();
    
    /**
     * The listener returns the swipe mode to use for the item at this position.
     */
    int onChangeSwipeMode(int position);

	void onChoiceStarted();
    void onChoiceEnded();
    void onChoiceChanged(int reverseSortedPosition, boolean checked);
}
