/*
 * Plain public-field holder; count defaults to 0 and nothing keeps it equal to imageList's size.
 */
package com.valdatro.handnear.bean;

import java.util.List;

/**
 * 相册实体类
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
