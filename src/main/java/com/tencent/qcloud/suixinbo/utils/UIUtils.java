/*
 * Converts an image picker's Uri into a filesystem path for callers that need a plain file path.
 */
package com.tencent.qcloud.suixinbo.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片选择结果的路径
 */
public class UIUtils {

    /**
     * 把相册返回的 Uri 换成文件路径：file:// 直接取路径，content:// 查媒体库的 DATA 列；查不到返回 null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor == null) {
                return null;
            }
            // The cursor is closed in finally, so the early return with the column value still
            // releases it.
            try {
                int index = cursor.getColumnIndex(projection[0]);
                // The index is -1 when the provider has no DATA column; that, an empty cursor, or
                // any scheme other than file or content ends in null.
                if (index >= 0 && cursor.moveToFirst()) {
                    return cursor.getString(index);
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }
}
