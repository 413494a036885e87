/*
 * Downloads images by URL on a worker thread, keeps a copy on disk and a decoded copy in a shared
 * in-memory cache, and reports the result to a handler. The run method first tries the on-disk
 * copy (decrypted when the URL qualifies), then checks connectivity, streams the image into a
 * reserved temp file, decodes it down-sampled to the operation's size limits, and moves or
 * encrypts the temp file into the cache path. deliverBitmap and deliverError share the stopped
 * flag, so each operation sends at most one message. The static helpers build the matching disk
 * paths and memory keys, and join decoded page bitmaps into two-page spreads.
 */
package com.lorsavia.android.AccountingToday.service.operation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;

import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.lorsavia.android.AccountingToday.auth.EncryptionHelper;
import com.lorsavia.android.AccountingToday.helpers.Logger;
import com.lorsavia.android.AccountingToday.helpers.StackTraces;
import com.lorsavia.android.AccountingToday.service.ImageLoader;
import com.lorsavia.android.AccountingToday.service.LorsaviaService;
import com.lorsavia.android.AccountingToday.service.handler.ImageServiceHandler;
import com.lorsavia.android.AccountingToday.widgets.WSImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;

import org.apache.http.client.methods.HttpPost;

public class ImageComposer extends ServiceOperationImpl implements Runnable {


    /**
     * Global caps on the decode size, shared by every operation; they replace an operation's own
     * limit only when they are positive and smaller than it.
     */
    public static int maxSampleWidth;
	public static int maxSampleHeight;

	/**
	 * Bundle keys echoed back with each delivered bitmap, so the receiver knows which size and
	 * cache setting produced it.
	 */
	public static final String MAX_WIDTH_KEY = "com.lorsavia.max.width";
	public static final String MAX_HEIGHT_KEY = "com.lorsavia.max.height";
	public static final String USE_IMAGE_CACHE_KEY = "com.lorsavia.use.image.cache";

	private static final String TAG = "ImageServiceOperation";

    private static final int NONE = 0;

	public static final String MOBILE2_PATH_MARKER = "/mobile2";

	/**
	 * Decoded bitmaps shared by all operations, keyed by cacheKey, so one URL decoded at two sizes
	 * takes two entries; it is emptied whenever a decode or a join runs out of memory.
	 */
	private static final BitmapCache<String, Bitmap> BITMAP_CACHE = new BitmapCache<String, Bitmap>(0);

	/** Largest size an image is decoded at; pages are portrait-shaped. */
	public static final int MAX_IMAGE_WIDTH = 1024;
	public static final int MAX_IMAGE_HEIGHT = 1536;

	/** Size a zoomed page is laid out to in portrait. */
	public static final int TARGET_WIDTH = 768;
	public static final int TARGET_HEIGHT = 1024;

	/**
	 * A value of -1 means no limit; with both at -1 the bounds pass is skipped and the image is
	 * decoded at full size.
	 */
	public int maxHeight = -1;
	public int maxWidth = -1;
	

    /**
     * When false, this operation neither reads from nor writes to BITMAP_CACHE; the disk cache is
     * still used.
     */
    public boolean useImageCache = true;

	/** Set by the views that ask for it; the handler reports each loaded image. */
	public boolean notifyOnLoad;

	public void setUseCache(boolean useCache) {
		useImageCache = useCache;
	}

	/** A forced fetch skips the disk cache and reads the image from the network. */
	public void setForceFetch(boolean forceFetch) {
		readFromCache = !forceFetch;
	}

	// getExternalFilesDir is looked up reflectively, older platforms lack it
	static
	{
		Logger.debug(TAG, "Getting external storage");
		try {
				// If the method is missing, getExternalFilesDirMethod stays null and
				// getFilesDirectory falls back to the external storage root.
				getExternalFilesDirMethod = Context.class.getMethod("getExternalFilesDir", new Class[] { String.class });
			} catch (NoSuchMethodException e) {
			Logger.debug(TAG, "Using old 2.1 cache directory");
		}
	}
	 
	byte[] buffer;

    public ImageComposer(LorsaviaService service, String url, ImageServiceHandler listener) {
		super(service, url, listener);
	}

	/**
	 * With neither a view nor a loader, the operation is built inactive and with no handler, so it
	 * only fills the disk cache.
	 */
	public static ImageComposer createOperation(WSImageView view, LorsaviaService service, String imgUrl, ImageLoader imageLoader) {
		return buildOperation(view, service, imgUrl, imageLoader, null);
	}

	/**
	 * Builds one operation per URL, in list order, all reporting to handlers for the same view and
	 * loader.
	 */
	public static ArrayList<ImageComposer> createOperations(WSImageView view, LorsaviaService service, ArrayList<String> imgUrls, ImageLoader imageLoader) {
		ArrayList<ImageComposer> operations = new ArrayList<ImageComposer>();
		for(String imgUrl: imgUrls){
			ImageComposer imageComposer = ImageComposer.buildOperation(view, service, imgUrl, imageLoader, null);
			operations.add(imageComposer);
		}
		return operations;
	}

	/**
	 * Both public factories pass a null listener, so a new ImageServiceHandler is made for each
	 * active operation.
	 */
	private static ImageComposer buildOperation(WSImageView view, LorsaviaService service, String imgUrl, ImageLoader imageLoader, ImageServiceHandler listener) {
		ImageComposer operation = null;
		if (view == null && imageLoader == null) {
			operation = new ImageComposer(service, imgUrl, null);
			operation.setActive(false);
		} else {
			if (listener == null) {
				listener = new ImageServiceHandler(view, imageLoader); 
			}
			operation = new ImageComposer(service, imgUrl, listener);
			operation.setActive(true);
		}
		return operation;
	}

	/**
	 * Runs once per operation: the finally block unregisters it from the service and clears
	 * service and listener, so the instance cannot be run again.
	 */
	@Override
	public void run() {
		InputStream is = null;
        File cacheFile = null;
		String tempFileName = null;
		try {

            // The disk path is derived from the URL only when the result is to be written;
            // otherwise cacheName must already be set.
            if (writeToCache && cacheName == null) {
                cacheName = ImageComposer.cachePathFor(url);
            }

			cacheFile = new File(cacheName);

			// Cache hit path: the memory cache is tried before decoding the disk file, and the
			// file is decoded with decryption enabled because cached files may be stored
			// encrypted.
			if (readFromCache && cacheFile.exists()) {
				if (active && listener != null) {

					if (cancelled) {
						return;
					}

					Bitmap bitmap = null;
					if (useImageCache) {
						bitmap = BITMAP_CACHE.get(cacheKey(url, service, maxWidth, maxHeight));
					}

					if (bitmap == null) {
						String path = cacheName;
						bitmap = loadBitmapFromPath(path, true);
						if (bitmap == null) {
							Logger.debug(TAG, "Could NOT read cachefile :" + path);
						}
					}

					if (bitmap != null) {

						deliverBitmap(bitmap);

						// cache the bitmap in memory
						if (!completed && useImageCache) {
							try {
								BITMAP_CACHE.put(cacheKey(url, service, maxWidth, maxHeight), bitmap);
							} catch (Exception e) {
								Logger.info(TAG, "Error inserting img into cache: " + e.getMessage());
							}
							// This return is taken only when the result is not yet completed and
							// the memory cache is in use; in any other case the method goes on to
							// the network fetch below.
							return;
						}

					}else{
						//We need to make sure that we're not trying to read bad image file again and again.
						Logger.debug(TAG, "Deleting invalid cachefile: "+cacheName);
						// Deleting an unreadable cache file makes the next request download it
						// again instead of failing on the same file each time.
						if(!cacheFile.delete()){
							Logger.error(TAG, "Failed to delete cache file ");
						}
					}
				} else {
					// An inactive operation never downloads when the disk copy exists; if it has a
					// listener, it gets a message with no payload.
					if (!active && listener != null) {
						deliverBitmap(null);
					}
					return;
				}
			}

			if (cancelled) {
				return;
			}

			// When offline, deliverError still tries the disk copy before reporting the failure.
			ConnectivityManager connectivityManager = (ConnectivityManager)this.service.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if(networkInfo == null || !networkInfo.isConnectedOrConnecting()){
				deliverError("User is offline, could not retrieve "+this.url);
				return;
			}

            // Cancellation is checked between each slow step, so a cancel stops the work at the
            // next step.
            if (cancelled) {
                return;
            }

            // else get the content from the server
            is = openStream(url);
			if (is == null) {
				deliverError("Error getting input stream for "+this.url );
				return;
			}

			if (cancelled) {
				return;
			}

            // read the stream into a temp file
			tempFileName =  tempFileName(url);
			writeStreamToFile(is, tempFileName);

			if (cancelled) {
				return;
			}

			Bitmap map = null;
			File tempFile = new File(tempFileName);
			// Inactive operations skip decoding and only store the downloaded file; the explicit
			// collection makes room before a large decode.
			if(active){
				System.gc();

				// The temp file holds the plain downloaded bytes, so it is decoded without
				// decryption.
				map = loadBitmapFromPath(tempFile.getAbsolutePath(), false);
				if (map == null) {
					deliverError("Failed to download/decode");
					return;
				}

				if (listener != null && !completed) {
					if (active) {
						if (useImageCache && !map.isRecycled()) {
							BITMAP_CACHE.put(cacheKey(url, service, maxWidth, maxHeight), map);
						}
					}
				}
			}

			if (!active || cancelled) {
				if (map != null) {
					// A cancel after the put above leaves no recycled bitmap in the cache.
					BITMAP_CACHE.remove(cacheKey(url, service, maxWidth, maxHeight));
					map.recycle();
					map = null;
				}
			}

			if (cancelled) {
				return;
			}

			// The temp file lives under the internal files directory while the cache path may be
			// on external storage; renameTo fails across file systems, so a byte copy is the
			// fallback.
			if (writeToCache && tempFile != null) {
				try {
					cacheFile.getParentFile().mkdirs();

					Cipher cipher = getEncryptCipher();
					// Without a cipher (encryption off, URL outside /mobile2, or key setup failed)
					// the file is stored unencrypted.
					if(cipher != null){
						FileInputStream fis = new FileInputStream(tempFile);
						FileOutputStream fos = new FileOutputStream(cacheFile);

						encryptStream(fis, fos, cipher);

					} else {
						if(!tempFile.renameTo(cacheFile)){
							try {
								copyStream(new FileInputStream(tempFile), new FileOutputStream(cacheFile));
							} catch (Exception ex) {
								Logger.warn(TAG, "Error renaming img file: " + ex.getMessage());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// For an inactive or cancelled operation map is null here, so the message carries no
			// payload.
			if (listener != null) {
				deliverBitmap(map);
			}


		} catch (Exception e) {
			Logger.error(TAG, "Error fetching img data ");
			Logger.error(TAG, Logger.stackTraceOf(e));
			deliverError(e.getMessage());
		} finally {

			try {
				// After a successful rename the temp file no longer exists, so only leftover temp
				// files are removed here.
				if (tempFileName != null && new File(tempFileName).exists()) {
					new File(tempFileName).delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if(is != null) {
					is.close();
				}
			} catch (Exception e) {}
			this.service.removeRequest(this);
			this.service = null;
			this.listener = null;
		}
	}

	/**
	 * Encryption applies only while EncryptionHelper.enabled is set and the URL contains
	 * MOBILE2_PATH_MARKER; any failure while building the cipher yields null, which run treats as
	 * store unencrypted.
	 */
	@Override
	protected Cipher getEncryptCipher() {
		Cipher cipher = null;
		if(EncryptionHelper.enabled  && url.contains(MOBILE2_PATH_MARKER)){
			try {
				SecretKey key = this.getSecretKey();
				cipher = this.getAesCipher();
				cipher.init(Cipher.ENCRYPT_MODE, key);
			} catch (Exception e) {
				e.printStackTrace();
				cipher = null;
			}
		}
		return cipher;
	}
	
	/**
	 * Mirrors getEncryptCipher's condition, so files stored for non-/mobile2 URLs are always read
	 * as plain bytes.
	 */
	@Override
	protected Cipher getDecryptCipher(){
		Cipher cipher = null;
		if(EncryptionHelper.enabled && url.contains(MOBILE2_PATH_MARKER)){
			try {
				SecretKey key = this.getSecretKey();
				cipher = this.getAesCipher();
				cipher.init(Cipher.DECRYPT_MODE, key);
			} catch (Exception e) {
				Logger.error(TAG, StackTraces.stackTraceToString(e));
				e.printStackTrace();
				cipher = null;
			}
		}
		return cipher;
	}

	/**
	 * Copies in 1 KB chunks and closes both streams whether or not the copy succeeds; read errors
	 * are only logged.
	 */
	private void copyStream(InputStream inputStream, OutputStream os) {
		byte[] buffer = new byte[1024 ];
		int len;
		try {
			while ((len = inputStream.read(buffer)) >= 0) {
				os.write(buffer, 0, len);
			}
		} catch (Exception e) {
			Logger.warn(TAG, e.getMessage());
		}finally {
			try {
				os.close();
				inputStream.close();
			} catch (IOException e) {
			}
		}
	}

	private void copyDecryptedStream(InputStream inputStream, OutputStream os){
		try {
			byte[] buffer = new byte[1024 ];
			int len;

			InputStream cs =  new CipherInputStream(inputStream, this.getDecryptCipher());
			while ((len = cs.read(buffer)) >= 0) {
				os.write(buffer, 0, len);
			}
			os.close();
		} catch (IOException e) {
		}
	}

	/**
	 * cacheDecoded set to true asks for decryption; it is dropped later if no decrypt cipher is
	 * available.
	 */
	private Bitmap loadBitmapFromPath(String path, boolean cacheDecoded) {
		File bitmapFile = new File(path);
		Bitmap bitmap = loadBitmapFile(bitmapFile, cacheDecoded);
		return bitmap;
	}

	/**
	 * Native heap figures are divided as doubles, but the runtime figures are divided as longs
	 * before being wrapped, so those show whole megabytes only.
	 */
	public static void logMemoryUsage(Class clasz) {

		Double available, total, free;
		available = new Double(android.os.Debug.getNativeHeapAllocatedSize()) / (( 1024) * 1024);
		total = new Double(android.os.Debug.getNativeHeapSize()) / (( 1024) * 1024);
		free = new Double(android.os.Debug.getNativeHeapFreeSize()) / (( 1024) * 1024);
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);
		 
		Logger.debug(TAG,"debug. =================================");
		Logger.debug(TAG,"debug.heap native: allocated " + df.format(available) + "MB of " + df.format(total) + "MB (" + df.format(free)
		+ "MB free) in [" + clasz.getName().replaceAll("com.myapp.android.", "") + "]");
		Logger.debug(TAG,"debug.memory: allocated: " + df.format(new Double(Runtime.getRuntime().totalMemory() / 1048576)) + "MB of "
		+ df.format(new Double(Runtime.getRuntime().maxMemory() / 1048576)) + "MB (" + df.format(new Double(Runtime.getRuntime().freeMemory() / 1048576))
		+"MB free)" );
		System.gc();
		System.gc();
	}
	 
	public void logMemory(Class clasz) {
	  logMemoryUsage(clasz);
	}

	/**
	 * Names are picked under a lock shared by all operations, so concurrent operations for the same
	 * URL cannot pick the same name. Each name is reserved by creating the file before returning.
	 */
	@Override
	protected String tempFileName(String url) {

		// construct cache filename, create directory structure
		try {
			// For example, a URL with the file part /mobile2/p/1.jpg?v=2 gives
			// <filesDir>/mobile2/p/1.jpg_v=2.tmp, then .tmp1, .tmp11 if taken; the host is not
			// part of the name, and a malformed URL is returned unchanged.
			URL loc = new URL(url);
			String fileName = loc.getFile();
			File dir = service.getApplicationContext().getFilesDir();
			File full = new File(dir, fileName);
			if (!full.getParentFile().exists()) {
				boolean success = full.getParentFile().mkdirs();
				if (!success) {
					Logger.error(TAG, "Failed to create directory : " + full.getParent());
				}
			}
			String tempFilePath = (full.getAbsolutePath() + ".tmp").replace('?', '_');

			synchronized (ImageComposer.class) {
				while (new File(tempFilePath).exists()) {
					tempFilePath = tempFilePath + "1";
				}
				try {
					new File(tempFilePath).createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			url = tempFilePath;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return url;
	}

    private Bitmap loadBitmapFile(File file, boolean cacheDecoded) {
        return decodeBitmapFile(file, cacheDecoded, maxWidth, maxHeight);
    }

    /**
     * Decodes in two passes over freshly opened streams: a bounds-only pass to pick a power-of-two
     * sample size, then the real decode. Out-of-memory errors get two retries and then yield null;
     * other exceptions are logged and also yield null.
     */
    private Bitmap decodeBitmapFile(File file, boolean cacheDecoded, int maxW, int maxH) {
        BitmapFactory.Options opts = null;
        Bitmap bitmap = null;

            InputStream is = null;
            try {

                int height = maxH;
                int width = maxW;

                if(cancelled) {
                    return null;
                }

                // A file is decrypted only when a decrypt cipher exists for this URL, whatever the
                // caller asked for.
                Cipher cipher = getDecryptCipher();
                if(cipher == null){
                    cacheDecoded = false;
                }

                opts = new BitmapFactory.Options();
                if(cacheDecoded){
                    is =  new CipherInputStream(new FileInputStream(file), cipher);
                } else {
                    is = new FileInputStream(file);
                }

                if (height > 0 || width > 0) {
                    // For example, with maxH 1536 and maxSampleHeight 1024, the height limit
                    // becomes 1024.
                    if(maxSampleHeight > 0 && maxSampleHeight < maxH) {
                        height = maxSampleHeight;
                    }

                    if(maxSampleWidth > 0 && maxSampleWidth < maxW) {
                        width = maxSampleWidth;
                    }

                    BitmapFactory.Options boundsOpts = new BitmapFactory.Options();
                    boundsOpts.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(is, null, boundsOpts);
                    is.close();

                    // portrait images are limited by the height
                    if (boundsOpts.outHeight > boundsOpts.outWidth) {
                        // For portrait images the height limit is used as the limit on the longer
                        // side.
                        width = height;
                    }

                    if (width > 0) {
                        // How much to scale down by
                        opts.inSampleSize = 1;
                        if (boundsOpts.outHeight > width || boundsOpts.outWidth > width) {
                            // Sample size is the power of two nearest to longest side divided by
                            // limit. For example, a 3000x2000 image with limit 1024: 1024/3000 is
                            // about 0.341, log base 0.5 about 1.55, rounded to 2, so inSampleSize
                            // is 4 and the decode is about 750x500.
                            int pow2Fac = (int) Math.round(Math.log(width / (double) Math.max(boundsOpts.outHeight, boundsOpts.outWidth)) / Math.log(0.5));
                            opts.inSampleSize = (int) Math.pow(2, pow2Fac);
                        }
                    }
                }

                Bitmap bm = null;
                try {
                    // The stream opened above is done with, whether or not the bounds pass used it.
                    is.close();
                    if(cacheDecoded){
                        is =  new CipherInputStream(new FileInputStream(file), cipher);
                    } else {
                        is = new FileInputStream(file);
                    }
                    // The bounds pass has consumed the stream, and a CipherInputStream cannot
                    // rewind, so a new stream is opened for the real decode.
                    bm = BitmapFactory.decodeStream(is, null, opts);
                } catch (OutOfMemoryError e1) {
                    try {
                        Logger.debug(TAG, "WARNING OutOfMemory, going to gc and try again. ");
                        is.close();

                        // The first retry frees every cached bitmap and runs a collection, then
                        // tries again with the same options.
                        BITMAP_CACHE.clear();

                        System.gc();

                        if(cacheDecoded){
                            is =  new CipherInputStream(new FileInputStream(file), cipher);
                        } else {
                            is = new FileInputStream(file);
                        }

                        // If this also fails, the next attempt doubles the sample size, quartering
                        // the pixel count.
                        bm = BitmapFactory.decodeStream(is, null, opts);
                    } catch (OutOfMemoryError e2) {
                        try {
                            Logger.debug(TAG, "WARNING OutOfMemory AGAIN, going to gc and try again with a bigger sample size. ");
                            is.close();

                            BITMAP_CACHE.clear();

                            System.gc();

                            if(cacheDecoded){
                                is =  new CipherInputStream(new FileInputStream(file), cipher);
                            } else {
                                is = new FileInputStream(file);
                            }

                            // retry at half the resolution
                            opts.inSampleSize *= 2;

                            bm = BitmapFactory.decodeStream(is, null, opts);
                        } catch (OutOfMemoryError e3) {
                            Logger.debug(TAG, "WARNING OutOfMemory, giving up on this one. ");
                            bm = null;
                        }
                    }
                }
                // Null here means the decoder could not read the file, which callers treat as a
                // corrupt or failed image.
                return bm;

            } catch (Exception e) {
                Logger.error(TAG, StackTraces.stackTraceToString(e));
                Logger.debug(TAG, "Error reading cache file ");
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    ;
                }
            }

        return bitmap;
    }

	/**
	 * Fits the bitmap inside the box while keeping its shape. For example, 2000x1000 into
	 * 768x1024: the width scale 0.384 is smaller, so the height becomes 1000*768/2000 = 384 and
	 * the result is 768x384. The source bitmap is not recycled.
	 */
	private static Bitmap scaleBitmap(Bitmap bitmap, int bitmapWidth, int bitmapHeight, int maxWidth, int maxHeight) {
		float widthScale = (float) maxWidth / bitmapWidth;
		float heightScale = (float) maxHeight / bitmapHeight;

		if (widthScale < heightScale) {
			int newHeightTmp = bitmapHeight * (maxWidth) / bitmapWidth;
			heightScale = (float) newHeightTmp / bitmapHeight;
		} else {
			int newWidthTmp = bitmapWidth * (maxHeight) / bitmapHeight;
			widthScale = (float) newWidthTmp / bitmapWidth;
		}

		bitmap = Bitmap.createScaledBitmap(bitmap, (int) Math.floor(widthScale * bitmapWidth),
				(int) Math.floor(heightScale * bitmapHeight), true);

		return bitmap;
	}


	/**
	 * The stopped flag lets only the first delivery or error through; the payload key is left out
	 * when there is no bitmap.
	 */
	private void deliverBitmap(Bitmap bitmap) {
		if(!stopped && !cancelled){
			stopped = true;
			Message msg = new Message();
			msg.what = 0;
			Bundle data = new Bundle();
			if (bitmap != null) {
				data.putParcelable("com.lorsavia.payload", bitmap);
			}
			data.putString("com.lorsavia.url", this.url);
			data.putInt(MAX_WIDTH_KEY, this.maxWidth);
			data.putInt(MAX_HEIGHT_KEY, this.maxHeight);
            data.putBoolean(USE_IMAGE_CACHE_KEY, this.useImageCache);
            msg.setData(data);
			if(listener != null){
				listener.sendMessage(msg);
			}
		}
	}

	/**
	 * Before reporting an error, a readable disk copy is sent as a normal delivery instead;
	 * otherwise the message carries status 1 and the error text.
	 */
	private void deliverError(String error) {
		if(!stopped && !cancelled){
			// fall back to the cached copy if there is one
			if(cacheName != null) {
				File cacheFile = new File(cacheName);
				if (cacheFile.exists()) {
					Bitmap bitmap = loadBitmapFile(cacheFile,  true);
					if (bitmap != null) {
						deliverBitmap(bitmap);
						return;
					}
				}
			}
			stopped = true;
			Message msg = new Message();
			msg.what = 0;
			Bundle data = new Bundle();
			data.putString("com.lorsavia.url", this.url);
			data.putInt("com.lorsavia.status", 1);
			data.putString("com.lorsavia.error", error);
			msg.setData(data);
			if(listener != null){
				listener.sendMessage(msg);
			}
		}
	}

	/**
	 * Same path layout as tempFileName without the .tmp suffix, but under getFilesDirectory; each
	 * call also creates the parent directories as a side effect, including calls made through
	 * cacheKey.
	 */
	public static String cachePathFor(String urlStr) {
		URL url = null;
		try {
			url = new URL(urlStr);
			String fileName = url.getFile();
			File dir = getFilesDirectory( LorsaviaApplication.getAppContext());
			File full = new File(dir, fileName);
			if (!full.getParentFile().exists()) {
				boolean success = full.getParentFile().mkdirs();
				if (!success) {
					Logger.error(TAG, "Failed to create directory : " + full.getParent());
				}
			}
			urlStr = full.getAbsolutePath().replace('?', '_');
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return urlStr;
	}


	private static Method getExternalFilesDirMethod;
	/**
	 * Writable external storage gives the app's external files directory, or the storage root if
	 * that call is missing or returns null. Read-only or unmounted storage falls back to internal
	 * storage.
	 */
	protected static File getFilesDirectory(Context context) {
		File dir = null;
		boolean externalStorageAvailable = false;
		boolean externalStorageWriteable = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			externalStorageAvailable = externalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			externalStorageAvailable = true;
		}

		if (externalStorageAvailable && externalStorageWriteable) {

			if (getExternalFilesDirMethod != null) {
				try {
					dir = (File)ImageComposer.getExternalFilesDirMethod.invoke(context, (String) null);
					if (dir != null) {
						return dir;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				
			dir = Environment.getExternalStorageDirectory();

		} else {
			dir = context.getFilesDir();
		}

		return dir;
	}
	
	public static void clearCache() {
		BITMAP_CACHE.clear();
	}

	/**
	 * Folds the bitmaps left to right, each join targeting half the requested width per page. With
	 * three bitmaps the joined pair is joined again with the third. An exception returns whatever
	 * has been joined so far.
	 */
	public static Bitmap mergeBitmaps(Collection<Bitmap> bitmaps, int requestedWidth, int requestedHeight){
		Bitmap result = null;
		try {
			for(Bitmap bitmap: bitmaps){
				if(result != null){
					result = ImageComposer.joinBitmaps(result, bitmap, requestedWidth /2, requestedHeight);
				}else{
					result = bitmap;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Lays the two bitmaps side by side, centred on a canvas at least two pages wide and padded
	 * out to the requested spread's aspect ratio, never scaled down.
	 */
	public static Bitmap joinBitmaps(Bitmap sourceBitmap1, Bitmap sourceBitmap2, int requestedWidth,  int requestedHeight){
		final int maxBitmapHeight = Math.max(sourceBitmap1.getHeight(), sourceBitmap2.getHeight());
		final int sourceBitmap1Width = sourceBitmap1.getWidth();
		final int sourceBitmap2Width = sourceBitmap2.getWidth();

		// Check to see if we need padding to fill out a 2-page layout
		int newWidth = Math.max((sourceBitmap1Width + sourceBitmap2Width), requestedWidth * 2);
		int newHeight = Math.max(sourceBitmap1.getHeight(), sourceBitmap2.getHeight());

		double desiredAspectRatio = requestedWidth * 2.0d / requestedHeight;
		double actualAspectRatio = newWidth / (double) newHeight;
		if (actualAspectRatio != desiredAspectRatio) {

			// only scale the new size up
			if (actualAspectRatio < desiredAspectRatio) {
				// width is too small, scale up based on height
				newWidth = (int) (newHeight * desiredAspectRatio);
			} else {
				// height is too small, scale up based on width
				newHeight = (int) ((1 / desiredAspectRatio) * newWidth);
			}

		}

		// Continuing the example, x offset is (1536-1400)/2 = 68 and y offset (1024-1000)/2 = 12;
		// the second page is drawn at x = 700+68 = 768.
		final float sourceBitmap1XPos = Math.max((newWidth - sourceBitmap1Width - sourceBitmap2Width) / 2, 0);
		final float sourceBitmap1YPos = Math.max((newHeight - maxBitmapHeight) / 2, 0);

		// Create a new bitmap the size of which we will be after we merge the
		// bitmap from the current page with the one from the next page
		Bitmap joinedBitmap = null;
		try {
			joinedBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			Logger.debug(TAG, "WARNING OutOfMemory, going to gc and try again. ");

			BITMAP_CACHE.clear();

			System.gc();
			System.gc();

			try {
				// The retry uses RGB_565, which needs half the memory of ARGB_8888 but has no
				// alpha channel.
				joinedBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.RGB_565);
			} catch (OutOfMemoryError e2) {
				Logger.error(TAG, "ERROR:  OutOfMemory again, giving up on this one");
				Logger.error(TAG, StackTraces.stackTraceToString(e2));
				joinedBitmap = null;
				return null;
			}

		}

		final Canvas canvas = new Canvas(joinedBitmap);
		canvas.drawBitmap(sourceBitmap1, sourceBitmap1XPos, sourceBitmap1YPos, null);
		canvas.drawBitmap(sourceBitmap2, sourceBitmap1Width + sourceBitmap1XPos, sourceBitmap1YPos, null);

		return joinedBitmap;
	}

	/**
	 * The sizes are appended as text, so 768 and 1024 add the suffix 7681024 and the defaults add
	 * -1-1; the service argument does not enter the key.
	 */
	public static String cacheKey(String url, LorsaviaService service, int maxWidth, int maxHeight) {
		String path = ImageComposer.cachePathFor(url);
		path += "" + maxWidth + maxHeight;
		return path;
	}

	public static Bitmap getCachedBitmap(String imgUrl, LorsaviaService service, int maxWidth, int maxHeight) {

		String key = ImageComposer.cacheKey(imgUrl, service, maxWidth, maxHeight);
		Bitmap bitmap = ImageComposer.BITMAP_CACHE.get(key);
		return bitmap;
	}

	public static void removeCachedBitmap(String imgUrl, LorsaviaService service, int maxWidth, int maxHeight) {

		String key = ImageComposer.cacheKey(imgUrl, service, maxWidth, maxHeight);
		ImageComposer.BITMAP_CACHE.remove(key);
	}

	/**
	 * bmap is reassigned locally, so the caller's reference does not change; only the returned
	 * boolean reports the result.
	 */
	public static boolean isCached(String imgUrl, LorsaviaService service, Bitmap bmap, int maxWidth, int maxHeight) {

        if(imgUrl == null) {
            return false;
        }
		String key = ImageComposer.cacheKey(imgUrl, service, maxWidth, maxHeight);
		bmap = ImageComposer.BITMAP_CACHE.peek(key, false);

		return bmap != null;
	}

	/**
	 * Images are read through openStream in run, so this operation builds no POST request and
	 * returns null.
	 */
	@Override
	public HttpPost createPostRequest() {
		Logger.error(TAG, "HttpPost not implemented");
		return null;
	}

}
