/*
 * Fetches one page of radio data over HTTP. The request URL comes from a native string builder,
 * and the radio's saved paging offset from configuration is appended to it. The response bytes
 * come back wrapped in a BytesResult, or null on any failure.
 */
package cn.zenrevik.mod.radio;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LegacyLogger;
import cn.zenrevik.base.util.NativeStringBridge;
import cn.zenrevik.unkeep.base.bean.BytesResult;

public class RadioAccessorImpl implements IRadioAccessor {
	/**
	 * 创建用于请求电台数据的url
	 */
	private StringBuilder buildRadioUrl(int fid, int[] rid, int size, long offset, int flag, String ext) {
		// The URL text comes entirely from the native bridge; the caller may append further
		// parameters to the returned builder.
		return new StringBuilder().append(NativeStringBridge.z1(fid, rid, size, offset, flag, ext));
	}

	/**
	 * 发送URL请求，获取结果
	 * 
	 * @param url_
	 * @return 请求结果
	 */
	private BytesResult fetchRadioResult(StringBuilder url_) {
		if (url_ == null) {
			KwLogger.warn("IRadioAccessorImpl", "[requestRadioInterface] invalid url!");
			return null;
		}
		String url = url_.toString();
		KwLogger.debug("IRadioAccessorImpl", "[requestRadioInterface] url = " + url);

		// A new client is made for each request, so the 10-second timeout applies only to this
		// call; syncGet blocks the calling thread.
		HttpClient httpClient_ = new HttpClient();
		httpClient_.setTimeout(10000L);//设置超时时间
		HttpResult ret = httpClient_.syncGet(url);
		if (ret == null) {
			KwLogger.warn("IRadioAccessorImpl", "[requestRadioInterface] url = " + url + ", ret: " + ret);
			return null;
		}

		// A response that arrives but is not OK counts as a failure: the error text is logged and
		// callers receive null, just as with a missing response.
		if (!ret.isOk()) {
			KwLogger.warn("IRadioAccessorImpl","[requestRadioInterface] url = " + url + ", err info: " + ret.errorDescribe);
			return null;
		}
		BytesResult result = new BytesResult();
		result.type = BytesResult.ResultType.bytes;
		result.data = ret.data;
		return result;
	}

	@Override
	public BytesResult requestRadioData(int[] fids, long timestamp, int size) {
		StringBuilder radioBuilder = buildRadioUrl(4, fids, size, timestamp, 0, null);
		if (fids.length > 0) {
			// Reads the offset that RadioJsonParser saved under "radio" plus the first fid after
			// the last successful page; 0 when no page has been stored yet.
			long offset = ConfMgr.getLong("quku", "radio" + fids[0], 0L);
			radioBuilder.append("offset=").append(offset);
			LegacyLogger.infoSecondary("RadioOffset", "get fid = " + fids[0] + "offset = " + offset);
		}
		return fetchRadioResult(radioBuilder);
	}
}
