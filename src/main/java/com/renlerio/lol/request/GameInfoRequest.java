/*
 * Decodes a Volley network response into a GameInfo bean. The bytes are turned into text using the
 * charset from the response headers, and Gson maps the JSON object under the top-level "root" key.
 * The result is returned with cache metadata from the same headers. A JSON parse failure becomes a
 * ParseError carrying the exception.
 */
package com.renlerio.lol.request;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.renlerio.lol.base.BaseRequest;
import com.renlerio.lol.bean.GameInfo;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public class GameInfoRequest
        extends BaseRequest<GameInfo>
{

    public GameInfoRequest(String url, Listener<GameInfo> listener)
    {
        super(url, listener);
    }

    @Override
    protected final Response<GameInfo> parseNetworkResponse(NetworkResponse response)
    {
        Response<GameInfo> r;
        String jsonString;
        try
        {
            String charset = HttpHeaderParser.parseCharset(response.headers);
            jsonString = new String(response.data, charset);
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            // If the header charset is not supported, the bytes are decoded with the platform
            // default charset instead of failing the request.
            jsonString = new String(response.data);
        }

        try
        {
            JsonParser parser = new JsonParser();
            JsonObject jobj = parser.parse(jsonString).getAsJsonObject();

            // Only the "root" member is mapped; fields beside it in the top-level object are
            // ignored.
            jobj = jobj.getAsJsonObject("root");
            Gson gson = new Gson();

            GameInfo gameInfo = gson.fromJson(jobj, GameInfo.class);

            // The cache entry is derived from the response headers so Volley can cache and
            // revalidate this result.
            r = Response.success(gameInfo,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonParseException e)
        {
            e.printStackTrace();
            r = Response.error(new ParseError(e));
        }
        return r;
    }

}
