/*
 * Scans the device's external image store through a ContentResolver and turns each row into an
 * ImageItem holding its id, full path and thumbnail path. init must run before loadImages, because
 * the resolver stays null until then. loadImages first builds a map from image id to thumbnail
 * path out of the thumbnails table. It then walks the media table and looks each image up in that
 * map.
 */
package com.valdatro.handnear.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.util.Log;

import com.valdatro.handnear.bean.ImageBucket;
import com.valdatro.handnear.bean.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageScanner
{
    private static ImageScanner instance;
    final String TAG = getClass().getSimpleName();

    Context context;

    ContentResolver contentResolver;

    List<HashMap<String, String>> bucketMaps = new ArrayList<HashMap<String, String>>();
    HashMap<String, ImageBucket> buckets = new HashMap<String, ImageBucket>();

    /**
     * Becomes true after any completed loadImages pass; nothing here resets it.
     */
    boolean loaded = false;

    private ImageScanner()
    {

    }

    /**
     * Built on the first call; later calls return the same object.
     */
    public static ImageScanner getInstance()
    {
        if (instance == null)
        {
            instance = new ImageScanner();
        }
        return instance;
    }

    public void init(Context context)
    {
        // Later calls are ignored, so the first context given and its resolver stay in use.
        if (this.context == null)
        {
            this.context = context;
            contentResolver = this.context.getContentResolver();
        }
    }

    private HashMap<String, String> loadThumbnails()
    {
        // Keys are image ids as decimal strings, matching the string ids read from Media._ID in
        // loadImages. If several thumbnails share an image id, the last row read wins.
        HashMap<String, String> thumbnailList = new HashMap<String, String>();
        String[] projection = {Thumbnails._ID, Thumbnails.IMAGE_ID, Thumbnails.DATA};
        Cursor cursor = contentResolver.query(Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);

        // An empty cursor returns an empty map, so every image then falls back to its own path.
        if (cursor.moveToFirst())
        {
            int _idColumn = cursor.getColumnIndex(Thumbnails._ID);
            int image_idColumn = cursor.getColumnIndex(Thumbnails.IMAGE_ID);
            int dataColumn = cursor.getColumnIndex(Thumbnails.DATA);
            do
            {
                // Get the field values
                int thumbId = cursor.getInt(_idColumn);
                int image_id = cursor.getInt(image_idColumn);
                String image_path = cursor.getString(dataColumn);
                thumbnailList.put("" + image_id, image_path);
            } while (cursor.moveToNext());
        }

        return thumbnailList;
    }

    public List<ImageItem> loadImages()
    {
        long startTime = System.currentTimeMillis();
        HashMap<String, String> thumbnailList = loadThumbnails();

        final String[] projection = {Media._ID, Media.BUCKET_ID, Media.PICASA_ID, Media.DATA, Media.DISPLAY_NAME, Media.TITLE, Media.SIZE, Media.BUCKET_DISPLAY_NAME};

        Cursor cur = contentResolver.query(Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

        List<ImageItem> images = new ArrayList<ImageItem>();
        // With no rows, an empty list is returned and loaded still becomes true.
        if (cur.moveToFirst())
        {
            // getColumnIndexOrThrow throws IllegalArgumentException if a requested column is
            // absent.
            int photoIDIndex = cur.getColumnIndexOrThrow(Media._ID);
            int photoPathIndex = cur.getColumnIndexOrThrow(Media.DATA);
            int photoNameIndex = cur.getColumnIndexOrThrow(Media.DISPLAY_NAME);
            int photoTitleIndex = cur.getColumnIndexOrThrow(Media.TITLE);
            int photoSizeIndex = cur.getColumnIndexOrThrow(Media.SIZE);
            int bucketDisplayNameIndex = cur.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
            int bucketIdIndex = cur.getColumnIndexOrThrow(Media.BUCKET_ID);
            int picasaIdIndex = cur.getColumnIndexOrThrow(Media.PICASA_ID);

            int totalNumber = cur.getCount();
            do
            {
                String _id = cur.getString(photoIDIndex);
                String name = cur.getString(photoNameIndex);
                String path = cur.getString(photoPathIndex);
                String title = cur.getString(photoTitleIndex);
                String size = cur.getString(photoSizeIndex);
                String bucketName = cur.getString(bucketDisplayNameIndex);
                String bucketId = cur.getString(bucketIdIndex);
                String picasaId = cur.getString(picasaIdIndex);

                ImageItem imageItem = new ImageItem();
                imageItem.imageId = _id;
                imageItem.imagePath = path;
                // For an image whose _id is "42", the entry stored under "42" by loadThumbnails
                // supplies the thumbnail.
                String thumbnailPath = thumbnailList.get(_id);
                // Fall back to the full image when no thumbnail is indexed
                if (thumbnailPath == null || "".endsWith(thumbnailPath))
                {
                    thumbnailPath = path;
                }
                imageItem.thumbnailPath = thumbnailPath;
                images.add(imageItem);
            } while (cur.moveToNext());
        }

        loaded = true;

        long endTime = System.currentTimeMillis();
        // Logs the elapsed milliseconds for both queries and the loop together.
        Log.d(TAG, "use time: " + (endTime - startTime) + " ms");
        return images;
    }
}
