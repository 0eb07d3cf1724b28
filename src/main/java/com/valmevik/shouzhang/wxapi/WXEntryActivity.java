/*
 * Inherits all its behavior from UMeng's WeChat callback activity without changes.
 */
package com.valmevik.shouzhang.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
