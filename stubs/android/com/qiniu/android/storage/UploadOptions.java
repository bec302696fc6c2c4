/*
 * Stand-in for the qiniu upload SDK: upload options (the app passes none).
 */
package com.qiniu.android.storage;

/**
 * Empty in this stub; the qiniu SDK's options carry params, mime type, progress and cancellation
 * handlers.
 */
public final class UploadOptions {
}
