/* Stand-in for the QQ open SDK's error type (not served on Maven Central); the app uses it as a type only. */
package com.tencent.tauth;

public class UiError {
}
