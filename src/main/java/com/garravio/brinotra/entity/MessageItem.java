/*
 * Carries one message's JSON in a public field read directly.
 */
package com.garravio.brinotra.entity;

import org.json.JSONObject;

/**
 * 消息列表的一条
 */
public class MessageItem {

	public JSONObject jsonObject;
}
