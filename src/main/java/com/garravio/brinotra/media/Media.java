/*
 * Builds a MediaPlayer for the bundled shake sound. If reading the raw resource throws
 * IOException, the player is still returned, without the data source.
 */
package com.garravio.brinotra.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.garravio.brinotra.R;

import java.io.IOException;

/**
 * 本地音效
 */
public class Media {

	/**
	 * 摇一摇的声音，返回的播放器还没有 prepare
	 */
	public MediaPlayer createLocalMp3(Context context) {
		MediaPlayer player = new MediaPlayer();
		try {
			AssetFileDescriptor fd = context.getResources().openRawResourceFd(R.raw.shake);
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return player;
	}
}
