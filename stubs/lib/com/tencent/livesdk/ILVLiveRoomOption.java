// Stand-in for Tencent livesdk's ILVLiveRoomOption (chained room settings).
package com.tencent.livesdk;

public class ILVLiveRoomOption {
    private final String hostId;
    private String controlRole;
    private int videoMode;
    private boolean autoSpeaker;
    private boolean autoCamera;
    private boolean autoMic;
    private boolean autoFocus;

    /**
     * Settings are only stored; the stub manager never reads the option.
     */
    public ILVLiveRoomOption(String hostId) {
        this.hostId = hostId;
    }

    public ILVLiveRoomOption controlRole(String role) {
        controlRole = role;
        return this;
    }

    public ILVLiveRoomOption videoMode(int mode) {
        videoMode = mode;
        return this;
    }

    public ILVLiveRoomOption autoSpeaker(boolean enable) {
        autoSpeaker = enable;
        return this;
    }

    public ILVLiveRoomOption autoCamera(boolean enable) {
        autoCamera = enable;
        return this;
    }

    public ILVLiveRoomOption autoMic(boolean enable) {
        autoMic = enable;
        return this;
    }

    public ILVLiveRoomOption autoFocus(boolean enable) {
        autoFocus = enable;
        return this;
    }
}
