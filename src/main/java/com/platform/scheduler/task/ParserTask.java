/*
 * Pulls result messages from a queue per corp code and hands them to UnifyParser.execute; each
 * subclass supplies the queue name through getQueueName. business handles up to
 * PlatformUtil.getParseSize messages per corp and stops early for a corp once parseResultMessage
 * returns false.
 */
package com.platform.scheduler.task;

import com.platform.scheduler.parser.UnifyParser;
import com.platform.toolkit.JedisUtil;
import com.platform.toolkit.PlatformUtil;

import java.util.List;

public abstract class ParserTask extends BaseTask {

    @Override
    public void business() throws Exception {
        List<String> corpCodeList = PlatformUtil.getCorpCodeList();
        if (corpCodeList != null) {
            for (String corpCode : corpCodeList) {
                String queueName = getQueueName(corpCode);
                // The loop body is empty and the condition does the work, so the loop ends at the
                // size limit or at the first false result, whichever comes first.
                for (int i = 0; i < PlatformUtil.getParseSize() && parseResultMessage(corpCode, queueName); i++) ;
            }
        }
    }

    public abstract String getQueueName(String corpCode);

    public synchronized boolean parseResultMessage(String corpCode, String mqName) {
        String message = null;
        try {
            if (JedisUtil.depth(mqName) > 0) {
                message = JedisUtil.pop(mqName);
            }
        } catch (Exception e) {
        }
        if (message == null) return false;
        // A message holding several bodies is split into one message per body, each prefixed with
        // the head info; that many characters are cut off the front, so the message must start
        // with exactly that head text. Example: head+"<body>A</body><body>B</body>" splits into
        // "<body>A" and "B</body>", rebuilt as head+"<body>A</body>" and head+"<body>B</body>".
        if (message.indexOf("</body><body>") > -1) {
            String headInfo = PlatformUtil.getHeadInfo();
            String splitMessage = message.substring(headInfo.length());
            String[] messageArray = splitMessage.split("</body><body>");
            for (String msgInfo : messageArray) {
                if (msgInfo == null || msgInfo.length() <= 0) continue;
                StringBuffer buffer = new StringBuffer();
                buffer.append(headInfo);
                if (!msgInfo.startsWith("<body>")) {
                    buffer.append("<body>");
                }
                buffer.append(msgInfo);
                if (!msgInfo.endsWith("</body>")) {
                    buffer.append("</body>");
                }
                // A failing part is printed and the rest are still parsed; the method still
                // returns true, so the caller keeps draining.
                try {
                    UnifyParser.execute(buffer.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                UnifyParser.execute(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

}
