/*
 * A note mapped from JSON, where @SerializedName gives the JSON key for each renamed field. Some
 * accessors fill in defaults on read: getGender stores 男 when empty, and getPhotoList turns the
 * single-photo URLs into a one-item list, which getPhotoType then counts. parseDataObj copies
 * members of the raw data object into the data_ fields and photoArray. toString serializes the
 * whole note back to JSON with Gson.
 */
package com.renlerio.lol.bean;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.renlerio.lol.R;

import java.util.ArrayList;

public class Note {

    public ArrayList<String> certArray;
    @SerializedName(value = "cert")
    public ArrayList<Cert> certList;
    private String tpl;
    @SerializedName(value = "datetime")
    public String dateTime;
    public int isfav;
    @SerializedName(value = "id")
    public int noteId;
    @SerializedName(value = "dingnum")
    public int shuangNum;// 点顶，爽，次数
    public int genderInt;
    @SerializedName(value = "newcomment")
    public int newComment;// 是否有新评论
    @SerializedName(value = "newcommentreply")
    public int newCommentReply;
    @SerializedName(value = "replynum")
    public int replyNum;// 回复数
    public int aid;
    public int uid;
    public int currentShuangKeng = 0;// 当前爽踩情况
    @SerializedName(value = "cainum")
    public int kengNum;
    public int data_uid;
    public String tid;
    public int data_id;
    public String data_des;
    public int data_fid;
    public String data_content;
    public String forumcontent;
    public JsonObject data;
    @SerializedName(value = "icon")
    public String userIcon;
    public String gender;
    public String icon_b;
    @SerializedName(value = "gameroom")
    public String gameRoom;
    public String game;
    @SerializedName(value = "gamenick")
    public String gameNick;
    @SerializedName(value = "gameserver")
    public String gameServer;
    @SerializedName(value = "ico")
    public String notePhotoURL;
    @SerializedName(value = "pic")
    public String photoSingleURL;
    @SerializedName(value = "medianum")
    public String mediaNum;
    public String city;
    public String content;
    @SerializedName(value = "username")
    public String userName;
    @SerializedName(value = "isvip")
    public int isVip = 0;
    @SerializedName(value = "morepic")
    public ArrayList<NotePhoto> photoList;

    /**
     * Maps each thumbnail URL to its full picture URL; parseDataObj fills it from data's pic
     * array.
     */
    public ArrayMap<String, String> photoArray;

    public int photosParentHeight = 0;

    public String getGender() {
        if (TextUtils.isEmpty(gender)) {
            gender = "男";
        }
        return gender;
    }

    /**
     * Returns the girl icon only when gender is exactly 女; an empty value or any other value gives
     * the boy icon. An empty gender is also stored as 男.
     */
    public int getGenderResId() {
        if (TextUtils.isEmpty(gender)) {
            gender = "男";
        } else if (TextUtils.equals("女", gender)) {
            return R.drawable.xx_note_gender_girl_icon;
        }
        return R.drawable.xx_note_gender_boy_icon;
    }

    /**
     * When morepic is absent or empty but an ico URL exists, a NotePhoto holding that ico and pic
     * is added and kept. Later calls therefore add nothing more, and getPhotoType sees one photo.
     * Returns null when there are no photos and photoList was null.
     */
    public ArrayList<NotePhoto> getPhotoList() {
        if (photoList == null || photoList.isEmpty()) {
            if (!TextUtils.isEmpty(notePhotoURL)) {
                NotePhoto singlePhoto = new NotePhoto();
                singlePhoto.ico = notePhotoURL;
                singlePhoto.pic = photoSingleURL;
                if (photoList == null) {
                    photoList = new ArrayList<NotePhoto>(2);
                }
                photoList.add(singlePhoto);
            }
        }
        return photoList;
    }

    public int getPhotoType() {
        // 0,single 1 more -1,none
        int photoType = -1;
        // A single ico URL without a morepic list also counts as one photo, matching what
        // getPhotoList builds.
        if (photoList == null || photoList.isEmpty()) {
            if (TextUtils.isEmpty(notePhotoURL)) {
                photoType = -1;
            } else {
                photoType = 0;
            }
        } else {
            if (photoList.size() > 1) {
                photoType = 1;
            } else {
                photoType = 0;
            }
        }
        return photoType;
    }

    /**
     * Expects data to hold a pic array of objects with string ico and pic members, plus
     * forumcontent, content, fid, des, id and uid. photoArray is rebuilt on every call, and
     * nothing happens when data is null.
     */
    public void parseDataObj() {
        if (data != null) {
            final JsonArray pictures = data.getAsJsonArray("pic");
            final int picSize = pictures.size();
            photoArray = new ArrayMap<String, String>(picSize);
            for (int i = 0; i < picSize; i++) {
                JsonObject item = pictures.get(i).getAsJsonObject();
                photoArray.put(item.get("ico").getAsString(), item.get("pic").getAsString());
            }
            forumcontent = data.get("forumcontent").getAsString();
            data_content = data.get("content").getAsString();
            data_fid = data.get("fid").getAsInt();
            data_des = data.get("des").getAsString();
            data_id = data.get("id").getAsInt();
            data_uid = data.get("uid").getAsInt();
        }
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
