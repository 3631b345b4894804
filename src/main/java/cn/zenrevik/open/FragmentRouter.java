package cn.zenrevik.open;

import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.open.base.MusicChargeType;

/**
 * Told how a charge of musics came out (OpenApi.chargeMusics): the musics that may play, with each
 * one's charge type where it was worked out, or the reason they may not.
 */
public interface FragmentRouter {

    /**
     * @param musics      the musics that passed
     * @param chargeTypes the charge type of each music in the same order, or null when not worked
     *                    out
     */
    void onChargeSuccess(List<Music> musics, List<MusicChargeType> chargeTypes);

    /**
     * @param reason why the charge failed ("NEED_VIP", "NEED_ALBUM", "ERROR_INVALID" ...)
     */
    void onChargeFail(String reason);
}
