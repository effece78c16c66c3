/*
 * Holds one comment row parsed from JSON and carries it between activities as a Parcelable. The
 * JSON constructor and the Parcel constructor fill the same eight strings. writeToParcel writes
 * them in the same order the Parcel constructor reads them, and reading depends on that order.
 */
package com.garravio.brinotra.comment;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 一条评论（GET_COMMENTLIST 的一行）：p 是逗号分隔的图片，第一张在列表中显示
 */
public class CommentInfo implements Parcelable {

	private String commentId;
	private String shopId;
	private String shopName;
	private String author;
	private String time;
	private String score;
	private String commentMsg;
	private String imgUrl;

	public CommentInfo(JSONObject item) {
		commentId = item.optString("cid");
		shopId = item.optString("sid");
		shopName = item.optString("sn");
		author = item.optString("author");
		time = item.optString("time");
		// A missing score becomes "-1". Other missing fields become empty strings through
		// optString.
		score = item.optString("score", "-1");
		commentMsg = item.optString("msg");
		// Only the first comma-separated image is kept, so "a.jpg,b.jpg" gives "a.jpg". A missing
		// p gives an empty string.
		imgUrl = item.optString("p").split(",")[0];
	}

	/**
	 * Must read the fields in exactly the order writeToParcel writes them. Changing only one side
	 * shifts values into the wrong fields.
	 */
	private CommentInfo(Parcel in) {
		commentId = in.readString();
		shopId = in.readString();
		shopName = in.readString();
		author = in.readString();
		time = in.readString();
		score = in.readString();
		commentMsg = in.readString();
		imgUrl = in.readString();
	}

	public String getCommentId() {
		return commentId;
	}

	public String getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public String getAuthor() {
		return author;
	}

	public String getTime() {
		return time;
	}

	public String getScore() {
		return score;
	}

	public String getCommentMsg() {
		return commentMsg;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public boolean isHaveImg() {
		// Empty when p was absent or began with a comma.
		return !imgUrl.isEmpty();
	}

	@Override
	public String toString() {
		return "CommentInfo [cid=" + commentId + ", sid=" + shopId + ", shopName=" + shopName + ", author=" + author + ", time=" + time
				+ ", score=" + score + ", msg=" + commentMsg + ", img=" + imgUrl + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(commentId);
		dest.writeString(shopId);
		dest.writeString(shopName);
		dest.writeString(author);
		dest.writeString(time);
		dest.writeString(score);
		dest.writeString(commentMsg);
		dest.writeString(imgUrl);
	}

	/**
	 * CommentListActivity passes a CommentInfo as an intent extra, and the receiver rebuilds it
	 * through this creator.
	 */
	public static final Parcelable.Creator<CommentInfo> CREATOR = new Parcelable.Creator<CommentInfo>() {
		@Override
		public CommentInfo createFromParcel(Parcel in) {
			return new CommentInfo(in);
		}

		@Override
		public CommentInfo[] newArray(int size) {
			return new CommentInfo[size];
		}
	};
}
