/*
 * Serializable holder for an audiobook's charge data, filled field by field by the charge-info
 * parser; payType holds one of the six int constants, and when Gson maps JSON onto this class,
 * bookId is read from the key albumId.
 */
package cn.zenrevik.bean.online;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BookChargeInfo implements Serializable {

    public static final int FREE = 0;
    public static final int VIPANDALL = 1;
    public static final int VIPANDSINGLE = 2;
    public static final int VIP = 3;
    public static final int SINGLE = 4;
    public static final int ALL = 5;

    public int payType;
    public String name;
    @SerializedName("albumId")
    public int bookId;
    public int price;
    public String updateMsg;
    public boolean isVIP;

    @Override
    public String toString() {
        // The string form leaves out price and isVIP.
        return "BookChargeInfo{" +
                "payType=" + payType +
                ", name='" + name + '\'' +
                ", bookId=" + bookId +
                ", updateMsg='" + updateMsg + '\'' +
                '}';
    }
}
