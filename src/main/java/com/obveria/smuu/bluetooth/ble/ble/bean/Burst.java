/*
 * Empty class with no fields or methods, so it holds no state.
 */
package com.obveria.smuu.bluetooth.ble.ble.bean;

public class Burst {
}
