package com.brirorel.carbuddy.jpush;

import cn.jpush.android.service.JCommonService;

/**
 * 消息推送
 */
public class PushService extends JCommonService {
}
