/*
 * A dialog that lists the reward options for one post and sends the chosen one. onCreate reads
 * "noteId" from the arguments, onViewCreated finds the list, and onActivityCreated styles the
 * list, requests consume_list with consume_type "shang", and builds the adapter from the array
 * under root.item. Tapping an option posts to xiume_group/post_shang/ followed by the option's id,
 * sending the post id and session id. Status 1 closes the dialog; otherwise the activity opens
 * PayActivity when the response carries a "url". Both requests share one tag, which onStop
 * cancels.
 */
package com.renlerio.lol.ui.notedepth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.renlerio.lol.R;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.ObjectRequest;
import com.renlerio.lol.request.StatueRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.player.PayActivity;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.Collections;

public class GratuityDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {
    /**
     * Post being rewarded; a value of 0 or less makes taps send nothing.
     */
    int noteId;
    GratuityListAdapter adapter;
    RequestQueue requestQueue;
    String requestTag;
    ListView listView;
    Activity activity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView.setOnItemClickListener(this);
        listView.setDivider(new ColorDrawable(0));
        listView.setBackgroundColor(getResources().getColor(R.color.app_white));
        int dividerHeight = getResources().getDimensionPixelSize(R.dimen.common_margin_vertical);
        // Spacing scales from common_margin_vertical: the divider is 4 units, side padding 8 and
        // top and bottom padding 4. With a 5px unit that gives 20px dividers and 40px side
        // padding.
        listView.setDividerHeight(dividerHeight * 4);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setPadding(dividerHeight * 8, dividerHeight * 4, dividerHeight * 8, dividerHeight * 4);
        requestQueue = AppMaster.INSTANCE.getRequestQueue();
        requestTag = String.valueOf(System.currentTimeMillis());
        ArrayMap<String, String> params = new ArrayMap<>(3);
        params.put("consume_type", "shang");
        ObjectRequest requestRequest = new ObjectRequest(GlobleVar.buildSdkUrlWithParams("consume_list?", params)) {
            @Override
            public final Object parseBody(String response) {
                // Returns the JsonArray found under root.item, or null when the body is not valid
                // JSON.
                try {
                    JsonElement element = new JsonParser().parse(response);
                    JsonObject jsonObject = element.getAsJsonObject();
                    JsonObject root = jsonObject.getAsJsonObject("root");
                    return root.getAsJsonArray("item");
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected final void deliverResponse(Object result) {
                // A null result leaves the list without an adapter, so nothing is shown.
                if (result != null) {
                    JsonArray arrayData = (JsonArray) result;
                    // The adapter is set only once; a later response, when the list already has
                    // one, is ignored.
                    if (listView.getAdapter() == null) {
                        adapter = new GratuityListAdapter(activity, arrayData);
                        listView.setAdapter(adapter);
                    }
                }
            }
        };
        requestRequest.setTag(requestTag);
        requestQueue.add(requestRequest);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments are read without a null check, so the dialog must be created with a "noteId"
        // argument.
        noteId = bundle.getInt("noteId");
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the dialog's title area before its content is attached.
        dialog.requestWindowFeature(android.support.v4.app.DialogFragment.STYLE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_gratuity, container, false);
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            adapter = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item != null && item instanceof JsonObject) {
            JsonObject jo = (JsonObject) item;
            // Each row is a JsonObject from the consume_list array, and its "id" becomes the last
            // segment of the reward path.
            int shangId = jo.get("id").getAsInt();
            UserManager userManager = UserManager.getInstance(activity.getApplicationContext());
            String sid = userManager.getSid();
            // Without a session id, nothing is sent.
            if (TextUtils.isEmpty(sid)) {
                return;
            }
            if (noteId > 0) {
                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("postid", String.valueOf(noteId));
                params.put("sid", sid);
                // The URL gets an empty query map; postid and sid travel in the request's own
                // params map.
                StatueRequest uploadRequest = new StatueRequest(GlobleVar.buildSdkUrlWithParams(String.format("xiume_group/post_shang/%s?", shangId), Collections.EMPTY_MAP), params, new Response.Listener() {
                    @Override
                    public final void onResponse(Object result) {
                        NetResult netResult = (NetResult) result;
                        if (netResult != null) {
                            Toast.makeText(activity.getApplicationContext(), netResult.msg, Toast.LENGTH_SHORT).show();
                            // The server message was already shown. Status 1 closes the dialog;
                            // any other status opens PayActivity when otherMap carries a non-empty
                            // "url".
                            if (netResult.statue == 0x01) {
                                GratuityDialogFragment.this.dismissAllowingStateLoss();
                            } else {
                                if (netResult.otherMap != null && netResult.otherMap.get("url") != null) {
                                    String url = netResult.otherMap.get("url").getAsString();
                                    if (!TextUtils.isEmpty(url)) {
                                        Intent intent = new Intent(getActivity(), PayActivity.class);
                                        intent.putExtra("url", url);
                                        getActivity().startActivity(intent);
                                    }
                                }
                            }
                        }
                    }
                });
                uploadRequest.setTag(requestTag);
                requestQueue.add(uploadRequest);
            }
        }
    }

    @Override
    public void onStop() {
        if (requestQueue != null) {
            requestQueue.cancelAll(requestTag);
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The list is found here because onActivityCreated runs after this method and relies on
        // it.
        listView = (ListView) view.findViewById(R.id.lv_gratuity_value);
        super.onViewCreated(view, savedInstanceState);
    }
}
