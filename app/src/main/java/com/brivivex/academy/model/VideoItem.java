package com.brivivex.academy.model;

/**
 * 视频搜索结果 (SearchData.video; only counted)
 */
public class VideoItem {
}
