package cn.zenrevik.base.log.sevicelevel.bean;

import android.text.TextUtils;

import org.json.JSONArray;

import java.util.List;

/**
 * Media exposure record (what a page showed: a media type path, the event, and the ids and names
 * of the items, the latter two as JSON arrays), plus the helpers that turn lists into those JSON
 * arrays.
 */
public class LogJsonUtils extends BaseLog {
    public String mediaType = null;
    public String mediaId = null;
    public String elemId = null;
    public String elemName = null;
    public String pageId = null;
    /**
     * -1 means the player location is unknown, and it is then left out.
     */
    public int playerLocation = -1;
    public String startSource = null;

    /**
     * A JSON array of the list's items, in order: strings quoted and escaped, numbers as numbers.
     * For example ["A","B"] or [12,34]. A null list gives "[]".
     */
    public static String listToJsonString(List<?> list) {
        if (list == null) {
            return "[]";
        }
        return new JSONArray(list).toString();
    }

    /**
     * Same text as listToJsonString.
     */
    public static String toJsonArray(List<?> list) {
        return listToJsonString(list);
    }

    @Override
    public String describe() {
        StringBuilder sb = new StringBuilder(super.describe());
        // Empty fields are left out.
        if (!TextUtils.isEmpty(this.mediaType)) {
            sb.append("|media_type:").append(this.mediaType);
        }
        if (!TextUtils.isEmpty(this.mediaId)) {
            sb.append("|media_id:").append(this.mediaId);
        }
        if (!TextUtils.isEmpty(this.elemId)) {
            sb.append("|elem_id:").append(this.elemId);
        }
        if (!TextUtils.isEmpty(this.elemName)) {
            sb.append("|elem_name:").append(this.elemName);
        }
        if (!TextUtils.isEmpty(this.pageId)) {
            sb.append("|page_id:").append(this.pageId);
        }
        if (this.playerLocation >= 0) {
            sb.append("|player_location:").append(this.playerLocation);
        }
        if (!TextUtils.isEmpty(this.startSource)) {
            sb.append("|START_SOURCE:").append(this.startSource);
        }
        return sb.toString();
    }

    @Override
    public String getActionName() {
        return "MEDIA_EXPOSURE";
    }
}
