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

public class DataUtil
{
    private  String     path ="";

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


    public    void    getContent()
    {
        Log.d("debug", "paht" + path);
        ArrayList<Data> datas = new ArrayList<Data>();
        String temp = readFileSdcard(path);
        Log.d("debug", temp);
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            File file = new File(path);
            InputStream in = new FileInputStream(file);
            Document document = builder.parse(in);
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
        if(res.equals(""))
        {
            res=" ";
        }
        return res;

    }

    }
