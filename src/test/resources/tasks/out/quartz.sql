-- cms_task_info rows for the Quartz tasks, every second; an approved bill for PaymentTask and a voucher_stat 3 instruction for HandlerTask.
delete from cms_task_info where taskUUID like 'OUT-Q%';
delete from bus_payment_info where billUUID like 'OUT-P%';
delete from bis_exc where BILL_CODE like 'OUT-P%' or SERIAL_ID like 'OUT-H%';
insert into cms_task_info (taskUUID,taskCode,taskName,taskGroup,taskExpression,targetClass,taskType,taskStatus)
values ('OUT-Q1','Payment','单据处理','out','* * * * * ?','com.platform.scheduler.task.PaymentTask',1,1),
       ('OUT-Q2','Handler','指令发送','out','* * * * * ?','com.platform.scheduler.task.HandlerTask',1,1);
insert into bus_payment_info (billUUID,corpCode,billCode,payerAccount,receiveAccount,currencyFlag,wishTime,canalCode,tradeMoney,cityFlag,urgentFlag,privateFlag,bankFlag,balanceFlag,billStatus)
values ('OUT-P1','C001','OUT-P1','6222000000000001','6222999900000002','RMB',now(),'9101',100,0,0,0,0,0,50);
insert into bis_exc (SERIAL_ID,CORP_CODE,BILL_CODE,BIF_CODE,PAYER_ACC_NO,PAYEE_ACC_NO,TRADE_AMT,VOUCHER_TYPE,VOUCHER_STAT)
values ('OUT-H1','C001','OUT-H1','9101','6222000000000001','6222999900000002',100,1,3);
