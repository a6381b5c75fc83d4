-- AllocateTask: A001 policy P2 is due but child S2 has no relation to parent M1; P3 takes effect only in 2099;
-- P4 and P5 are due and S4 is related to M4, so both reach the account lookup.
delete from cms_synchron_info where corpCode='A001';
delete from bis_gather_policy where corpCode='A001';
delete from bis_acc_gather_policy where corpCode='A001';
delete from bus_collect_relation where corpCode='A001';
insert into bis_gather_policy (linkUUID,corpCode,policyCode,policyName,defDate,frqMode,serialDay,launchTime,endTime,gatherMode,gatherAmt,gatherType,policyStatus,billStatus) values
 ('AP2','A001','P2','全额归集','2020-01-01',2,5,'00:00:00','23:59:59','8',0,0,1,50),
 ('AP3','A001','P3','未生效归集','2099-01-01',2,5,'00:00:00','23:59:59','8',0,0,1,50),
 ('AP4','A001','P4','关联归集','2020-01-01',2,5,'00:00:00','23:59:59','8',0,0,1,50),
 ('AP5','A001','P5','关联归集','2020-01-01',2,5,'00:00:00','23:59:59','8',0,0,1,50);
insert into bis_acc_gather_policy (linkUUID,corpCode,policyCode,parentAcc,bankAcc,bifCode) values ('AD2','A001','P2','M1','S2','9103'),('AD3','A001','P3','M1','S2','9103'),('AD4','A001','P4','M4','S4','9103'),('AD5','A001','P5','M4','S4','9103');
insert into bus_collect_relation (corpCode,collectAccount,relationAccount) values ('A001','M4','S4');
insert into cms_synchron_info (serialID,corpCode,linkUUID,syncType,syncFlag,cgnbreadflag) values ('AS2','A001','AP2',3,1,'1'),('AS3','A001','AP3',3,1,'1'),('AS4','A001','AP4',3,1,'1'),('AS5','A001','AP5',3,1,'1');
