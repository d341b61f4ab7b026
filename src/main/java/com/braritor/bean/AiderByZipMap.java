/*
 * Mutable holder for an aider point, with its coordinates as doubles and zoom as an int. Setters
 * fill it; id and zoom have no getter, and x and y stay 0.0 until set.
 */
package com.braritor.bean;

/**
 * 导览辅助点（大门、停车场、厕所等）
 * 
 *
 */
public class AiderByZipMap {

	private String id;
	private String name;
	private String type;
	private double x;
	private double y;
	private int zoom;

	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public double getX() {
		return x;
	}
	public void setX(double x) {
		this.x = x;
	}
	public double getY() {
		return y;
	}
	public void setY(double y) {
		this.y = y;
	}
	public void setZoom(int zoom) {
		this.zoom = zoom;
	}
	
}
