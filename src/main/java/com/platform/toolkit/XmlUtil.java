/*
 * Parses XML text and reads values from it, either through dom4j XPath queries or by plain
 * substring search on tag strings. An XmlUtil instance wraps one document parsed at construction.
 * The static helpers extract single tag values, strip a tagged section, turn repeated map elements
 * into a list of maps, and pretty-print a document. Parsing from text turns off external entities
 * and external DTD loading; a parse failure yields null instead of throwing.
 */
package com.platform.toolkit;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class XmlUtil {
	/**
	 * Stays null if the constructor's parse failed, in which case getNodeList returns null.
	 */
	private Document document;

	public XmlUtil(String xmlInfo) {
		try {
			document = parseText(xmlInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 解析字符串，禁止加载外部实体
	private static Document parseText(String text) throws Exception {
		// External general and parameter entities and external DTD loading are switched off before
		// reading.
		SAXReader reader = new SAXReader();
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return reader.read(new StringReader(text));
	}

	public static Document loadFile(String fileName) {
		try {
			SAXReader saxReader = new SAXReader();
			// The name is resolved through Class.getResource, relative to this class's package
			// unless it starts with a slash. The reader here has none of the entity settings from
			// parseText.
			return saxReader.read(XmlUtil.class.getResource(fileName));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public static List<Node> getNodeList(Document document, String xpath) {
		return document.selectNodes(xpath);
	}

	@SuppressWarnings("unchecked")
	public List getNodeList(String path) {
		// Returns null for a missing document or an empty path rather than an empty list.
		if (document != null && path != null && !"".equals(path)) {
			return document.selectNodes(path);
		} else {
			return null;
		}
	}

	public Node getNode(List nodeList, int index) {
		return (Node) nodeList.get(index);
	}

	/**
	 * Returns an empty string when the parent or the child node is absent, never null.
	 */
	public String getText(Node nodeParent, String nodeName) {
		if (nodeParent != null) {
			Node node = nodeParent.selectSingleNode(nodeName);
	
			if (node != null) {
				return node.getText();
			}
		}
		return "";
	}

	public static String formatXML(Document document) {
		OutputFormat format = OutputFormat.createPrettyPrint();
		// Empty elements are written as an open and close tag pair instead of a self-closing tag.
		format.setExpandEmptyElements(true);

		StringWriter sw = new StringWriter();
		XMLWriter xw = new XMLWriter(sw, format);

		try {
			xw.write(document);
			xw.flush();
			xw.close();
		} catch (IOException e) {
			System.out.println("格式化XML文档发生异常，请检查！" + e.getMessage());
		}

		return sw.toString();
	}

	public String getText(List nodeList, int index, String nodeName) {
		Node nodeParent = (Node) nodeList.get(index);

		return getText(nodeParent, nodeName);
	}
	
	public static String getSerialID(String message){
		return splitValue(message, "<serialId>", "</serialId>");
	}
	
	public static String getCorpCode(String message){
		return splitValue(message, "<corpCode>", "</corpCode>");
	}
	
	public static String getCanalCode(String message) {
		return splitValue(message, "<canalCode>", "</canalCode>");
	}
	
	public static String getTradeName(String message){
		return splitValue(message, "<tradeName>", "</tradeName>");
	}
	
	public static String getBillCode(String message){
		return splitValue(message, "<billCode>", "</billCode>");
	}
	
	public static String getMsgType(String message){
		return splitValue(message, "<msgType>", "</msgType>");
	}
	
	/**
	 * Plain text search on the first occurrence of each tag; "<corpCode>A1</corpCode>" gives "A1".
	 * Returns null if either tag is absent, and the end tag must come after the start tag.
	 */
	public static String splitValue(String message, String start, String end) {
		int startIndex = message.indexOf(start);
		int endIndex = message.indexOf(end);

		if(startIndex > -1 && endIndex > -1){
			return message.substring(startIndex + start.length(), endIndex);
		}
		return null;
	}
	
	public static String removeValue(String message, String start, String end) {
		int startIndex = message.indexOf(start);
		int endIndex = message.indexOf(end);

		if (startIndex > -1 && endIndex > -1) {
			String first = message.substring(0, startIndex);
			if(first != null)first = first.trim();
			
			String second = message.substring(endIndex + end.length());
			if(second != null)second = second.trim();
			
			// Cuts from the start tag through the end tag and trims both remaining sides; "x
			// <t>v</t> y" gives "xy".
			return first + second;
		}
		return message;
	}
	
	
	public static List<Map<String,String>> getDetailList(String message){
		List<Map<String,String>> detailList = new ArrayList<Map<String,String>>();
		
		if(message != null && message.length() > 0){
			// The fragment is wrapped in a loopData root so several sibling map elements parse as
			// one document. A null, empty or unparseable message gives an empty list.
			Document document = parseXML("<?xml version=\"1.0\" encoding=\"UTF-8\"?><loopData>" + message + "</loopData>");
			if(document != null){
				Element rootElement = document.getRootElement();
				if(rootElement != null){
					List<Element> dataElementList = rootElement.elements("map");
					if(dataElementList != null){
						for(Element dataElement : dataElementList){
							List<Element> elementList = dataElement.elements();
							if(elementList != null){
								Map<String,String> detailMap = new HashMap<String,String>();
								for(Element element : elementList){
									String name = element.getName();
									String value = element.getTextTrim();
									
									// Each child element of a map becomes a name-to-trimmed-text
									// entry; a repeated child name keeps the last value.
									detailMap.put(name, value);
								}	
								detailList.add(detailMap);
							}
						}
					}
				}
			}
		}
		
		return detailList;
	}

	/**
	 * Returns null on any parse failure after printing the stack trace.
	 */
	public static Document parseXML(String message) {
		try {
			return  parseText(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
