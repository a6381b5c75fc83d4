/*
 * Abstract base for handlers that take a parsed XML request and return a string response through
 * execute. getResponseTemplate loads the response skeleton named by the request's tradeCode and
 * copies the request's serial and corp codes into it. The other helpers build SQL text: a quoted
 * account list, a parameterised insert, and status queries whose table depends on the voucher
 * type. getJdbcUtil fetches the JDBC helper from the application context and wraps lookup failures
 * in BusinessException, which must be unchecked because these methods declare no throws.
 */
package com.platform.external.handler;

import com.platform.external.exception.BusinessException;
import com.platform.external.tooklit.DateUtil;
import com.platform.external.tooklit.XmlUtil;
import com.platform.toolkit.ContextUtil;
import com.platform.toolkit.JdbcUtil;

import java.io.FileNotFoundException;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.springframework.beans.BeansException;

public abstract class BaseHandler {

    /***
     * 查询单位信息 sys_unit_info
     * 
     */
    protected final static String select_unitInfo = "select unitCode,unitName,parentCode from sys_unit_info where corpCode = ? and unitCode = ? and statusCode = 1";

    /***
     * 根据单据代码查询单据数量 cms_payment_info
     */
    protected final static String select_billCode = "select count(0) from cms_payment_info "
            + "where corpCode = ? and billCode = ?";

    /***
     * 根据银行账号查询账户信息 v_account_dtl
     */
    protected final static String select_accountInfo = "select * from v_account_dtl" + " where corpCode = ? and "
            + "accountCode = ? ";

    /**
     * 请求报文头部节点
     */
    protected String reqheader = "/request/header";

    /**
     * 请求报文体节点
     */
    protected String reqbody = "/request/body";

    /**
     * 响应报文头部节点
     */
    protected String resheader = "/response/header";

    /**
     * 响应报文体节点
     */
    protected String resbody = "/response/body";

    abstract public String execute(Document reqDoc) throws BusinessException;

    public Document getResponseTemplate(Document reqDoc) {

        // The tradeCode picks the template file, e.g. tradeCode 1001 loads /response/1001.xml.
        String fileName = XmlUtil.getTextTrim(reqDoc, reqheader + "/tradeCode");

        Document resDoc;
        try {
            // Any slash, backslash or ".." is rejected so the name stays a single file under
            // /response/. A null tradeCode passes this check, and concatenation then turns it into
            // /response/null.xml.
            if (fileName != null && (fileName.contains("/") || fileName.contains("\\") || fileName.contains(".."))) {
                // Thrown here so it reaches the catch below and is reported as the same
                // ERROR_000006 load failure.
                throw new FileNotFoundException(fileName);
            }
            resDoc = XmlUtil.loadFile("/response/" + fileName + ".xml");
        } catch (DocumentException e) {
            // Both failures share ERROR_000006. This one is for a template that cannot be parsed;
            // the next is for a bad or missing file.
            throw new BusinessException("ERROR_000006", "组包错误！", e);
        } catch (FileNotFoundException e) {
            throw new BusinessException("ERROR_000006", "加载响应模板失败！", e);
        }
        // 将请求部分的内容拷贝到响应
        XmlUtil.setTextTrim(resDoc, resheader + "/resTime", DateUtil.getNow());
        // Echoing serialId and corpCode lets the response be matched to its request. resTime is
        // stamped from DateUtil.getNow().
        XmlUtil.setTextTrim(resDoc, resheader + "/serialId", XmlUtil.getTextTrim(reqDoc, reqheader + "/serialId"));
        XmlUtil.setTextTrim(resDoc, resheader + "/corpCode", XmlUtil.getTextTrim(reqDoc, reqheader + "/corpCode"));

        return resDoc;
    }

    /**
     * 过滤空串，并以逗号隔开所有的账号（每个账号加单引号）
     */
    protected String getAccountCodeData(Document doc) {
        List<Element> accList = XmlUtil.getElements(doc, reqbody + "/list");
        String accountCode = null;
        StringBuffer sb = new StringBuffer();
        int i = 0;
        for (Element element : accList) {
            // 转换成账号字符串
            accountCode = element.elementTextTrim("accountCode");
            // Null or blank codes are skipped, and i counts only the codes kept, so commas fall
            // only between kept values.
            if (accountCode != null && !"".equals(accountCode)) {
                if (i > 0) {
                    sb.append(",");
                }
                // 转义单引号，防止拼接进SQL时被注入
                sb.append("'").append(accountCode.replace("'", "''")).append("'");
                i++;
            }
        }

        // Returns an empty string when the list is empty or every code is blank.
        return sb.toString();

    }

    /*
     * 按表名和字段名列表拼接插入语句，并以字段值列表作为参数执行
     */
    protected void insertByTableName(JdbcUtil jdbcUtil, String tableName, List<String> fieldNameList,
            List<Object> fieldInfoList) {
        // The table and column names are put into the text as given; only the values are bound.
        // For example, table t with names [a,b] gives insert into t (a,b) values (?,?).
        StringBuffer sql = new StringBuffer();
        sql.append("insert into ");
        sql.append(tableName);
        sql.append(" (");

        for (int i = 0; i < fieldNameList.size(); i++) {
            if (i > 0) {
                sql.append(",");
            }
            sql.append(fieldNameList.get(i));
        }

        sql.append(") values (");

        for (int i = 0; i < fieldNameList.size(); i++) {
            if (i > 0) {
                sql.append(",");
            }
            sql.append("?");
        }

        sql.append(")");

        // The values must match the names in count and order, because toArray fills the
        // placeholders by position.
        jdbcUtil.execute(sql.toString(), fieldInfoList.toArray());

    }

    /**
     * 按单据类型拼接单据状态查询语句：1 查 bus_payment_info，3 查 bus_salary_info，2 查 bus_summary_info，其余查 bus_allocate_order
     */
    protected String select_business(Integer voucherType) {
        StringBuffer hsql = new StringBuffer();
        hsql.append("SELECT a.serialID transferId,a.wishTime tradeTime,a.retReason,a.billStatus,b.typeName FROM ");
        // Comparing with an int unboxes voucherType, so a null value throws NullPointerException.
        // Any value other than 1, 2 or 3, such as 0 or 4, falls through to bus_allocate_order.
        if (1 == voucherType) {
            hsql.append(" bus_payment_info ");
        } else if (3 == voucherType) {// 工资
            hsql.append(" bus_salary_info ");
        } else if (2 == voucherType) {// 款项汇总
            hsql.append(" bus_summary_info ");
        } else {
            hsql.append(" bus_allocate_order ");
        }

        // LEFT JOIN keeps bills whose status has no entry in init_bill_status; their typeName
        // comes back null.
        hsql.append(" a LEFT JOIN init_bill_status b on a.billStatus=b.typeCode");
        // The two placeholders bind corpCode and then billCode.
        hsql.append("  where a.corpCode=? and a.billCode=? ");
        return hsql.toString();
    }

    /*
     * 按单据类型拼接明细状态查询语句：3 查 bus_salary_detail，其余查 bus_summary_detail
     */
    protected String select_business_dtl(Integer voucherType) {
        StringBuffer hsql = new StringBuffer();
        hsql.append("SELECT a.billStatus,b.typeName FROM ");
        // Only 3 is told apart here; a null voucherType throws on unboxing just as above.
        if (3 == voucherType) {// 工资
            hsql.append(" bus_salary_detail ");
        } else {// 款项
            hsql.append(" bus_summary_detail ");
        }

        hsql.append(" a LEFT JOIN init_bill_status b on a.billStatus=b.typeCode");
        hsql.append("  where a.corpCode=? and a.billCode=? ");
        return hsql.toString();
    }

    public JdbcUtil getJdbcUtil() {
        try {
            // 获取工具bean
            return (JdbcUtil) ContextUtil.getBean("jdbcUtil");
        } catch (BeansException e) {
            // A context lookup failure maps to ERROR_000004 and a null reference during lookup
            // maps to ERROR_000005.
            throw new BusinessException("ERROR_000004", "获得注册Bean失败！", e);
        } catch (NullPointerException e) {
            throw new BusinessException("ERROR_000005", "尝试引用空对象！", e);
        }
    }
}
