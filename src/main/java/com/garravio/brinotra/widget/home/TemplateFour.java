package com.garravio.brinotra.widget.home;

/**
 * 首页H5模板
 */
public class TemplateFour {

	public interface IDataLoadCompletedLinstener {
		void onDataLoadCompleted(int newProgress);

		void onHXServiceLinstener(String haveHXService, String im);
	}

	public interface ITitleChangedLinstener {
		void onTitleChanged(String title);
	}
}
