/*
 * Builds a scrolling column of every image in the assets img folder, in code and without a layout
 * file. Tapping an image stores its asset path through CoverData and finishes with COVER.
 */
package com.garravio.brinotra.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.CoverData;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.ImageUtil;

import java.io.IOException;

/**
 * 选择我的页面的封面（assets/img/ 中的图片），保存后返回 COVER
 */
public class UserCoverActivity extends BaseActivity {

	/**
	 * The result code the opening screen sees after a cover is picked. Backing out sets no result.
	 */
	public static final int COVER = 1101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout covers = new LinearLayout(this);
		covers.setOrientation(LinearLayout.VERTICAL);
		ScrollView page = new ScrollView(this);
		page.addView(covers);
		setContentView(page);
		try {
			// list returns bare names, hence the img/ prefix. Each bitmap is read as soon as the
			// page opens. An empty folder gives an empty page. An IOException stops the loop but
			// keeps the images already added.
			for (final String name : getAssets().list("img")) {
				ImageView cover = new ImageView(this);
				cover.setAdjustViewBounds(true);
				// An 8dp bottom gap between covers, converted to pixels for this screen's density.
				cover.setPadding(0, 0, 0, Common.dip2px(this, 8));
				cover.setImageBitmap(ImageUtil.readBitmap(this, "img/" + name));
				cover.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The stored value is the asset path, such as img/ followed by the file
						// name, not a web address.
						CoverData.setCoverImgUrl(UserCoverActivity.this, "img/" + name);
						setResult(COVER);
						finish();
					}
				});
				covers.addView(cover);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
