/*
 * Contract for reading a tour map resource XML stream into a TourInfoByZipXml; failures surface as
 * any Exception.
 */
package com.braritor.util;

import com.braritor.bean.TourInfoByZipXml;

import java.io.InputStream;

/**
 * @ClassName: XmlParserUtil
 * @Description: 导览地图资源xml的解析接口
 */
public interface XmlParserUtil {

	TourInfoByZipXml parse(InputStream is) throws Exception;

}
