/*
 * Holds the attributes of one img element (enx, eny, wsx, wsy and url) as DataUtil.getContent
 * copies them, all as raw Strings; absent attributes arrive as empty strings.
 */
package com.braritor.android.downl;

public class Img
{
	private   String   enx;
	
	private   String   eny;
	
	
	
	
	
	private   String   wsx;
	
	private   String   wsy;
	
	private   String  url;
	

	
public String   getEny()
{
	return   eny;
	
}

public void setEny(String   eny)
{
	
	this.eny=eny;
	
}


public String   getEnx()
{
	return   enx;
	
}

public void setEnx(String   enx)
{
	
	this.enx=enx;
	
}   
	
public String   getWsy()
{
	return   wsy;
	
}

public void setWsy(String   wsy)
{
	
	this.wsy=wsy;
	
}  

public String   getWsx()
{
	return   wsx;
	
}

public void setWsx(String   wsx)
{
	
	this.wsx=wsx;
	
}  


	
public String   getUrl()
{
	return   url;
	
}

public void setUrl(String   url)
{
	
	this.url=url;
	
}  


}
