/*
 * Turns a response into an ArrayList of Game beans taken from the array at root.game. Text is
 * decoded with the header charset or, if that charset is unsupported, the default charset. Gson
 * maps each array element to a Game, and the list is returned with cache metadata. A JSON parse
 * failure produces a plain VolleyError.
 */
package com.renlerio.lol.request;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.renlerio.lol.base.BaseRequest;
import com.renlerio.lol.bean.Game;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class GamesRequest
        extends BaseRequest<ArrayList<Game>>
{

    public GamesRequest(String url, Listener<ArrayList<Game>> listener)
    {
        super(url, listener);
    }

    @Override
    protected final Response<ArrayList<Game>> parseNetworkResponse(
            NetworkResponse response)
    {
        Response<ArrayList<Game>> r;
        String jsonString;
        try
        {
            String charset = HttpHeaderParser.parseCharset(response.headers);
            jsonString = new String(response.data, charset);
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            jsonString = new String(response.data);
        }

        try
        {
            JsonParser parser = new JsonParser();
            JsonObject jobj = parser.parse(jsonString).getAsJsonObject();
            // Expects the shape {"root": {"game": [...]}}; the array elements become the list
            // items in the same order.
            JsonArray jarray = jobj.getAsJsonObject("root").getAsJsonArray(
                    "game");

            Gson gson = new Gson();

            // The anonymous TypeToken subclass keeps the generic element type at runtime, which a
            // plain ArrayList.class could not. This lets Gson build Game objects rather than
            // generic maps.
            ArrayList<Game> users = gson.fromJson(jarray,
                    new TypeToken<ArrayList<Game>>()
                    {
                    }.getType());

            r = Response.success(users,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonParseException e)
        {
            e.printStackTrace();
            r = Response.error(new VolleyError());
        }
        return r;
    }
}
