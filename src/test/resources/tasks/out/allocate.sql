-- OUT-A1 pays from sub-account ...703 (internal account OUT-IN1, balance 1000), whose parent is ...702;
-- OUT-A2 pays 500 from ...704 (OUT-IN2, balance 100, overdraft allowed with no limit left).
delete from bus_payment_info where billUUID in ('OUT-A1','OUT-A2');
delete from bus_allocate_order where relationAccount in ('6222000000000703','6222000000000704');
delete from bus_collect_relation where relationAccount in ('6222000000000703','6222000000000704');
delete from bus_account_info where accountCode in ('6222000000000702','6222000000000703','6222000000000704');
delete from bus_account_associated where accountCode in ('OUT-IN1','OUT-IN2');
delete from bus_internal_info where accountCode in ('OUT-IN1','OUT-IN2');
delete from bus_internal_balance where accountCode in ('OUT-IN1','OUT-IN2');
insert into bus_payment_info (billUUID,corpCode,billCode,payerAccount,receiveAccount,currencyFlag,wishTime,canalCode,tradeMoney,cityFlag,urgentFlag,privateFlag,bankFlag,balanceFlag,billStatus)
values ('OUT-A1','C001','OUT-A1','6222000000000703','6222999900000002','RMB',now(),'9101',500,0,0,0,0,1,50),
       ('OUT-A2','C001','OUT-A2','6222000000000704','6222999900000002','RMB',now(),'9101',500,0,0,0,0,1,50);
insert into bus_collect_relation (corpCode,collectAccount,relationAccount) values ('C001','6222000000000702','6222000000000703'),('C001','6222000000000702','6222000000000704');
insert into bus_account_info (corpCode,accountCode,accountName,bankType,canalCode,currencyFlag,statusCode)
values ('C001','6222000000000702','母公司','102','9101','RMB',1),('C001','6222000000000703','子公司','102','9101','RMB',1),('C001','6222000000000704','子公司','102','9101','RMB',1);
insert into bus_account_associated (corpCode,accountCode,bankAccount) values ('C001','OUT-IN1','6222000000000703'),('C001','OUT-IN2','6222000000000704');
insert into bus_internal_info (corpCode,accountCode,accountName,overdrawFlag,overdrawMoney) values ('C001','OUT-IN1','内部户',0,null),('C001','OUT-IN2','内部户',1,0);
insert into bus_internal_balance (linkUUID,corpCode,accountCode,balanceCode,tradeMoney,tradeTime) values ('OUT-IN1','C001','OUT-IN1',20240101,1000,now()),('OUT-IN2','C001','OUT-IN2',20240101,100,now());
