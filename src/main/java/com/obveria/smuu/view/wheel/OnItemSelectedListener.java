/*
 * Callback that receives the selected item as one int value.
 */
package com.obveria.smuu.view.wheel;

public interface OnItemSelectedListener
{
    void onItemSelected(int value);
}
