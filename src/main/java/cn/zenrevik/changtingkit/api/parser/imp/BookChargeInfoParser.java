/*
 * Turns a pay-policy JSON response into a BookChargeInfo. Gson first reads it into a PolicyInfo. A
 * result of "ok" in any letter case leads to charge info built from the first album's pay rules,
 * and any other result gives code 20002 with that result as the message. Exceptions, including a
 * null PolicyInfo from an empty body, give code 20003.
 */
package cn.zenrevik.changtingkit.api.parser.imp;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.PolicyInfo;
import cn.zenrevik.bean.online.BookChargeInfo;

import com.google.gson.Gson;

import java.util.List;

import parser.ParseResult;
import parser.ResponseParser;

public class BookChargeInfoParser implements ResponseParser<BookChargeInfo> {

    @Override
    public ParseResult<BookChargeInfo> parse(byte[] bytes) {
        ParseResult<BookChargeInfo> parseResult = new ParseResult<>();
        try {
            String data = StringUtils.bytesToString(bytes, "UTF-8");
            KwLogger.info("BookChargeInfoParser", "data:" + data);
            Gson gson = new Gson();
            PolicyInfo policyInfo = gson.fromJson(data, PolicyInfo.class);
            // The constant is on the left side, so a null result takes the else branch instead of
            // throwing.
            if ("ok".equalsIgnoreCase(policyInfo.getResult())) {
                BookChargeInfo chargeInfo = buildChargeInfo(policyInfo);
                parseResult.setCode(200);
                parseResult.setMessage("成功");
                parseResult.setData(chargeInfo);
            }else {
                parseResult.setCode(20002);
                parseResult.setMessage(policyInfo.getResult());
            }

        } catch (Exception e) {
            KwLogger.error("BookChargeInfoParser", "e: " + e.getMessage());
            parseResult.setCode(20003);
            parseResult.setMessage("解析异常");
            parseResult.setErrorMessage("e：" + e);
        }
        return parseResult;
    }

    /**
     * Only albums.get(0) is read. Pay rules are applied in list order and a later rule overwrites
     * the payType and price set by an earlier one, e.g. rules with policy 1 then policy 2 end as
     * VIPANDALL with the second rule's price.
     */
    private static BookChargeInfo buildChargeInfo(PolicyInfo policyInfo) {
        BookChargeInfo chargeInfo = new BookChargeInfo();
        if (policyInfo != null && policyInfo.getAlbums() != null && !policyInfo.getAlbums().isEmpty()) {
                    chargeInfo.name = policyInfo.getAlbums().get(0).getName();
                    chargeInfo.bookId = policyInfo.getAlbums().get(0).getAlbumid();
                    List<PolicyInfo.AlbumsBean.AlbumPayRulesBean> payRules = policyInfo.getAlbums().get(0).getAlbumPayRules();
                    if (payRules != null) {
                        for (PolicyInfo.AlbumsBean.AlbumPayRulesBean payRule : payRules) {
                            int policy = payRule.getPolicy();
                            switch (policy) {
                                case 1:
                                    chargeInfo.payType = BookChargeInfo.VIPANDSINGLE;
                                    chargeInfo.price = payRule.getPrice();
                                    break;
                                case 2:
                                    chargeInfo.payType = BookChargeInfo.VIPANDALL;
                                    chargeInfo.price = payRule.getPrice();
                                    break;
                                case 4:
                                    // Policy 4 only sets the VIP flag and leaves payType and price
                                    // as they are, so it combines with any other rule.
                                    chargeInfo.isVIP = true;
                                    break;
                                // Policies 0 and 8 map to FREE but keep any price set by an
                                // earlier rule; other policy values are ignored, and with no
                                // matching rule payType stays 0, which equals FREE.
                                case 0:
                                case 8:
                                    chargeInfo.payType = BookChargeInfo.FREE;
                                    break;
                            }
                        }
                    }
        }
        return chargeInfo;
    }

}
