/*
 * Only a callback type, run by HomeModule once the template "2" items are laid out.
 */
package com.garravio.brinotra.widget.home;

/**
 * 模板二：每行两个图片入口
 */
public class TemplateTwo {

	public interface IDataLoadCompletedLinstener {
		void onDataLoadCompleted();
	}
}
