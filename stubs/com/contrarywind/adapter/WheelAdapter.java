/*
 * Replacement for the contrarywind WheelView library (not served): the items a WheelView shows.
 * The app's adapter.ArrayWheelAdapter implements it over a list.
 */
package com.contrarywind.adapter;

public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);
}
