/*
 * Plain holder of a numeric range start..end, a current value and a text.
 */
package com.obveria.smuu.view.wheel;

/**
 * 数字数据实体
 */
public class NumViewEn {
    public int start = 0;
    public int end = 0;
    public int curr = 0;
    public String text;
    public  NumViewEn(){};
}
