package cn.zenrevik.unkeep.base.bean;

/**
 * Where a play command came from. The code is what the play calls take as their int source
 * ("from") argument, and it is the same table PlayController.toPlayFrom reads back: 1 autoplay,
 * 2 touch screen, 3 external operations (car system, SDK), 4 steering-wheel / hardware keys,
 * 5 rear screen, 6 H5 page, 7 voice; OTHER has a code of its own.
 */
public enum PlayFrom {
    AUTOPLAY(1),
    TOUCHSCREEN(2),
    EXTERNALOPERATIONS(3),
    FANGCONTROL(4),
    REARSCREEN(5),
    H5(6),
    VOICE(7),
    OTHER(8);

    private final int code;

    PlayFrom(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * The same code as getCode, under the name most play calls use.
     */
    public int getValue() {
        return this.code;
    }
}
