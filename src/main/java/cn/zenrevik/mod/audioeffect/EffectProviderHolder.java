/*
 * Exposes one shared DefaultEffectProvider, created at class load, to every caller.
 */
package cn.zenrevik.mod.audioeffect;

public class EffectProviderHolder {
    private static final CarEffxProvider provider = new DefaultEffectProvider();

    public static CarEffxProvider getEffectProvider() {
        return provider;
    }
}
