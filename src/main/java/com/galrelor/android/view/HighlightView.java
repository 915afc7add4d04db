package com.galrelor.android.view;

/**
 * 裁剪高亮框（GalreLorPicturesEditLater 只把它当作字段类型，没有用到任何成员）
 */
public class HighlightView {
}
