/*
 * Builds the account-result queue name for ParserTask: the corporation code plus
 * ".ACCOUNT.RESULT".
 */
package com.platform.scheduler.task;

public class AccountParserTask extends ParserTask{

	@Override
	public String getQueueName(String corpCode) {
		return corpCode+".ACCOUNT.RESULT";
	}
}
