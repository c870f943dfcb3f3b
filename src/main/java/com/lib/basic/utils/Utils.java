/*
 * Unrelated static helpers that share no state: paging arithmetic, device network and storage
 * queries, app signature hashing, query strings, saving images as JPEG, and parsing file names and
 * email addresses. Only the signature and image helpers rely on private helpers in this class.
 */
package com.lib.basic.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.lib.basic.bean.SDInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * 计算总页数
     */
    public static int pageCount(int total, int pageSize) {
        // Any total below pageSize, 0 included, gives one page; otherwise it is a ceiling
        // division, e.g. 25 over 10 gives 2 + 1 = 3 and 20 over 10 gives 2.
        return total >= pageSize ? (total / pageSize) + (total % pageSize == 0 ? 0 : 1) : 1;
    }

    /**
     * 获取网络状态
     *
     * @return 状态类型
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // Returns a ConnectivityManager type constant such as TYPE_WIFI, or -1 when no network is
        // active or it is neither connecting nor available.
        return networkInfo != null && networkInfo.isConnectedOrConnecting() && networkInfo.isAvailable() ?
                networkInfo.getType() :
                -1;
    }

    /**
     * 是否外存卡存在，总容量大小和可用大小
     *
     * @return 获取 SD卡信息
     */
    public static SDInfo getExternalStorageInfo() {
        // Null when external storage is not mounted; otherwise byte totals for its root.
        SDInfo sDInfo = null;
        // 判断SDCard是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sDInfo = new SDInfo();
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            // API 18 added byte getters; older versions multiply blocks by block size, and the
            // long blockSize keeps that product from overflowing int.
            if (Build.VERSION.SDK_INT >= 18) {
                sDInfo.totalSize = stat.getTotalBytes();
                sDInfo.availableSize = stat.getAvailableBytes();
            } else {
                long blockSize = stat.getBlockSize();
                sDInfo.totalSize = stat.getBlockCount() * blockSize;
                sDInfo.availableSize = stat.getAvailableBlocks() * blockSize;
            }
        }
        return sDInfo;
    }

    /**
     * 指定路径的总容量大小和可用大小
     *
     * @return 存储信息
     */
    public static SDInfo getStorageInfo(String path) {
        SDInfo sDInfo = null;
        if (!TextUtils.isEmpty(path) ) {
            sDInfo = new SDInfo();
            StatFs stat = new StatFs(path);
            if (Build.VERSION.SDK_INT >= 18) {
                sDInfo.totalSize = stat.getTotalBytes();
                sDInfo.availableSize = stat.getAvailableBytes();
            } else {
                long blockSize = stat.getBlockSize();
                sDInfo.totalSize = stat.getBlockCount() * blockSize;
                sDInfo.availableSize = stat.getAvailableBlocks() * blockSize;
            }
        }
        return sDInfo;
    }

    // Make the ViewPager tag.
    public static String makeSwitcherTag(int viewId, long id) {
        // Rebuilds the tag FragmentPagerAdapter gives its fragments, so findFragmentByTag can
        // fetch one; e.g. view id 5 and item id 2 give android:switcher:5:2.
        return "android:switcher:" + viewId + ":" + id;
    }


    /**
     * 获取包名签名.
     */
    public static String getPackageSignature(String appName, Context context) {
        // Hashes the first signing certificate of the package named by appName with md5 below; an
        // unknown package prints a stack trace and returns null.
        String signature = null;
        try {
            signature = md5(context.getPackageManager().getPackageInfo(appName, PackageManager.GET_SIGNATURES).
                    signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return signature;
    }


    /**
     * 生成请求字符
     */
    public static String buildQuery(Map<String, String> query) {
        StringBuilder builder = null;

        // Pairs follow the map's iteration order; keys and values are URL-encoded as UTF-8, so a
        // space becomes + and & becomes %26.
        if (!query.isEmpty()) {
            builder = new StringBuilder();

            try {
                for (Map.Entry<String, String> entry : query.entrySet()) {
                    builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                    builder.append("=");
                    builder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    builder.append("&");
                }
            } catch (UnsupportedEncodingException e) {
            }
        }
        // An empty map gives an empty string. Otherwise every pair ends with "&", so {a=1} gives
        // "a=1&".
        return builder == null ? "" : builder.toString();
    }

    /**
     * Writes each of the 16 digest bytes as a signed decimal number with no separator, so bytes
     * 0x1F and 0xA0 give 31-96; the result is not hex.
     */
    private static String md5(byte[] byteArray) {
        String md5 = null;
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(byteArray);
            byte[] digest = messageDigest.digest();
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(b);
            }
            md5 = builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }


    /**
     * Writes the bitmap as JPEG at quality 100, replacing any file at path; returns whether
     * compress succeeded, and false when the file cannot be opened.
     */
    private static boolean saveBitmap(Bitmap bitmap, String path) {
        File f = new File(path);
        boolean status = false;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            status = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            if (status) {
                out.flush();
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return status;
    }


    public static boolean saveDrawable(Drawable drawable, String path) {
        if (drawable instanceof BitmapDrawable) {
            return saveBitmap(((BitmapDrawable) drawable).getBitmap(), path);
        }
        // Other drawables (adaptive icons and the like) are drawn onto a bitmap of their size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        // Bounds must cover the bitmap for the whole drawable to be drawn. Math.max(1, ...) above
        // keeps the bitmap at least 1x1, since a drawable without an intrinsic size reports -1 and
        // createBitmap rejects sizes below 1.
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new android.graphics.Canvas(bitmap));
        return saveBitmap(bitmap, path);
    }

    //    需要满足图片名_宽x高.后缀的格式
    public static int[] parseSizeFromName(String name) {
        // E.g. icon_120x80.png gives {120, 80}. A name lacking '_' before the last '.', or a
        // middle part that doesn't split into two on x, gives {0, 0}; a_12xq.png gives {12, 0},
        // since only the width parses.
        int[] bounds = new int[]{0, 0};
        int end = name.lastIndexOf("."), start = name.lastIndexOf("_");
        if (end > 0 && start > 0 && start < end) {
            String temp = name.substring(start + 1, end);
            if ((temp = temp.split("x").length == 2 ? temp : null) != null) {
                try {
                    bounds[0] = Integer.parseInt(temp.split("x")[0]);
                    bounds[1] = Integer.parseInt(temp.split("x")[1]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return bounds;
    }

    // 验证邮箱地址是否合理
    public static boolean isValidEmail(String email) {
        String check = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(email);
        return matcher.matches();
    }

}
