/*
 * Callbacks for taps on review avatars, each reporting a position and an adapter index;
 * userAvatarOne also passes an isMore flag.
 */
package com.galrelor.android.activity;

public interface SingleImageReViewOnClickItem {
	
    //  评论的头像单击
    void userAvatarOne(int position, int adapterIndex,boolean isMore);
    
    //  评论的头像Review
    void userAvatarTwo(int position,int adapterIndex);
    
    //  返回评论的头像的位置
    void userAvatarGallery(int position,int adapterIndex);
}
