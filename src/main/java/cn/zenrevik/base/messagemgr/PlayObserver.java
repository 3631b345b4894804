package cn.zenrevik.base.messagemgr;

/**
 * 可以挂到 {@link MessageManager} 上的观察者。所有按消息类型注册的观察者接口都继承它。
 */
public interface PlayObserver {
}
