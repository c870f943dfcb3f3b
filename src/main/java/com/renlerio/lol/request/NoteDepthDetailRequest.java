/*
 * Parses a NoteDepthDetail from the "root" object of a response body and turns its content into a
 * full page. A script carrying the sid from the extras map, the AppManager app key and the screen
 * width and height is placed before the content. When AppManager holds a content template, the
 * page becomes that template with its placeholders filled. Malformed JSON yields a ParseError.
 */
package com.renlerio.lol.request;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.renlerio.lol.base.BaseRequest;
import com.renlerio.lol.bean.NoteDepthDetail;
import com.renlerio.lol.manager.AppManager;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

public class NoteDepthDetailRequest
        extends BaseRequest<NoteDepthDetail>
{
    /**
     * Optional values from the caller; only the "sid" entry is read, and a null map leaves sid
     * null.
     */
    ArrayMap<String, String> extras;

    public NoteDepthDetailRequest(String url, ArrayMap<String, String> extras, Listener<NoteDepthDetail> listener)
    {
        super(url, listener);
        this.extras = extras;
    }

    /**
     * Read while parsing, so it must be set before the request is queued. A value of zero or less
     * leaves the 【HeadPaddingTop】 placeholder untouched.
     */
    public int paddingTop;

    @Override
    protected final Response<NoteDepthDetail> parseBody(String body, NetworkResponse response)
    {
        Response<NoteDepthDetail> r;
        try
        {
            JsonParser parser = new JsonParser();
            JsonObject jobj = parser.parse(body)
                    .getAsJsonObject();

            jobj = jobj.getAsJsonObject("root");
            Gson gson = new Gson();

            NoteDepthDetail bean = gson.fromJson(jobj,
                    NoteDepthDetail.class);
            AppManager manager = AppManager.getInstance();
            String headtemp = manager
                    .getContentTemplate();
            // A null sid is formatted by String.format as the text null inside the quotes.
            String sid = null;
            if (extras != null)
            {
                sid = extras.get("sid");
            }
            String myappinfo = manager.getAppKey();
            // script prepended to the body so the page can read session and screen values
            String js = "<script>var sid='%s',appinfo='%s',localVideo=%s;winWidth=%s;winHeight=%s;</script>";
            String localVideo = "{}";
            // localVideo is always the empty object literal, so the script declares localVideo={}.
            js = String.format(js, sid, myappinfo, localVideo, manager.widthDp, manager.heightDp);
            String content = bean.content;
            content = js + content;
            // Without a template, bean.content keeps the raw content and the script built above is
            // not attached.
            if (!TextUtils.isEmpty(headtemp))
            {

                if (paddingTop > 0)
                {
                    headtemp = headtemp.replaceAll("【HeadPaddingTop】",
                            String.valueOf(paddingTop));
                }
                // The title slot is emptied rather than filled; the datetime slot gets the bean's
                // datetime, or an empty string when it is null.
                headtemp = headtemp.replaceAll("【title】", "");
                headtemp = headtemp.replace("【datetime】",
                        bean.datetime == null ? "" : bean.datetime);
                headtemp = headtemp.replace("【body】", content);
                bean.content = headtemp;
            }
            r = Response.success(bean,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonSyntaxException e)
        {
            e.printStackTrace();
            r = Response.error(new ParseError(e));
        }

        return r;
    }
}
