package com.valdatro.handnear.bean;

/**
 * 网页图片列表的一项。Contact only parses the list into it to check that the list is an array of
 * objects before handing the raw text to PictureActivity; no field of it is read.
 */
public class TempBean {

}
