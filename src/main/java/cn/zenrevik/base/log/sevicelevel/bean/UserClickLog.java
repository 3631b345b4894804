/*
 * Click record with the action name USER_CLICK. describe adds page source, up to eight known keys
 * from the extras map in a fixed order, and finally the click tag.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import java.util.Map;

public class UserClickLog extends LogSender {
    private String clickTag;
    public Map<String, String> extras = null;

    public void setClickTag(String values) {
        this.clickTag = values;
    }

    @Override
    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.describe());
        // pageSrc is appended only when it is not null and not empty.
        if (this.pageSrc != null && !this.pageSrc.isEmpty()) {
            sb.append("|PSRC:");
            sb.append(this.pageSrc);
        }
        // Only the listed keys are read; other map entries are ignored, and a key that is missing
        // or mapped to null is skipped.
        if (this.extras != null) {
            if (this.extras.get("elem_id") != null) {
                sb.append("|elem_id:");
                sb.append(this.extras.get("elem_id"));
            }
            if (this.extras.get("elem_name") != null) {
                sb.append("|elem_name:");
                sb.append(this.extras.get("elem_name"));
            }
            if (this.extras.get("EVENT_NAME") != null) {
                sb.append("|EVENT_NAME:");
                sb.append(this.extras.get("EVENT_NAME"));
            }
            if (this.extras.get("page_id") != null) {
                sb.append("|page_id:");
                sb.append(this.extras.get("page_id"));
            }
            if (this.extras.get("list_id") != null) {
                sb.append("|list_id:");
                sb.append(this.extras.get("list_id"));
            }
            if (this.extras.get("list_class") != null) {
                sb.append("|list_class:");
                sb.append(this.extras.get("list_class"));
            }
            if (this.extras.get("limitedfree") != null) {
                sb.append("|limitedfree:");
                sb.append(this.extras.get("limitedfree"));
            }
            if (this.extras.get("freeword") != null) {
                sb.append("|freeword:");
                sb.append(this.extras.get("freeword"));
            }
        }
        // The click tag comes last, for example "|PSRC:home|elem_id:7|CLICK:play".
        if (this.clickTag != null && !this.clickTag.isEmpty()) {
            sb.append("|CLICK:");
            sb.append(this.clickTag);
        }
        return sb.toString();
    }

    @Override
    public String getActionName() {
        return "USER_CLICK";
    }
}
