-- Instructions awaiting a bank answer: OUT-I1 (payment) and OUT-I2 (salary batch) answered 30 minutes ago, OUT-I3 10 minutes ago.
delete from bis_exc where SERIAL_ID like 'OUT-I%';
delete from bis_exc_dtl where SERIAL_ID like 'OUT-I%';
insert into bis_exc (SERIAL_ID,CORP_CODE,BILL_CODE,BIF_CODE,PAYER_ACC_NO,PAYEE_ACC_NO,TRADE_AMT,VOUCHER_TYPE,VOUCHER_STAT,TRANS_TIME,RETURN_TIME,QUERY_TIME,AGNTCN,BACHNO,BANKSERIALID)
values ('OUT-I1','C001','OUT-I1','9101','6222000000000001','6222999900000002',100,1,1,now(),now() - interval 30 minute,now() - interval 1 minute,null,null,null),
       ('OUT-I2','C001','OUT-I2','9101','6222000000000001',null,300,3,1,now(),now() - interval 30 minute,now() - interval 1 minute,'AG1','BN1','BK9988'),
       ('OUT-I3','C001','OUT-I3','9101','6222000000000001','6222999900000002',100,1,1,now(),now() - interval 10 minute,now() - interval 1 minute,null,null,null);
insert into bis_exc_dtl (DETAIL_ID,SERIAL_ID,CORP_CODE,BILL_CODE,PAYEE_ACC_NO,TRADE_AMT,VOUCHER_TYPE,VOUCHER_STAT) values ('OUT-I2-D1','OUT-I2','C001','OUT-I2','6222111100000001',300,3,1);
