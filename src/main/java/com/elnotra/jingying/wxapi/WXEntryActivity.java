/*
 * Subclasses the Umeng WeChat callback activity unchanged, adding no members of its own.
 */
package com.elnotra.jingying.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
