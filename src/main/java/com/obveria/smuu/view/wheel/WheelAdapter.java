/*
 * Supplies a wheel's items by index, count and reverse lookup.
 */
package com.obveria.smuu.view.wheel;

public interface WheelAdapter<T> {
    public int getItemsCount();
    public T getItem(int index);
    int indexOf(T o);
}
