package com.elnotra.jingying.fragment;

/**
 * 学校改变的回调
 */
public interface OnSetUniversityIdCallBack {

    /**
     * 学校改变触发的方法
     */
    void onSetUniversityId();

}
