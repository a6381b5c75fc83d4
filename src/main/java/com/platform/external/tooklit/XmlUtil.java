/*
 * Parses, queries and edits XML messages with dom4j, and adds plain string helpers that cut a
 * tagged value out of raw message text. Every parse uses a reader from newSaxReader, which asks
 * the parser to skip external entities and external DTDs. The strict helpers getElement and
 * getTextTrim throw EntityLostException or FieldNullException on a missing node or empty value. By
 * contrast, parseXML, addElement and getText fall back to null or empty text. The string helpers
 * act on the first occurrence of a start and end marker and never parse the text.
 */
package com.platform.external.tooklit;

import com.platform.external.exception.EntityLostException;
import com.platform.external.exception.FieldNullException;
import com.platform.toolkit.ConfigUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.springframework.util.StringUtils;
import org.xml.sax.SAXException;

public class XmlUtil {

    /**
     * 添加一个XML节点
     *
     * @param message  原报文
     * @param xpath
     * @param nodeName
     * @param value
     * @return
     */
    public static String addElement(String message, String xpath, String nodeName, String value) {
        Document doc = null;
        try {
            doc = parseText(message);
            // Only the first node matching xpath gets the new child. Only parse errors are caught
            // below, where they become a null result.
            Element el = (Element) doc.selectSingleNode(xpath);
            Element node = el.addElement(nodeName);
            node.setText(value);
            return doc.asXML();
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 载入文件到内存
     *
     * @param fileName 文件名
     * @return 返回文件DOM
     * @throws DocumentException 文件路径异常
     * @throws FileNotFoundException 文件找不到例外
     */
    public static Document loadFile(String fileName) throws DocumentException, FileNotFoundException {

        SAXReader saxReader = newSaxReader();

        // fileName is appended to ConfigUtil.getConfigPath() as it is, with no separator put
        // between them.
        FileInputStream file = new FileInputStream(new File(ConfigUtil.getConfigPath() + fileName));

        return saxReader.read(file);

    }

    /**
     * 根据路径获取节点列表
     *
     * @param document 文档
     * @param xpath 路径
     * @return 节点列表
     */
    public static List<Node> getNodeList(Document document, String xpath) {
        // Returns all matching nodes; an XPath that matches nothing gives an empty list.
        return document.selectNodes(xpath);
    }

    /**
     * 取XML下的指定节点
     *
     * @param nodeList 取节点列表
     * @param index 选择那一个节点
     * @return 返回节点
     */
    public Node getNode(List nodeList, int index) {

        // An index outside the list throws IndexOutOfBoundsException.
        return (Node) nodeList.get(index);
    }

    /**
     * 取XML指定节点值
     *
     * @param nodeParent 父节点
     * @param nodeName 要取得的子节点
     * @return 返回子节点的值
     */
    public String getText(Node nodeParent, String nodeName) {
        Node node;

        // A null parent and a missing child both give an empty string, so callers cannot tell
        // absence from empty text. Only the first matching child is read.
        if (nodeParent != null) {
            node = nodeParent.selectSingleNode(nodeName);
            if (node != null) {
                return node.getText();
            }
        }
        return "";
    }

    /**
     * 转换XML文档为字符串
     *
     * @param document
     * @return
     */
    public static String formatXML(Document document) {

        OutputFormat format = OutputFormat.createPrettyPrint();//美化格式
        // Empty elements are written as an open and close tag pair rather than a self-closing tag.
        format.setExpandEmptyElements(true);
        StringWriter sw = new StringWriter();
        XMLWriter xw;

        try {
            xw = new XMLWriter(sw, format);
            xw.write(document);
            xw.flush();
            xw.close();
        } catch (IOException e) {
            // On a write error only the message is printed, and whatever reached the buffer by
            // then is returned.
            System.out.println("格式化XML文档发生异常，请检查！" + e.getMessage());
        }
        return sw.toString();
    }

    /**
     * 将String类型解析成XML格式报文
     *
     * @param message
     * @return
     */
    public static Document parseXML(String message) {
        Document doc = null;
        try {
            // Any exception, including malformed text, is printed and turned into a null document,
            // so callers must check for null, as getDetailList does.
            doc = parseText(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return doc;
    }

    /**
     * 解析报文文本，与loadFile一样不加载外部实体
     */
    private static Document parseText(String message) throws DocumentException {
        return newSaxReader().read(new StringReader(message));
    }

    /**
     * 禁止加载外部实体的读取器。A parser that rejects one of these features throws. The
     * exception is only printed, and the reader still reads.
     */
    private static SAXReader newSaxReader() {
        SAXReader saxReader = new SAXReader();
        try {
            saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            e.printStackTrace();
        }
        return saxReader;
    }

    /**
     * 根据路径获取指定节点
     *
     * @param doc
     * @param xpath
     * @return
     */
    public static Element getElement(Document doc, String xpath) {
        Element el = (Element) doc.selectSingleNode(xpath);
        // Callers always get a non-null element: a path with no match throws EntityLostException
        // carrying that path.
        if (el == null) {
            throw new EntityLostException("该路径下[" + xpath + "]节点不存在！");
        }
        return el;
    }

    /**
     * 根据路径获取指定节点的文本内容(并去除首尾额外空格)
     *
     * @param doc
     * @param xpath
     * @return
     */
    public static String getTextTrim(Document doc, String xpath) {
        Element el = getElement(doc, xpath);
        String valueTxt = el.getTextTrim();
        // Trimmed text that is empty, e.g. <amt>  </amt>, throws FieldNullException naming the
        // element, so a returned value is never empty.
        if (StringUtils.isEmpty(valueTxt)) {
            throw new FieldNullException(el.getName() + "的值");
        }
        return valueTxt;
    }

    /**
     * 根据路径设置指定节点的文本内容(null按空串处理)
     */
    public static void setTextTrim(Document doc, String xpath, String valueTxt) {
        Element el = getElement(doc, xpath);
        // The value is stored as given, without trimming. A missing node throws through
        // getElement.
        el.setText((valueTxt == null) ? "" : valueTxt);
    }

    /**
     * 设置指定节点下该名称对应的子节点值(null按空串处理)
     *
     * @param element
     * @param nodeName
     * @param nodeValue
     */
    public static void elementValue(Element element, String nodeName, String nodeValue) {
        // Looks only at the first direct child with this name. When there is none, nothing is
        // changed and no error is raised.
        Element el = element.element(nodeName);
        if (el != null) {
            el.setText((nodeValue == null) ? "" : nodeValue);
        }
    }

    /**
     * 根据路径获取指定节点列表
     *
     * @param doc
     * @param xpath
     * @return
     */
    public static List<Element> getElements(Document doc, String xpath) {
        List<Element> els = doc.selectNodes(xpath);
        if (els == null) {
            throw new EntityLostException("该路径下[" + xpath + "]节点不存在！");
        }
        return els;
    }

    /**
     * 根据路径获取指定节点的所有子节点
     *
     * @param doc
     * @param xpath
     * @return
     */
    public static List<Element> getChildElements(Document doc, String xpath) {
        Element el = getElement(doc, xpath);
        // Only direct child elements are returned; text and other node types are left out.
        return el.elements();
    }

    /**
     * 截取开始标记与结束标记之间的内容
     *
     * @param message
     * @param start
     * @param end
     * @return
     */
    public static String splitValue(String message, String start, String end) {
        String value = null;
        // Both markers are searched from the start of the message. Example: in
        // "<a><retCode>00</retCode></a>", startIndex 3 plus the 9 marker characters gives 12 and
        // endIndex is 14, so the result is "00". The result is null if either marker is missing.
        int startIndex = message.indexOf(start);
        int endIndex = message.indexOf(end);
        if (startIndex > -1 && endIndex > -1) {
            value = message.substring(startIndex + start.length(), endIndex);
        }
        return value;
    }

    /**
     * 移除开始标记到结束标记(含标记)之间的内容
     *
     * @param message
     * @param start
     * @param end
     * @return
     */
    public static String removeValue(String message, String start, String end) {
        int startIndex = message.indexOf(start);
        int endIndex = message.indexOf(end);
        if (startIndex > -1 && endIndex > -1) {
            // Example: "x <t>1</t> y" with markers <t> and </t> leaves "x " and " y", which are
            // trimmed and joined into "xy". The space between the two halves is lost.
            String first = message.substring(0, startIndex);
            if (first != null) {
                first = first.trim();
            }
            String second = message.substring(endIndex + end.length());
            if (second != null) {
                second = second.trim();
            }
            return first + second;
        }
        // If either marker is absent, the message comes back unchanged.
        return message;
    }

    public static String replaceValue(String message, String start, String end, String value) {
        int startIndex = message.indexOf(start);
        int endIndex = message.indexOf(end);
        if (startIndex > -1 && endIndex > -1) {
            String first = message.substring(0, startIndex);
            if (first != null) {
                first = first.trim();
            }
            String second = message.substring(endIndex + end.length());
            if (second != null) {
                second = second.trim();
            }
            // Example: "a <t>1</t> b" with value "2" becomes "a<t>2</t>b". The markers are put
            // back around the new value, and the outer whitespace is trimmed away.
            return first + start + value + end + second;
        }
        return message;
    }

    /**
     * 解析循环明细报文
     *
     * @param message
     * @return
     */
    public static List<Map<String, String>> getDetailList(String message) {
        List<Map<String, String>> detailList = new ArrayList<Map<String, String>>();
        if (message != null && message.length() > 0) {
            // The fragment holds repeated <map> siblings, which alone cannot form a document.
            // Wrapping it in one loopData root makes it parse. A parse failure gives a null
            // document and therefore an empty list.
            Document document = parseXML("<?xml version=\"1.0\" encoding=\"GBK\"?><loopData>" + message + "</loopData>");
            if (document != null) {
                Element rootElement = document.getRootElement();
                if (rootElement != null) {
                    // Only direct <map> children of the root are read; other elements in the
                    // fragment are ignored.
                    List<Element> dataElementList = rootElement.elements("map");
                    if (dataElementList != null) {
                        for (Element dataElement : dataElementList) {
                            List<Element> elementList = dataElement.elements();
                            if (elementList != null) {
                                // A new map is made for each <map> element. Child names become
                                // keys, and a repeated child name keeps only its last value.
                                Map<String, String> detailMap = new HashMap<String, String>();
                                for (Element element : elementList) {
                                    String name = element.getName();
                                    String value = element.getTextTrim();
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

    // ================================================================
    // ============================常用工具=============================

    public static String getBillCode(String message) {
        // Like every getter below, this reads the first text between the opening and closing tag
        // by plain string search. It returns null when either tag is missing.
        return splitValue(message, "<billCode>", "</billCode>");
    }

    public static String getTradeName(String message) {
        return splitValue(message, "<tradeName>", "</tradeName>");
    }

    public static String getSyncFlag(String message) {
        return splitValue(message, "<syncFlag>", "</syncFlag>");
    }

    public static String getBankSerialId(String message) {
        return splitValue(message, "<bankSerialId>", "</bankSerialId>");
    }

    public static String getRetCode(String message) {
        return splitValue(message, "<retCode>", "</retCode>");
    }

    public static String getCanalCode(String message) {
        return splitValue(message, "<canalCode>", "</canalCode>");
    }

    public static String getVoucherType(String message) {
        return splitValue(message, "<voucherType>", "</voucherType>");
    }

    public static String getSerialId(String message) {
        return splitValue(message, "<serialId>", "</serialId>");
    }

    public static String getAccountCode(String message) {
        return splitValue(message, "<accountCode>", "</accountCode>");
    }

}
