/*
 * Drains up to PlatformUtil.getParseSize messages per corp code from the queue named corpCode plus
 * ".RESULT" and passes each whole message, unsplit, to UnifyParser.execute.
 */
package com.platform.scheduler.task;

import com.platform.scheduler.parser.UnifyParser;
import com.platform.toolkit.JedisUtil;
import com.platform.toolkit.PlatformUtil;

import java.util.List;

public class ResolveTask extends BaseTask {

    @Override
    public void business() throws Exception {
        List<String> corpCodeList = PlatformUtil.getCorpCodeList();
        if (corpCodeList != null) {
            for (String corpCode : corpCodeList) {
                String queueName = corpCode + ".RESULT";
                for (int i = 0; i < PlatformUtil.getParseSize() && parseResultMessage(corpCode, queueName); i++) ;
            }
        }
    }

    private synchronized boolean parseResultMessage(String corpCode, String mqName) {
        String message = null;
        try {
            if (JedisUtil.depth(mqName) > 0) {
                message = JedisUtil.pop(mqName);
            }
        } catch (Exception e) {
        }
        // A failed depth or pop, or an empty queue, returns false and ends that corp's loop; a
        // parse error is printed and still returns true, so draining goes on.
        if (message == null) return false;
        try {
            UnifyParser.execute(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

}
