/* Stand-in for the Weibo SDK's post of text and image (weibosdkcore, not served on Maven Central). */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
