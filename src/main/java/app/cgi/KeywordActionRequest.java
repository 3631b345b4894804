/*
 * Holds a keyword and an int action code. getActionName turns the action code into a text label.
 */
package app.cgi;

public class KeywordActionRequest extends BaseListRequest {
   private String keyword;
   private int action;

   public String getKeyword() {
      return this.keyword;
   }

   public String getActionName() {
      int currentAction = this.action;
      String actionName;
      // Action 1 maps to ADD, 2 to DEL, and any other value, including the default 0, to an empty
      // string. For example, setAction(2) followed by getActionName() returns DEL.
      if (currentAction != 1) {
         if (currentAction != 2) {
            actionName = "";
         } else {
            actionName = "DEL";
         }
      } else {
         actionName = "ADD";
      }

      return actionName;
   }

   public void setKeyword(String keyword) {
      this.keyword = keyword;
   }

   public void setAction(int action) {
      this.action = action;
   }
}
