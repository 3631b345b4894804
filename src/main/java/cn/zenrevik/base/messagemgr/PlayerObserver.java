package cn.zenrevik.base.messagemgr;

/**
 * 听书事件中心（event.ChargeEventCenter）上的观察者。The audiobook observer interfaces (book,
 * chapter, play, play info) extend it.
 */
public interface PlayerObserver {
}
