/*
 * Declares only the callback that receives the carousel's whole answer once the carousel has been
 * filled.
 */
package com.garravio.brinotra.widget.home;

import org.json.JSONObject;

/**
 * 轮播数据
 */
public class PromotionsUtil {

	public interface IDataLoadCompletedLinstener {
		void onDataLoadCompleted(JSONObject json);
	}
}
