/*
 * ApiResult built only from a code, a message and optional error data, for reporting failures such
 * as an aborted cloud task.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import cn.zenrevik.base.bean.ApiResult;

/**
 * 云端任务执行结果，用于callback/deliver 提交结果
 * */
public class ErrorResult<T> extends ApiResult<T> {

    public ErrorResult(int error, String errorMsg) {
        this(error, errorMsg, null);
    }

    public ErrorResult(int error, String errorMsg, String errorData) {
        setCode(error);
        setMessage(errorMsg);
        setErrorData(errorData);
    }
}
