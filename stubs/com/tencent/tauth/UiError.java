// Stand-in for QQ SDK UiError: a failed QQ share (never reported here; the app reads none of its fields).
package com.tencent.tauth;

public class UiError {
}
