// Stand-in for Tencent iLive's ILiveRoomConfig.
package com.tencent.ilivesdk.core;

public class ILiveRoomConfig<T> {
}
