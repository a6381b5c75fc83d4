/*
 * Parses an automatic allocation receipt and records what it produced. The head carries the corp,
 * policy and allocate codes plus a comma-separated list of detail UUIDs; each UUID names its own
 * element in the message, which is loaded into an AllocateOrder and saved to the order and detail
 * tables when its amount is positive. A history row is written afterwards, then the task run info
 * and the message log are updated. Any exception is printed and turns the result into false.
 */
package com.platform.scheduler.parser;

import com.platform.entity.AllocateOrder;
import com.platform.toolkit.CheckUtil;
import com.platform.toolkit.DateUtil;
import com.platform.external.tooklit.EntityUtil;
import com.platform.toolkit.LogUtil;
import com.platform.toolkit.XmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 自动调拨回执
 *
 */
public class AutoAllocateParser extends BaseParser {

    /**
     * Both inserts take parameters in the column order listed here; the argument lists in
     * insertAllocateHistory and insertAllocateDetail must follow it.
     */
    private static String insert_allocate_history = "insert into bus_allocate_history (linkUUID,corpCode,policyCode,allocateCode,allocateTime) values (?,?,?,?,?)";
    private static String insert_allocate_detail = "insert into bus_allocate_detail (linkUUID,corpCode,policyCode,allocateCode,parentAcc,bankAcc,tradeTime,tradeMoney,orderUUID) values (?,?,?,?,?,?,?,?,?)";

    public boolean execute(String message) {
        return parseAutoAllocateMessage(message);
    }

    /**
     * Synchronized on the parser instance, so concurrent receipts handled by one instance are
     * parsed one at a time.
     */
    private synchronized boolean parseAutoAllocateMessage(String message) {
        try {
            String headInfo = XmlUtil.splitValue(message, "<head>", "</head>");
            String corpCode = XmlUtil.splitValue(headInfo, "<corpCode>", "</corpCode>");
            // sendTime is read from the whole message rather than from the head block, so the
            // first sendTime element anywhere in the message is used.
            String sendTime = XmlUtil.splitValue(message, "<sendTime>", "</sendTime>");
            String policyCode = XmlUtil.splitValue(headInfo, "<policyCode>", "</policyCode>");
            String allocateCode = XmlUtil.splitValue(headInfo, "<allocateCode>", "</allocateCode>");
            //详细调拨订单信息的UUID列表
            String detailUUIDList = XmlUtil.splitValue(headInfo, "<detailUUIDList>", "</detailUUIDList>");
            // An empty or absent UUID list skips detail parsing, but the history row and task
            // update below still run.
            if (detailUUIDList != null && !"".equals(detailUUIDList)) {
                // With a list such as u1,u2 each UUID is parsed in turn; a single UUID without a
                // comma takes the else branch.
                if (detailUUIDList.indexOf(",") > -1) {
                    String[] detailUUIDArray = detailUUIDList.split(",");
                    for (String detailUUID : detailUUIDArray) {
                        parseAllocateDetail(message, allocateCode, detailUUID);
                    }
                } else {
                    //只有一条明细订单
                    parseAllocateDetail(message, allocateCode, detailUUIDList);
                }
            }
            //保存自动调拨历史数据
            insertAllocateHistory(corpCode, policyCode, allocateCode);
            //更新任务执行情况
            updateTaskInfo(corpCode, policyCode, policyCode, sendTime, "生成自动调拨单据" + allocateCode + "成功");
            //写报文回执轨迹
            LogUtil.writeMessage(corpCode, "autoAllocate", message);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 通过调拨单生成的回执记录
     */
    private void insertAllocateHistory(String corpCode, String policyCode, String allocateCode) {
        getJdbcUtil().execute(insert_allocate_history, EntityUtil.getUUID(), corpCode, policyCode, allocateCode, DateUtil.getDate());
    }

    private void parseAllocateDetail(String message, String allocateCode, String detailUUID) {
        AllocateOrder allocateOrder = new AllocateOrder();
        // Extracts the body between <detailUUID> and </detailUUID>, so the detail element's tag
        // must equal the UUID listed in the head.
        String detailInfo = XmlUtil.splitValue(message, "<" + detailUUID + ">", "</" + detailUUID + ">");
        if (CheckUtil.isNotEmpty(detailInfo)) {
            EntityUtil.loadEntity(allocateOrder, detailInfo);
            // Orders with an amount of zero or less are dropped, so only positive amounts reach
            // the order and detail tables.
            if (allocateOrder.getTradeMoney() > 0) {
                insertAllocateOrder(allocateOrder);
                insertAllocateDetail(allocateOrder);
            }
        }
    }

    /**
     * Copies the order into a detail row under a fresh UUID, mapping collectAccount to parentAcc,
     * relationAccount to bankAcc and wishTime to tradeTime.
     */
    private void insertAllocateDetail(AllocateOrder allocateOrder) {
        List<Object> fieldValueList = new ArrayList<Object>();
        fieldValueList.add(EntityUtil.getUUID());
        fieldValueList.add(allocateOrder.getCorpCode());
        fieldValueList.add(allocateOrder.getPolicyCode());
        fieldValueList.add(allocateOrder.getAllocateCode());
        fieldValueList.add(allocateOrder.getCollectAccount());
        fieldValueList.add(allocateOrder.getRelationAccount());
        fieldValueList.add(allocateOrder.getWishTime());
        fieldValueList.add(allocateOrder.getTradeMoney());
        fieldValueList.add(allocateOrder.getOrderUUID());
        getJdbcUtil().update(insert_allocate_detail, fieldValueList);
    }

    /**
     * 保存调拨订单,只插入非空字段
     */
    private void insertAllocateOrder(AllocateOrder allocateOrder) {
        // Builds the insert from the entity's non-null fields only, letting the table defaults
        // fill the rest; for fields corpCode=C1, wishTime=null, tradeMoney=5 the SQL becomes
        // insert into bus_allocate_order (corpCode,tradeMoney) values (?,?).
        StringBuffer sql = new StringBuffer();
        Map<String, Object> fieldInfoMap = EntityUtil.getEntityField(allocateOrder);
        List<Object> fieldValueList = new ArrayList<Object>();
        sql.append("insert into bus_allocate_order (");
        int addFieldIndex = 0;
        Iterator<String> itr = fieldInfoMap.keySet().iterator();
        // Column names and values are collected in the same pass, which keeps each placeholder
        // aligned with its value whatever order the map iterates in.
        while (itr.hasNext()) {
            String fieldName = itr.next();
            Object fieldValue = fieldInfoMap.get(fieldName);
            if (fieldValue != null) {
                if (addFieldIndex > 0) {
                    sql.append(",");
                }
                sql.append(fieldName);
                fieldValueList.add(fieldValue);
                addFieldIndex++;
            }
        }
        // One placeholder is emitted per column actually added, so the count matches
        // fieldValueList.
        if (addFieldIndex > 0) {
            sql.append(") values (");
            for (int i = 0; i < addFieldIndex; i++) {
                if (i > 0) {
                    sql.append(",");
                }
                sql.append("?");
            }
            sql.append(")");
        }
        System.out.println("新增调拨单据：" + sql.toString());
        getJdbcUtil().update(sql.toString(), fieldValueList);
    }
}
