package com.galrerix.datadl.picktime;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
    /**
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /**
     * Gets a wheel item by index.
     * @param index the item index
     * @return the wheel item text or null
     */
    public String getItem(int index);
    
    /**
     * Gets maximum length of text items
     * @return the maximum length of text items
     */
    public int getMaximumLength();
}
