/*
 * Loads an XML file from a path fixed at construction and turns its data, aider and img elements
 * into objects. getContent must be called first, because until then aiders, imgs and dataInfo stay
 * null. Data elements go only into a new DataInfo, while the aider and img lists are exposed
 * directly through getters. readFileSdcard is used here only to log the raw file text.
 */
package com.braritor.android.downl;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.util.EncodingUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DataUtil
{
    /**
     * Set once by the constructor; both the logging read and the DOM parse open this same file.
     */
    private  String     path ="";

    /**
     * Null until getContent reaches the aider loop; each successful run replaces the list rather
     * than appending to it.
     */
    private   ArrayList<Aider>    aiders=null;

    private   ArrayList<Img>      imgs=null;

    private   DataInfo      dataInfo=null;



    public    ArrayList<Aider>  getAiders()
    {
        return   aiders;
    }

    public    void    setAiders(ArrayList<Aider>    aiders)
    {
        this.aiders=aiders;
    }

    public    ArrayList<Img>  getImgs()
    {
        return   imgs;
    }

    public    void    setImgs(ArrayList<Img>    imgs)
    {
        this.imgs=imgs;
    }

    public    DataInfo     getDataInfo()
    {
        return   dataInfo;
    }


    public    void    setDataInfo(DataInfo      dataInfo)
    {
        this.dataInfo=dataInfo;
    }


    /**
     * Parses the file into a DOM Document, then reads each element's attributes by name into the
     * matching setter. Any exception, from a missing file to malformed XML, is caught and only
     * printed, so callers must check the getters for null.
     */
    public    void    getContent()
    {
        Log.d("debug", "paht" + path);
        ArrayList<Data> datas = new ArrayList<Data>();
        Log.d("debug", readFileSdcard(path));
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            File file = new File(path);
            InputStream in = new FileInputStream(file);
            Document document;
            // The stream is closed in finally whether parsing succeeds or throws; a parse
            // exception still reaches the outer catch afterwards.
            try
            {
                document = builder.parse(in);
            }
            finally
            {
                in.close();
            }
            // getElementsByTagName matches at any depth in document order, so nested data elements
            // are collected too.
            NodeList nodes = document.getElementsByTagName("data");
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Element e = (Element) nodes.item(i);
                Data data = new Data();
                data.setId(e.getAttribute("id"));
                data.setName(e.getAttribute("name"));
                data.setIsHot(e.getAttribute("isHot"));
                data.setIsShowWord(e.getAttribute("isShowWord"));
                data.setMp3name(e.getAttribute("mp3name"));
                data.setMp3url(e.getAttribute("mp3url"));
                data.setMp3urlNew(e.getAttribute("mp3urlNew"));
                data.setPic(e.getAttribute("pic"));
                data.setTtyurl(e.getAttribute("ttyurl"));
                data.setX(e.getAttribute("x"));
                data.setY(e.getAttribute("y"));
                datas.add(data);
            }
            aiders = new ArrayList<Aider>();
            nodes = document.getElementsByTagName("aider");
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Element e = (Element) nodes.item(i);
                Aider aider = new Aider();
                aider.setId(e.getAttribute("id"));
                aider.setName(e.getAttribute("name"));
                aider.setType(e.getAttribute("type"));
                aider.setX(e.getAttribute("x"));
                aider.setY(e.getAttribute("y"));
                aider.setZoom(e.getAttribute("zoom"));
                aiders.add(aider);
            }
            imgs = new ArrayList<Img>();
            nodes = document.getElementsByTagName("img");
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Element e = (Element) nodes.item(i);
                Img img = new Img();
                img.setEnx(e.getAttribute("enx"));
                img.setEny(e.getAttribute("eny"));
                img.setWsx(e.getAttribute("wsx"));
                img.setWsy(e.getAttribute("wsy"));
                img.setUrl(e.getAttribute("url"));
                imgs.add(img);
            }
            // dataInfo is set last, so if an earlier step throws, aiders or imgs may already hold
            // new lists while dataInfo keeps its previous value.
            dataInfo = new DataInfo();
            dataInfo.setDatas(datas);
        }
        catch(Exception   e)
        {
            e.printStackTrace();
        }

    }

    ;

    public    DataUtil(String   path)
    {
        this.path=path;
    }

    /**
     * Reads the whole file as UTF-8 into a buffer sized by available(), in one read call; any
     * failure is logged and leaves the result empty.
     */
    public String  readFileSdcard(String fileName)
    {
        String   res="";
        try
        {
            FileInputStream fin = new FileInputStream(fileName);
            int length = fin.available();
            byte [] buffer = new byte[length];
            fin.read(buffer);
            res = EncodingUtils.getString(buffer, "UTF-8");
            fin.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Log.e("异常catch","异常catch");
        }
        // An empty result, whether from an empty file or a failed read, becomes a single space, so
        // callers never get an empty string.
        if(res.equals(""))
        {
            res=" ";
        }
        return res;

    }

    }
