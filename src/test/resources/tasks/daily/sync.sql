-- SyncDataTask: corp S001, its account S1 on canal 9103 and S3 not yet active, policy P1 with one detail on the service canal 9102 and one on 9103, instruction X1.
delete from cms_synchron_info where corpCode='S001';
delete from sys_corp_info where corpCode='S001';
delete from sys_server_cert where corpCode='S001';
delete from bus_account_info where corpCode='S001';
delete from bis_gather_policy where corpCode='S001';
delete from bis_acc_gather_policy where corpCode='S001';
delete from bis_exc where CORP_CODE='S001';
insert into sys_corp_info (corpCode,corpName,corpBank,upgradeDelay,statusCode) values ('S001','同步公司','9103',0,1);
insert into sys_server_cert (corpCode,certInfo,certType) values ('S001',null,'RSA');
insert into bus_account_info (corpCode,accountCode,accountName,bankName,canalCode,directBank,statusCode,cityCode,bankType) values ('S001','S1','同步子户','示例银行','9103',1,1,'110','01'),('S001','S3','待启用户','示例银行','9103',1,0,'110','01');
insert into bis_gather_policy (linkUUID,corpCode,policyCode,policyName,defDate,frqMode,serialDay,gatherMode,gatherAmt,gatherType,nextTime,policyStatus,billStatus) values ('SP1','S001','P1','同步策略','2020-01-01',2,5,'8',0,0,'2030-01-01 08:00:00',1,50);
insert into bis_acc_gather_policy (linkUUID,corpCode,policyCode,parentAcc,bankAcc,bifCode) values ('SD1','S001','P1','M1','S1','9102'),('SD2','S001','P1','M1','S2','9103');
insert into bis_exc (SERIAL_ID,CORP_CODE,BILL_CODE,BIF_CODE,PAYER_ACC_NO,PAYEE_ACC_NO,TRADE_AMT,VOUCHER_TYPE,VOUCHER_STAT) values ('X1','S001','B1','9103','S1','R1',10,1,1);
insert into cms_synchron_info (serialID,corpCode,linkUUID,syncType,syncFlag,cgnbreadflag) values ('SY1','S001','S001',1,1,'1'),('SY2','S001','S1',2,1,'1'),('SY3','S001','SP1',3,1,'1'),('SY4','S001','S3',2,1,'1'),('SY6','S001','X1',6,1,'0'),('SY7','S001','X1',6,3,'0');
