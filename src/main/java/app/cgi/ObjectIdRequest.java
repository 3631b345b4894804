package app.cgi;

/**
 * Holds one long objectId, which defaults to 0 until setObjectId runs.
 */
public class ObjectIdRequest extends BaseListRequest {
   private long objectId;

   public long getObjectId() {
      return this.objectId;
   }

   public void setObjectId(long objectId) {
      this.objectId = objectId;
   }
}
