/*
 * Wraps a list of Data entries; the list stays null until setDatas is called.
 */
package com.braritor.android.downl;

import java.util.ArrayList;

public class DataInfo
{
	 private   ArrayList<Data>   datas;

public ArrayList<Data>   getDatas()
{
	return   datas;
}

public void setDatas(ArrayList<Data>   datas)
{
	this.datas=datas;
}

}
