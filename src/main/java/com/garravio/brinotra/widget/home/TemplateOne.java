/*
 * Only a callback type, run by HomeModule once the template "1" items are laid out.
 */
package com.garravio.brinotra.widget.home;

/**
 * 模板一：每行四个图标入口
 */
public class TemplateOne {

	public interface IDataLoadCompletedLinstener {
		void onDataLoadCompleted();
	}
}
