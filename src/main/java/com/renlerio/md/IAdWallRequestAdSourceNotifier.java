package com.renlerio.md;

import java.util.List;

/**
 * Callback for requestAdSource and requestAdSourceList. The list is raw-typed.
 */
public interface IAdWallRequestAdSourceNotifier {

	/**
	 * @param adSources		
	 * 应用列表
	 * */
	void onGetAdSource(List adSources);

	/**
	 * @param reason
	 * 获取失败的原因
	 * */
	void onFailedGetAdSource(String reason);

}
