-- Rows for the entry-point tests (corp C001, codes starting with E); each run replaces them.
delete from sys_unit_info where corpCode='C001' and unitCode in ('EU1','EU2','EU3','EU4','EU5','EU6');
delete from sys_define_info where corpCode='C001' and defineCode='payment_control';
delete from bgt_unit_budget where corpCode='C001' and unitCode in ('EU2','EU3','EU5','EU6');
delete from bgt_unit_subject where corpCode='C001' and unitCode in ('EU2','EU6');
delete from bgt_budget_count where corpCode='C001' and unitCode='EU6';
delete from bgt_budget_cycle where corpCode='C001' and cycleType=1;
delete from bgt_budget_report where corpCode='C001' and unitCode in ('EU3','EU5');
delete from sys_area_info where corpCode='C001' and areaCode in ('E110000','E110100');
delete from sys_bank_type where corpCode='C001' and typeCode='E102';
delete from sys_busi_info where corpCode='C001' and busiCode='EB1';
delete from bgt_budget_subject where corpCode='C001' and subjectCode in ('ES1','ES2');
delete from sys_usage_info where corpCode='C001' and usageCode='EG1';
delete from bus_account_info where corpCode='C001' and accountCode='E6222001';
delete from sys_deposit_info where depositCode in ('E102001','E105001');
delete from bis_acc_bal where serial_id like 'ERP-%';
delete from bis_acc_dtl where serial_id like 'ERP-%';
delete from bis_exc where SERIAL_ID='ERP-SN1';
delete from bus_payment_info where corpCode='C001' and billCode like 'ERP-%';
delete from bus_allocate_order where corpCode='C001' and billCode like 'ERP-%';
delete from bus_summary_info where corpCode='C001' and billCode like 'ERP-%';
delete from bus_summary_detail where corpCode='C001' and billCode like 'ERP-%';
delete from bus_salary_info where corpCode='C001' and billCode like 'ERP-%';
delete from bus_salary_detail where corpCode='C001' and billCode like 'ERP-%';
insert into sys_unit_info (corpCode,unitCode,unitName,parentCode,statusCode) values ('C001','EU1','ERP单位','0',1);
-- Budget control: EU2 sums EU3, which sums EU4 and EU5; EU5 has not finished its summary for 2024
insert into sys_unit_info (corpCode,unitCode,unitName,parentCode,statusCode) values ('C001','EU2','汇总单位','0',1),('C001','EU3','二级单位','EU2',1),('C001','EU4','三级单位甲','EU3',1),('C001','EU5','三级单位乙','EU3',1);
insert into sys_define_info (corpCode,defineCode,defineValue,statusCode) values ('C001','payment_control','Y',1);
insert into bgt_unit_budget (corpCode,unitCode,collectFlag,statusCode) values ('C001','EU2',1,1),('C001','EU3',1,1),('C001','EU5',1,1);
insert into bgt_unit_subject (corpCode,unitCode,subjectCode) values ('C001','EU2','ES1'),('C001','EU6','ES2');
-- EU6 pays from subject ES2, which is controlled on its own: 5000 budgeted for 2024
insert into sys_unit_info (corpCode,unitCode,unitName,parentCode,statusCode) values ('C001','EU6','预算单位','0',1);
insert into bgt_unit_budget (corpCode,unitCode,collectFlag,statusCode) values ('C001','EU6',0,1);
insert into bgt_budget_count (corpCode,unitCode,subjectCode,cycleType,startDate,endDate,budgetMoney) values ('C001','EU6','ES2',1,'2024-01-01','2024-12-31 23:59:59',5000);
insert into bgt_budget_cycle (corpCode,cycleType,startDate,endDate,statusCode) values ('C001',1,'2024-01-01','2024-12-31 23:59:59',1);
insert into bgt_budget_report (corpCode,unitCode,cycleType,startDate,endDate,budgetStatus,reportType,collectStatus) values
 ('C001','EU3',1,'2024-01-01','2024-12-31 23:59:59',50,0,1),('C001','EU5',1,'2024-01-01','2024-12-31 23:59:59',50,0,0);
insert into sys_area_info (corpCode,areaCode,areaName,parentCode,statusCode) values ('C001','E110000','北京市','0',1),('C001','E110100','北京市辖区','E110000',1);
insert into sys_bank_type (corpCode,typeCode,typeName,statusCode) values ('C001','E102','工商银行',1);
insert into sys_busi_info (corpCode,busiCode,busiName,parentCode,statusCode) values ('C001','EB1','日常付款','0',1);
insert into bgt_budget_subject (corpCode,subjectCode,subjectName,parentCode,controlFlag,statusCode) values ('C001','ES1','办公费','0',0,1),('C001','ES2','差旅费','0',1,1);
insert into sys_usage_info (corpCode,usageCode,usageName,statusCode) values ('C001','EG1','货款',1);
insert into bus_account_info (corpCode,accountCode,unitCode,bankType,bankCode,provCode,cityCode,currencyCode,currencyName,currencyFlag,accountName,provName,cityName,bankName,canalCode,directBank,statusCode)
 values ('C001','E6222001','EU1','E102','E102001','E110000','E110100','CNY','人民币','0','ERP账户','北京市','北京市辖区','工商银行北京分行','9103',1,1);
insert into sys_deposit_info (depositCode,bankType) values ('E102001','E102'),('E105001','E105');
replace into init_bill_status (typeCode,typeName) values (11,'凭证确认'),(100,'交易成功');
insert into bis_acc_bal (serial_id,im_cust_no,bank_acc,query_time,cur_bal,avail_bal) values
 ('ERP-B1','C001','E6222001',now(),8500.00,8000.00),
 ('ERP-B2','C001','E6222001','2024-06-01 18:00:00',7000.00,7000.00),
 ('ERP-B3','C001','E6222001','2024-06-02 18:00:00',7500.00,7500.00);
insert into bis_acc_dtl (serial_id,im_cust_no,bank_acc,cd_sign,amt,trans_time) values
 ('ERP-D3','C001','E6222001','D',30.00,curdate() + interval 3 second),
 ('ERP-D1','C001','E6222001','C',10.00,curdate() + interval 1 second),
 ('ERP-D2','C001','E6222001','C',20.00,curdate() + interval 2 second),
 ('ERP-H2','C001','E6222001','C',20.00,'2024-06-01 10:00:00'),
 ('ERP-H1','C001','E6222001','C',10.00,'2024-06-01 09:00:00'),
 ('ERP-H3','C001','E6222001','D',30.00,'2024-06-02 09:00:00');
insert into bus_payment_info (billUUID,corpCode,billCode,wishTime,billStatus,serialID) values ('ERP-P1','C001','ERP-PAY-Q','2024-06-03 10:00:00',100,'ERP-SN1');
insert into bis_exc (SERIAL_ID,CORP_CODE,VOUCHER_TYPE,VOUCHER_STAT,RETURN_MSG) values ('ERP-SN1','C001',1,0,'BANK-OK');
insert into bus_summary_info (billUUID,corpCode,billCode,wishTime,billStatus) values ('ERP-S1','C001','ERP-SUM-Q','2024-06-03 10:00:00',11);
insert into bus_summary_detail (corpCode,billCode,detailUUID,billStatus) values ('C001','ERP-SUM-Q','ERP-SUM-Q-D1',100);
