/*
 * Shared base for the handlers in this package. It holds the XPath roots of request and response
 * documents and common SQL, fetches the JdbcUtil bean from the Spring context, and builds a
 * response document from an XML template named by the request's trade code. Subclasses implement
 * execute. QueryCurBal, for example, calls getResponseTemplate first, then getAccountCodeData and
 * getJdbcUtil. Further helpers build a parameterised insert and choose the business table for a
 * voucher type.
 */
package com.platform.external.handler.cgnbHandler;

import com.platform.external.exception.BusinessException;
import com.platform.external.tooklit.DateUtil;
import com.platform.external.tooklit.XmlUtil;
import com.platform.toolkit.ContextUtil;
import com.platform.toolkit.JdbcUtil;

import java.io.FileNotFoundException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.springframework.beans.BeansException;

public abstract class BaseHandler
{
    
    /**
     * These roots prefix XPath lookups, e.g. reqheader + "/corpCode" reads
     * /request/header/corpCode.
     */
    protected String reqheader = "/request/header";
    protected String reqbody = "/request/body";
    protected String resheader = "/response/header";
    protected String resbody = "/response/body";
    protected static final String select_unitInfo = "select unitCode,unitName,parentCode from sys_unit_info where corpCode = ? and unitCode = ? and statusCode = 1";
    protected static final String select_billCode = "select count(0) from cms_payment_info where corpCode = ? and billCode = ?";
    protected static final String select_accountInfo = "select * from v_account_dtl where corpCode = ? and accountCode = ? ";
    
    /**
     * 生成数据处理程序
     * @param doc：被处理对象
     * @param parameter：上下文参数
     * @return 
     * @throws BusinessException
     */
    public abstract String execute(Document doc, Map<String, String> parameter) throws BusinessException;
    
    /**
     * Spring lookup failures and null pointers are both rethrown as BusinessException with
     * distinct codes, so callers handle just one exception type.
     */
    public JdbcUtil getJdbcUtil()
    {
        try
        {
            return (JdbcUtil)ContextUtil.getBean("jdbcUtil");
        }
        catch (BeansException e)
        {
            throw new BusinessException("ERROR_000004", "获得注册Bean失败！", e);
        }
        catch (NullPointerException e)
        {
            throw new BusinessException("ERROR_000005", "尝试引用空对象！", e);
        }
        
    }
    
    /**
     * The trade code from the request header names the template, so tradeCode "X" loads
     * /response/X.xml. Header time, serialId and corpCode are then filled from the clock and the
     * parameter map.
     */
    public Document getResponseTemplate(Document reqDoc, Map<String, String> parameter)
    {
        //加载响应模板
        String fileName = XmlUtil.getTextTrim(reqDoc, reqheader + "/tradeCode");
        // The name is checked before loading, so only files directly under /response can be read.
        if (!isWithinResponseFolder(fileName))
        {
            throw new BusinessException("ERROR_000006", "加载响应模板失败！");
        }
        Document resDoc = null;
        try
        {
            resDoc = XmlUtil.loadFile("/response/" + fileName + ".xml");
        }
        catch (DocumentException e)
        {
            throw new BusinessException("ERROR_000006", "组包错误！", e);
        }
        catch (FileNotFoundException e)
        {
            throw new BusinessException("ERROR_000006", "加载响应模板失败！", e);
        }
        XmlUtil.setTextTrim(resDoc, resheader + "/resTime", DateUtil.getNow());
        // The serial id and corp code come from the parameter map, not from the request document.
        XmlUtil.setTextTrim(resDoc, resheader + "/serialId", parameter.get("serialId"));
        XmlUtil.setTextTrim(resDoc, resheader + "/corpCode", parameter.get("corpCode"));
        return resDoc;
        
    }
    
    /**
     * Resolves the name under /response and normalises it. "a" gives /response/a.xml and passes,
     * while "../b" normalises to /b.xml and fails startsWith. A name the path API rejects returns
     * false.
     */
    private static boolean isWithinResponseFolder(String fileName)
    {
        try
        {
            Path base = Paths.get("/response");
            Path target = base.resolve(fileName + ".xml").normalize();
            return target.startsWith(base) && !target.equals(base);
        }
        catch (InvalidPathException e)
        {
            return false;
        }
    }
    
    /**
     * Joins the non-empty accountCode texts of the request list elements as a quoted,
     * comma-separated string. For A1, an empty code and B2 it returns 'A1','B2'. With no usable
     * code it returns "".
     */
    protected String getAccountCodeData(Document doc)
    {
        List<Element> accList = XmlUtil.getElements(doc, reqbody + "/list");
        String accountCode = null;
        StringBuffer sb = new StringBuffer();
        int i = 0;
        for (Element element : accList)
        {
            accountCode = element.elementTextTrim("accountCode");
            if (accountCode == null || "".equals(accountCode))
                continue;
            if (i > 0)
                sb.append(",");
            sb.append("'").append(accountCode).append("'");
            i++;
        }
        return sb.toString();
    }
    
    /**
     * 向指定数据表插入相关内容
     * @param jdbcUtil
     * @param tableName：插入的表名
     * @param fieldNameList：被插入的字段名集合参数
     * @param fieldInfoList：被插入的字段名对应的值
     */
    protected void insertByTableName(JdbcUtil jdbcUtil,
                                     String tableName,
                                     List<String> fieldNameList,
                                     List<Object> fieldInfoList)
    {
        // Table and column names are concatenated into the SQL text, and only the values are
        // bound. Three fields a, b, c give "insert into t (a,b,c) values (?,?,?)", so
        // fieldInfoList must match fieldNameList in order and count.
        StringBuffer sql = new StringBuffer();
        sql.append("insert into ");
        sql.append(tableName);
        sql.append(" (");
        for (int i = 0; i < fieldNameList.size(); i++)
        {
            if (i > 0)
                sql.append(",");
            sql.append(fieldNameList.get(i));
        }
        sql.append(") values (");
        for (int i = 0; i < fieldNameList.size(); i++)
        {
            if (i > 0)
                sql.append(",");
            sql.append("?");
        }
        sql.append(")");
        jdbcUtil.execute(sql.toString(), fieldInfoList.toArray());
    }
    
    /**
     * voucherType 1, 2 and 3 select the payment, summary and salary tables, and any other value
     * selects bus_allocate_order. A null voucherType throws on unboxing. The aliases transferId
     * and tradeTime are the keys callers read from the result.
     */
    protected String select_business(Integer voucherType){
    	StringBuffer hsql = new StringBuffer();
    	hsql.append("SELECT a.serialID transferId,a.wishTime tradeTime,a.retReason,a.billStatus,b.typeName FROM ");
    	if(1 == voucherType){
    		hsql.append(" bus_payment_info ");
    	} else if(3 == voucherType){
    		hsql.append(" bus_salary_info ");
    	} else if(2 == voucherType){
    		hsql.append(" bus_summary_info ");
    	} else{
    		hsql.append(" bus_allocate_order ");
    	}
    	
    	hsql.append(" a LEFT JOIN init_bill_status b on a.billStatus=b.typeCode");
    	hsql.append("  where a.corpCode=? and a.billCode=? ");
        
        return hsql.toString();
    	
    }
    
    /**
     * Type 3 reads the salary details, and every other type reads the summary details. Both are
     * bound to corpCode and billCode.
     */
    protected String select_business_dtl(Integer voucherType){
        	StringBuffer hsql = new StringBuffer();
        	hsql.append("SELECT a.billStatus,b.typeName FROM ");
        	if(3 == voucherType)
        		hsql.append(" bus_salary_detail ");
        	else
        		hsql.append(" bus_summary_detail ");
        	hsql.append(" a LEFT JOIN init_bill_status b on a.billStatus=b.typeCode");
        	hsql.append("  where a.corpCode=? and a.billCode=? ");
            return hsql.toString();
    	
    }
    
}
