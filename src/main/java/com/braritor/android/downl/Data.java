/*
 * Holds the attributes of one data element as DataUtil.getContent copies them, with one setter per
 * attribute. Every value is kept as a raw String, with no parsing or checks. The values come from
 * DOM getAttribute, so an absent attribute arrives as an empty string rather than null.
 */
package com.braritor.android.downl;

public class Data
{
	 private   String y;
	 
	 private   String x;
	
	 private   String name;
	 
	 private   String id;
	 
	 /**
	  * Kept as text, not a boolean: whatever the isShowWord attribute says is stored unchanged.
	  */
	 private   String  isShowWord;
	 
	 private   String   isHot;
	 
	 private   String   ttyurl;

	 private   String   mp3url;
	 
	

public String   getY()
{
	return   y;
	
}

public void setY(String   y)
{
	
	this.y=y;
	
}

public String   getX()
{
	return   x;
	
}

public void setX(String   x)
{
	
	this.x=x;
	
}


public String   getName()
{
	return   name;
	
}

public void setName(String   name)
{
	
	this.name=name;
	
}

public String   getId()
{
	return   id;
	
}

public void setId(String   id)
{
	
	this.id=id;
	
}

public String  getIsShowWord()
{
	return  isShowWord;
	
}

public void setIsShowWord(String  isShowWord)
{
	
	this.isShowWord=isShowWord;
	
}

public String   getIsHot()
{
	return   isHot;
	
}

public void setIsHot(String   isHot)
{
	
	this.isHot=isHot;
	
}

public String   getTtyurl()
{
	return   ttyurl;
	
}

public void setTtyurl(String   ttyurl)
{
	
	this.ttyurl=ttyurl;
	
}

public String   getMp3url()
{
	return   mp3url;
	
}

public void setMp3url(String   mp3url)
{
	
	this.mp3url=mp3url;
	
}

 /**
  * Declared among the methods but an ordinary field like the rest; it is filled from the mp3urlNew
  * attribute, separately from mp3url.
  */
 private   String   mp3urlNew;

public String   getMp3urlNew()
{
	return   mp3urlNew;
	
}

public void setMp3urlNew(String   mp3urlNew)
{
	
	this.mp3urlNew=mp3urlNew;
	
}





private String mp3name;


public String   getMp3name()
{
	return   mp3name;
	
}

public void setMp3name(String   mp3name)
{
	
	this.mp3name=mp3name;
	
}

private String pic;

public String getPic() {
	return pic;
}
public void setPic(String pic) {
	this.pic = pic;
}





}
