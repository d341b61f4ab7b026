/*
 * Holds an aider point's fields as Strings, filled through setters. Of these fields, only name and
 * type can be read back.
 */
package com.braritor.android.downl;

public class Aider
{
	 private   String   id;

	 private   String   name;

	 private   String   type;

	 private   String   x;

	 private   String   y;

	 private   String   zoom;

public void setId(String   id)
{
	this.id=id;
}

public String   getName()
{
	return   name;
}

public void setName(String   name)
{
	this.name=name;
}

public String   getType()
{
	return   type;
}

public void setType(String   type)
{
	this.type=type;
}

public void setX(String   x)
{
	this.x=x;
}

public void setY(String   y)
{
	this.y=y;
}

public void setZoom(String   zoom)
{
	this.zoom=zoom;
}

}
