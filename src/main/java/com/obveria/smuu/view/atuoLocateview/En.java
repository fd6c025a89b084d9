/*
 * One chart entry: colon-separated time text plus one or two values.
 */
package com.obveria.smuu.view.atuoLocateview;

public class En {
    public String index;
    public int num;
    public int num2;
}
