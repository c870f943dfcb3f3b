/*
 * Holds a response's message and status, which stay ERROR and -1 until filled. addItem collects
 * extra entries into a map created on first use; a repeated key replaces the earlier value.
 */
package com.renlerio.lol.bean;

import android.support.v4.util.ArrayMap;

import com.google.gson.JsonElement;

import java.util.Map;

/**
 * 网络请求返回一些基本信息的封装基类
 * **/
public class NetResult {

    public String msg = "ERROR";// 消息内容
    public int statue = -1;// 状态码
    public ArrayMap<String, JsonElement> otherMap;
    public Object otherElement;

    public void addItem(Map.Entry<String, JsonElement> item) {
        if (otherMap == null) {
            otherMap = new ArrayMap<String, JsonElement>();
        }
        otherMap.put(item.getKey(), item.getValue());
    }

}
