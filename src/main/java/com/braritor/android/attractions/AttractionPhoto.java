/*
 * Read-only holder for a photo's two paths. With no setters, the values come from deserialization.
 */
package com.braritor.android.attractions;

/**
 * 景点照片（SingleRequest的PhotoList项）。Path是原图路径，NewPath交给图片服务器缩放。
 */
public class AttractionPhoto {
	private String Path;
	private String NewPath;

	public String getPath() {
		return Path;
	}

	public String getNewPath() {
		return NewPath;
	}
}
