/*
 * Keeps the user's avatar as a lazily created singleton, read from head.png in the app files
 * directory. Each Init method compares a URL with the icon URL stored in HandNearUserInfo. When
 * they differ, or no file exists, a TaskExecutor job downloads the image, has HeadUtil write it
 * under the files directory, and records the URL. None of these jobs assigns headbitmap, so the
 * in-memory bitmap changes only through a disk read in the constructor or an Init method, or
 * through setHeadbitmap.
 */
package com.valdatro.handnear.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valdatro.handnear.AppLoader;

import java.io.File;

public class BlockDataCache {
    /**
     * A shared public instance, created by the first getinstance call.
     */
    public static  BlockDataCache  obj=null;
    private Bitmap headbitmap=null;
    
      /**
       * new_url matters only on the first call, and even then the constructor does not use it.
       * Later calls ignore it.
       */
      public static BlockDataCache getinstance(String new_url)
      {
    	  if (obj==null)
    	  {
    		  obj=new BlockDataCache(new_url);
    	  }
    	  return obj;
      }
     public BlockDataCache(String new_url)
     {
    	
  	   if (headbitmap==null)
  	   {
  		   File headfile=new File(AppLoader.getInstance().getFilesDir()+"/head.png");
  		   if (headfile.exists())
  		   {
  			 // decodeFile can return null for an unreadable file, which leaves headbitmap null.
  			 Bitmap dbimg =  BitmapFactory.decodeFile(headfile.getAbsolutePath());
  			 headbitmap=dbimg;
  		   }
  		   
  	   }
     }
     
     /**
      * Does nothing if either URL is null or they match. The new URL is stored only after
      * setPicToView returns without throwing, so a failed download leaves the old URL in place and
      * a later call retries.
      */
     public void InitHeadBitmapExt(final String new_url)
     {
    	 final String urlString = HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserIcon();
			if(urlString == null || new_url == null || new_url.equals(urlString))
			{
				return;
			}

			TaskExecutor.executeHttp(new Runnable() {
				public void run() {
					try {
						HeadUtil.setPicToView(BitmapUtil.loadImageFormUrlOfBlock(new_url), AppLoader.getInstance().getFilesDir() + "/");
						HandNearUserInfo.getInstance(AppLoader.getInstance()).setUserIcon(new_url);
					}  catch (Exception e) {
							return;
					}
				}
			});
     }
     
     /**
      * Acts only when no bitmap is held in memory. A present file is decoded synchronously;
      * otherwise the stored icon URL is downloaded in the background.
      */
     public void InitHeadBitmap() {

    	   if (headbitmap==null)
    	   {
    		   File headfile=new File(AppLoader.getInstance().getFilesDir()+"/head.png");
    		   if (headfile.exists())
    		   {
    			   Bitmap dbimg = BitmapFactory.decodeFile(headfile.getAbsolutePath());
    			   headbitmap=dbimg;
    		   }else
    		   {
    			   final String urlString = HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserIcon();
    				if(urlString == null)
    				{
    					return;
    				}

    				TaskExecutor.executeHttp(new Runnable() {
    					public void run() {
    						try {
    							HeadUtil.setPicToView(BitmapUtil.loadImageFormUrlOfBlock(urlString), AppLoader.getInstance().getFilesDir() + "/");
    							HandNearUserInfo.getInstance(AppLoader.getInstance()).setUserIcon(urlString);
    						}  catch (Exception e) {
    								return;
    						}
    					}
    				});
    		   }
    		    
    	   }
	}
     
     /**
      * Unconditional. The URL is stored before the download, so it is recorded even if the
      * download or save then fails.
      */
     public void InitHeadBitmap2(final String newString)
     {
    	 TaskExecutor.executeHttp(new Runnable() {
				public void run() {
					try {
						HandNearUserInfo.getInstance(AppLoader.getInstance()).setUserIcon(newString);
						HeadUtil.setPicToView(BitmapUtil.loadImageFormUrlOfBlock(newString), AppLoader.getInstance().getFilesDir()+"/");
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
     }
     
     /**
      * A null argument or stored URL does nothing. A different URL triggers InitHeadBitmapExt
      * whether or not a bitmap is held. A matching URL reloads from file or network only while
      * headbitmap is null.
      */
     public void InitHeadBitmap(String new_url)
     {
    	   if (headbitmap==null)
    	   {
    		   if (new_url==null||HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserIcon()==null)
    		   {
    			   
    		   }else 
    		   {
				   if (!new_url.equals(HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserIcon()))
				   {
					   InitHeadBitmapExt(new_url);
				   }
				   else
				   {
					   File headfile=new File(AppLoader.getInstance().getFilesDir()+"/head.png");
		    		   if (headfile.exists())
		    		   {
		    			   Bitmap dbimg =  BitmapFactory.decodeFile(headfile.getAbsolutePath());
		    			   headbitmap=dbimg;
		    		   }else
		    		   {
		    			   final String urlString = HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserIcon();
		    				if(urlString == null)
		    				{
		    					return;
		    				}

		    				TaskExecutor.executeHttp(new Runnable() {
		    					public void run() {
		    						try {
		    							HeadUtil.setPicToView(BitmapUtil.loadImageFormUrlOfBlock(urlString), AppLoader.getInstance().getFilesDir() + "/");
		    							HandNearUserInfo.getInstance(AppLoader.getInstance()).setUserIcon(urlString);
		    						}  catch (Exception e) {
		    								return;
		    						}
		    					}
		    				});
		    		   }
				   }
    		   
    		   }
    		    
    	   }else
    	   {
    		   if (new_url==null||HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserIcon()==null)
    		   {
    			   
    		   }else
    		   {
			    	if (!new_url.equals(HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserIcon()))
					{
						InitHeadBitmapExt(new_url);
					}
    		   }
    	   }
   	}
     

     /**
      * May return null until head.png has been decoded.
      */
     public Bitmap getHeadbitmap() {
		return headbitmap;
	}

	public void setHeadbitmap(Bitmap headbitmap) {
		this.headbitmap = headbitmap;
	}

    
    
}
