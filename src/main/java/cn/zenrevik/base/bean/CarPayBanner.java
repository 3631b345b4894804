package cn.zenrevik.base.bean;

/**
 * The pay banner the car build shows: texts, pictures, where it sits and where a tap leads. All
 * fields are kept as the server's text.
 */
public class CarPayBanner {
    public String id;
    public String name;
    public String version;
    public String frontText;
    public String backendText;
    public String icon;
    public String bgUrl;
    public String position;
    public String weight;
    public String status;
    public String configType;
    public String skipUrl;
    public String bannerUrl;
    public String banner1Url;
    public String updateTime;
    public String createTime;
    public String companyIds;
    public String channelTypes;
    public String channelIds;
}
