/*
 * Holds one image tag and round-trips it through JSON. getjson writes every field under its own
 * name. getInstance reads the same keys back into this object and falls back to defaults for
 * missing or unknown values.
 */
package com.galrelor.android.view.tag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片标签的数据
 */
public class TagInfo {

	public enum Type {
		Undefined, Exists
	}

	public enum Direction {
		Left, Right
	}

	public int bid;
	/** 标签文字 */
	public String bname;
	/** 标签点在图片上的位置（图片宽度的比例） */
	public double pic_x;
	public double pic_y;
	/** 文字颜色序号（1-7） */
	public int text_color;
	/** 标签种类：R.drawable.galrelor_picture_add_tag_time / location / theme */
	public int text_drawable;
	/** 图片框的宽度 */
	public String text_kuang;
	public Type type = Type.Undefined;
	public Direction direct = Direction.Left;
	public int leftMargin;
	public int topMargin;
	public int rightMargin;
	public int bottomMargin;

	public JSONObject getjson() {
		JSONObject json = new JSONObject();
		try {
			json.put("bid", bid);
			json.put("bname", bname);
			json.put("pic_x", pic_x);
			json.put("pic_y", pic_y);
			json.put("text_color", text_color);
			json.put("text_drawable", text_drawable);
			json.put("text_kuang", text_kuang);
			// Enums are stored by name; a null field is passed as null, which JSONObject.put
			// treats as removing the key.
			json.put("type", type == null ? null : type.name());
			json.put("direct", direct == null ? null : direct.name());
			json.put("leftMargin", leftMargin);
			json.put("topMargin", topMargin);
			json.put("rightMargin", rightMargin);
			json.put("bottomMargin", bottomMargin);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 从 getjson() 的结果读回各字段
	 */
	public TagInfo getInstance(JSONObject json) {
		bid = json.optInt("bid");
		bname = json.optString("bname", "");
		// optDouble gives NaN for a missing key, so an absent position reads back as NaN, not 0.
		pic_x = json.optDouble("pic_x");
		pic_y = json.optDouble("pic_y");
		text_color = json.optInt("text_color");
		text_drawable = json.optInt("text_drawable");
		text_kuang = json.optString("text_kuang", "");
		try {
			// An unknown type name makes valueOf throw, which is caught here as Undefined; a
			// missing key also defaults to Undefined.
			type = Type.valueOf(json.optString("type", Type.Undefined.name()));
		} catch (IllegalArgumentException e) {
			type = Type.Undefined;
		}
		// Anything other than exactly Right, including a missing key, becomes Left.
		direct = "Right".equals(json.optString("direct")) ? Direction.Right : Direction.Left;
		leftMargin = json.optInt("leftMargin");
		topMargin = json.optInt("topMargin");
		rightMargin = json.optInt("rightMargin");
		bottomMargin = json.optInt("bottomMargin");
		// Returns this so the call can be chained after construction.
		return this;
	}
}
