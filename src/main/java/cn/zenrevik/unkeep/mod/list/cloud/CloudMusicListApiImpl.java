/*
 * Implements the cloud playlist API by turning each call into a request object and running it as
 * an OpenRequestRunnable that posts to the server. createList, deleteList and fetchMusicLists go
 * through execute, which first checks the callback and login state. execute then either runs the
 * request inline or queues it on the network thread pool. updateMusicList and
 * fetchChangedMusicList instead build their own JSON body from the login uid and sid stored in
 * MultiProcessSp and attach it as post data. The handler field is shared by every request and is
 * passed into each runnable when it is created.
 */
package cn.zenrevik.unkeep.mod.list.cloud;

import android.os.Handler;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.http.runnable.HttpRunnable;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.mod.list.cloud.bean.ChangedCloudMusicList;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.base.RequestHandle;
import cn.zenrevik.open.inner.CodeMessageResult;
import cn.zenrevik.open.inner.runnable.OpenRequestRunnable;
import multiprocess.MultiProcessSp;

import app.cgi.BaseListRequest;

import cloudcgi.ChangedMusicListRequest;
import cloudcgi.FetchMusicListsRequest;
import cloudcgi.ListOperationRequest;
import cloudcgi.UpdateMusicRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudMusicListApiImpl implements CloudMusicListApi {

    private static final String TAG = "a";
    /**
     * Defaults to the application's main handler. Each runnable receives the handler at
     * construction, so a later setHandler call only affects requests built afterwards.
     */
    private Handler handler = App.getMainHandler();

    /**
     * 用户是否登录
     */
    private <T> boolean checkLogin(DataCallback<T> callback) {
        // When no user is logged in, the callback receives a CodeMessageResult with code 3006 and
        // the request is reported as not runnable.
        if (!UserInfoHelper.isLogin()) {
            KwLogger.info(TAG, "用户未登录，请求不执行");
            callback.deliver(createErrorResult(3006, "用户未登录"));
            return false;
        }
        return true;
    }

    /**
     * 检查是否可以执行请求
     */
    private <T> boolean checkRequest(DataCallback<T> callback) {
        // A null callback is rejected before the login check, so checkLogin never delivers to
        // null.
        if (callback == null) {
            KwLogger.info(TAG, "接口回调未null，请求不执行");
            return false;
        }
        if (!checkLogin(callback)) {
            return false;
        }
        return true;
    }

    /**
     * 执行异步请求获取数据
     */
    private <T> RequestHandle executeAsync(BaseListRequest request, DataCallback<T> callback) {
        return execute(request, callback, false);
    }

    /**
     * 执行请求获取数据
     *
     * @param request  请求的内容
     * @param callback 接口结果回调
     * @param sync     是否同步
     */
    private <T> RequestHandle execute(BaseListRequest request, DataCallback<T> callback, boolean sync) {
        // The runnable is built before the checks, so a handle is returned even when the request
        // is refused; that handle was never started.
        HttpRunnable runnable = new OpenRequestRunnable<T>(handler, request, callback) {

            @Override
            public void run() {
                super.run();
            }

        };
        if (!checkRequest(callback)) {
            return runnable;
        }

        runnable.setUsePost(true);

        // In sync mode the request runs on the calling thread with the handler cleared. Otherwise
        // it is queued on the NET pool and the method returns at once.
        if (sync) {
            runnable.setHandler(null);
            runnable.run();
        } else {
            KwThreadPool.runThread(KwThreadPool.JobType.NET, runnable);
        }
        return runnable;
    }

    /**
     * 创建错误码
     *
     * @param code    错误码
     * @param message 错误信息
     */
    private <T> ApiResult<T> createErrorResult(int code, String message) {

        ApiResult<T> result = new CodeMessageResult<>();
        result.setCode(code);
        result.setMessage(message);

        return result;
    }

    @Override
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public RequestHandle createList(CloudMusicList musicList, DataCallback<Long> callback) {
        // createList and deleteList both send a ListOperationRequest and differ only in the
        // operation code and in the list they carry.
        ListOperationRequest request = new ListOperationRequest();
        request.setOperation(4);
        request.setMusicList(musicList);
        return executeAsync(request, callback);
    }

    @Override
    public RequestHandle deleteList(long listId, DataCallback<Boolean> callback) {
        ListOperationRequest request = new ListOperationRequest();
        request.setOperation(2);
        // For deletion a fresh CloudMusicList is sent with only its list id set.
        CloudMusicList musicList = new CloudMusicList();
        musicList.setListId(listId);
        request.setMusicList(musicList);
        return executeAsync(request, callback);
    }

    @Override
    public RequestHandle updateMusicList(CloudMusicList musicList, String op, long[] rids, DataCallback<Boolean> callback) {
        UpdateMusicRequest request = new UpdateMusicRequest(op);
        request.setMusicList(musicList);
        request.setRids(rids);
        // The body is built by hand here instead of going through execute. The JSON carries pid,
        // the rid array, uid, sid, op and the app version, and is sent as application/json.
        HttpRunnable runnable = new OpenRequestRunnable<>(handler, request, callback);
        runnable.setUsePost(true);
        runnable.addHeader("Content-Type", "application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            String uid = MultiProcessSp.getStringValue("", "login_uid", "");
            String sid = MultiProcessSp.getStringValue("", "login_sid", "");
            JSONArray ids = new JSONArray();
            // Each rid becomes one JSON number in array order; for rids {11, 12} the body holds
            // "ids":[11,12].
            for (long loop : rids) {
                ids.put(loop);
            }
            jsonObject.put("pid", musicList.getListId());
            jsonObject.put("ids", ids);
            jsonObject.put("uid", uid);
            jsonObject.put("sid", sid);
            jsonObject.put("op", request.getOp());
            jsonObject.put("ver", AppConfig.getVersionName());
            // 不在日志中输出sid
            JSONObject logData = new JSONObject(jsonObject.toString());
            // logData is parsed from the serialized body, so this removal leaves jsonObject and
            // the posted bytes unchanged.
            logData.remove("sid");
            KwLogger.info(TAG, " m:updateMusicToList postData:" + logData);
            runnable.setPostData(jsonObject.toString().getBytes());
        } catch (Exception e) {
            KwLogger.info(TAG, " m:updateMusicToList e:" + e);
        }
        KwThreadPool.runThread(KwThreadPool.JobType.NET, runnable);
        return runnable;
    }

    /**
     * 远端是否有修改的歌曲列表
     */
    public RequestHandle fetchChangedMusicList(CloudMusicList musicList, int pnCloud, int number, DataCallback<ChangedCloudMusicList> callback, boolean sync) {
        // pn and rn are sent both in the request object and in the JSON body. The body also
        // carries the list's modify time as sig and the current wall-clock millis as ttime. Like
        // execute, sync mode runs the request inline with the handler cleared.
        ChangedMusicListRequest request = new ChangedMusicListRequest();
        request.setPn(pnCloud);
        request.setRn(number);
        request.setMusicList(musicList);

        HttpRunnable runnable = new OpenRequestRunnable<>(handler, request, callback);
        runnable.setUsePost(true);
        runnable.addHeader("Content-Type", "application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            String uid = MultiProcessSp.getStringValue("", "login_uid", "");
            String sid = MultiProcessSp.getStringValue("", "login_sid", "");
            jsonObject.put("pid", musicList.getListId());
            jsonObject.put("uid", uid);
            jsonObject.put("sid", sid);
            jsonObject.put("sig", musicList.getModifyTime());
            jsonObject.put("ttime", System.currentTimeMillis());
            jsonObject.put("pn", pnCloud);
            jsonObject.put("rn", number);
            jsonObject.put("sFrom", "kuwo_sdk");
            // 不在日志中输出sid
            JSONObject logData = new JSONObject(jsonObject.toString());
            logData.remove("sid");
            KwLogger.info(TAG, " m:fetchChangeMusicListByPid postData:" + logData);
            runnable.setPostData(jsonObject.toString().getBytes());
        } catch (Exception e) {
            KwLogger.info(TAG, " m:fetchChangeMusicListByPid e:" + e);
        }
        if (sync) {
            runnable.setHandler(null);
            runnable.run();
        } else {
            KwThreadPool.runThread(KwThreadPool.JobType.NET, runnable);
        }
        return runnable;
    }


    /**
     * 获取用户歌单
     */
    public RequestHandle fetchMusicLists(DataCallback<List<CloudMusicList>> callback) {
        // Uses the same checked asynchronous path as createList, so a logged-out user gets the
        // 3006 error instead of a request.
        return executeAsync(new FetchMusicListsRequest(), callback);
    }

}
