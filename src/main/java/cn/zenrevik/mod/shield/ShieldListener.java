/*
 * Contract a shield manager offers for refreshing and receiving ad switch maps.
 */
package cn.zenrevik.mod.shield;

import lifecycle.Releasable;

import java.util.HashMap;

public interface ShieldListener extends Releasable {
    void refresh(boolean privacyAgreed);

    void setAdConfig(HashMap<String, Integer> adConfig);
}
