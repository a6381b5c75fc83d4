-- Approved bills due today off the service canal: OUT-T1 signed as the code expects, OUT-T2 signed over other text, OUT-T3 unsigned,
-- OUT-S1 a salary batch, OUT-S2 a salary batch with no detail rows.
delete from bus_payment_info where billUUID like 'OUT-T%';
delete from bus_salary_info where billUUID in ('OUT-S1','OUT-S2');
delete from bis_exc where BILL_CODE='OUT-S2';
delete from bus_salary_detail where billCode='OUT-S1';
delete from cms_cert_encryp where billUUID like 'OUT-T%';
insert into bus_payment_info (billUUID,corpCode,billCode,payerAccount,payerName,receiveAccount,receiveName,receiveBank,depositCode,currencyFlag,wishTime,canalCode,tradeMoney,cityFlag,urgentFlag,privateFlag,bankFlag,balanceFlag,billStatus)
values ('OUT-T1','C001','OUT-T1','6222000000000701','示例公司','6222999900000002','对方公司','建设银行','105100000017','RMB',now(),'9101',1234.5,0,0,0,0,0,50),
       ('OUT-T2','C001','OUT-T2','6222000000000701','示例公司','6222999900000002','对方公司','建设银行','105100000017','RMB',now(),'9101',99,0,0,0,0,0,50),
       ('OUT-T3','C001','OUT-T3','6222000000000701','示例公司','6222999900000002','对方公司','建设银行','105100000017','RMB',now(),'9101',100,0,0,0,0,0,50);
insert into bus_salary_info (billUUID,corpCode,billCode,accountCode,accountName,currencyFlag,wishTime,canalCode,tradeMoney,balanceFlag,billStatus,agntcn)
values ('OUT-S1','C001','OUT-S1','6222000000000701','示例公司','RMB',now(),'9101',300,0,50,'AG1'),('OUT-S2','C001','OUT-S2','6222000000000701','示例公司','RMB',now(),'9101',300,0,50,'AG2');
insert into bus_salary_detail (corpCode,billCode,detailUUID,accountCode,accountName,depositCode,bankFlag,cityFlag,tradeMoney,tradeUsage,billStatus)
values ('C001','OUT-S1','OUT-S1-1','6222111100000001','张三','105',0,0,100,'工资',50),('C001','OUT-S1','OUT-S1-2','6222111100000002','李四','105',0,0,200,'工资',50);
