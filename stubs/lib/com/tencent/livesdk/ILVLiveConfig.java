// Stand-in for Tencent livesdk's ILVLiveConfig.
package com.tencent.livesdk;

public class ILVLiveConfig {
}
