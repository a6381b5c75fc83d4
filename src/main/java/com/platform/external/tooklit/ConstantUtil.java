/*
 * Holds the application's shared constant values as public static fields: session and map keys,
 * operation and page tags, numeric status codes for submitted payment forms and approval flows,
 * bill and business type codes in both int and String form, trade names for third-party interface
 * calls, voucher state codes, attachment type names and warning parameter keys. Callers read the
 * fields directly; the class has no methods. It implements Serializable, but since every field is
 * static, an instance carries no serialized state. All fields are final except SYSTEM_SINGLE and
 * MANAGER_CORP_USED, which any caller can reassign, and the new value is then seen by every reader
 * of the class.
 */
package com.platform.external.tooklit;

import java.io.Serializable;

/**
 * @description 系统常量
 **/
public class ConstantUtil implements Serializable {
    //序列封装
    private static final long serialVersionUID = -7583030697689532345L;
    /**
     * indicate that there exist only one unit
     */
    public static Boolean SYSTEM_SINGLE = true;
    /**
     * indicate that use corporation manager or not
     */
    public static Boolean MANAGER_CORP_USED = true;
    /**
     * 登陆用户标记: true
     */
    public static final String TAG_TRUE = "true";
    /**
     * 登陆用户标记：false
     */
    public static final String TAG_FALSE = "false";
    /**
     * 登陆用户基本信息
     */
    public static final String LOGIN_USER = "LoginUserInfo";
    /**
     * 系统登陆用户菜单信息
     */
    public static final String LOGIN_MENU = "MenuInfoList";
    /**
     * 登陆用户权限信息
     */
    public static final String LOGIN_AUTH = "UserAuthInfo";
    /**
     * 二级商户账户第三方平台用户标识平台
     */
    public static final String USER_PLATFORM = "platform";
    /**
     * 二级商户账户第三方平台用户标识管理人员
     */
    public static final String USER_MANAGER = "manager";
    /**
     * 二级商户第三方接口所在环节
     */
    public static final String LOCATION_HEAD = "head";
    /**
     * 查账系统看板信息所在区域：north-北京直辖, center-内陆地区, south-港澳
     */
    public static final String REGION_NORTH = "north";
    /**
     * The three region tags are distinct lower-case words held as Strings, so they must be matched
     * with equals, and a value that differs only in case, such as "North", matches none of them.
     */
    public static final String REGION_CENTER = "center";
    public static final String REGION_SOUTH = "south";
    //系统首页指标参数
    public static final String SYS_LEAD_INDEX = "system_lead_index";
    //代收银行参数
    public static final String DEFINE_COLLECT = "collect_bank_type";
    //查询条件   普交使用参数
    public static final String QUERY_BEAN = "queryBean";
    //普交查询列表  普交使用参数
    public static final String RECORD_LIST = "recordList";
    //实体   普交使用参数
    public static final String ENTITY_INFO = "entityInfo";
    //交易币种
    public static final String CURRENCY_CNY = "CNY";
    //业务状态   概要信息（启用或停用）
    public static final int STATUS_USAGE = 1;
    /**
     * STATUS_LIMIT and STATUS_USAGE form a 0/1 int pair for stopped and enabled, while the
     * OPERATE_* tags below are Strings, so a status number and an operation tag are never equal to
     * each other.
     */
    public static final int STATUS_LIMIT = 0;
    //业务状态   概要信息（创建）
    public static final String OPERATE_CREATE = "create";
    /**
     * Every OPERATE_* value is a distinct lower-case word, so a tag matches at most one of them
     * with equals; "limit" is the freeze operation and is kept separate from "lock".
     */
    public static final String OPERATE_MODIFY = "modify";
    public static final String OPERATE_DELETE = "delete";
    public static final String OPERATE_LIMIT = "limit";//冻结
    public static final String OPERATE_USAGE = "usage";
    public static final String OPERATE_CHANGE = "change";
    public static final String OPERATE_CANCEL = "cancel";
    public static final String OPERATE_RESEND = "resend";
    public static final String OPERATE_SUCCESS = "success";
    public static final String OPERATE_FAILURE = "failure";
    public static final String OPERATE_LOCK = "lock";
    //显示类型
    public static final int UNUSUAL_SEARCH = 0;
    /**
     * Display types run consecutively from 0 for search to 4 for delete, so each valid display
     * type is an int from 0 to 4.
     */
    public static final int UNUSUAL_PAYMENT = 1;
    public static final int UNUSUAL_SUCCESS = 2;
    public static final int UNUSUAL_FAILURE = 3;
    public static final int UNUSUAL_DELETE = 4;
    //用户信息Map Key Session中的UUID
    public static final String CORP_UUID = "corpUUID";
    /**
     * PAGE_TYPE is a key name, and the four PAGE_* words after it are distinct, case-sensitive
     * page mode values.
     */
    public static final String PAGE_TYPE = "pageType";
    public static final String PAGE_VIEW = "view";
    public static final String PAGE_EDIT = "edit";
    public static final String PAGE_LOAD = "load";
    public static final String PAGE_SUBMIT = "submit";

    //三方支付标准提交表单状态
    public static final int BILL_SAVE = 0;           //信息保存
    /**
     * Form status codes ascend along the form's progress, from 0 for saved to 100 for sent
     * successfully. They step by tens and use sub-steps inside a ten (10 and 11, 20 to 22, 50 and
     * 55), and their declaration order matches their numeric order.
     */
    public static final int BILL_WAIT = 10;          //等待提交
    public static final int BILL_CONFIRM = 11;       //凭证确认
    public static final int BILL_BACK = 20;          //审核打回
    public static final int BILL_COLLECT_BACK = 21;  //受理打回
    public static final int BILL_RETURN = 22;        //审核退回
    public static final int BILL_CANCEL = 30;        //作废
    public static final int BILL_DELETE = 40;        //删除
    public static final int BILL_PASS = 50;          //审核完成
    public static final int BILL_CERT_FAILURE = 55;  //发送失败
    public static final int BILL_SEND = 60;          //信息已发
    public static final int BILL_QUERY = 70;         //查询交易
    public static final int BILL_WRONG = 80;         //需认证确认
    public static final int BILL_FAILURE = 90;       //交易失败
    public static final int BILL_UNUSUAL = 95;       //异常交易
    public static final int BILL_SUCCESS = 100;      //客户发送成功

    //三方支付标准提交表单类型
    public static final int VOUCHER_TYPE_PAYMENT = 1;       //单笔支付
    /**
     * Voucher type numbers do not line up with BILL_TYPE_* below: batch payment is 2 here but 3
     * there, and salary is 3 here but 2 there. Converting one set to the other therefore needs an
     * explicit mapping; reusing the number does not work.
     */
    public static final int VOUCHER_TYPE_SUMMARY = 2;       //批量付款
    public static final int VOUCHER_TYPE_SALARY = 3;        //代发工资
    public static final int VOUCHER_TYPE_GATHER = 4;        //总部归集，下属调拨
    public static final int VOUCHER_TYPE_DOWN = 5;          //归集下发
    public static final int VOUCHER_TYPE_FIRST = 6;         //首次启用
    public static final int VOUCHER_TYPE_BUDGET = 7;        //内部预算单

    //三方交易 交易名 TradeName
    public static final String TRADE_NAME_SYNCACCOUNT = "syncAccount";//账户查询交易
    /**
     * Trade names are exact, case-sensitive Strings. The two sync names start lower-case
     * (syncAccount) while the rest start upper-case, so no single naming rule produces them all.
     */
    public static final String TRADE_NAME_QUERYRESULT = "syncQueryResult";

    public static final String TRADE_NAME_QUERYCURBAL = "QueryCurBal";//余额查询
    public static final String TRADE_NAME_QUERYCURDTL = "QueryCurDtl";//账户明细查询
    public static final String TRADE_NAME_QUERYHISBAL = "QueryHisBal";//历史余额查询
    public static final String TRADE_NAME_QUERYHISDTL = "QueryHisDtl";//历史明细查询

    /**
     * Most transfer-style trades have a companion named "Query" plus the base name, for example
     * Transfer and QueryTransfer; Allocate, Customer and Employee have no such companion among
     * these constants.
     */
    public static final String TRADE_NAME_TRANSFER = "Transfer";                            //企业自主调拨
    public static final String TRADE_NAME_QUERYTRANSFER = "QueryTransfer";                  //企业自主调拨查询
    public static final String TRADE_NAME_BATCHPAYOFF = "BatchPayOff";                      //总部统收下拨
    public static final String TRADE_NAME_QUERYBATCHPAYOFF = "QueryBatchPayOff";            //总部统收下拨查询
    public static final String TRADE_NAME_GATHER = "Gather";                                //企业归集
    public static final String TRADE_NAME_QUERYGATHER = "QueryGather";                      //企业归集查询
    public static final String TRADE_NAME_APPROPRIVATE = "Appropriate";                     //银行虚拟户拨入
    public static final String TRADE_NAME_QUERYAPPROPRIVATE = "QueryAppropriate";           //银行虚拟户拨入查询
    public static final String TRADE_NAME_ALLOCATE = "Allocate";                            //银行虚拟户归集
    public static final String TRADE_NAME_CUSTOMER = "Customer";                            //本行客户名称查询
    public static final String TRADE_NAME_EMPLOYEE = "Employee";                            //本行个人客户信息查询

    /**
     * The payment trades follow the same pairing: SinglePayment with QuerySinglePayment, and
     * BatchPayment with QueryBatchPayment.
     */
    public static final String TRADE_NAME_QUERYBALANCE = "QueryBalance";
    public static final String TRADE_NAME_QUERYDETAIL = "QueryDetail";
    public static final String TRADE_NAME_SINGLEPAYMENT = "SinglePayment";
    public static final String TRADE_NAME_QUERYSINGLEPAYMENT = "QuerySinglePayment";
    public static final String TRADE_NAME_BATCHPAYMENT = "BatchPayment";
    public static final String TRADE_NAME_QUERYBATCHPAYMENT = "QueryBatchPayment";

    //三方接口凭证状态
    public static final String VOUCHER_STAT_SUCCESS = "0";      //成功
    /**
     * Voucher states are one-character Strings from "0" to "9". "0" means success, not unset. The
     * exception state "9" is declared before "3" to "8", so declaration order is not numeric
     * order.
     */
    public static final String VOUCHER_STAT_UNKNOWN = "1";      //未初始化
    public static final String VOUCHER_STAT_FAILURE = "2";      //失败
    public static final String VOUCHER_STAT_EXCEPTION = "9";    //异常
    public static final String VOUCHER_STAT_WAIT_SEND = "3";    //等待发送
    public static final String VOUCHER_STAT_SEND_QUEUE = "4";   //进入队列
    public static final String VOUCHER_STAT_SEND_CLIENT = "5";  //发送接口
    public static final String VOUCHER_STAT_SEND_BANK = "6";    //发送行端
    public static final String VOUCHER_STAT_DEAL_ERROR = "7";   //处理错误
    public static final String VOUCHER_STAT_BANK_ERROR = "8";   //行端错误

    //三方流程状态（审核）
    public static final int FLOW_STATUS_SAVE = 0;           //信息保存
    /**
     * The six flow status values equal the BILL_* codes with the same meaning: 0, 10, 20, 30, 40
     * and 50 stand for save, wait, back, cancel, delete and pass in both sets, so for these six a
     * value from one set reads the same in the other.
     */
    public static final int FLOW_STATUS_WAIT = 10;          //等待提交
    public static final int FLOW_STATUS_BACK = 20;          //审核打回
    public static final int FLOW_STATUS_CANCEL = 30;        //作废
    public static final int FLOW_STATUS_DELETE = 40;        //删除
    public static final int FLOW_STATUS_PASS = 50;          //审核完成

    //服务单据类型
    public static final int BILL_TYPE_PAYMENT = 1;  //单笔付款
    /**
     * For codes 1 to 7, String.valueOf of a BILL_TYPE_* code equals the BUSI_* String with the
     * same meaning; for example, BILL_TYPE_SALARY 2 gives "2", which is BUSI_SALARY. Budget 90,
     * pool balance 99, corporation 100 and template 110 also match this way, but 8 and 10 do not.
     */
    public static final int BILL_TYPE_SALARY = 2;   //代发工资
    public static final int BILL_TYPE_SUMMARY = 3;  //批量付款
    public static final int BILL_TYPE_ALLOCATE = 4; //归集调拨
    public static final int BILL_TYPE_GATHER = 5;   //归集
    public static final int BILL_TYPE_DOWN = 6;     //下拨
    public static final int BILL_TYPE_FIRST = 7;     //首次启用
    public static final int BILL_TYPE_SUMREPORT = 8;     //业务汇总
    public static final int BILL_TYPE_TICKET = 10;     //票据
    public static final int BILL_TYPE_BUDGET = 90;     //预算单
    public static final int BILL_TYPE_BALANCE = 99;    //资金池余额
    public static final int BILL_TYPE_CORP = 100;      //企业信息
    public static final int BILL_TEMPLATE_TABLE = 110;      //模板信息

    //服务单据类型
    public static final String BUSI_PAYMENT = "1";  //单笔付款
    /**
     * BUSI_* codes are Strings rather than ints, so they are compared with equals, and an int code
     * must first be turned into text.
     */
    public static final String BUSI_SALARY = "2";   //代发工资
    public static final String BUSI_SUMMARY = "3";  //批量付款
    public static final String BUSI_ALLOCATE = "4"; //归集调拨
    public static final String BUSI_GATHER = "5";   //归集
    public static final String BUSI_DOWN = "6";     //下拨
    public static final String BUSI_FIRST = "7";     //首次启用
    public static final String BUSI_UNUSUAL = "8";     //异常处理
    public static final String BUSI_AGAIN = "8";     //异常重发
    public static final String BUSI_PASS = "8";     //审核通过
    public static final String BUSI_FAILURE = "8";     //交易失败

    /**
     * Ticket business codes are grouped by tens: 11 to 17 for handling, the 20s for storage and
     * pledge steps, the 30s for collection, the 40s for endorsement, the 50s for discount and
     * buyback, the 60s for pledge financing, the 70s for displacement, the 80s for pool transfers
     * and the 90s for budget.
     */
    public static final String BUSI_DUE_BILL = "11";    //到期委付   --含收票改发
    public static final String BUSI_BILL_APPLY = "13";    //贴现申请   --含收票改发
    public static final String BUSI_BILL_REVOKE = "14";    //贴现撤销  --含收票改发
    public static final String BUSI_BILL_PAYOFF = "15";    //资金下拨   --含收票改发
    public static final String BUSI_BILL_MAKEUP = "16";    //票据补录
    public static final String BUSI_BILL_HANDLING = "17";    //票据经手

    public static final String BUSI_BILL_STORAGE = "20";   //票据入账  --含收票改发
    public static final String BUSI_BILL_DEPOSIT = "21";    //票据质押  --含收票改发
    public static final String BUSI_BILL_RETRIEVE = "22";    //票据赎回   --含收票改发
    public static final String BUSI_BILL_EXTRACT = "23";    //票据提取   --含收票改发
    public static final String BUSI_BILL_DEPOSIT_COMFIRM = "24";    //质押确认   --含收票改发

    /**
     * In the groups from 30 to 70, the round code is the bank operation and the codes after it are
     * its acceptance and arrival steps; for example, 30 is collection, 31 bank accepted and 32
     * arrived.
     */
    public static final String BUSI_DEPUTE = "30";    //委托收款  --银行操作
    public static final String BUSI_DEPUTE_DEAL = "31"; //银行受理   --含收票改发
    public static final String BUSI_DEPUTE_ARRIVE = "32"; //委托到帐   --含收票改发

    public static final String BUSI_ENDORSE = "40";    //背书转让  --银行操作
    public static final String BUSI_ENDORSE_DEAL = "41"; //转让接收   --含收票改发

    public static final String BUSI_DISCOUNT = "50";  //票据贴现  --银行操作
    public static final String BUSI_DISCOUNT_DEAL = "51"; //银行受理    --含收票改发
    public static final String BUSI_DISCOUNT_ARRIVE = "52"; //贴现到帐   --含收票改发
    public static final String BUSI_BUYBACK = "53"; //票据回购  --银行操作
    public static final String BUSI_BUYBACK_DEAL = "54"; //银行受理    --含收票改发

    public static final String BUSI_PLEDGE = "60";  //质押融资  --银行操作
    public static final String BUSI_PLEDGE_DEAL = "61"; //银行受理     --含收票改发
    public static final String BUSI_PLEDGE_ARRIVE = "62"; //质押到帐    --含收票改发
    public static final String BUSI_PLEDGE_RELIEVE = "63"; //银行受理     --含收票改发

    public static final String BUSI_DISPLACE = "70";  //资金置换  --银行操作

    public static final String BUSI_DISPLACE_DEAL = "71"; //银行受理     --含收票改发

    /**
     * Pool transfers pair an application with its confirmation: 80 applies in and 81 confirms, 82
     * applies out and 83 confirms.
     */
    public static final String BUSI_POOL_APPLY_IN = "80";  //申请转入 --含收票改发
    public static final String BUSI_POOL_CONFIRM_IN = "81";  //资金池确认 --含收票改发
    public static final String BUSI_POOL_APPLY_OUT = "82";  //申请转出 --含收票改发
    public static final String BUSI_POOL_CONFIRM_OUT = "83";  //资金池确认 --含收票改发

    public static final String BUSI_BUDGET = "90";  //预算自助发起 --含收票改发
    public static final String BUSI_BUDGET_REPORT = "91";  //预算上报 --含收票改发
    public static final String BUSI_BUDGET_ADDITION = "92";  //预算追加 --含收票改发
    public static final String BUSI_BUDGET_COLLECT = "93";  //预算汇总 --含收票改发
    public static final String BUSI_BUDGET_ALLOCATE = "95";  //预算圈存池   --含收票改发

    public static final String BUSI_POOL_BALANCE = "99";    //资金池余额推送 --含收票改发
    public static final String BUSI_CORP = "100";   //企业信息 --含收票改发

    public static final String BUSI_TEMPLATE = "110"; //模板表格
    public static final String BUSI_TEMPLATE_CREATE = "111"; //模板制单
    public static final String BUSI_TEMPLATE_ORDER = "112"; //模板里注提交底稿

    //图片名字
    public static final String IMG_QR_NAME = "phoneQr.png";


    /**
     * Each attachment type is a distinct, case-sensitive camel-case String; the three ticket types
     * all begin with "ticket".
     */
    public static final String ATTACH_TYPE_SUM = "summary";
    public static final String ATTACH_TYPE_PAY = "payment";
    public static final String ATTACH_TYPE_SAL = "salary";
    public static final String ATTACH_TYPE_CORP = "corpInfo";
    public static final String ATTACH_TYPE_BUSALL = "busAllocateOrder";
    public static final String ATTACH_TYPE_DELIVER_CREATE = "ticketDeliverCreate";
    public static final String ATTACH_TYPE_RECEIVE_CREATE = "ticketReceiveCreate";
    public static final String ATTACH_TYPE_TICKET_MAKEUP = "ticketTicketMakeUp";

    public static final String CANAL_BC = "9020";
    public static final String CANAL_COMM = "9061";

    /**
     * 挂单操作参数：单据收票预警天数
     **/
    public static final String WARN_RECEIVE = "warn_receive";

    /**
     * 挂单操作参数：单据发票预警天数
     **/
    public static final String WARN_DELIVER = "warn_deliver";

    /**
     * 挂单操作参数：单据委托预警天数
     **/
    public static final String WARN_DEPUTE = "warn_depute";

    /**
     * 挂单操作参数：单据贴现预警天数
     **/
    public static final String WARN_DISCOUNT = "warn_discount";

    /**
     * 挂单操作参数：单据质押预警天数
     **/
    public static final String WARN_PLEDGE = "warn_pledge";

    /**
     * 挂单操作参数：单据双签预警天数
     **/
    public static final String DOUBLE_AUDIT = "double_audit";

    /**
     * Map对象Key值——菜单
     **/
    public static final String USER_MENU = "userMenu";

    /**
     * Map对象Key值——单位
     **/
    public static final String USER_UNIT = "userUnit";

    /**
     * Map对象Key值——角色
     **/
    public static final String USER_ROLE = "userRole";

    /**
     * Map对象Key值——角色用户
     **/
    public static final String ROLE_USER = "roleUser";

    /**
     * Map对象Key值——菜单角色
     **/
    public static final String ROLE_MENU = "roleMenu";
}
