// Stand-in for Tencent IM's TIMGroupSystemElem (a group notice from the IM server; built with its reason).
package com.tencent;

public class TIMGroupSystemElem extends TIMElem {
    private final String opReason;

    public TIMGroupSystemElem(String opReason) {
        this.opReason = opReason;
    }

    public String getOpReason() {
        return opReason;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupSystem;
    }
}
