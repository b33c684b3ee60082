// Stand-in for Tencent IM's TIMMessage: a list of elements with an id.
package com.tencent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class TIMMessage {
    private static final AtomicLong nextId = new AtomicLong(1);
    /**
     * Ids here are a process-wide counter starting at 1, so no two messages share one.
     */
    private final String msgId = String.valueOf(nextId.getAndIncrement());
    private final List<TIMElem> elems = new ArrayList<>();

    public int addElement(TIMElem elem) {
        elems.add(elem);
        return 0;
    }

    public long getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    public String getMsgId() {
        return msgId;
    }
}
