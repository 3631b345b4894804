package cn.zenrevik.unkeep.vip.charge;

/**
 * What ChargeListener.onTsChargeStart is handed when the charge of an audiobook begins. The charge
 * flow reads nothing from it yet, so it carries no state.
 */
public class QualityViewHolder {
}
