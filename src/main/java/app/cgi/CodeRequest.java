package app.cgi;

/**
 * Holds a code string through a getter only; nothing in this class sets it.
 */
public class CodeRequest extends BaseListRequest {
   private String code;

   public String getCode() {
      return this.code;
   }
}
