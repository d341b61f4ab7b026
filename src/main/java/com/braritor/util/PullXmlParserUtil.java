/*
 * Turns an XML stream into a TourInfoByZipXml in one forward pass of pull events, logging every
 * event. Opening data, thirdinfo, aider and img tags create a fresh bean filled from the tag's
 * attributes. The matching closing tag adds that bean to its list and resets the holder to null; a
 * thirdinfo goes into the data bean that is still open. The three list holders outlive every
 * element and are attached to the returned object at the very end.
 */
package com.braritor.util;

import android.util.Log;
import android.util.Xml;

import com.braritor.bean.AiderByZipMap;
import com.braritor.bean.AiderListByZipMap;
import com.braritor.bean.DataByZipMap;
import com.braritor.bean.DataListByZipMap;
import com.braritor.bean.ImgByZipMap;
import com.braritor.bean.ImglistByZipMap;
import com.braritor.bean.Thirdinfo;
import com.braritor.bean.TourInfoByZipXml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * @ClassName: PullXmlParserUtil
 * @Description: 使用Pull解析器解析XML格式的字符串
 */
public class PullXmlParserUtil implements XmlParserUtil {

	@Override
	public TourInfoByZipXml parse(InputStream is) throws Exception {

		TourInfoByZipXml infoByZipXml = new TourInfoByZipXml();
		// These holders live for the whole parse and collect every finished bean of their kind.
		AiderListByZipMap aiderListByZipMap = new AiderListByZipMap();
		DataListByZipMap dataListByZipMap = new DataListByZipMap();
		ImglistByZipMap imglistByZipMap = new ImglistByZipMap();
		
		// Only one bean of each kind is open at a time, so a same-kind element nested inside
		// another would overwrite the outer bean before it is added.
		AiderByZipMap aiderByZipMap = null;
		DataByZipMap dataByZipMap = null;
		ImgByZipMap imgByZipMap = null;
		Thirdinfo thirdinfo = null;
		// 由android.util.Xml创建一个XmlPullParser实例
		XmlPullParser parser = Xml.newPullParser();
		// 设置输入流 并指明编码方式
		parser.setInput(is, "UTF-8");
		// 产生第一个事件
		int eventType = parser.getEventType();
		// 判断当前事件是否为文档结束事件
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				Log.i("Start document:", "Start document:"); // 判断当前事件是否为文档开始事件
				break;
			case XmlPullParser.END_DOCUMENT:
				Log.i("End document", "End document");
				break;
			case XmlPullParser.START_TAG:
				// 判断当前事件是否为标签元素开始事件
				Log.i("START_TAG", parser.getName());
				// Only tags carrying at least one attribute reach the dispatch below;
				// attribute-free opening tags are just logged.
				int size = parser.getAttributeCount();
				Log.i("START_TAG_size", String.valueOf(size));
				if (size > 0) {
					// Index 0 is valid here because size is above zero.
					Log.i("START_TAG_one_name",
							parser.getAttributeName(0));
					Log.i("START_TAG_one_value",
							parser.getAttributeValue(0));

					// An opening audiolist tag with attributes empties the data list, so data
					// elements read before it (say two) are dropped and only later ones remain.
					String tagStr = parser.getName();
					// 通过getName判断读取的是哪个结点：
					if (tagStr.equals("datalist")) {
						// 该结点不用读取属性，所以将其忽略
						dataListByZipMap.getDataByZipMaps();
					} else if (tagStr.equals("audiolist")) {
						//进行一下初始化操作
						dataListByZipMap.getDataByZipMaps().clear();
					} else if (tagStr.equals("data")) {
						// Attributes are looked up in the element's own namespace; an absent
						// string attribute comes back null and is stored as null.
						dataByZipMap = new DataByZipMap();
						dataByZipMap.setId(parser.getAttributeValue(
								parser.getNamespace(), "id")
								);
						dataByZipMap.setName(parser.getAttributeValue(
								parser.getNamespace(), "name")
								);
						// parseBoolean gives true only for "true" in any letter case; "1", "yes"
						// or a missing isHot all give false.
						dataByZipMap.setHot(Boolean.parseBoolean(parser.getAttributeValue(
								parser.getNamespace(), "isHot")
								));
						dataByZipMap.setShowWord(Boolean.parseBoolean(parser.getAttributeValue(
								parser.getNamespace(), "isShowWord")
								));
						dataByZipMap.setMp3name(parser.getAttributeValue(
								parser.getNamespace(), "mp3name")
								);
						dataByZipMap.setMp3url(parser.getAttributeValue(
								parser.getNamespace(), "mp3url")
								);
						dataByZipMap.setMp3urlNew(parser.getAttributeValue(
								parser.getNamespace(), "mp3urlNew")
								);
						dataByZipMap.setPic(parser.getAttributeValue(
								parser.getNamespace(), "pic")
								);
						dataByZipMap.setTtyurl(parser.getAttributeValue(
								parser.getNamespace(), "ttyurl")
								);
						// x and y must be present and numeric: Double.valueOf throws on null or on
						// text like "abc", and the exception leaves parse with no result.
						dataByZipMap.setX(Double.valueOf(parser.getAttributeValue(
								parser.getNamespace(), "x")
								));
						dataByZipMap.setY(Double.valueOf(parser.getAttributeValue(
								parser.getNamespace(), "y")
								));
						dataByZipMap.setIntroduce(parser.getAttributeValue(
								parser.getNamespace(), "introduce")
								);
						
						dataByZipMap.getThirdinfos();
					} else if (tagStr.equals("thirdinfo")) {
						// Filled here but attached only at its closing tag, to whichever data bean
						// is still open.
						thirdinfo = new Thirdinfo();
						thirdinfo.setTitle(parser.getAttributeValue(
								parser.getNamespace(), "title")
								);
						thirdinfo.setMp3url(parser.getAttributeValue(
								parser.getNamespace(), "mp3url")
								);
						thirdinfo.setIntroduce(parser.getAttributeValue(
								parser.getNamespace(), "introduce")
								);
						thirdinfo.setMp3name(parser.getAttributeValue(
								parser.getNamespace(), "mp3name")
								);
						
					} else if (tagStr.equals("aiderlist")) {
						aiderListByZipMap.getAiderByZipMaps();
					} else if (tagStr.equals("aider")) {
						aiderByZipMap = new AiderByZipMap();
						aiderByZipMap.setId(parser.getAttributeValue(
								parser.getNamespace(), "id")
								);
						aiderByZipMap.setName(parser.getAttributeValue(
								parser.getNamespace(), "name")
								);
						aiderByZipMap.setType(parser.getAttributeValue(
								parser.getNamespace(), "type")
								);
						aiderByZipMap.setX(Double.valueOf(parser.getAttributeValue(
								parser.getNamespace(), "x"))
								);
						aiderByZipMap.setY(Double.valueOf(parser.getAttributeValue(
								parser.getNamespace(), "y"))
								);
						// zoom must be an integer string: "15" parses, while "15.0" or a missing
						// value throws NumberFormatException.
						aiderByZipMap.setZoom(Integer.valueOf(parser.getAttributeValue(
								parser.getNamespace(), "zoom"))
								);
					} else if (tagStr.equals("imglist")) {
						imglistByZipMap.getImgByZipMaps();
					} else if (tagStr.equals("img")) {
						imgByZipMap = new ImgByZipMap();
						// All four img coordinates are required numbers, as with x and y above.
						imgByZipMap.setEnx(Double.valueOf(parser.getAttributeValue(
								parser.getNamespace(), "enx")));
						imgByZipMap.setEny(Double.valueOf(parser.getAttributeValue(
								parser.getNamespace(), "eny")));
						imgByZipMap.setUrl(parser.getAttributeValue(
								parser.getNamespace(), "url"));
						imgByZipMap.setWsx(Double.valueOf(parser.getAttributeValue(
								parser.getNamespace(), "wsx")));
						imgByZipMap.setWsy(Double.valueOf(parser.getAttributeValue(
								parser.getNamespace(), "wsy")));
						
					}
				}
				break;
			case XmlPullParser.END_TAG:
				Log.i("END_TAG", parser.getName());

				String endTagStr = parser.getName();
				if (endTagStr.equals("datalist")) {
					//dataListByZipMap中的具体元素已经在进入data标签时初始化
				} else if(endTagStr.equals("audiolist")) {
					//dataListByZipMap中的具体元素已经在进入data标签时初始化
				} else if (endTagStr.equals("data")){
					// Resetting to null after adding keeps the next data element from reusing this
					// bean.
					dataListByZipMap.getDataByZipMaps().add(dataByZipMap);
					dataByZipMap = null;
				} else if(endTagStr.equals("thirdinfo")){
					// A thirdinfo must sit inside a data element; outside one, dataByZipMap is
					// null here and the add throws NullPointerException.
					dataByZipMap.getThirdinfos().add(thirdinfo);
					thirdinfo = null;
				} else if (endTagStr.equals("aiderlist")){
					//aiderListByZipMap中的具体元素已经在进入aider标签时初始化
				} else if (endTagStr.equals("aider")){
					aiderListByZipMap.getAiderByZipMaps().add(aiderByZipMap);
					aiderByZipMap = null;
				} else if (endTagStr.equals("imglist")){
					//imglistByZipMap中的具体元素已经在进入img标签时初始化
				} else if (endTagStr.equals("img")){
					imglistByZipMap.getImgByZipMaps().add(imgByZipMap);
					imgByZipMap = null;
				} else if (endTagStr.equals("root")){
					//即将解析完成了，所以开始赋值
					infoByZipXml.setDataListByZipMap(dataListByZipMap);
					// The lists are attached only when an element named root closes; under any
					// other outer name they are filled but the returned object never receives
					// them.
					infoByZipXml.setAiderListByZipMap(aiderListByZipMap);
					infoByZipXml.setImglistByZipMap(imglistByZipMap);
				}
				break;
			case XmlPullParser.TEXT:// 判断当前事件是否为文本事件
				// Element text is only logged; every value the beans keep comes from attributes.
				Log.i("XmlPullParser.TEXT", parser.getText());
				break;
			}
			// 进入下一个元素并触发相应事件
			eventType = parser.next();
		}
		
		return infoByZipXml;
	}

}
