package appmodule;

import lifecycle.Releasable;

/**
 * 应用级模块，由 ModuleRegistry 创建、初始化并在退出时释放。
 */
public interface AppModule extends Releasable {
}
