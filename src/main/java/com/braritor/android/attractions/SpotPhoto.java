/*
 * Holds one photo's path string, read through a single getter.
 */
package com.braritor.android.attractions;

/**
 * 景区照片（景区SingleRequest的PhotoList项）。
 */
public class SpotPhoto {
	private String NewPath;

	public String getNewPath() {
		return NewPath;
	}
}
