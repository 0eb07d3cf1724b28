/*
 * Subclasses the JPush JCommonService without adding or overriding any behaviour.
 */
package com.valmevik.module_main.push;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
