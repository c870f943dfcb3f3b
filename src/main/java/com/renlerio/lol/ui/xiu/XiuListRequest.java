/*
 * Fetches one page of the feed and turns the JSON reply into a list of post objects, which it then
 * loads into the activity's adapter. The activity's listType, listKey and period decide which part
 * of the reply is read. Its page decides whether the list replaces or extends the adapter's data.
 */
package com.renlerio.lol.ui.xiu;

import com.renlerio.lol.request.ObjectRequest;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class XiuListRequest extends ObjectRequest
{
	final XiuActivity activity;

	XiuListRequest(XiuActivity activity, String url)
	{
		super(url);
		this.activity = activity;
	}

	@Override
	public final Object parseBody(String responseString) {
	    JSONObject dataObj;
	    LinkedList list = null;
	    try
	    {
	      // A missing root, unreadable JSON or an absent array all give null. deliverResponse
	      // still ends the refresh in that case.
	      dataObj = new JSONObject(responseString);
	      if (!dataObj.has("root"))
	        return null;
	      dataObj = dataObj.optJSONObject("root");
	      if (dataObj == null)
	        return null;
	      int rawSize = 0;
	      JSONArray rawArray = null;
	      if (activity.listType== 1)
	      {
	        // rawSize is still 0 here, so the key always ends in _0, as in kenglist_7d_0.
	        dataObj = dataObj.optJSONObject(activity.listKey + "_" + activity.period + "_" + rawSize);
	        if (dataObj != null)
	          rawArray = dataObj.optJSONArray("list");
	      }
	      else
	      {
	        // Other tabs read the fighter array if the root has one, and the forum array
	        // otherwise.
	        if (dataObj.has("fighter"))
	        {
	          rawArray = dataObj.optJSONArray("fighter");
	        }
	        else
	          rawArray = dataObj.optJSONArray("forum");
	      }
	      if (rawArray != null)
	      {
	        list = new LinkedList();
	        rawSize = rawArray.length();
	        JSONObject item;
	        for (int i = 0; i < rawSize; ++i)
	        {
	          item = rawArray.optJSONObject(i);
	          // Entries that are not objects are skipped, so the list can be shorter than the
	          // array.
	          if (item != null)
	            list.add(item);
	        }
	      }
	    }
	    catch (JSONException e)
	    {
	      e.printStackTrace();
	    }
	    return list;
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected final void deliverResponse(Object response) {
	    // The indicator and loadingMore are reset before the null check, so a null result still
	    // lets paging continue.
	    activity.ptrListView.onRefreshComplete();
	    activity.loadingMore = false;
	    if (response != null)
	    {
	      LinkedList list = (LinkedList)response;
	      if (list != null)
	      {
	    	//根据网络获取到的数据 填充列表adapter
	        if (activity.adapter == null)
	        {
	          // The first delivered list creates the adapter with an open database session, and
	          // makes the activity its item click listener.
	          activity.getDaoSession(activity);
	          activity.adapter = new XiuAdapter(activity, list, activity.database);
	          activity.adapter.itemClickListener = activity;
	          activity.listView.setAdapter(activity.adapter);
	        }
	        else {
		        //动态填充列表数据
	          if (activity.page == 1)
	          {
	            // A first page replaces the data and scrolls to the first row after the header.
	            // Later pages are appended, except on listType 1, where they are dropped.
	            activity.listView.setSelectionAfterHeaderView();
	            activity.adapter.setData(list);
	          }
	          else
	          {
	            if (activity.listType != 1)
	              activity.adapter.addData(list);
	          }
	        }
	        activity.adapter.fightMode=(activity.fighterMode);
	      }
	    }
	  }
}
