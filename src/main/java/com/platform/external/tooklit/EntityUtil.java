/*
 * Provides static reflection and conversion helpers for bean-style objects and loosely typed maps.
 * Property getters and setters are found with java.beans Introspector, and the property "class" is
 * left out. getEntityField reads every getter into a name-to-value map. loadEntity goes the other
 * way: for each setter it cuts the text between <name> and </name> out of a message and converts
 * it by the setter's parameter type through getFieldTypeClass and convertFieldInfo. The remaining
 * helpers fetch typed values from maps, round and format money, hash with MD5, build random serial
 * numbers and split tab- and CRLF-separated text. Most failures are swallowed and turn into null
 * or a default value.
 */
package com.platform.external.tooklit;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class EntityUtil {

    /**
     * @desctiption 获取实体对象中所有字段
     * @param entity 实体对象
     * @return
     */
    public static Map<String, Object> getEntityField(Object entity) {
        Map<String, Object> fieldInfoMap = new HashMap<>();
        Map<String, Method> getterMethodMap = getGetterMethod(entity.getClass());
        Iterator<String> itr = getterMethodMap.keySet().iterator();
        while(itr.hasNext()) {
            String fieldName = itr.next();
            Object fieldValue = null;
            try {
                // A write-only property has a null getter in the map. The resulting
                // NullPointerException, like any exception thrown by a getter, is swallowed, so
                // the key is still stored, with a null value.
                fieldValue = getterMethodMap.get(fieldName).invoke(entity);
            }
            catch (Exception e) {}
            fieldInfoMap.put(fieldName, fieldValue);
        }
        return fieldInfoMap;
    }

    /**
     * @JDK 反射 获取类实体信息
     * @param entity
     * @return
     */
    public static Map<String, Method> getGetterMethod(Class entity) {
        Map<String, Method> result = new HashMap<>();
        try {
            // Introspector also reports properties inherited from superclasses, including "class"
            // from Object.getClass, which is why that name is skipped below.
            BeanInfo beanInfo = Introspector.getBeanInfo(entity);
            PropertyDescriptor[] propertyArray = beanInfo.getPropertyDescriptors();
            for(PropertyDescriptor property : propertyArray) {
                String name = property.getName();
                if(!"class".equals(name)) {
                    Method getter = property.getReadMethod();
                    result.put(name, getter);
                }
            }
        }
        catch (Exception e) {
            // If introspection fails, the error is printed and whatever was collected so far is
            // returned, normally an empty map.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @desctiption 给实体对象填充值
     * @param entity   实体对象
     * @param message  返回消息
     */
    public static void loadEntity(Object entity, String message) {
        Map<String,Method> setterMethodMap = getSetterMethod(entity.getClass());
        Iterator<String> itr = setterMethodMap.keySet().iterator();
        while(itr.hasNext()) {
            String fieldName = itr.next();
            // The tags are built from the property name exactly as spelled, so a property named
            // amount is looked for between <amount> and </amount>. A null result leaves that
            // property unchanged.
            String fieldValue = XmlUtil.splitValue(message, "<"+fieldName+">", "</"+fieldName+">");
            if(fieldValue != null) {
                try {
                    Method setterMethod = setterMethodMap.get(fieldName);
                    // Conversion failures never reach the caller. A read-only property has a null
                    // setter, which makes getFieldTypeClass return null and convertFieldInfo
                    // throw, and the exception is caught. For a primitive int or double property,
                    // unparsable text converts to null and invoke rejects it, so the property
                    // keeps its old value.
                    setterMethod.invoke(entity, convertFieldInfo(fieldValue, getFieldTypeClass(setterMethod)));
                }
                catch (Exception e) {}
            }
        }
    }

    /**
     * @JDK 反射 获取实体方法
     * @param entity
     * @return
     */
    public static Map<String, Method> getSetterMethod(Class entity) {
        Map<String, Method> result = new HashMap<>();
        try {
            BeanInfo beanInfo = Introspector.getBeanInfo(entity);
            PropertyDescriptor[] propertyArray = beanInfo.getPropertyDescriptors();
            for(PropertyDescriptor property : propertyArray) {
                String name = property.getName();
                if(!"class".equals(name)) {
                    Method setter = property.getWriteMethod();
                    result.put(name, setter);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the first parameter type of the setter, or null when the setter is null or takes no
     * parameters.
     */
    public static Class getFieldTypeClass(Method setterMethod) {
        if(setterMethod != null) {
            Class[] paramClassArray = setterMethod.getParameterTypes();
            if(paramClassArray.length > 0) {
                return paramClassArray[0];
            }
        }
        return null;
    }

    /**
     * @description 根据字段属性把它的值转型为相应类型
     * @param fieldInfo 字段值
     * @param fieldType 字段类型
     * @return
     */
    public static Object convertFieldInfo(String fieldInfo, Class fieldType) {
        if(fieldInfo != null) {
            // Matching is on the simple name, ignoring case; int and double go with Integer and
            // Double. A null fieldType with non-null text throws.
            String className = fieldType.getSimpleName();
            if("String".equalsIgnoreCase(className)) {
                return fieldInfo;
            }
            if("Integer".equalsIgnoreCase(className) || "int".equals(className)) {
                return getInteger(fieldInfo);
            }
            if("Double".equalsIgnoreCase(className) || "double".equals(className)) {
                return getDouble(fieldInfo);
            }
            if("Date".equalsIgnoreCase(className)) {
                return DateUtil.getDateTime(fieldInfo);
            }
        }
        // Null text, and any type other than String, Integer, Double or Date (for example Long or
        // BigDecimal), gives null.
        return null;
    }

    public static List<String> split(String value) {
        List<String> result = new ArrayList<>();
        if(value != null && value.trim().length() > 0) {
            // Without a comma, the whole value is kept untrimmed. With commas, blank pieces are
            // dropped but kept pieces are not trimmed, so "a, ,b" gives ["a", "b"] and "a, b"
            // gives ["a", " b"].
            if(value.indexOf(",") > -1) {
                String[] strArray = value.split(",");
                if(strArray != null) {
                    for(String str : strArray) {
                        if(str != null && str.trim().length() > 0) {
                            result.add(str);
                        }
                    }
                }
            }
            else {
                result.add(value);
            }
        }
        return result;
    }

    /**
     * @desctiption 从Map对象中获取参数
     * @param dataMap
     * @param fieldName
     * @return
     */
    public static Object getFieldValue(Map<String,Object> dataMap, String fieldName) {
        if(dataMap != null && fieldName != null) {
            Object fieldValue = dataMap.get(fieldName);
            if(fieldValue == null) {
                // The upper-case fallback lets "corpName" also find "CORPNAME". It runs only when
                // the first lookup yields null, so a key that is present but mapped to null is
                // treated as absent.
                fieldValue = dataMap.get(fieldName.toUpperCase());
            }
            return fieldValue;
        }
        return null;
    }

    public static String getStringValue(Map<String,Object> dataMap, String fieldName) {
        Object fieldValue = getFieldValue(dataMap, fieldName);
        if(fieldValue != null) {
            if(fieldValue instanceof String) {
                return (String)fieldValue;
            }
            return String.valueOf(fieldValue);
        }
        return null;
    }

    public static Integer getIntegerValue(Map<String,Object> dataMap, String fieldName) {
        Object fieldValue = getFieldValue(dataMap, fieldName);
        if(fieldValue != null) {
            if(fieldValue instanceof Integer) {
                return (Integer)fieldValue;
            }
            // Any non-Integer value goes through its text, so Long 5 gives 5, but Double 5.0
            // becomes "5.0" and throws NumberFormatException to the caller.
            return Integer.valueOf(String.valueOf(fieldValue));
        }
        return null;
    }

    @SuppressWarnings("rawtypes")
    public static Integer getInteger(Map dataMap, String fieldName, int defaultValue) {
        // Unlike getIntegerValue, this has no upper-case fallback, throws on a null map and throws
        // on non-numeric text; only a missing or null value yields defaultValue.
        Object fieldValue = dataMap.get(fieldName);
        if(fieldValue == null) {
            return defaultValue;
        }
        return Integer.valueOf(String.valueOf(fieldValue));
    }

    public static Double getDoubleValue(Map<String,Object> dataMap, String fieldName) {
        Object fieldValue = getFieldValue(dataMap, fieldName);
        if(fieldValue != null) {
            if(fieldValue instanceof Double) {
                return (Double)fieldValue;
            }
            return Double.valueOf(String.valueOf(fieldValue));
        }
        return null;
    }

    public static Date getDateValue(Map<String,Object> dataMap, String fieldName) {
        Object fieldValue = getFieldValue(dataMap, fieldName);
        if(fieldValue != null) {
            if(fieldValue instanceof Date) {
                return (Date)fieldValue;
            }
            return DateUtil.getDateTime(String.valueOf(fieldValue));
        }
        return null;
    }

    /**
     * @description 生成GUID
     * @return
     */
    public static String getUUID(){
        UUID uuid = UUID.randomUUID();
        // Removing the four hyphens leaves 32 hex characters.
        return uuid.toString().replaceAll("-", "");
    }

    /**
     * @desctiption 把字符串转换为Double类型
     * @param value
     * @return
     */
    public static Double getDouble(String value) {
        try {
            return Double.valueOf(value);
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * @desctiption 把字符串转换为Double类型
     * @param value
     * @return
     */
    public static Double getDoubleValue(String value, Double defaultValue) {
        if(value == null || value.equals("")) {
            return defaultValue;
        }
        try {
            // Thousands separators are stripped first, so "1,234.5" gives 1234.5 here, whereas
            // getDouble(String) returns null for the same text.
            return Double.valueOf(value.replaceAll(",",""));
        }
        catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * @desctiption 两数相加，空值按0处理
     * @param v1
     * @param v2
     * @return
     */
    public static Double add(Double v1, Double v2) {
        if(v1 == null) {
            v1 = 0.00;
        }
        if(v2 == null) {
            v2 = 0.00;
        }
        return ArithUtil.add(v1, v2);
    }

    /**
     * @desctiption 计算金额，四舍五入保留两位小数
     * @param amount
     * @return
     */
    public static Double getMoney(Object amount) {
        try {
            // Going through the decimal text avoids the binary expansion of the double: 2.675
            // becomes "2.675" and rounds half-up to 2.68. A null amount becomes "null", fails to
            // parse and yields null.
            BigDecimal s1 = new BigDecimal(String.valueOf(amount));
            s1 = s1.setScale(2, BigDecimal.ROUND_HALF_UP);
            return s1.doubleValue();
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * @desctiption 解析double类型数据
     * @param m
     * @return
     */
    public static String parserMoney(double m){
        //设置金额格式
        DecimalFormat decf=new DecimalFormat("###0.00");
        // The pattern always prints two decimals with no grouping, so 1234.5 gives "1234.50".
        // DecimalFormat rounds half-even by default, so 0.125 gives "0.12", and it uses the
        // default locale's decimal separator.
        return decf.format(m);
    }

    /**
     * 格式化金额
     * @param amount
     * @return
     */
    public static String formatMoney(String amount){
        // Turns decimal text into minor units by removing the point: "12" becomes "1200", "12.5"
        // becomes "1250" and "12.34" becomes "1234". It expects at most two decimals and throws on
        // null.
        int index = amount.indexOf(".");
        if(index == -1){
            return amount + "00";
        }
        String first = amount.substring(0,index);
        String second = amount.substring(index + 1);
        if(second.length() == 1){
            return first + second + "0";
        }
        return first + second;
    }

    /**
     * @desctiption 把字符串转为Integer类型
     * @param value
     * @return
     */
    public static Integer getInteger(String value) {
        try {
            // No trimming is done, so " 5", like any non-integer text or null, returns null.
            return Integer.valueOf(value);
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * @desctiption MD5加密
     * @param str
     * @return
     */
    public static String toMD5(String str) {
        byte[] digesta = null;
        String md5 = "";
        try {
            MessageDigest alga = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
            // that setting.
            alga.update(str.getBytes());
            digesta = alga.digest();
            String[] Digit = {"0","1","2","3","4","5","6","7","8","9","A","B","C","D","E","F"};
            for(int i=0; i < digesta.length; i++){
                // Each byte becomes two upper-case hex digits, high nibble first. Masking with
                // 0xF0 keeps negative bytes in range: byte 0xF3 gives 240 / 16 = 15, so "F", then
                // 3. A 16-byte digest yields 32 characters, and any failure yields "".
                md5 += Digit[(digesta[i] & 0XF0) / 16];
                md5 += Digit[digesta[i] & 0XF];
            }
        }
        catch (Exception e) {
            md5 = "";
        }
        return md5;
    }

    /**
     * @desctiption 生成20位流水号
     * @return
     */
    public synchronized static String createSerialID(){
        // A non-negative nanoTime has at most 19 digits, so the shortfall is filled with a random
        // number of exactly that many digits; for example, 14 digits plus 6 random digits give 20
        // characters. The static synchronized methods share the class lock.
        String nano = String.valueOf(System.nanoTime());
        int len = 20 - nano.length();
        if (len > 0) {
            return nano + String.valueOf(getRadomNumber(len));
        } else if (len < 0) {
            return nano.substring(0, 20);
        } else {
            return nano;
        }
    }

    /**
     * @desctiption 获取指定数字个数的随机数
     * @param radomLength 随机数个数
     * @return
     */
    public synchronized static long getRadomNumber(int radomLength) {
        long baseRangeMin = 1;
        long baseRangeMax = 1;
        // baseRangeMin becomes 10^(n-1) and the span 9×10^(n-1)−1, so the result lies from
        // 10^(n-1) to 10^n−1. For n = 6, that is min 100000 and span 899999, giving 100000 to
        // 999999, always six digits.
        for (int i = 1; i < radomLength; i++) {
            baseRangeMin *= 10;
        }
        baseRangeMax = baseRangeMin * 10;
        baseRangeMax = (baseRangeMax - baseRangeMin) - 1;
        // 生成随机数
        return Math.round(Math.random() * baseRangeMax + baseRangeMin);
    }

    /**
     * @desctiption 获取6位的随机数
     * @return
     */
    public synchronized static long getRadomNumber(){
        return getRadomNumber(6);
    }

    /**
     * @description 同步系统内容
     * @param message
     * @return
     */
    public static List<List<String>> splitSyncMessage(String message) {
        List<List<String>> dataList = new ArrayList<>();
        if(message != null && message.trim().length() > 0) {
            // Lines are split only on CRLF, so LF-only input stays one line, and blank lines are
            // skipped. String.split drops trailing empty fields, so "a\t\t" yields just ["a"].
            String[] lineList = message.split("\r\n");
            for(String line : lineList) {
                if(line != null && line.trim().length() > 0) {
                    List<String> entity = new ArrayList<>();
                    String[] detailList = line.split("\t");
                    for(String detail : detailList) {
                        entity.add(detail);
                    }
                    dataList.add(entity);
                }
            }
        }
        return dataList;
    }

    public static void main(String[] args) {
        // Tab (char 9) separates fields and CR LF (13, 10) ends lines. The doubled CR LF adds an
        // empty line, so the output shows three rows of four fields.
        String message = "this" + (char)9 + "is" + (char)9 + "a" + (char)9 + "test1!" + (char)13 + (char)10 + "this" + (char)9 + "is" + (char)9 + "a" + (char)9 + "test2!" + (char)13 + (char)10 + (char)13 + (char)10  + "this" + (char)9 + "is" + (char)9 + "a" + (char)9 + "test3!" + (char)13 + (char)10;
        List<List<String>> dataList = splitSyncMessage(message);
        for(List<String> data : dataList) {
            for(String str : data) {
                System.out.print(str);
                System.out.print("\t");
            }
            System.out.println("");
        }
    }
}
