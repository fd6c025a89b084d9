/*
 * Three colors mapped to int codes 0, 1 and 2, read back through getColor.
 */
package com.obveria.smuu.bluetooth.ble.ble.bean;

public enum LightColor {
	
	    RED(0),
	    GREE(1),
	    BLUE(2);
	    private int color;
	    
	    private  LightColor(int color){
	    	this.color = color;
	    }
	    
	    public int getColor(){
	        return color;
	    }

}
