/*
 * Loads a Drawable from a local file path or from an image URL. If a cached copy is still held, it
 * is returned at once; otherwise the image is loaded on a new thread and delivered through
 * ImageCallback. Drawables are kept behind SoftReferences in a map guarded by synchronizing on the
 * map itself. Images fetched by URL are also written under /sdcard/51wm, named by
 * CommonUtil.mD5crypt of the URL, so later loads read that file instead of the network.
 */
package com.cynonix.anlai.rs.commond;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class AsyncImageLoader {
	
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable,String imageUrl,ImageView imageView);
	}
	
	public AsyncImageLoader(){
		
	}
	
	/**
	 * Keys are image URLs or file paths. The SoftReferences let the garbage collector free
	 * drawables when memory runs short, after which get() returns null and the image is loaded
	 * again.
	 */
	private HashMap<String,SoftReference<Drawable>> imageCache = new HashMap<String,SoftReference<Drawable>>();
	private static final String ALBUM_PATH
    = Environment.getExternalStorageDirectory() + "/download_zsrb/";
	
	  
	  /**
	   * Returns the cached Drawable when one is still held. Otherwise it returns null at once, and
	   * the callback later receives the image, or null if loading failed. The lookup uses imageUrl
	   * when it is non-null and filepath otherwise. The background load uses filepath whenever it
	   * is non-null, so the entry is stored under filepath in that case and under imageUrl
	   * otherwise.
	   */
	  public Drawable loadDrawable(final String imageUrl,final String filepath,final ImageView imageView,final ImageCallback imageCallback){  
		  //先查缓存：有网络地址按地址查，否则按本地路径查
		  Drawable cached = null;
		  synchronized(imageCache){
		  if(imageUrl!=null){
			  if(imageCache.containsKey(imageUrl)){
				  SoftReference<Drawable> softReference = imageCache.get(imageUrl);		            
				  cached = softReference.get();  
				  if(cached != null){       	  
					  return cached;       
				  }
			  }		  
		  }else{
			  if(imageCache.containsKey(filepath)){
				  SoftReference<Drawable> softReference = imageCache.get(filepath);		            
				  cached = softReference.get();  
				  if(cached != null){       	  
					  return cached;       
				  }		  
			  }
		  }
		 
		  }
		    // The Handler is created on the calling thread, so imageLoaded runs on that thread's
		    // Looper; calling from a thread that has no Looper fails here.
		    final Handler handler = new Handler() {  
		            public void handleMessage(Message message) {                  
		                imageCallback.imageLoaded((Drawable) message.obj, imageUrl,imageView);  
		            }  
		    };  
		      
		    	new Thread() {
		    		public void run() {  		
		    			// The entry is cached even when getDiskBitmap yields null; a later call
		    			// then finds an empty reference and loads the file again.
		    			if(filepath!=null){
		    				Drawable photo = CommonUtil.getDiskBitmap(filepath);
		    				synchronized(imageCache){ imageCache.put(filepath, new SoftReference<Drawable>(photo)); }
		    				Message message = new Message();
		    				message.obj = photo;
		    				 handler.sendMessage(message);
		    			}else{
		                Drawable drawable = null;
		                
		                // A null URL yields a null drawable, which is then cached under a null key
		                // (HashMap permits this) and sent to the callback.
		                if(imageUrl==null || "".equals(imageUrl)){
		                	drawable =loadImageFromUrl(imageUrl);
		                }else{
		                
		                		String url = imageUrl.toString();
		                		
						        System.out.println(url);
						         
						       File dirFile = new File(("/sdcard/51wm"));
						      if(!dirFile.exists()){
						      dirFile.mkdir();
						      }  
						      //写到本地
						      File myCaptureFile;
						      myCaptureFile = new File("/sdcard/51wm/"+CommonUtil.mD5crypt(imageUrl)+".jpg");
						      // A file already on disk for this URL's hash is read instead of
						      // downloading. A download is saved only when storage is mounted, the
						      // URL parses and the bitmap fits in the free space.
						      if(myCaptureFile.exists()){
						      drawable = CommonUtil.getLocalBitmap("/sdcard/51wm/"+CommonUtil.mD5crypt(imageUrl)+".jpg");
						      }else{
						      drawable =loadImageFromUrl(imageUrl);
						      if(drawable!=null){
						    	  
						    	BitmapDrawable bd = (BitmapDrawable) drawable;
						    	//当前可以存储转换的图片
						    	//存图片到sdcard上
						    	Bitmap mBitmap = bd.getBitmap();
						    	
						    	URL myFileUrl = null;
								try {
									myFileUrl = new URL(imageUrl);
								} catch (MalformedURLException e) {
									
									e.printStackTrace();
								}
						         
						         if(Environment.getExternalStorageState().equals(
						                 Environment.MEDIA_MOUNTED)&&myFileUrl!=null){
								     // The size in MB is rowBytes × height / 1024 / 1024 using
								     // integer division. For example, 4000 × 1000 = 4,000,000
								     // bytes, then 3906, then 3. The long cast keeps the product
								     // from overflowing int.
								     if((((long)mBitmap.getRowBytes()*mBitmap.getHeight())/1024)/1024 < CommonUtil.freeSpaceOnSd()){
								      saveMyBitmap(CommonUtil.mD5crypt(imageUrl),mBitmap);
								     }
						         }
						       } 	  
		             }
		                }
		                	// The entry is stored even when drawable is null, and in that case the
		                	// message carries null to the callback.
		                	synchronized(imageCache){ imageCache.put(imageUrl, new SoftReference<Drawable>(drawable)); }
		                	Message message = new Message();
		                	message.obj = drawable;
		                 	
		                	 handler.sendMessage(message);
		             }
		        }}.start();
		    	
		    	
		        return null;  
		    }    
			    
	 /**
	  * Opens the URL's content as an InputStream and decodes it with Drawable.createFromStream. A
	  * null url, a malformed URL or an IOException each give null, and a stream that was opened is
	  * closed in the finally block.
	  */
	 public static Drawable loadImageFromUrl(String url){    
		        URL m;    
		        InputStream i = null;    
		        Drawable drawable = null;
		        if(url!=null){
		        try {    
		            m = new URL(url);    
		            i = (InputStream) m.getContent();      
		            drawable = Drawable.createFromStream(i, "src"); 	
		           
		        } catch (MalformedURLException e1) {    
		            e1.printStackTrace();    
		        } catch (IOException e) {    
		            e.printStackTrace();    
		        } finally {
		            if(i!=null){
		                try {
		                    i.close();
		                } catch (IOException e) {
		                }
		            }
		        }
		       
		        }
		        return drawable;    
		    }
	 
	 	/**
	 	 * Writes mBitmap to /sdcard/51wm/<savefile>.jpg. mkdir creates only that one directory
	 	 * level. Failures are swallowed; a failed write removes the partial file.
	 	 */
	 	public static void saveMyBitmap(String savefile,Bitmap mBitmap) {   
	           File dirFile = new File(("/sdcard/51wm"));
		       if(!dirFile.exists()){
		       dirFile.mkdir();
		       } 	       
		       File f = null;
		       f = new File("/sdcard/51wm/"+savefile+".jpg");
		 
		        BufferedOutputStream bos = null;  
		       
		        try {   
		                f.createNewFile();  
		                bos = new BufferedOutputStream(new FileOutputStream(f));  
		                // A false result from compress is turned into an IOException so that the
		                // catch below deletes the partial file; a FileNotFoundException only
		                // prints the stack trace.
		                if (!mBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)) {
		                	throw new IOException("compress failed");
		                }
		                bos.flush();   
		        } catch (FileNotFoundException e) {   
		                e.printStackTrace();   
		        } catch (IOException e) {   
		                // 写入失败时直接放弃
		                f.delete();
		        } finally {
		            if(bos!=null){
		                try {   
		                    bos.close();   
		                } catch (Exception e) {   
		                }   
		            }
		        }
		    }   	 
	 
}
