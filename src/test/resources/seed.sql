-- Rows the tests start from; each run replaces them.
delete from sys_corp_info;
delete from sys_server_cert;
delete from sys_canal_info;
delete from sys_bank_canal;
delete from cms_task_info;
insert into sys_corp_info (corpCode,corpName,corpBank,upgradeDelay,statusCode) values ('C001','示例公司','9102',0,1),('C002','停用公司','9102',0,0);
insert into sys_server_cert (corpCode,certInfo,certType) values ('C001',null,'RSA');
insert into sys_canal_info (canalCode,canalName,typeCode,className,configName,logOnFlag,hisBalFlag,batchBalFlag,parallelFlag,statusCode) values ('9102','示例银行直连','1','DemoBank','demo',0,1,1,0,1);
insert into sys_bank_canal (corpCode,canalCode) values ('C001','9102');
insert into cms_task_info (taskUUID,corpCode,bankCode,taskCode,taskName,taskGroup,taskExpression,targetClass,taskType,taskStatus) values ('T1','C001','9102','Trade','交易结果解析','parser','0/30 * * * * ?','com.platform.scheduler.task.TradeParserTask',1,1);
