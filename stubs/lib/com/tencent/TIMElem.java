// Stand-in for Tencent IM's TIMElem, the base of message elements.
package com.tencent;

public abstract class TIMElem {
    public abstract TIMElemType getType();
}
