/*
 * Declares a releasable source of the startup configuration bean.
 */
package cn.zenrevik.mod.startup;

import cn.zenrevik.base.bean.quku.StartUpConfig;

import lifecycle.Releasable;

public interface StartUpProvider extends Releasable {
   StartUpConfig getStartUpConfig();
}
