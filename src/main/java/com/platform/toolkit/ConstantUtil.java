/*
 * Holds the shared constants of the platform: session and page keys, operation-log codes, numeric
 * status ladders for bills and workflow, voucher and bill type codes, bank-direct trade names,
 * interface status strings, business type codes, attachment kinds, warning keys and import/export
 * keys. There are no methods; callers read the fields directly. Every static final int or String
 * here is a compile-time constant, so Java copies its value into each calling class, and changing
 * a value means recompiling those callers too. The two Boolean switches are not final, so they are
 * global state that any code can reassign while the program runs.
 */
package com.platform.toolkit;

import java.io.Serializable;

/**持久常量
 *
 */
@SuppressWarnings("rawtypes")
public class ConstantUtil implements Serializable{

	/**
	 * Fixes the serialization identity; changing it makes previously serialized instances fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -7583030697689532345L;
	/**
	 * 单点模式开关
	 */
	public static Boolean SYSTEM_SINGLE=true;
	/**
	 * 管理员创建企业使用字段
	 */
	public static Boolean MANAGER_CORP_USED=true;
    /**
     * These match what Boolean.toString and String.valueOf produce for a boolean, so a stored flag
     * such as String.valueOf(true) equals TAG_TRUE.
     */
    public static final String TAG_TRUE = "true";
    public static final String TAG_FALSE = "false";
    /**
     * The key strings differ from the field names (LOGIN_USER is "LoginUserInfo"), so anything
     * that stores or reads these entries depends on the string, not the field name.
     */
    public static final String LOGIN_USER ="LoginUserInfo";
    public static final String LOGIN_MENU = "MenuInfoList";
    public static final String LOGIN_AUTH = "UserAuthInfo";
    /**
     * Only the string value is compared, so renaming a field is harmless but changing "platform"
     * or "manager" changes the value itself.
     */
    public static final String USER_PLATFORM = "platform";
    public static final String USER_MANAGER = "manager";
    /**
     * The location and region values are plain lowercase words and must match the stored or sent
     * text exactly, including case.
     */
    public static final String LOCATION_HEAD = "head";
    public static final String REGION_NORTH = "north";
    public static final String REGION_CENTER = "center";
    public static final String REGION_SOUTH = "south";
    /**
     * 系统面板 key
     */
    public static final String SYS_LEAD_INDEX = "system_lead_index";
    /**总对象*/
    public static final String DEFINE_COLLECT = "collect_bank_type";
    /**页面参数对应*/
    public static final String QUERY_BEAN = "queryBean";
    /**
     * Page parameter names used together with QUERY_BEAN; spelling and case must match the names
     * they are paired with.
     */
    public static final String RECORD_LIST = "recordList";
    public static final String ENTITY_INFO = "entityInfo";
    /**货币类型*/
    public static final String CURRENCY_CNY = "CNY";
    /**是否启用*/
    public static final int STATUS_USAGE = 1;
    /**
     * Paired with STATUS_USAGE = 1, so a status field holds 1 for enabled and 0 for disabled.
     */
    public static final int STATUS_LIMIT = 0;

    /**日志常量*/
    public static final String OPERATE_CREATE = "create";
    /**
     * Operation-log action codes; OPERATE_LIMIT and OPERATE_USAGE share their wording with
     * STATUS_LIMIT and STATUS_USAGE.
     */
    public static final String OPERATE_MODIFY = "modify";
    public static final String OPERATE_DELETE = "delete";
    public static final String OPERATE_LIMIT = "limit";
    public static final String OPERATE_USAGE = "usage";
    public static final String OPERATE_CHANGE = "change";
    public static final String OPERATE_CANCEL = "cancel";
    public static final String OPERATE_RESEND = "resend";

    /**
     * Outcome codes that sit beside the action codes above.
     */
    public static final String OPERATE_SUCCESS = "success";
    public static final String OPERATE_FAILURE = "failure";
    public static final String OPERATE_LOCK = "lock";
    /**异常出错状态*/
    public static final int UNUSUAL_SEARCH = 0;
    /**
     * The abnormal-state codes run without gaps from 0 (search) to 4 (delete).
     */
    public static final int UNUSUAL_PAYMENT = 1;
    public static final int UNUSUAL_SUCCESS = 2;
    public static final int UNUSUAL_FAILURE = 3;
    public static final int UNUSUAL_DELETE = 4;

    /**金融工作流前台参数*/
    public static final String CORP_UUID = "corpUUID";
    /**
     * PAGE_TYPE is the parameter name, and the four constants after it are the values it can
     * carry.
     */
    public static final String PAGE_TYPE = "pageType";
    public static final String PAGE_VIEW = "view";
    public static final String PAGE_EDIT = "edit";
    public static final String PAGE_LOAD = "load";
    public static final String PAGE_SUBMIT = "submit";
    /**流程使用状态*/
    public static final int BILL_SAVE = 0;

    /**
     * Bill status codes rise in list order from 0 to 100 with room left between tens; 55, 95 and
     * 99 sit in those gaps, so a new status can take a free number between its neighbours.
     */
    public static final int BILL_WAIT = 10;
    public static final int BILL_BACK = 20;
    public static final int BILL_CANCEL = 30;
    public static final int BILL_DELETE = 40;
    public static final int BILL_PASS = 50;
    public static final int BILL_CERT_VERIFY = 55;
    public static final int BILL_SEND = 60;
    public static final int BILL_QUERY = 70;
    public static final int BILL_WRONG = 80;
    public static final int BILL_FAILURE = 90;
    public static final int BILL_UNUSUAL = 95;
    public static final int BILL_HALF_SUCCESS = 99;
    /**
     * Full success is 100, one above half success (99).
     */
    public static final int BILL_SUCCESS = 100;

    /**凭证类型*/
    public static final int VOUCHER_TYPE_PAYMENT = 1;
    /**
     * Voucher type numbers differ from the bill type numbers further down: summary is 2 here but
     * BILL_TYPE_SUMMARY is 3, and salary is 3 here but 2 there, so converting between the two
     * needs a mapping rather than copying the number.
     */
    public static final int VOUCHER_TYPE_SUMMARY = 2;
    public static final int VOUCHER_TYPE_SALARY = 3;
    public static final int VOUCHER_TYPE_GATHER = 4;
    public static final int VOUCHER_TYPE_DOWN = 5;
    public static final int VOUCHER_TYPE_FIRST = 6;
    public static final int VOUCHER_TYPE_BUDGET = 7;
    /****************** 银企直连交易名 ********************/
    public static final String TRADE_NAME_SYNCACCOUNT = "syncAccount";
    /**
     * Trade names mix camelCase and PascalCase, and each string must be kept exactly as written.
     */
    public static final String TRADE_NAME_QUERYRESULT = "syncQueryResult";
    public static final String TRADE_NAME_QUERYCURBAL = "QueryCurBal";
    public static final String TRADE_NAME_QUERYCURDTL = "QueryCurDtl";
    public static final String TRADE_NAME_QUERYHISBAL = "QueryHisBal";
    public static final String TRADE_NAME_QUERYHISDTL = "QueryHisDtl";
    public static final String TRADE_NAME_TRANSFER = "Transfer";
    public static final String TRADE_NAME_QUERYTRANSFER = "QueryTransfer";
    public static final String TRADE_NAME_BATCHPAYOFF = "BatchPayOff";
    public static final String TRADE_NAME_QUERYBATCHPAYOFF = "QueryBatchPayOff";
    public static final String TRADE_NAME_GATHER = "Gather";
    public static final String TRADE_NAME_QUERYGATHER = "QueryGather";
    public static final String TRADE_NAME_APPROPRIVATE = "Appropriate";
    public static final String TRADE_NAME_QUERYAPPROPRIVATE = "QueryAppropriate";
    public static final String TRADE_NAME_ALLOCATE = "Allocate";

    /**
     * Further trade names.
     */
    public static final String TRADE_NAME_BANK_MONITOR = "BankMonitor";
    public static final String TRADE_NAME_CUSTOMER = "Customer";
    public static final String TRADE_NAME_EMPLOYEE = "Employee";

    /**
     * Further trade names.
     */
    public static final String TRADE_NAME_QUERYBALANCE = "QueryBalance";
    public static final String TRADE_NAME_QUERYDETAIL = "QueryDetail";

    /**
     * Each single or batch payment name has a matching query name with the prefix "Query".
     */
    public static final String TRADE_NAME_SINGLEPAYMENT = "SinglePayment";
    public static final String TRADE_NAME_QUERYSINGLEPAYMENT = "QuerySinglePayment";
    public static final String TRADE_NAME_BATCHPAYMENT = "BatchPayment";
    public static final String TRADE_NAME_QUERYBATCHPAYMENT = "QueryBatchPayment";
    /**接口交易状态*/
    public static final String VOUCHER_STAT_SUCCESS = "0";
    /**
     * The interface status codes are strings listed out of numeric order, and because they are
     * strings, "10".compareTo("9") is negative; compare them with equals and do not rely on their
     * order.
     */
    public static final String VOUCHER_STAT_UNKNOWN = "1";
    public static final String VOUCHER_STAT_FAILURE = "2";
    public static final String VOUCHER_STAT_EXCEPTION = "9";
    public static final String VOUCHER_STAT_HALF_SUCCESS = "10";
    public static final String VOUCHER_STAT_WAIT_SEND = "3";
    public static final String VOUCHER_STAT_SEND_QUEUE = "4";
    public static final String VOUCHER_STAT_SEND_CLIENT = "5";
    public static final String VOUCHER_STAT_SEND_BANK = "6";
    public static final String VOUCHER_STAT_DEAL_ERROR = "7";
    public static final String VOUCHER_STAT_BANK_ERROR = "8";
    /****
     * 工作流状态
     */
    public static final int FLOW_STATUS_SAVE = 0;

    /**
     * The workflow codes 0 to 50 hold the same values as BILL_SAVE through BILL_PASS, so a
     * workflow status and a bill status of equal meaning compare equal as ints.
     */
    public static final int FLOW_STATUS_WAIT = 10;
    public static final int FLOW_STATUS_BACK = 20;
    public static final int FLOW_STATUS_CANCEL = 30;
    public static final int FLOW_STATUS_DELETE = 40;
    public static final int FLOW_STATUS_PASS = 50;
    /****
     * 金融单据类型(与数据字典保持一致)
     */
    public static final int BILL_TYPE_PAYMENT = 1;
    /**
     * The numbers must stay in line with the data dictionary; 9 is unused, and the codes jump to
     * 90, 99 and 100.
     */
    public static final int BILL_TYPE_SALARY = 2;
    public static final int BILL_TYPE_SUMMARY = 3;
    public static final int BILL_TYPE_ALLOCATE = 4;
    public static final int BILL_TYPE_GATHER = 5;
    public static final int BILL_TYPE_DOWN = 6;
    public static final int BILL_TYPE_FIRST = 7;
    public static final int BILL_TYPE_SUMREPORT = 8;
    public static final int BILL_TYPE_TICKET = 10;
    public static final int BILL_TYPE_BUDGET = 90;
    public static final int BILL_TYPE_BALANCE = 99;
    public static final int BILL_TYPE_CORP = 100;

    /**
     * 110 follows the same numbering and matches the string BUSI_TEMPLATE.
     */
    public static final int BILL_TEMPLATE_TABLE = 110;

    /****
     * 金融业务类型
     */
    public static final String BUSI_PAYMENT = "1";
    /**
     * These business codes are the string forms of the bill type numbers:
     * String.valueOf(BILL_TYPE_SALARY) gives "2", which equals BUSI_SALARY, and likewise for 1 to
     * 7, 90, 99, 100 and 110.
     */
    public static final String BUSI_SALARY = "2";
    public static final String BUSI_SUMMARY = "3";
    public static final String BUSI_ALLOCATE = "4";
    public static final String BUSI_GATHER = "5";
    public static final String BUSI_DOWN = "6";
    public static final String BUSI_FIRST = "7";
    /**
     * Four names share "8", so equals cannot tell unusual, again, pass and failure apart, and a
     * switch that uses two of them as case labels will not compile.
     */
    public static final String BUSI_UNUSUAL = "8";
    public static final String BUSI_AGAIN = "8";
    public static final String BUSI_PASS = "8";
    public static final String BUSI_FAILURE = "8";
    /**
     * 9 and 10 are unused between the shared "8" and "11".
     */
    public static final String BUSI_DUE_BILL = "11";
    //票据业务
    public static final String BUSI_BILL_APPLY = "13";
    /**
     * Bill business codes from 13 to 17, kept below the 20s block.
     */
    public static final String BUSI_BILL_REVOKE = "14";
    public static final String BUSI_BILL_PAYOFF = "15";
    public static final String BUSI_BILL_MAKEUP = "16";
    public static final String BUSI_BILL_HANDLING = "17";

    /**
     * Storage-related codes from 20 to 24.
     */
    public static final String BUSI_BILL_STORAGE = "20";
    public static final String BUSI_BILL_DEPOSIT = "21";
    public static final String BUSI_BILL_RETRIEVE = "22";
    public static final String BUSI_BILL_EXTRACT = "23";
    public static final String BUSI_BILL_DEPOSIT_COMFIRM = "24";

    /**
     * From here on, each business group takes a block of ten: the round number is the base action,
     * and the following codes are its deal, arrive or relieve steps.
     */
    public static final String BUSI_DEPUTE = "30";
    public static final String BUSI_DEPUTE_DEAL = "31";
    public static final String BUSI_DEPUTE_ARRIVE = "32";

    public static final String BUSI_ENDORSE = "40";
    public static final String BUSI_ENDORSE_DEAL = "41";

    /**
     * 50 is discount, 51 its deal step and 52 its arrive step.
     */
    public static final String BUSI_DISCOUNT = "50";
    public static final String BUSI_DISCOUNT_DEAL = "51";
    public static final String BUSI_DISCOUNT_ARRIVE = "52";

    /**
     * Buyback has no block of its own and uses 53 and 54 inside the discount fifties.
     */
    public static final String BUSI_BUYBACK = "53";
    public static final String BUSI_BUYBACK_DEAL = "54";

    /**
     * Pledge fills 60 to 63; 63 is the relieve step.
     */
    public static final String BUSI_PLEDGE = "60";
    public static final String BUSI_PLEDGE_DEAL = "61";
    public static final String BUSI_PLEDGE_ARRIVE = "62";
    public static final String BUSI_PLEDGE_RELIEVE = "63";

    /**
     * Displace uses 70 and 71.
     */
    public static final String BUSI_DISPLACE = "70";
    public static final String BUSI_DISPLACE_DEAL = "71";

    /**
     * Pool codes pair each apply with a confirm: 80/81 for in and 82/83 for out.
     */
    public static final String BUSI_POOL_APPLY_IN = "80";
    public static final String BUSI_POOL_CONFIRM_IN = "81";
    public static final String BUSI_POOL_APPLY_OUT = "82";
    public static final String BUSI_POOL_CONFIRM_OUT = "83";

    /**
     * 94 is unused in the budget range, which runs 90 to 93 and then 95.
     */
    public static final String BUSI_BUDGET = "90";
    public static final String BUSI_BUDGET_REPORT = "91";
    public static final String BUSI_BUDGET_ADDITION = "92";
    public static final String BUSI_BUDGET_COLLECT = "93";
    public static final String BUSI_BUDGET_ALLOCATE = "95";

    /**
     * These equal the string forms of BILL_TYPE_BALANCE, BILL_TYPE_CORP and BILL_TEMPLATE_TABLE;
     * 111 and 112 extend the template code.
     */
    public static final String BUSI_POOL_BALANCE = "99";
    public static final String BUSI_CORP = "100";
    public static final String BUSI_TEMPLATE = "110";
    public static final String BUSI_TEMPLATE_CREATE = "111";
    public static final String BUSI_TEMPLATE_ORDER = "112";
    
    /****************** 银企直连前后端参数对应 ********************/
    public static final String IMG_QR_NAME = "phoneQr.png";
    /**
     * Attachment kinds are camelCase strings, and each must match the stored value exactly.
     */
    public static final String ATTACH_TYPE_SUM = "summary";
    public static final String ATTACH_TYPE_PAY = "payment";
    public static final String ATTACH_TYPE_SAL = "salary";
    public static final String ATTACH_TYPE_CORP = "corpInfo";
    public static final String ATTACH_TYPE_BUSALL = "busAllocateOrder";
    public static final String ATTACH_TYPE_DELIVER_CREATE = "ticketDeliverCreate";
    public static final String ATTACH_TYPE_RECEIVE_CREATE = "ticketReceiveCreate";
    public static final String ATTACH_TYPE_TICKET_MAKEUP = "ticketTicketMakeUp";
    /****************** 银企直连渠道编号 ********************/
    /**主企业*/
    public static final String CANAL_BC = "9020";
    /**通用渠道*/
    public static final String CANAL_COMM = "9061";
    /**系统预警*/
    public static final String WARN_RECEIVE = "warn_receive";
    /**
     * Warning keys all share the "warn_" prefix.
     */
    public static final String WARN_DELIVER ="warn_deliver";
    public static final String WARN_DEPUTE = "warn_depute";
    public static final String WARN_DISCOUNT = "warn_discount";
    public static final String WARN_PLEDGE = "warn_pledge";
    /**is_double_audit**/
    public static final String DOUBLE_AUDIT = "double_audit";
    
    /** 导入导出*/
    public static final String USER_MENU = "userMenu";
    /**
     * Import/export keys; USER_ROLE and ROLE_USER are different strings ("userRole" and
     * "roleUser") and must not be swapped.
     */
    public static final String USER_UNIT = "userUnit";
    public static final String USER_ROLE = "userRole";
    public static final String ROLE_USER = "roleUser";
    public static final String ROLE_MENU = "roleMenu";
}
