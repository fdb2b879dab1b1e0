/* Stand-in for the Weibo SDK's exception (weibosdkcore, not served on Maven Central). */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
