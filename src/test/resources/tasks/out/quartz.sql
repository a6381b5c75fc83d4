-- cms_task_info rows for the Quartz tasks (the test sets each to fire once); an approved bill for PaymentTask and a voucher_stat 3 instruction for HandlerTask.
-- OUT-P2 carries an unsigned envelope; OUT-P3 pays 500 from ...706 (OUT-IN3, balance 100, overdraft allowed with no limit left);
-- OUT-P4 pays 500 from ...707 (OUT-IN4, latest balance 1000; its older row has the time of OUT-IN3's latest).
delete from cms_task_info where taskUUID like 'OUT-Q%';
delete from bus_payment_info where billUUID like 'OUT-P%';
delete from bis_exc where BILL_CODE like 'OUT-P%' or SERIAL_ID like 'OUT-H%';
delete from cms_cert_encryp where billUUID='OUT-P2';
delete from bus_allocate_order where relationAccount in ('6222000000000706','6222000000000707');
delete from bus_collect_relation where relationAccount in ('6222000000000706','6222000000000707');
delete from bus_account_info where accountCode in ('6222000000000705','6222000000000706','6222000000000707');
delete from bus_account_associated where accountCode in ('OUT-IN3','OUT-IN4');
delete from bus_internal_info where accountCode in ('OUT-IN3','OUT-IN4');
delete from bus_internal_balance where accountCode in ('OUT-IN3','OUT-IN4');
insert into cms_task_info (taskUUID,taskCode,taskName,taskGroup,taskExpression,targetClass,taskType,taskStatus)
values ('OUT-Q1','Payment','单据处理','out','* * * * * ?','com.platform.scheduler.task.PaymentTask',1,1),
       ('OUT-Q2','Handler','指令发送','out','* * * * * ?','com.platform.scheduler.task.HandlerTask',1,1);
insert into bus_payment_info (billUUID,corpCode,billCode,payerAccount,receiveAccount,currencyFlag,wishTime,canalCode,tradeMoney,cityFlag,urgentFlag,privateFlag,bankFlag,balanceFlag,billStatus)
values ('OUT-P1','C001','OUT-P1','6222000000000001','6222999900000002','RMB',now(),'9101',100,0,0,0,0,0,50),
       ('OUT-P2','C001','OUT-P2','6222000000000001','6222999900000002','RMB',now(),'9101',200,0,0,0,0,0,50),
       ('OUT-P3','C001','OUT-P3','6222000000000706','6222999900000002','RMB',now(),'9101',500,0,0,0,0,1,50),
       ('OUT-P4','C001','OUT-P4','6222000000000707','6222999900000002','RMB',now(),'9101',500,0,0,0,0,1,50);
insert into bus_collect_relation (corpCode,collectAccount,relationAccount) values ('C001','6222000000000705','6222000000000706'),('C001','6222000000000705','6222000000000707');
insert into bus_account_info (corpCode,accountCode,accountName,bankType,canalCode,currencyFlag,statusCode)
values ('C001','6222000000000705','母公司','102','9101','RMB',1),('C001','6222000000000706','子公司','102','9101','RMB',1),('C001','6222000000000707','子公司','102','9101','RMB',1);
insert into bus_account_associated (corpCode,accountCode,bankAccount) values ('C001','OUT-IN3','6222000000000706'),('C001','OUT-IN4','6222000000000707');
insert into bus_internal_info (corpCode,accountCode,accountName,overdrawFlag,overdrawMoney) values ('C001','OUT-IN3','内部户',1,0),('C001','OUT-IN4','内部户',0,null);
insert into bus_internal_balance (linkUUID,corpCode,accountCode,balanceCode,tradeMoney,tradeTime)
values ('OUT-IN3','C001','OUT-IN3',20240102,100,'2024-01-02'),('OUT-IN4a','C001','OUT-IN4',20240102,900,'2024-01-02'),('OUT-IN4b','C001','OUT-IN4',20240103,1000,'2024-01-03');
insert into bis_exc (SERIAL_ID,CORP_CODE,BILL_CODE,BIF_CODE,PAYER_ACC_NO,PAYEE_ACC_NO,TRADE_AMT,VOUCHER_TYPE,VOUCHER_STAT)
values ('OUT-H1','C001','OUT-H1','9101','6222000000000001','6222999900000002',100,1,3);
