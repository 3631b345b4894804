package pay;

/**
 * The server's pay switches (VipStatusParser): which VIP kinds and paid contents this build
 * supports, and the free-mode settings. A switch is on when its value is 1.
 */
public class SwitchInfo {
    private int payVipSuperSwitch;
    private int payVipVehicleSwitch;
    private int payVipCustomSwitch;
    private int payContentDigestAlbumSwitch;
    private int contentSwitch;
    private int payContent501Switch;
    private int payContentTingShuSwitch;
    private int payContentVinylSwitch;
    private int status;
    private String vipState;
    private int freeModeSwitch;
    private int bubble;
    private int freeStart;
    private int freeDuration;
    private int freeMax;

    /**
     * The super VIP switch.
     */
    public int getSvipSwitch() {
        return this.payVipSuperSwitch;
    }

    public int getPayContentDigestAlbumSwitch() {
        return this.payContentDigestAlbumSwitch;
    }

    /**
     * The content switch (digital-album content shown at all).
     */
    public int getContentDigestSwitch() {
        return this.contentSwitch;
    }

    public void setPayVipSuperSwitch(int payVipSuperSwitch) {
        this.payVipSuperSwitch = payVipSuperSwitch;
    }

    public void setPayVipVehicleSwitch(int payVipVehicleSwitch) {
        this.payVipVehicleSwitch = payVipVehicleSwitch;
    }

    public void setPayVipCustomSwitch(int payVipCustomSwitch) {
        this.payVipCustomSwitch = payVipCustomSwitch;
    }

    public void setPayContentDigestAlbumSwitch(int payContentDigestAlbumSwitch) {
        this.payContentDigestAlbumSwitch = payContentDigestAlbumSwitch;
    }

    public void setContentSwitch(int contentSwitch) {
        this.contentSwitch = contentSwitch;
    }

    public void setPayContent501Switch(int payContent501Switch) {
        this.payContent501Switch = payContent501Switch;
    }

    /**
     * The paid audiobook content switch.
     */
    public int getPayContentTingShuSwitch() {
        return this.payContentTingShuSwitch;
    }

    public void setPayContentTingShuSwitch(int payContentTingShuSwitch) {
        this.payContentTingShuSwitch = payContentTingShuSwitch;
    }

    public void setPayContentVinylSwitch(int payContentVinylSwitch) {
        this.payContentVinylSwitch = payContentVinylSwitch;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVipState(String vipState) {
        this.vipState = vipState;
    }

    public void setFreeModeSwitch(int freeModeSwitch) {
        this.freeModeSwitch = freeModeSwitch;
    }

    public void setBubble(int bubble) {
        this.bubble = bubble;
    }

    public void setFreeStart(int freeStart) {
        this.freeStart = freeStart;
    }

    public void setFreeDuration(int freeDuration) {
        this.freeDuration = freeDuration;
    }

    public void setFreeMax(int freeMax) {
        this.freeMax = freeMax;
    }
}
