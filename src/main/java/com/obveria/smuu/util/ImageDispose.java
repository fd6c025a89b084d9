/*
 * Converts Android images between Bitmap, byte-array and file forms for wall and dial pictures.
 * Images are decoded from resources, content URIs, assets and files, scaled to fixed pixel sizes
 * chosen by whether the device model is "1", and re-encoded as JPEG or PNG; JPEG encoding steps
 * quality down to stay near a 30 KB byte budget. Byte arrays are written to fixed file names under
 * external-storage directories. Every member is static, so the only shared state is the path, size
 * and budget constants plus the imageType value set by setImageType. A typical chain is
 * getBitmapFromUri or getBitmapFromDrawable, then zoomBitmap, then getByteFromBit.
 */
package com.obveria.smuu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.obveria.smuu.application.SmuuApplication;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * 自定义图片处理后源图片
 * zoomBitmap()方法处理图片大小
 * 把bitmap转换为二进制数据array[]
 */
@SuppressWarnings("unused")
public class ImageDispose {

    /**
     * Holds the value from the most recent setImageType call; being static, it is shared by every
     * caller.
     */
    private static String imageType = "";

    /**
     * Written by getFileFromBytes and getBytesForFileFromBytes, each of which creates the
     * directory with mkdirs before opening its file.
     */
    private static final String outputFile = Environment.getExternalStorageDirectory() + "/IMFIT/icon/";
    /**
     * Parent directory for the hex file written by getFileFromBytes2.
     */
    private static final String outputFile2 = Environment.getExternalStorageDirectory() + "/IMFIT/";

    /**
     * Evaluated once at class initialization, so SmuuApplication.getApplication() and its external
     * files directory must be reachable before this class is first touched. It ends in a slash, so
     * getByteFromPath2 and fileAsBitmap can form a full path by appending a bare file name.
     */
    public static final String reFilesDirParent = SmuuApplication.getApplication().getExternalFilesDir(null).getAbsolutePath() + "/wallFiles/rePic/";


    /**
     * Background target used by zoomBitmap: 240 wide, and 240 high or 280 high when the device
     * model is "1".
     */
    private static final int zoomBitmapH = 240;
    private static final int zoomBitmapW = 240;
    private static final int zoomBitmapH2 = 280;
    private static final int zoomBitmapW2 = 240;
    /**
     * Foreground target used by zoomBitmap2: 160x160, or 160x187 when the device model is "1".
     */
    private static final int zoomBitmapFH = 160;
    private static final int zoomBitmapFW = 160;
    private static final int zoomBitmapFH2 = 187;
    private static final int zoomBitmapFW2 = 160;

    /**
     * Type names meant to be passed to setImageType.
     */
    public static final String IMAGE_JPG = "JPG";
    public static final String IMAGE_PNG = "PNG";

    /**
     * Fixed output names, so each write replaces the previous file of the same name.
     */
    private static final String outputPicName = "pic.jpg";
    private static final String outputPicName0 = "p00.png";
    private static final String outputPicName1 = "p01.png";
    private static final String outputPicName2 = "pic.data";
    private static final String outputPicName3 = "new.hex";

    /**
     * Byte budget for the quality loops: 1024 * 30 = 30720 bytes, compared against the encoded
     * array length rather than the bitmap's pixel memory.
     */
    private static final long bitmapMaxSize = 1024 * 30;//30KB


    /**
     * The last caller wins, since the field is static.
     */
    public static void setImageType(String imageType) {
        ImageDispose.imageType = imageType;
    }

    /**
     * Decodes and scales the resource to background size through getBitmapFromDrawable, then
     * JPEG-encodes it under the byte budget. resId must name a decodable image, because the result
     * is dereferenced for logging before encoding.
     */
    public static byte[] getByteFromDrawable(Context context, int resId) {
        //1.得到Bitmap
        Bitmap bit = ImageDispose.getBitmapFromDrawable(context, resId);
        Log.d("ts", "------ 1 ------ bit : " + bit.getAllocationByteCount());
        return ImageDispose.getByteFromBit(bit);
    }

    /**
     * Uses the same decode and scale as getByteFromDrawable, but encodes once as PNG at quality
     * 100 with no byte budget.
     */
    public static byte[] getByteFromDrawable2(Context context, int resId) {
        //1.得到Bitmap
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        Bitmap bit = ImageDispose.getBitmapFromDrawable(context, resId);
        Log.d("ts", "------ 1 ------ bit : " + bit.getAllocationByteCount());
        bit.compress(Bitmap.CompressFormat.PNG, 100, os);
        return os.toByteArray();
    }

    /**
     * Draws the drawable at its intrinsic size. Opaque drawables get RGB_565 (2 bytes per pixel)
     * and all others get ARGB_8888 (4 bytes per pixel). Drawables without an intrinsic size report
     * -1, which createBitmap rejects.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the bitmap so that draw fills it exactly instead of using whatever
        // bounds the drawable already had.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * Returns null for a null bitmap. Otherwise quality runs 100, 90, 80 … 20, 10, then 9, 8 … 1
     * until the JPEG fits in 30720 bytes. If quality 1 is still too large, the loop stops and
     * returns the quality-1 encoding.
     */
    public static byte[] getByteFromBit(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);


            int options = 100;//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中

            Log.d("ts", "ImageDispose getByteFromBit options = " + options + " ; length : " + os.toByteArray().length);

            // Each pass re-encodes from the source bitmap rather than the previous output, so
            // quality losses do not stack.
            while (os.toByteArray().length > bitmapMaxSize) {
                //循环判断如果压缩后图片是否大于bitmapMaxSize,大于继续压缩
                if (options == 1) {
                    break;
                }
                // Without the reset, the new encoding would be appended after the old bytes and
                // the length could only grow.
                os.reset();//重置baos即清空baos
                if (options <= 10 && options != 1) {
                    options--;
                } else {
                    options -= 10;
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, os);//这里压缩options%，把压缩后的数据存放到baos中
                Log.d("ts", "ImageDispose getByteFromBit JPG options = " + options + " ; length : " + os.toByteArray().length);
            }

            return os.toByteArray();
        } else {
            return null;
        }
    }

    /**
     * Returns null for a null bitmap; otherwise returns the PNG bytes produced by the loop below.
     */
    public static byte[] getByteFromBit2(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);


            int options = 100;//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中

            while (os.toByteArray().length > bitmapMaxSize) {
                //循环判断如果压缩后图片是否大于bitmapMaxSize,大于继续压缩
                if (options == 1) {
                    break;
                }
                os.reset();//重置baos即清空baos
                if (options <= 10 && options != 1) {
                    options--;
                } else {
                    options -= 10;
                }
                bitmap.compress(Bitmap.CompressFormat.PNG, options, os);//这里压缩options%，把压缩后的数据存放到baos中
                Log.d("ts", "ImageDispose getByteFromBit PNG options = " + options + " ; length : " + os.toByteArray().length);
            }
            Log.i("ts", "PNG_压缩后图片的大小" + bitmap.getByteCount() / 1024
                    + "KB宽度为" + bitmap.getWidth() + "高度为"
                    + bitmap.getHeight() + "byte[]:"
                    + os.toByteArray().length);
            return os.toByteArray();
        } else {
            return null;
        }
    }

    /**
     * 质量压缩
     *
     * @param image(Bitmap是android提供的图片对象 同时也支持通过decodeStream方法获取Bitmap对象)
     */
    public static Bitmap compressImage(Bitmap image) {

        // Runs the same stepped-quality JPEG loop as getByteFromBit, then decodes the result back
        // into a Bitmap. Only quality loss carries over: the returned bitmap's memory still
        // depends on width and height, e.g. 240x240 decoded as ARGB_8888 takes 230400 bytes
        // whatever the budget.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;

        while (baos.toByteArray().length > bitmapMaxSize) {
            //循环判断如果压缩后图片是否大于bitmapMaxSize,大于继续压缩
            if (options == 1) {
                break;
            }
            baos.reset();//重置baos即清空baos
            if (options <= 10 && options != 1) {
                options--;
            } else {
                options -= 10;
            }
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中

        }

        byte[] bytes = baos.toByteArray();
        // getBitmapFromBytes with null options decodes with platform defaults.
        Bitmap bitmap = getBitmapFromBytes(bytes, null);//把压缩后的数据生成图片 这里options为null代表不设置参数
        Log.i("ts", "质量压缩后图片的大小" + bitmap.getByteCount() / 1024
                + "KB宽度为" + bitmap.getWidth() + "高度为"
                + bitmap.getHeight());
        return bitmap;
    }

    /**
     * 采样率压缩
     *
     * @param image(Bitmap是android提供的图片对象 同时也支持通过decodeStream方法获取Bitmap对象)
     * @param inSampleSize(该属性必须大于1 其代表了宽和高压缩到原本的 1/inSampleSizew)
     */
    public static Bitmap getBitmap(Bitmap image, int inSampleSize) {
        //图片解析成Bitmap对象
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // The decoder keeps one of every inSampleSize pixels on each axis, e.g. a 1000x800 image
        // with 2 decodes to 500x400. The platform treats values of 1 or less as 1.
        newOpts.inSampleSize = inSampleSize;//该属性必须大于1 其代表了宽和高压缩到原本的 1/inSampleSizew
        ByteArrayOutputStream baosBm = new ByteArrayOutputStream();//用于接收转换后的图片
        // A PNG round trip at 100 is lossless, so only the sampling changes the pixels.
        image.compress(Bitmap.CompressFormat.PNG, 100, baosBm);//把Bitmap对象解析成流
        byte[] bytes = baosBm.toByteArray();
        Bitmap bitmap = getBitmapFromBytes(bytes, newOpts);//把数据生成图片 这里newOpt为BitmapFactory.Options代表需要压缩
        Log.i("ts", "采样率压缩后图片的大小" + bitmap.getByteCount() / 1024
                + "KB宽度为" + bitmap.getWidth() + "高度为"
                + bitmap.getHeight());
        return bitmap;
    }

    /**
     * 按设备类型缩放背景图片到指定宽高
     *
     * @param bitmap 原图片
     */
    public static Bitmap zoomBitmap(Bitmap bitmap) {
        // The scale factors are computed separately per axis, so the aspect ratio is not kept. For
        // model "1", a 480x560 source scales by 0.5 and 0.5 to 240x280, while a 480x480 source
        // scales by 0.5 and about 0.583 and is stretched vertically to 240x280.
        String model = SmuuApplication.getApplication().getDeviceModel("dial");
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // 设置缩放比
        if (model.equals("1")) {
            matrix.postScale(((float) zoomBitmapW / width), ((float) zoomBitmapH2 / height));
        } else {
            matrix.postScale(((float) zoomBitmapW / width), ((float) zoomBitmapH / height));
        }
        // 产生缩放后的Bitmap对象
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        Log.i("ts", "bg指定大小大小" + resizeBitmap.getByteCount() / 1024
                + "KB宽度为" + resizeBitmap.getWidth() + "高度为"
                + resizeBitmap.getHeight());
        return resizeBitmap;
    }

    /**
     * 按设备类型缩放前景图片到指定宽高
     *
     * @param bitmap 原图片
     */
    public static Bitmap zoomBitmap2(Bitmap bitmap) {
        // Uses the same per-axis scaling as zoomBitmap with foreground sizes, e.g. a 320x374
        // source for model "1" scales by 0.5 on both axes to 160x187; other models get 160x160.
        String model = SmuuApplication.getApplication().getDeviceModel("dial");
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // 设置缩放比
        if (model.equals("1")) {
            matrix.postScale(((float) zoomBitmapFW2 / width), ((float) zoomBitmapFH2 / height));
        } else {
            matrix.postScale(((float) zoomBitmapFW / width), ((float) zoomBitmapFH / height));
        }
        // 产生缩放后的Bitmap对象
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        Log.i("ts", "fg指定大小大小" + resizeBitmap.getByteCount() / 1024
                + "KB宽度为" + resizeBitmap.getWidth() + "高度为"
                + resizeBitmap.getHeight());
        return resizeBitmap;
    }

    /**
     * @param bitmap       背景light图片
     * @param foreground   前景绘制图片
     * @return 组合背景图片
     */
    public static Bitmap combineBitmap(Bitmap bitmap, Bitmap foreground) {
        // A null or recycled image on either side returns null instead of drawing.
        if (bitmap == null || bitmap.isRecycled() || foreground == null || foreground.isRecycled()) {
            Log.e("gy", "background=" + bitmap + ";foreground=" + foreground);
            return null;
        }
        // Canvas needs a mutable bitmap, hence the copy with mutable set to true. RGB_565 drops
        // alpha and halves memory, e.g. 240x280 takes 134400 bytes.
        Bitmap bmp = bitmap.copy(Bitmap.Config.RGB_565, true);
        Canvas canvas = new Canvas(bmp);
        float left = 0;
        float top = 0;
        float right = bitmap.getWidth();
        float bottom = bitmap.getHeight();
        // The whole foreground is stretched to the background's full size, e.g. a 160x187
        // foreground drawn over 240x280 is scaled by about 1.5 on each axis. Foreground alpha
        // blends over the opaque copy.
        Rect dst = new Rect((int) left, (int) top, (int) right, (int) bottom);
        Rect src = new Rect(0, 0, foreground.getWidth(), foreground.getHeight());
        canvas.drawBitmap(foreground, src, dst, null);
        Log.i("ts", "fg RGB_565格式预览图片的大小" + bmp.getByteCount() / 1024
                + "KB宽度为" + bmp.getWidth() + "高度为"
                + bmp.getHeight());
        return bmp;
    }

    /**
     * Performs the same null and recycled check and the same RGB_565 copy as combineBitmap,
     * without drawing a foreground.
     */
    public static Bitmap combineBitmap2(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            Log.e("gy", "background=" + bitmap);
            return null;
        }
        Bitmap bmp = bitmap.copy(Bitmap.Config.RGB_565, true);
        Log.i("ts", "bg RGB_565格式预览图片的大小" + bmp.getByteCount() / 1024
                + "KB宽度为" + bmp.getWidth() + "高度为"
                + bmp.getHeight());
        return bmp;
    }

    /**
     * png图片转换存储格式后显示
     *
     * @param b 原图片，以PNG格式保存后重新解码
     */
    public static Bitmap getBitmapByFormat(Bitmap b) {
        // Encodes to PNG at 100 and decodes with default options. The pixels survive losslessly,
        // but the result's config is whatever the default decode produces rather than the input's
        // config.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();
        Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        Log.i("ts", "PNG保存格式压缩图片的大小" + bm.getByteCount() / 1024
                + "KB宽度为" + bm.getWidth() + "高度为"
                + bm.getHeight());
        return bm;
    }


    /**
     * Reads the whole file into memory in 1 KB chunks and returns null if opening or reading
     * throws an IOException, including a missing file.
     */
    public static byte[] getByteFromPath(String path) {
        byte[] bytes = null;
        byte[] buf = new byte[1024];

        try {
            ByteArrayOutputStream bops = new ByteArrayOutputStream();
            InputStream in = new FileInputStream(path);
            int len = -1;
            while ((len = in.read(buf)) != -1) {
                bops.write(buf, 0, len);
            }
            bytes = bops.toByteArray();
            bops.close();
            in.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return bytes;
    }


    /**
     * Same chunked read as getByteFromPath, but path is relative to reFilesDirParent, e.g. "a.png"
     * resolves to ".../wallFiles/rePic/a.png".
     */
    public static byte[] getByteFromPath2(String path) {


        byte[] bytes = null;
        byte[] buf = new byte[1024];

        try {
            ByteArrayOutputStream bops = new ByteArrayOutputStream();
            InputStream in = new FileInputStream(reFilesDirParent + path);
            int len = -1;
            while ((len = in.read(buf)) != -1) {
                bops.write(buf, 0, len);
            }
            bytes = bops.toByteArray();
            bops.close();
            in.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return bytes;
    }


    /**
     * Returns null when the URI does not decode, because getByteFromBit maps a null bitmap to
     * null.
     */
    public static byte[] getByteFromUri(Context context, Uri uri) {
        Bitmap bitmap = getBitmapFromUri(context, uri);
        return getByteFromBit(bitmap);
    }

    /**
     * decodeResource returns null for non-image data. zoomBitmap then throws on getWidth, and the
     * catch turns that into a null return.
     */
    public static Bitmap getBitmapFromDrawable(Context context, int resId) {
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            return zoomBitmap(bitmap);
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Catching NullPointerException covers a stream that does not decode, since decodeStream then
     * returns null and the log line dereferences it.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri));
            Log.i("ts", "bg原图片大小：" + bitmap.getByteCount() / 1024 + "KB");
            return bitmap;
        } catch (FileNotFoundException | NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 把二进制数据转换为bitmap
     *
     * @param data    图片二进制数据
     * @param options 解码参数，为null时不设置参数
     */
    public static Bitmap getBitmapFromBytes(byte[] data, BitmapFactory.Options options) {
        // Null data returns null, and undecodable bytes also come back as null from
        // decodeByteArray.
        Bitmap bitmap = null;
        if (data != null) {
            if (options != null)
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            else
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        return bitmap;
    }

    /**
     * 二进制数据转换为file(jpg图片))
     *
     * @param data 图片二进制数据
     */
    public static File getFileFromBytes(byte[] data) {
        // dFile is assigned before the stream opens. The returned File can therefore be non-null
        // even when the directory or write failed, so callers should check that it exists.
        File dFile = null;
        BufferedOutputStream fop = null;
        try {

            File file = new File(outputFile);
            if (!file.exists()) {
                file.mkdirs();
            }
            String realPath = outputFile + outputPicName;
            dFile = new File(realPath);
            FileOutputStream fos = new FileOutputStream(dFile);
            fop = new BufferedOutputStream(fos);
            fop.write(data);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the buffered stream flushes its buffer and closes the underlying
            // FileOutputStream.
            if (fop != null) {
                try {
                    fop.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return dFile;
    }

    /**
     * 二进制数据转换为file(hex数据))
     *
     * @param data 图片二进制数据
     */
    public static File getFileFromBytes2(byte[] data) {
        // Writes to the fixed new.hex under outputFile2, deleting any existing file first; it
        // returns the File even if the write failed, as getFileFromBytes does.
        File dFile = null;
        BufferedOutputStream fop = null;
        try {
            File file = new File(outputFile2);
            if (!file.exists()) {
                file.mkdirs();
            }
            String realPath = outputFile2 + outputPicName3;
            dFile = new File(realPath);
            if (dFile.exists()) {
                dFile.delete();
            }
            FileOutputStream fos = new FileOutputStream(dFile);
            fop = new BufferedOutputStream(fos);
            fop.write(data);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fop != null) {
                try {
                    fop.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return dFile;
    }

    /**
     * 二进制数据转换为file(png图片))
     *
     * @param data 图片二进制数据
     */
    public static File getFileFromBytesPng(byte[] data, int index, String deviceWallDial) {
        // Index 0 writes p00.png and any other index, including 1 or negatives, writes p01.png,
        // inside the caller-supplied directory.
        File dFile = null;
        BufferedOutputStream fop = null;
        try {
            File file = new File(deviceWallDial);
            if (!file.exists()) {
                file.mkdirs();
            }

            if (index == 0) {
                dFile = new File(file, outputPicName0);
            } else {
                dFile = new File(file, outputPicName1);
            }
            FileOutputStream fos = new FileOutputStream(dFile);
            fop = new BufferedOutputStream(fos);
            fop.write(data);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fop != null) {
                try {
                    fop.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return dFile;
    }

    /**
     * 图片二进制数据转换为二进制资料数据)
     *
     * @param data 图片二进制数据
     */
    public static byte[] getBytesForFileFromBytes(byte[] data) {
        // Writes data to the fixed pic.data file and then reads that file back. When the write
        // succeeds, the result equals the input bytes; if the file cannot be opened for reading,
        // the result is null.
        File dFile = null;
        BufferedOutputStream fop = null;
        try {

            File file = new File(outputFile);
            if (!file.exists()) {
                file.mkdirs();
            }
            String realPath = outputFile + outputPicName2;
            dFile = new File(realPath);
            FileOutputStream fos = new FileOutputStream(dFile);
            fop = new BufferedOutputStream(fos);
            fop.write(data);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fop != null) {
                try {
                    fop.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        byte[] bytes = null;
        byte[] buf = new byte[1024];

        try {
            ByteArrayOutputStream bops = new ByteArrayOutputStream();
            // The read happens after the finally block closed the writer, so all buffered bytes
            // have already reached the file.
            InputStream in = new FileInputStream(dFile);
            int len = -1;
            while ((len = in.read(buf)) != -1) {
                bops.write(buf, 0, len);
            }
            bytes = bops.toByteArray();
            bops.close();
            in.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return bytes;

    }


    public static byte[] readFileFromAssets(Context context, int stylePosition, int id) {
        String model = SmuuApplication.getApplication().getDeviceModel("dial");
        Log.d("gy", "设备类型为: " + model + " 的第---" + id + "---张表盘");
        // For example, model "1" with stylePosition = 2 and id = 5 opens "wall/up6/2/5.data". Every
        // other model reads under "wall/up9/".
        String picName = ("1".equals(model)) ? "wall/up6/" + stylePosition + "/" + id + ".data" : "wall/up9/" + stylePosition + "/" + id + ".data";
        // Any failure, such as a missing asset for that model, style and id, is logged and returns
        // null.
        try (InputStream inputStream = context.getAssets().open(picName)) {
            int size = inputStream.available();
            byte[] binaryData = new byte[size];
            inputStream.read(binaryData);
            return binaryData;
        } catch (Exception e) {
            Log.e("gye", "readFileFromAssets Exception: " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }


    public static byte[] readFileFromAssets2(Context context, String url) {
        SmuuApplication.getApplication().getDeviceModel("dial");
        // For example, url "bg1" opens the asset "test/bg1.png". The device model fetched above is
        // not used in the path.
        String picName = "test/" + url + ".png";
        try (InputStream inputStream = context.getAssets().open(picName)) {
            int size = inputStream.available();
            byte[] binaryData = new byte[size];
            inputStream.read(binaryData);
            return binaryData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decodes the named file under reFilesDirParent, preferring ARGB_8888, and returns it scaled
     * to 150x150 regardless of aspect ratio. If the file does not decode, createScaledBitmap
     * receives null and throws, and the catch returns null.
     */
    public static Bitmap fileAsBitmap(String fileName) {
        Bitmap bitmap = null;
        String path = reFilesDirParent + fileName;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap originalBitmap;
            BitmapFactory.decodeFile(path, options);
            originalBitmap = new WeakReference<>(
                    BitmapFactory.decodeFile(path, options)).get();
            bitmap = Bitmap.createScaledBitmap(originalBitmap, 150, 150,
                    true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * A null uri returns null. Otherwise the descriptor is opened read-only and closed in finally
     * on every path. The decode completes before the close, so the returned bitmap does not depend
     * on the descriptor staying open.
     */
    public static Bitmap getExternalFilesDirUriBitmap(Context context, Uri uri) {
        ParcelFileDescriptor parcelFileDescriptor = null;
        Bitmap bitmap = null;
        if (uri != null) {
            try {
                parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
                if (parcelFileDescriptor != null) {
                    bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
                }
            } catch (IOException e) {
                Log.e("wl", "getExternalFilesDirUriBitmap IOException: " + e.getMessage());
            } finally {
                try {
                    if (parcelFileDescriptor != null) {
                        parcelFileDescriptor.close();
                    }
                } catch (IOException e) {
                    Log.e("wl", "getExternalFilesDirUriBitmap IOException in close: " + e.getMessage());
                }
            }
        }
        return bitmap;
    }

}
