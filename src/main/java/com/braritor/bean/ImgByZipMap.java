/*
 * Plain holder for one map image: its url plus four coordinate values enx, eny, wsx and wsy,
 * stored exactly as set, with no checks between them.
 */
package com.braritor.bean;

/**
 * 导览热点图信息
 * 
 *
 */
public class ImgByZipMap {

	private double enx;
	private double eny;
	private String url;
	private double wsx;
	private double wsy;
	public double getEnx() {
		return enx;
	}
	public void setEnx(double enx) {
		this.enx = enx;
	}
	public double getEny() {
		return eny;
	}
	public void setEny(double eny) {
		this.eny = eny;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public double getWsx() {
		return wsx;
	}
	public void setWsx(double wsx) {
		this.wsx = wsx;
	}
	public double getWsy() {
		return wsy;
	}
	public void setWsy(double wsy) {
		this.wsy = wsy;
	}
	
	
}
