/*
 * Turns a link description into navigation inside the app. dispatch accepts a JSONObject, a
 * BannerBean or a News, copies the same routing fields into instance fields, and then switches on
 * type to start an activity through the stored context. URL links go through openUrl, which sends
 * a VIEW intent for url. The fields are overwritten on each dispatch call, and only the current
 * call's values are read afterwards.
 */
package com.renlerio.lol.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renlerio.lol.bean.BannerBean;
import com.renlerio.lol.bean.News;
import com.renlerio.lol.ui.news.NewsDetailMainActivity;
import com.renlerio.lol.ui.news.SpecialNewsActivity;
import com.renlerio.lol.ui.notedepth.XSNoteDepthDetailActivity;
import com.renlerio.lol.ui.player.UserCenterActivity;
import com.renlerio.lol.ui.video.VideoDetailActivity;
import com.renlerio.lol.ui.xiu.PublicIssuesActivity;
import com.renlerio.lol.ui.xiu.UserSpaceActivity;
import com.renlerio.lol.ui.xiu.XiuDetailsActivity;

import org.json.JSONObject;

public class ParseXSObj {
    private Context context;

    public ParseXSObj(Context context) {
        this.context = context;
    }

    /**
     * Assigned only for JSONObject input; when present, its full text is sent to the news detail
     * screen as newsSummary.
     */
    private JSONObject json;
    private int type;
    private String url;
    private int isVideo;
    private String name;
    private int channel;
    private int id;
    private String xxsurl;
    private int groupId;

    public final void dispatch(Object json) {
        if (json == null) {
            return;
        }
        if (json instanceof JSONObject) {
            this.json = (JSONObject) json;
            // The defaults send a JSON object with no type, isvideo, channel or id to the news
            // branch with channel -2, so it opens NewsDetailMainActivity with news_id "-1".
            this.type = this.json.optInt("type", 1);
            this.url = this.json.optString("url");
            this.isVideo = this.json.optInt("isvideo", 0);
            this.channel = this.json.optInt("channel", -2);
            this.id = this.json.optInt("id", -1);
            this.name = this.json.optString("name");
            this.xxsurl = this.json.optString("xxsurl");
            // optInt yields 0 when groupid is absent; only the type 7 branch reads this value.
            this.groupId = this.json.optInt("groupid");
        } else if (json instanceof BannerBean) {
            BannerBean bb = (BannerBean) json;
            this.type = bb.type;
            this.url = bb.url;
            this.isVideo = bb.isvideo;
            this.channel = bb.channel;
            this.id = bb.id;
            this.name = bb.name;
            this.xxsurl = bb.xxsurl;
        } else if (json instanceof News) {
            News bb = (News) json;
            this.type = bb.type;
            this.url = bb.url;
            this.isVideo = bb.isvideo;
            this.channel = bb.channel;
            this.id = bb.id;
            this.name = bb.name;
            this.xxsurl = bb.xxsurl;
        }

        // Type codes handled: 0 url, 1 news or video, 2 xiu, 3 pub, 4 user space, 7 note. Any
        // other value, such as 5 or 6, starts nothing.
        switch (this.type) {
            case 0:
                // url
                openUrl();
                break;
            case 1:
                // newsdetail
                switch (isVideo) {
                    case 0:
                        // news
                        if (channel < -2 && id < 0) {
                            openUrl();
                            return;
                        }
                        // Channels -2 and 1 open the same news detail screen and -1 opens the
                        // special topic screen; any other channel starts nothing.
                        switch (channel) {
                            case -2:
                                Intent intent = new Intent(context, NewsDetailMainActivity.class);
                                // The id is sent as a string, so -1 arrives as "-1".
                                intent.putExtra("news_id", "" + id);
                                intent.putExtra("url", url);
                                if (this.json != null) {
                                    intent.putExtra("newsSummary", this.json.toString());
                                }
                                context.startActivity(intent);
                                break;
                            case 1:
                                intent = new Intent(context, NewsDetailMainActivity.class);
                                intent.putExtra("news_id", "" + id);
                                intent.putExtra("url", url);
                                if (this.json != null) {
                                    intent.putExtra("newsSummary", this.json.toString());
                                }
                                context.startActivity(intent);
                                break;
                            case -1:
                                intent = new Intent(context, SpecialNewsActivity.class);
                                intent.putExtra("specialID", "" + id);
                                context.startActivity(intent);
                                break;
                        }
                        break;
                    case 1:
                        // video url
                        Intent intent = new Intent(context, VideoDetailActivity.class);
                        intent.putExtra("videoURL", url);
                        // JSONObject.quote escapes the name, so quotes inside a title do not break
                        // the JSON passed as data.
                        intent.putExtra("data", "{\"title\":" + JSONObject.quote(name) + "}");
                        intent.putExtra("videoId", "" + id);
                        context.startActivity(intent);
                        break;
                }
                break;

            case 2:
                // xiu
                Intent it = new Intent(context, XiuDetailsActivity.class);
                // The xiu detail screen gets the id as the string extra fid.
                it.putExtra("fid", "" + id);
                context.startActivity(it);
                break;

            case 3:
                // pub
                Intent pub = new Intent(context, PublicIssuesActivity.class);
                // For JSON input a missing xxsurl arrives as an empty string, because optString
                // returns "" for absent keys.
                pub.putExtra("url", xxsurl);
                context.startActivity(pub);
                break;
            case 4:
                // user space
                if (id > 0) {
                    Intent intent = new Intent(context, UserSpaceActivity.class);
                    intent.putExtra("uid", String.valueOf(id));
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, UserCenterActivity.class);
                    context.startActivity(intent);
                }
                break;
            case 7:
                // 笔记号
                if (id > 0) {
                    Intent intentNote = new Intent(context, XSNoteDepthDetailActivity.class);
                    intentNote.putExtra("noteid", id);
                    intentNote.putExtra("gamename", "lol");
                    intentNote.putExtra("groupid", groupId);
                    context.startActivity(intentNote);
                }
                break;
        }
    }

    private void openUrl() {
        // A null or empty url opens nothing.
        if (!TextUtils.isEmpty(this.url)) {
            Intent web = new Intent();
            web.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse(this.url);
            web.setData(uri);
            try {
                // A URI that no installed app can handle is caught and logged, so a bad link does
                // not crash the caller.
                context.startActivity(web);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
