package com.telvalia.atragedy.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;

import java.util.HashMap;

public class VideoUtil {
    /**
     * 可以根据传入的视频文件路径，截取视频特定参数的缩略图
     * @param videoPath   文件的路径,可以是网络路径
     * @param width       指定输出视频缩略图的宽度
     * @param height      指定输出视频缩略图的高度度
     * @return 指定大小的视频缩略图
     */
    public static Bitmap createVideoThumbnail(String videoPath, int width, int height) {
        Bitmap bitmap = null;
        // kind never changes, so the scaling below runs whenever a frame was read.
        int kind = MediaStore.Images.Thumbnails.MICRO_KIND;
        // 获取视频的缩略图
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // A path that cannot be read leaves bitmap null, and null is returned.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // The map overload also takes network paths; the empty map sends no extra headers.
                retriever.setDataSource(videoPath,new HashMap());
            } else {
                retriever.setDataSource(videoPath);
            }
            bitmap = retriever.getFrameAtTime();
        } catch(IllegalArgumentException ex) {
            // Assume this is a corrupt video file
        } catch (RuntimeException ex) {
            // Assume this is a corrupt video file.
        } finally {
            try {
                // Runs after a failure too, so the retriever's native resources are always
                // released.
                retriever.release();
            } catch (Exception ex) {
                // Ignore failures while cleaning up.
            }
        }
        if (kind == MediaStore.Images.Thumbnails.MICRO_KIND && bitmap != null) {
            // Scales and center-crops to width x height, then recycles the full-size frame.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }
}
