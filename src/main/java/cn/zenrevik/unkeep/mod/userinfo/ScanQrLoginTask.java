package cn.zenrevik.unkeep.mod.userinfo;

import kotlin.jvm.functions.Function0;
import org.json.JSONObject;

/**
 * Defers the scanned-code login (the login result JSON the QR page received) on the captured
 * service until invoke is called.
 */
public final class ScanQrLoginTask implements Function0 {
   public final UserInfoMgrImpl service;
   public final JSONObject jsonObject;

   public ScanQrLoginTask(UserInfoMgrImpl service, JSONObject jsonObject) {
      this.service = service;
      this.jsonObject = jsonObject;
   }

   @Override
   public final Object invoke() {
      return UserInfoMgrImpl.callScanQrLogin(this.service, this.jsonObject);
   }
}
