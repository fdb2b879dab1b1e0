/* Stand-in for the Weibo SDK's text part of a post (weibosdkcore, not served on Maven Central). */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
