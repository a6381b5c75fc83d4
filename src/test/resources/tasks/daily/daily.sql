-- DailyTask: D001/A1 awaits yesterday's history detail (A2 has it, A3 is not cached); internal account N1 was last settled 3 days ago.
delete from bus_account_record where corpCode='D001';
delete from bus_internal_balance where corpCode='D001';
delete from bus_internal_rate where corpCode='D001';
insert into bus_account_record (linkUUID,corpCode,accountCode,tradeDate,recordCode,hisDtlFlag) values
 ('D001_A1','D001','A1',date_format(curdate()-interval 1 day,'%Y%m%d'),date_format(curdate()-interval 1 day,'%Y%m%d'),-1),
 ('D001_A2','D001','A2',date_format(curdate()-interval 1 day,'%Y%m%d'),date_format(curdate()-interval 1 day,'%Y%m%d'),1),
 ('D001_A3','D001','A3',date_format(curdate()-interval 1 day,'%Y%m%d'),date_format(curdate()-interval 1 day,'%Y%m%d'),-1);
insert into bus_internal_rate (corpCode,accountCode,newInterestRate,newOverdrawRate,executeTime) values ('D001','N1',3.6,7.2,'2020-01-01 00:00:00');
insert into bus_internal_balance (linkUUID,corpCode,accountCode,balanceCode,tradeMoney,tradeTime) values ('D001_N1','D001','N1',date_format(curdate()-interval 3 day,'%Y%m%d'),10000,curdate()-interval 3 day);
