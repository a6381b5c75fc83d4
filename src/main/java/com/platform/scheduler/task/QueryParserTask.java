/*
 * Supplies ParserTask with the queue named corpCode plus ".QUERY.RESULT".
 */
package com.platform.scheduler.task;

public class QueryParserTask extends ParserTask {

    @Override
    public String getQueueName(String corpCode) {
        return corpCode + ".QUERY.RESULT";
    }

}
