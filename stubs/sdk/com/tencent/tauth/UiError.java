package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK's error (com.tencent.tauth.UiError), which no registry serves. The
 * app only receives it.
 */
public class UiError {
}
