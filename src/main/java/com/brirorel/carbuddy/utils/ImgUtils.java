/*
 * Shrinks, captures and saves images. Two methods downscale an image file into a target file, one
 * by drawing onto a bitmap a sixth the size and one by decoding every fourth pixel, and both then
 * write JPEG bytes at quality 100. screenShot copies the window's drawing cache into a bitmap.
 * saveToSD can write that bitmap under a timestamped name in FileUtils.getSDPath() via
 * compressAndGenImage, which steps JPEG quality down until a size limit is met. createImagePath
 * only makes the empty timestamped file and returns its path.
 */
package com.brirorel.carbuddy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImgUtils {

    private static final String IMAGE_FILE_PATH_TEMPLATE = "%s/%s";
    private static final String IMAGE_FILE_NAME_TEMPLATE = "Image%s.jpg";

    /**
     * 按尺寸压缩
     */
    public static void  sizeCompress(String sourcePath, File targetFile){
        /// 尺寸压缩倍数,值越大，图片尺寸越小
        int ratio = 6;
        // 压缩Bitmap到对应尺寸
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath);
        // Integer division rounds down: a 3000x2400 source gives a 500x400 result, and a side
        // under 6 pixels becomes 0, which createBitmap rejects.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth()/ratio,bitmap.getHeight()/ratio, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Rect rect = new Rect(0,0,bitmap.getWidth()/ratio,bitmap.getHeight()/ratio);
        // A null source rect draws the whole bitmap, scaled into the smaller destination rect.
        canvas.drawBitmap(bitmap,null,rect,null);

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        result.compress(Bitmap.CompressFormat.JPEG, 100, os);
        // Write failures are only printed, and the caller gets no signal.
        try (FileOutputStream fos = new FileOutputStream(targetFile)) {
            fos.write(os.toByteArray());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 按采样率压缩
     */
    public static void samplingRateCompress(String sourcePath,File targetFile){
        int sampling = 4;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes the pixels, not just the bounds. inSampleSize 4 keeps every fourth pixel per
        // side, so a 4000x3000 image decodes to about 1000x750.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampling;
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath,options);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        try {
            // An existing target is deleted and a missing one is created empty. Either way, the
            // stream below writes the whole file.
            if(targetFile.exists()){
                targetFile.delete();
            }else{
                targetFile.createNewFile();
            }
            try (FileOutputStream fos = new FileOutputStream(targetFile)) {
                fos.write(os.toByteArray());
                fos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 截取屏幕
     */
    public static Bitmap screenShot(AppCompatActivity activity, String sourcePath, int position) {
        Bitmap bitmap = null;
        if(activity == null){
            Log.i("","screenShot--->activity is null");
            return null;
        }

        // The decor view covers the whole window, including the status and navigation bars.
        View view = activity.getWindow().getDecorView();
        //打开图像缓存
        view.setDrawingCacheEnabled(true);
        //必须调用buildDrawingCache方法，否则getDrawingCache可能为空
        view.buildDrawingCache();

        //获取界面长高，
        int mNavigationHeight = MobileUtils.getNavigationBarHeight(view.getContext());
        int mStatusBarHeight = MobileUtils.getStatusBarHeight(view.getContext());
        int mWidth = MobileUtils.getScreenWidth(view.getContext());
        int mHeight = MobileUtils.getScreenHeight(view.getContext());

        // The crop starts below the status bar plus position and ends above the navigation bar.
        // Example: height 2340, status 80, nav 120, position 0 gives y=80, height 2140.
        try{
            //不保存状态栏
            bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, mStatusBarHeight + position, mWidth, mHeight  - mNavigationHeight - mStatusBarHeight - position);
        }catch (Exception e){
            // If the crop ran past the cached bitmap's height, it is retried at the full screen
            // size, then with the status bar height taken off the bottom. Any other failure is
            // printed and bitmap stays null.
            if(e.getMessage().contains("<= bitmap.height()")){//基本是传递规则出错
                try{
                    bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, mWidth, mHeight);
                }catch (Exception ex){
                    if(ex.getMessage().contains("<= bitmap.height()")){//基本是传递规则出错
                        try{
                            bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, mWidth, mHeight - MobileUtils.getStatusBarHeight(view.getContext()));
                        }catch (Exception exe){
                            exe.printStackTrace();
                        }
                    }else{
                        ex.printStackTrace();
                    }
                }
            }else{
                e.printStackTrace();
            }
        }
        // The cache is released and disabled on every path, after the crop attempts.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        return bitmap ;
    }


    /**
     * Returns "" when bmp is null or external storage is not mounted. Otherwise it returns the
     * path even if compression failed. maxSize is passed on as the KB limit. Once storage is
     * mounted, bmp is recycled, so the caller must not draw it afterwards.
     */
    public static String saveToSD(Context context, Bitmap bmp, int maxSize){
        if(bmp == null){
            Log.i("","saveToSD--->bmp is null");
            return "";
        }

        String str = "";
        if(Environment.getExternalStorageState().equals
                (Environment.MEDIA_MOUNTED)){
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            // Names have one-second resolution, so two saves within the same second share a path
            // and the later one overwrites the earlier.
            String fileName = String.format(IMAGE_FILE_NAME_TEMPLATE, sdf1.format(new Date(System.currentTimeMillis())));
            String sourcePath = String.format(IMAGE_FILE_PATH_TEMPLATE, FileUtils.getSDPath(), fileName);
            Log.i("","saveToSD--->file path:" + sourcePath);
            File file = new File(sourcePath);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Log.i("","saveToSD--->file AbsolutePath:" + sourcePath);
            str = sourcePath;
            try {
                ImgUtils.compressAndGenImage(bmp, sourcePath, maxSize);
            }catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                bmp.recycle();
            }
        }

        return str;
    }


    /**
     * 创建图片目录
     */
    public static String createImagePath(Context mContext) {
        // Returns "" when storage is not mounted. A file creation failure is only printed, and the
        // path is still returned.
        String path = "";
        if(Environment.getExternalStorageState().equals
                (Environment.MEDIA_MOUNTED)){
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            String fileName = String.format(IMAGE_FILE_NAME_TEMPLATE, sdf1.format(new Date(System.currentTimeMillis())));
            String sourcePath = String.format(IMAGE_FILE_PATH_TEMPLATE, FileUtils.getSDPath(), fileName);
            File file = new File(sourcePath);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            path = sourcePath;
        }
        return path;
    }


    /**
     * 质量压缩方法
     *
     * @param image      原始BitMap
     * @param targetPath 压缩过后的存储路径
     * @param maxSize    最大文件大小(KB)，为0时不循环压缩
     * @throws IOException
     */
    public static void compressAndGenImage(Bitmap image, String targetPath, int maxSize) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // 循环判断如果压缩后图片是否大于maxSize,大于继续压缩（质量最低到0）
        if (maxSize != 0) {
            // Size is counted in whole KB by integer division, so 200.9 KB counts as 200. Example:
            // with maxSize 200 and a 520 KB first encoding, the image is re-encoded at 90, 80 and
            // so on until a result is 200 KB or less or quality hits 0, at most ten more passes.
            while (baos.toByteArray().length / 1024 > maxSize && quality > 0) {
                // 重置baos即让下一次的写入覆盖之前的内容
                baos.reset();
                // 图片质量每次减少10
                quality -= 10;
                // 将压缩后的图片保存到baos中
                image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }
        }

        // 将压缩后的图片保存的本地上指定路径中
        try (FileOutputStream fos = new FileOutputStream(targetPath)) {
            fos.write(baos.toByteArray());
            // By here quality is the one the file was written with.
            Log.i("" ,"compressAndGenImage--->文件大小：" + baos.size() + "，压缩比例：" + quality);
            // 刷新
            fos.flush();
        }
    }


    /**
     * 质量压缩方法
     *
     * @param image      原始BitMap
     * @param targetPath 压缩过后的存储路径
     * @throws IOException
     */
    public static void compressAndGenImage(Bitmap image, String targetPath) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Fixed quality 70 in a single pass, with no size limit.
        int quality = 70;
        // 质量压缩方法，这里70表示压缩30%，把压缩后的数据存放到baos中
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // 将压缩后的图片保存的本地上指定路径中
        try (FileOutputStream fos = new FileOutputStream(targetPath)) {
            fos.write(baos.toByteArray());
            Log.i("","compressAndGenImage--->文件大小：" + baos.size() + "，压缩比例：" + quality);
            // 刷新
            fos.flush();
        }
    }


}
