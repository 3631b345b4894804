package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;
import cn.zenrevik.open.VipFeatureType;

/**
 * Holds a name and a VipFeatureType. Both fields are null until their setters run.
 */
public class VipFeatureRequest extends BaseListRequest {
   private String name;
   private VipFeatureType featureType;

   public String getName() {
      return this.name;
   }

   public VipFeatureType getFeatureType() {
      return this.featureType;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setFeatureType(VipFeatureType featureType) {
      this.featureType = featureType;
   }

   @Override
   public CgiLogBuilder getCgiProperties() {
      // Pairs the PAY_TASK tag with a music list mode of CHECK_VIP_FEATURE, a different
      // tag-and-mode pairing from the other music list requests.
      return (new CgiLogBuilder("PAY_TASK")).setMusicListMode("CHECK_VIP_FEATURE");
   }
}
