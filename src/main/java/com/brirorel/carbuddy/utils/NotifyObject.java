/*
 * Holds the data for one notification and turns it into bytes or an ISO-8859-1 string with Java
 * serialization, and back again. to and from are inverses. ISO-8859-1 maps each byte value from 0
 * to 255 to exactly one char and back, so the serialized bytes survive the round trip through a
 * String unchanged.
 */
package com.brirorel.carbuddy.utils;

import android.app.Activity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NotifyObject implements Serializable {

    /**通知类型*/
    public Integer type;

    public int icon;

    public String title;

    public String content;

    /**
     * Initialised to an empty list, so new objects start with a non-null list.
     */
    public List<Long> times = new ArrayList<>();

    public Long firstTime;

    /**主体内容*/
    public String subText;

    /**跳转目标类型*/
    public Class<? extends Activity> activityClass;

    /**参数*/
    public String param;

    /**
     * 获取序列化的byte数组
     */
    public static byte[] toBytes(NotifyObject notifyObject) throws IOException {

        // 初始化字节输出流，用于接收对象序列化数据
        ByteArrayOutputStream ostream = new ByteArrayOutputStream();
        // Java对象输出流，可将对象写入字节流（实现序列化）
        ObjectOutputStream oos = new ObjectOutputStream(ostream);

        //将NotifyObject实例作为对象写入字节流
        oos.writeObject(notifyObject);
        // Closing the object stream flushes its buffer; reading the bytes before this could miss
        // the end of the data.
        oos.close();

        // 获取序列化的byte数组
        byte[] bytes = ostream.toByteArray();
        ostream.close();

        return bytes;
    }

    /**
     * 由ISO-8859-1字符串获取反序列化的对象
     */
    public static NotifyObject from(String string) throws IOException, ClassNotFoundException {

        // 初始化字节输入流，对象序列化数据所在
        ByteArrayInputStream istream = new ByteArrayInputStream(string.getBytes("ISO-8859-1"));
        // Java对象输入流，可从字节流获取序列化的对象（实现反序列化）
        ObjectInputStream ois = new ObjectInputStream(istream);

        // 从字节流中获取对象，并将结果强制转型为NotifyObject
        NotifyObject notifyObject = (NotifyObject) ois.readObject();
        // Reached only if decoding succeeded. A string not produced by to fails earlier with an
        // IOException, and a different serialized type fails the cast with ClassCastException.
        ois.close();
        istream.close();

        return notifyObject;
    }

    /**
     * 将对象序列化为ISO-8859-1字符串
     */
    public static String to(NotifyObject notifyObject) throws IOException {

        // 初始化字节输出流，用于接收对象序列化数据
        ByteArrayOutputStream ostream = new ByteArrayOutputStream();
        // Java对象输出流，可将对象写入字节流（实现序列化）
        ObjectOutputStream oos = new ObjectOutputStream(ostream);

        //将NotifyObject实例作为对象写入字节流
        oos.writeObject(notifyObject);
        // Closed before toByteArray, for the same flushing reason as in toBytes.
        oos.close();

        // 获取序列化的byte数组
        byte[] bytes = ostream.toByteArray();

        // 指定字符集，并将byte数组转换为字符串
        String string = new String(bytes, "ISO-8859-1");

        // 关闭输出流

        ostream.close();

        return string;
    }


}
