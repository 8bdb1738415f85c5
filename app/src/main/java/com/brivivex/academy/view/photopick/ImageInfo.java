/*
 * Serializable so that a list of these can travel as an Intent extra. The static helpers turn a
 * stored uri back into a local path or File.
 */
package com.brivivex.academy.view.photopick;

import java.io.File;
import java.io.Serializable;

/**
 * 选中的一张图片. path为 "file://" 加绝对路径.
 */
public class ImageInfo implements Serializable {

    public String path;

    public ImageInfo(String path) {
        this.path = path;
    }

    /**
     * 去掉 "file://" 前缀, 得到本地绝对路径
     */
    public static String getLocalPath(String uri) {
        // 7 is the length of the prefix. A string without the prefix is returned unchanged.
        return uri.startsWith("file://") ? uri.substring(7) : uri;
    }

    public static File getLocalFile(String path) {
        return new File(getLocalPath(path));
    }
}
