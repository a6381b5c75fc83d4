/*
 * Decides whether a payment may draw on a unit's budget and, if it may, reserves the amount.
 * checkUnitBudget first checks the payment_control setting and the subject. It then looks up the
 * cycle types whose dates cover wishTime and uses the private helpers to walk the unit tree. Going
 * down checks the child units, and going up checks the parent units, each requiring a finished
 * budget report. Last, it compares tradeMoney with the remaining balance and adds it to
 * transitMoney for each covering cycle. Because the entry method is static synchronized,
 * concurrent calls within one JVM run the check and the update one at a time.
 */
package com.platform.external.tooklit;

import com.platform.external.exception.BusinessException;
import com.platform.external.exception.EntityLostException;
import com.platform.external.exception.FieldLengthException;
import com.platform.external.exception.FieldNullException;
import com.platform.toolkit.JdbcUtil;

import java.util.List;
import java.util.Map;

public class BudgetUtil {

    /**
     * Reads the active (statusCode=1) setting value for a corporation and setting code;
     * checkUnitBudget asks for payment_control.
     */
    private static final String select_defineInfo               = "SELECT a.defineValue FROM sys_define_info a where a.statusCode=1 and a.corpCode=? and a.defineCode=?";
    // 查询单位预算信息 1，启用
    private static final String select_unitBudget               = "SELECT a.collectFlag FROM bgt_unit_budget a where a.corpCode=? and a.unitCode=? and a.statusCode=1";
    /**
     * Active direct children of a unit; the collect-status helpers use it to tell summary units
     * (with children) from leaf units.
     */
    private static final String select_childerUnitInfo          = "select unitCode from sys_unit_info where corpCode = ? and parentCode = ? and statusCode = 1";
    /**
     * checkUnitBudget reads only whether this list is empty, not its cycle types, so any active
     * cycle for the corporation lets the balance check go on.
     */
    private static final String select_bugetCycle                = "SELECT a.cycleType FROM bgt_budget_cycle a where a.corpCode=? and a.statusCode=1 ORDER BY a.cycleType DESC";
    /**
     * Finds the unit's report for a cycle whose period encloses the begin-to-end span of wishTime,
     * restricted to budgetStatus 50 and reportType 0.
     */
    private static final String select_budgetReport          = "select a.collectStatus from bgt_budget_report a where a.corpCode=? and a.unitCode =? and a.cycleType = ? and a.startDate <= ? and a.endDate >= ? and a.budgetStatus = 50 and a.reportType = 0";
    private static final String select_parentUnitInfo        = "select a.parentCode from sys_unit_info a where a.corpCode = ? and a.unitCode = ? and a.statusCode=1";
    private static final String select_budgetSubject         = "select a.controlFlag from bgt_budget_subject a where a.corpCode = ? and a.subjectCode = ? ";
    /**
     * As in the report query, the row's startDate/endDate must enclose the whole span from
     * DateUtil.getBeginDate to getEndDate of wishTime.
     */
    private static final String select_budgetCount             = "SELECT a.budgetMoney,a.additionMoney,a.transitMoney,a.confirmMoney FROM bgt_budget_count a where a.corpCode=? and a.unitCode=? and a.subjectCode=? and a.cycleType =? and a.startDate<=? and a.endDate>=?";
    /**
     * Adds to transitMoney inside the SQL rather than writing a computed total, so the reservation
     * stacks on whatever the row holds; a key with no row updates nothing.
     */
    private static final String update_budgetCount             = "update bgt_budget_count set transitMoney=transitMoney+? where corpCode=? and unitCode=? and subjectCode=? and cycleType=? and startDate<=? and endDate>=?";
    // 查询单位科目
    private static final String select_unit_subject             = "SELECT count(0) from bgt_unit_subject where corpCode=? and unitCode=? and subjectCode=?";

    // 检查预算值(同步执行，余额检查与占用之间不会插入另一笔支付)
    public static synchronized void checkUnitBudget(JdbcUtil jdbcUtil, String corpCode, Map<String, Object> unitInfo, String subjectCode, String wishTime, Double tradeMoney) {
        // 1、查询预算参数，如果参数为“Y”则启动预算
        Map<String, Object> defineMap = jdbcUtil.getMapObject(select_defineInfo, corpCode, "payment_control");
        // A missing setting row gives null here, and null, empty or anything other than Y (in any
        // case) skips all budget control.
        String defineValue = EntityUtil.getStringValue(defineMap, "defineValue");
        if(CheckUtil.isNotEmpty(defineValue) && "Y".equalsIgnoreCase(defineValue)) {
            // 预算是启用的，那么就需要执行预算控制
            // 当前单位信息
            String unitCode = EntityUtil.getStringValue(unitInfo, "unitCode");
            String parentCode = EntityUtil.getStringValue(unitInfo, "parentCode");
            // 1.1、根据单位信息，查询当前的预算信息
            Map<String, Object> unitBudgetMap = jdbcUtil.getMapObject(select_unitBudget, corpCode, unitCode);
            // No active unit budget row means collectFlag is null, and the payment passes with no
            // subject, cycle or balance check.
            Integer collectFlag = EntityUtil.getIntegerValue(unitBudgetMap, "collectFlag");
            // 如果没有查询到预算信息，则认为预算功能没有启用，则不需要校验预算
            if(collectFlag == null) {
                return;
            }
            // 1.2、查询单位科目
            if(CheckUtil.isEmpty(subjectCode)) {
                throw new FieldNullException("启用了单位预算，则预算科目");
            }
            // Subjects over 100 characters are rejected before any subject query runs.
            if(CheckUtil.isOverLength(subjectCode, 100)) {
                throw new FieldLengthException("单位科目");
            }
            // Zero rows means the subject is not assigned to this unit.
            int unitSubject = jdbcUtil.count(select_unit_subject, corpCode, unitCode, subjectCode);
            if(unitSubject <= 0) {
                throw new EntityLostException("该单位尚未设置" + subjectCode + "科目!");
            }
            // 如果单位科目是需要检查预算的科目
            // 获取当前的预算周期
            String select_budget_cycle = "select cycleType from bgt_budget_cycle a where a.corpCode = ? and a.startDate <= ? "
                    + "and a.endDate >= ? and a.statusCode=1 order by a.cycleType desc";
            // The same parsed date fills both bounds, so only cycles containing wishTime match;
            // descending order puts the highest cycleType at index 0.
            List<Map<String, Object>>  budgetCycle = jdbcUtil.select(select_budget_cycle, corpCode, DateUtil.parseDate(wishTime), DateUtil.parseDate(wishTime));
            if(budgetCycle == null || budgetCycle.size() < 1) {
                throw new BusinessException("ERROR_000010", "该预算周期尚未汇总!");
            }
            // 周期类型
            Integer cycleType = EntityUtil.getIntegerValue(budgetCycle.get(0), "cycleType");
            // 1.2.1、判断当前预算科目是否为汇总科目，如果是，提示“预算科目不能为汇总科目！”
            String select_child_subject = "select count(1) from bgt_unit_subject a where a.unitCode = ? and a.corpCode = ? "
                    + "and a.subjectCode in (select subjectCode from bgt_budget_subject b where b.corpCode = ? and b.parentCode = ? and b.statusCode=1) ";
            // Arguments follow placeholder order: unitCode, corpCode, then corpCode and
            // subjectCode for the subquery, where subjectCode acts as parent. Any unit subject
            // that is a child of this subject marks it as a summary subject.
            int unitSubjects = jdbcUtil.count(select_child_subject, unitCode, corpCode, corpCode, subjectCode);
            if(unitSubjects > 0) {
                throw new BusinessException("ERROR_000010", "预算科目不能为汇总科目!");
            }
            // 1.2.2、判断当前支付单位或者支付下级单位是否为汇总单位，如果是且科目已经参与汇总，提示“当前单位尚未完成汇总”
            // 检查本单位及本单位以下的部分科目是否参与汇总 没有汇总则抛出异常
            boolean result = checkUnitBudgetCollectStatus(jdbcUtil, corpCode, unitCode, parentCode, subjectCode, wishTime, collectFlag, cycleType);
            if(!result) {
                throw new BusinessException("ERROR_000010", "当前单位尚未完成汇总!");
            }
            // 2、查询预算科目，如果是单独控制，则检查预算可用余额
            Map<String, Object> budgetSubjectMap = jdbcUtil.getMapObject(select_budgetSubject, corpCode, subjectCode);
            Integer controlFlag = EntityUtil.getIntegerValue(budgetSubjectMap, "controlFlag");
            // A subject with no row or controlFlag 0 is not controlled on its own: no balance
            // check and no reservation.
            if(controlFlag == null || controlFlag == 0) {
                return;
            }
            // 科目为单独控制类型
            // 获取最小预算周期
            List<Map<String, Object>> budgetCycleList = jdbcUtil.select(select_bugetCycle, corpCode);
            if(budgetCycleList == null || budgetCycleList.size() <= 0) {
                return;
            }

            // 查询预算
            Map<String, Object> budgetCountMap = jdbcUtil.getMapObject(select_budgetCount, corpCode, unitCode, subjectCode, cycleType,
                    DateUtil.getBeginDate(wishTime), DateUtil.getEndDate(wishTime));
            // Checked only against the cycleType from index 0 of budgetCycle, the highest covering
            // cycle.
            if(budgetCountMap == null || budgetCountMap.size() < 1) {
                throw new BusinessException("ERROR_000010", "当前单位最小预算周期未上报预算");
            }
            Double budgetMoney = EntityUtil.getDoubleValue(budgetCountMap, "budgetMoney");
            Double additionMoney = EntityUtil.getDoubleValue(budgetCountMap, "additionMoney");
            Double transitMoney = EntityUtil.getDoubleValue(budgetCountMap, "transitMoney");
            Double confirmMoney = EntityUtil.getDoubleValue(budgetCountMap, "confirmMoney");
            // Example: budget 1000 + addition 200 - transit 300 - confirm 400 = 500; tradeMoney
            // 600 is rejected, 500 passes since the test is strict.
            Double budgetBal = (budgetMoney + additionMoney - transitMoney - confirmMoney);
            if(tradeMoney > budgetBal) {
                throw new BusinessException("ERROR_000010", "交易金额大于预算可用余额");
            }
            // Reserves in every cycle covering wishTime, not only the one checked; with cycles 3
            // and 1 both rows get transitMoney += tradeMoney.
            for(Map<String, Object> dataMap : budgetCycle) {
                cycleType = EntityUtil.getIntegerValue(dataMap, "cycleType");
                jdbcUtil.execute(update_budgetCount, tradeMoney, corpCode, unitCode, subjectCode, cycleType, DateUtil.getBeginDate(wishTime), DateUtil.getEndDate(wishTime));
            }
        }
    }

    /**
     * 检查本单位及本单位以下的部分科目是否参与汇总
     */
    private static boolean checkUnitBudgetCollectStatus(JdbcUtil jdbcUtil, String corpCode, String unitCode, String parentCode, String subjectCode, String wishTime, int collectFlag, int cycleType) {
        // 1、查询子级单位
        List<Map<String, Object>> childerUnitInfoList = jdbcUtil.select(select_childerUnitInfo, corpCode, unitCode);
        // No active children means a leaf unit, which needs only its own flag and possibly its
        // ancestors checked.
        if(childerUnitInfoList == null || childerUnitInfoList.size() <= 0) {
            // 不是汇总单位
            // 本级不参与汇总的，直接认为是没必要汇总，返回true
            if(collectFlag == 0) {
                return true;
            }
            // 是否是顶级单位
            if("0".equals(parentCode) ) {
                return true;
            }
            // 查询上级单位
            return checkParentUnitCollectStatus(jdbcUtil, corpCode, parentCode, wishTime, cycleType);
        } else {
            // 是汇总单位，
            // 不查询本级单位，只是查询下级单位
            boolean flag = false;
            // Each child that is unfinished throws, so flag ends up holding the result of the last
            // child checked; children with empty codes are skipped.
            for(Map<String, Object> map : childerUnitInfoList) {
                String childerCode = EntityUtil.getStringValue(map, "unitCode");
                if(CheckUtil.isEmpty(childerCode)){
                    continue;
                }
                // 查询下级单位是否有预算参与汇总
                flag = checkChilderUnitCollectStatus(jdbcUtil, corpCode, childerCode, wishTime, cycleType);
            }
            // 本级单位参与汇总时，再检查上级单位
            if(collectFlag == 1) {
                // 本级需要汇总，
                // 检查上级单位是否汇总
                if(!"0".equals(parentCode)) {
                    // When this unit collects and has a parent, the parent's result replaces the
                    // children's. If every child code was empty and collectFlag is 0, flag stays
                    // false.
                    flag = checkParentUnitCollectStatus(jdbcUtil, corpCode, parentCode, wishTime, cycleType);
                }

            }
            return flag;
        }

    }

    /**
     * 检查下级单位是否有预算参与汇总
     */
    private static boolean checkChilderUnitCollectStatus(JdbcUtil jdbcUtil, String corpCode, String childerCode, String wishTime, int cycleType) {
        // 查询下级单位是否有预算参与汇总
        Map<String, Object> unitBudgetMap = jdbcUtil.getMapObject(select_unitBudget, corpCode, childerCode);
        // Missing budget row or collectFlag 0 means the child is not a collecting unit and needs
        // no report.
        Integer collectFlag = EntityUtil.getIntegerValue(unitBudgetMap, "collectFlag");
        if(collectFlag == null || collectFlag == 0) {
            //不是汇总单位
            return true;
        }
        // 查询下级单位汇总状态
        Map<String, Object> budgetReportMap = jdbcUtil.getMapObject(select_budgetReport,
                corpCode, childerCode, cycleType, DateUtil.getBeginDate(wishTime), DateUtil.getEndDate(wishTime));
        // A collecting child must have a matching report row for the cycle and date span.
        if(budgetReportMap == null || budgetReportMap.size() < 1) {
            throw new BusinessException("ERROR_000010", "当前付款单位的子级单位未完成预算汇总！");
        }
        Integer collectStatus = EntityUtil.getIntegerValue(budgetReportMap, "collectStatus");
        // collectStatus 0 means the report is not yet collected; this unboxing expects the column
        // to be present.
        if(collectStatus == 0) {
            throw new BusinessException("ERROR_000010", "当前付款单位的子级单位未完成预算汇总！");
        } else if(collectStatus == 1 && collectFlag == 0) {
            return true;
        } else if(collectStatus == 1 && collectFlag == 1) {
            // 汇总了，还都是汇总单位，那么接着查询每个下级单位
            List<Map<String, Object>> childerList = jdbcUtil.select(select_childerUnitInfo, corpCode, childerCode);
            // Descends into each grandchild; their boolean results are not combined, so only a
            // thrown exception stops the payment.
            for(Map<String, Object> childerMap : childerList) {
                String unitCode = EntityUtil.getStringValue(childerMap, "unitCode");
                if(CheckUtil.isEmpty(unitCode)){
                    continue;
                }
                checkChilderUnitCollectStatus(jdbcUtil, corpCode, unitCode, wishTime, cycleType);
            }
            return true;
        }
        // Any collectStatus other than 0 or 1 is treated as passing.
        return true;
    }

    /**
     * 检查上级单位是否有预算参与汇总
     */
    private static boolean checkParentUnitCollectStatus(JdbcUtil jdbcUtil, String corpCode, String parentCode,  String wishTime, int cycleType) {
        // 查询上级单位是否有预算参与汇总
        Map<String, Object> unitBudgetMap = jdbcUtil.getMapObject(select_unitBudget, corpCode, parentCode);
        // Same rule as for children: an ancestor without a collecting budget ends the upward walk
        // with true.
        Integer collectFlag = EntityUtil.getIntegerValue(unitBudgetMap, "collectFlag");
        if(collectFlag == null || collectFlag == 0) {
            //不是汇总单位
            return true;
        }
        // 查询上级单位汇总状态
        Map<String, Object> budgetReportMap = jdbcUtil.getMapObject(select_budgetReport,
                corpCode, parentCode, cycleType, DateUtil.getBeginDate(wishTime), DateUtil.getEndDate(wishTime));
        // A collecting ancestor must have a report row covering the cycle and date span.
        if(budgetReportMap == null || budgetReportMap.size() < 1) {
            throw new BusinessException("ERROR_000010", "当前付款单位的上级单位未完成预算汇总！");
        }
        Integer collectStatus = EntityUtil.getIntegerValue(budgetReportMap, "collectStatus");
        if(collectStatus == 0) {
            throw new BusinessException("ERROR_000010", "当前付款单位的上级单位未完成预算汇总！");
        } else if(collectStatus == 1 && collectFlag == 0) {
            return true;
        } else if(collectStatus == 1 && collectFlag == 1) {
            // 汇总了，还都是汇总单位，那么接着查询上级单位
            Map<String, Object> parentMap = jdbcUtil.getMapObject(select_parentUnitInfo, corpCode, parentCode);
            // Reads the parent's own parentCode to step one level up.
            String unitCode = EntityUtil.getStringValue(parentMap, "parentCode");
            if(CheckUtil.isEmpty(unitCode)){
                // An empty parentCode ends the walk with success.
                return true;
            }
            // Recurses upward until it reaches a unit that does not collect, has an empty parent
            // code, or fails with an exception.
            return checkParentUnitCollectStatus(jdbcUtil, corpCode, unitCode, wishTime, cycleType);
        }
        return true;
    }
}
