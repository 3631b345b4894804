package cn.zenrevik.mod.radio;

import cn.zenrevik.unkeep.base.bean.BytesResult;

/**
 * 负责电台相关的网络请求
 * 
 */
public interface IRadioAccessor {
    /**
     * 请求电台的相关数据
     * 
     * @param fids      fid的列表
     * @param timestamp 分页用
     * @param size      分页用，每页大小
     * @return 电台情况的结果，一般为json串
     */
    BytesResult requestRadioData(int[] fids, long timestamp, int size);
}
