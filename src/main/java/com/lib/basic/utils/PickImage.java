/*
 * Gets an image from the gallery or the camera and optionally crops it, starting each step with
 * startActivityForResult on the given Activity. show() opens a choice dialog or goes straight to
 * the source set in sourceType, onClick launches that source, and the host must pass each
 * onActivityResult to handleResult. selectedUri and outputUri carry state between these calls, so
 * one instance handles one pick at a time.
 */
package com.lib.basic.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;

public class PickImage implements DialogInterface.OnClickListener {
    //裁剪结果返回
    public final int cropRequestCode = 123;
    //图片格式
    final String outputFormat;
    //选择的返回结果
    Uri selectedUri;
    //裁剪结果储存地址
    Uri outputUri;
    public boolean cropEnabled = false;
    public int outputWidth = 400; //裁剪结果宽度
    public int outputHeight = 400; //裁剪结果高度
    /**
     * Entry order matters: index 0 opens the gallery picker, 1 the camera, and any other index
     * only clears the stored Uris.
     */
    private String[] options = new String[]{"从相册选择", "拍照", "取消"};
    /**
     * -1 shows the dialog, 0 goes straight to the picker and 1 to the camera; any other value
     * makes show() do nothing.
     */
    public int sourceType = -1;
    Activity activity;
    AlertDialog dialog;

    public PickImage(Activity activity) {
        this.activity = activity;
        // The enum name, JPEG, serves as both the crop format extra and the temp file extension.
        outputFormat = Bitmap.CompressFormat.JPEG.toString();
    }

    /**
     * Starts the system crop action on selectedUri, writing to a new cache file named from the
     * milliseconds since boot. Returns false when there is no selection or no app handles
     * cropping, so callers fall back to the uncropped image.
     */
    private boolean startCrop() {
        boolean started = false;
        if (selectedUri != null) {
            try {
                outputUri = Uri.fromFile(new File(activity.getApplicationContext().getExternalCacheDir(),
                        String.format("temp%s.%s", SystemClock.elapsedRealtime(), outputFormat)));
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(selectedUri, "image/*");
                intent.putExtra("crop", "true");// 设置可裁剪
                intent.putExtra("outputX", outputWidth);//输出图片大小
                intent.putExtra("outputY", outputHeight);
                intent.putExtra("scale", true);
                intent.putExtra("output", outputUri);//输出地址
                intent.putExtra("return-data", false);//不以bitmap类型返回
                intent.putExtra("outputFormat", outputFormat); // 图片格式
                intent.putExtra("noFaceDetection", true); //  不启用人脸识别
                activity.startActivityForResult(intent, cropRequestCode);
                started = true;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                outputUri = null;
            }
        }
        return started;
    }

    /**
     * Returns the final image Uri, or null when the result was cancelled, the request code is not
     * one launched here, or a crop was just started and its result must come back through here
     * later.
     */
    public final Uri handleResult(int requestCode, int resultCode, Intent data) {
        Uri uri = null;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case cropRequestCode:
                    uri = outputUri == null ? selectedUri : outputUri;
                    break;
                case 121: // 拍照返回
                    // The camera wrote into the file that onClick set as selectedUri.
                    if (!cropEnabled || !startCrop()) uri = selectedUri;
                    break;
                case 122: // 相册返回
                    if (data != null) {
                        Uri pickedUri = data.getData();
                        selectedUri = pickedUri;
                        // For a picked content Uri, the MediaStore DATA column is read; when it
                        // holds a path, selectedUri becomes a file Uri for it, otherwise it stays
                        // the content Uri.
                        Cursor cursor = activity.getContentResolver().query(pickedUri, null, null, null, null);
                        if (cursor != null) {
                            try {
                                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                                String path_ = cursor.moveToFirst() && index >= 0 ? cursor.getString(index) : null;
                                if (path_ != null) selectedUri = Uri.fromFile(new File(path_));
                                new StringBuilder("parse file  path_").append(String.valueOf(pickedUri));
                            } finally {
                                cursor.close();
                            }
                        } else {
                            // With no cursor, the Uri's path is tried as a local file; a missing
                            // file only shows a toast, and selectedUri stays the picked Uri.
                            File file = new File(selectedUri.getPath());
                            new StringBuilder("parse file  path_")
                                    .append(selectedUri.getPath());
                            if (!file.exists()) {
                                Toast toast = Toast.makeText(activity, "找不到图片", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            } else {
                                selectedUri = Uri.fromFile(file);
                            }
                        }
                    }
                    // If data was null, selectedUri is still the null set in onClick, so no crop
                    // starts and null is returned.
                    if (!cropEnabled || !startCrop()) uri = selectedUri;
                    break;

            }
        }
        return uri;
    }

    public final void show() {
        switch (sourceType) {
            case -1:
                if (dialog == null) {
                    dialog = new AlertDialog.Builder(activity).setTitle("选择图片来源")
                            .setItems(options, this)
                            .create();
                }
                dialog.show();
                break;
            case 1:
                this.onClick(null, 1);
                break;
            case 0:
                this.onClick(null, 0);
                break;
        }

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Both Uris are reset on every choice so that an earlier pick cannot leak into this
            // one.
            selectedUri = null;
            outputUri = null;
            switch (which) {
                case 1:
                    // The camera is told to save into a cache file whose Uri is kept for
                    // handleResult.
                    selectedUri = Uri.fromFile(new File(activity.getApplicationContext().getExternalCacheDir(), String.format("temp%s.%s", SystemClock.elapsedRealtime(), outputFormat)));
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedUri);
                    intent.putExtra("return-data", false);
                    intent.putExtra("outputFormat", outputFormat);
                    activity.startActivityForResult(intent, 121);
                    break;
                case 0:
                    Intent pickIntent;
                    if (Build.VERSION.SDK_INT < 19) {
                        pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        pickIntent.setType("image/*");
                    } else {
                        pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    }
                    pickIntent.putExtra("return-data", false);
                    activity.startActivityForResult(pickIntent, 122);
                    break;
            }

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(activity.getApplicationContext(), "出现错误,未发现图片相关应用", Toast.LENGTH_SHORT).show();
        }
    }

}
