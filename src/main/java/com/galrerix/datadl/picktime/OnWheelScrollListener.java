package com.galrerix.datadl.picktime;

/**
 * Wheel scrolled listener interface.
 * <p>It scrolled when wheel view is scrolling, but there is some controls
 * for there.
 * <ul>
 *   <li><code>onScrollingStarted</code> - it is called when scrolling is started</li>
 *   <li><code>onScrollingFinished</code> - it is called after scrolling is finished</li>
 * </ul>
 * <p>Usage example:
 * <pre>
        wheelView.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
                // deactivate draggable list
                draggableList.setEnabled(false);
            }
            public void onScrollingFinished(WheelView wheel) {
                // activate draggable list
                draggableList.setEnabled(true);
            }
        });
 * </pre>
 *
 * @see WheelView
 */public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling is started
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling is finished.
     * Method can be used to enable/disable some external controls and connected lists.
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}
