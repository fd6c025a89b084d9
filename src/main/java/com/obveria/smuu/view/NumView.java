/*
 * Declares no fields or methods.
 */
package com.obveria.smuu.view;

public class NumView{
}
