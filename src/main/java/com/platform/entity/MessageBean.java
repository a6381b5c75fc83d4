/*
 * Collects response fields in three groups and renders them as one XML string. addHead and addData
 * put key/value pairs into maps that are created on first use. addLoop fills a list of maps
 * indexed by repeat position. toMessage walks all three to build a body root that holds head, map
 * and loopData elements, and it adds all three elements even when they are empty. A later put with
 * the same key replaces the earlier value.
 */
package com.platform.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 *  @类说明: 输出报文
 */
public class MessageBean implements Serializable {

	private static final long serialVersionUID = -1274688384581046089L;
	
	private Map<String,Object> headMap; // 报文头内容
	
	private Map<String,Object> dataMap; // 报文体内容
	
	private List<Map<String,Object>> loopList;  // 循环标签
	
	public void addHead(String key,Object value) {
		if(headMap == null){
			headMap = new HashMap<String,Object>();
		}if(headMap != null){
			headMap.put(key, value);
		}
	}
	
	public void addData(String key,Object value) {
		if(dataMap == null){
			dataMap = new HashMap<String,Object>();
		}if(dataMap != null){
			dataMap.put(key, value);
		}
	}
	
	/**
	 * Pads the list with empty maps until the index exists. On a new bean, addLoop(2, "a", 1)
	 * creates maps 0, 1 and 2, and toMessage then writes three map entries, the first two empty. A
	 * negative index skips the padding, and get throws IndexOutOfBoundsException.
	 */
	public void addLoop(int index,String key,Object value) {
		if(loopList == null){
			loopList = new ArrayList<Map<String,Object>>();
		}while(loopList.size() <= index){
			loopList.add(new HashMap());
		}
		Map<String,Object> loopMap =  loopList.get(index);
		loopMap.put(key, value);
	}
	
	// 转换成报文
	public String toMessage() {
		// 拼装作业响应报文
		Document document = DocumentHelper.createDocument();
		document.setXMLEncoding("GBK");
		Element root = document.addElement("body");
		// 添加报文头
		Element head = root.addElement("head");
		if(headMap != null && !headMap.isEmpty()){
			Iterator<String> itr = headMap.keySet().iterator(); 
			while(itr.hasNext()){
				String key = itr.next();
				// Values go through String.valueOf, so null becomes the text null. HashMap
				// iteration, not insertion order, sets the order of the child elements.
				String value = String.valueOf(headMap.get(key));
				head.addElement(key).setText(value);
			}
		}
		
		// 添加普通标签
		Element data = root.addElement("map");
		if(dataMap != null && !dataMap.isEmpty()){
			Iterator<String> itr = dataMap.keySet().iterator(); 
			while(itr.hasNext()){
				String key = itr.next();
				String value = String.valueOf(dataMap.get(key));
				data.addElement(key).setText(value);
			}
		}
		
		// 添加循环标签
		Element loopData = root.addElement("loopData");
		if(loopList != null && loopList.size() > 0){
			for(Map<String,Object> loopMap : loopList){
				Element loopElement = loopData.addElement("map");
				Iterator<String> itr = loopMap.keySet().iterator(); 
				while(itr.hasNext()){
					String key = itr.next();
					String value = String.valueOf(loopMap.get(key));
					loopElement.addElement(key).setText(value);
				}
			}
		}
		
		return document.asXML();
	}
}
