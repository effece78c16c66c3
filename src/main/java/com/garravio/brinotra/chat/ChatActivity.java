package com.garravio.brinotra.chat;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 聊天
 */
public class ChatActivity extends BaseActivity {
}
