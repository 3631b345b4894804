package cn.zenrevik.mod.startup;

import cn.zenrevik.base.bean.quku.StartUpConfig;

import modules.ModuleBase;

/**
 * Module that supplies the startup configuration.
 */
public interface StartUpProvider extends ModuleBase {
   StartUpConfig getStartUpConfig();
}
