/*
 * Gives ParserTask the queue name for a corp: corpCode followed by ".TRADE.RESULT".
 */
package com.platform.scheduler.task;

public class TradeParserTask extends ParserTask {
	
	@Override
	public String getQueueName(String corpCode) {
		return corpCode+".TRADE.RESULT";
	}

}
