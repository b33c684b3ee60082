// Stand-in for Tencent IM's TIMMessageListener; returning true stops the listener chain.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
