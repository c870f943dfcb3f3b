/*
 * Lists saved accounts, building each row from the JSON string returned by the account's getInfo:
 * a rounded avatar, a line of small certificate icons, a name coloured by VIP state, and a label
 * shown only for the account whose uid matches the signed-in user. Rows reuse a view holder. The
 * accounts list starts null and counts as empty until it is set.
 */
package com.renlerio.lol.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.renlerio.lol.R;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.DipUtils;
import com.renlerio.lol.ui.database.Account;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreAccountAdapter extends BaseAdapter {
    private Context context;
    public List<Account> accounts;
    private int highlightColor;
    private int normalColor;
    private LayoutInflater inflater;
    /**
     * Images are stretched to the view's exact size and drawn with corners rounded by 5 pixels;
     * the default avatar covers both an empty URL and a failed load.
     */
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .showImageForEmptyUri(R.drawable.icon_default_avatar)
            .showImageOnFail(R.drawable.icon_default_avatar)
            .displayer(new RoundedBitmapDisplayer(5))
            .build();

    /**
     * Reads both name colours once from resources so getView only applies them.
     */
    private MoreAccountAdapter(Context context) {
        super();
        this.context = context;
        accounts = null;
        inflater = LayoutInflater.from(context);
        normalColor = context.getResources().getColor(R.color.show_star_middle_color);
        highlightColor = context.getResources().getColor(R.color.differ_high_light_color);
    }

    public MoreAccountAdapter(Context context, byte flag) {
        this(context);
    }

    /**
     * Throws if accounts is still null or the index is out of range; getCount keeps list callers
     * within range.
     */
    public final Account getAccount(int index) {
        return accounts.get(index);
    }

    @Override
    public int getCount() {
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public Object getItem(int index) {
        return getAccount(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_account, null);
            holder.avatarIV = (ImageView) convertView.findViewById(R.id.iv_account);
            holder.nameTV = (TextView) convertView.findViewById(R.id.tv_account);
            holder.warnTV = (TextView) convertView.findViewById(R.id.tv_account_warning);
            holder.certLayout = (LinearLayout) convertView.findViewById(R.id.ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            Account account = getAccount(pos);
            // Missing fields fall back through optString: an empty icon URL, a fixed default name,
            // and "0" for isvip.
            JSONObject obj = new JSONObject(account.getInfo());
            ImageLoader.getInstance().displayImage(obj.optString("icon"), holder.avatarIV, displayOptions);
            loadCertIcons(holder.certLayout, obj);
            holder.nameTV.setText(obj.optString("username", "德玛西亚"));
            String isvip = obj.optString("isvip", "0");
            // Any isvip other than "0" turns the name red, e.g. "1"; both branches set a colour so
            // a recycled row does not keep the previous one.
            if (TextUtils.equals(isvip, "0")) {
                TextView tv = holder.nameTV;
                tv.setTextColor(normalColor);
            } else {
                TextView tv = holder.nameTV;
                tv.setTextColor(Color.RED);
            }
            // The label is shown only for the account that is signed in
            TextView warnTV = holder.warnTV;
            // The uid is read on every bind, so after a change of signed-in user, rebinding the
            // rows moves the label.
            String curUid = UserManager.getInstance(context).getUid();
            if (TextUtils.equals(curUid, account.getuId())) {
                if (warnTV.getVisibility() == View.INVISIBLE || warnTV.getVisibility() == View.GONE)
                    warnTV.setVisibility(View.VISIBLE);
                return convertView;
            }
            if (warnTV.getVisibility() == View.VISIBLE) {
                warnTV.setVisibility(View.GONE);
                return convertView;
            }

            return convertView;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Clears the layout first so a recycled row does not keep the previous account's icons, then
     * adds one 15 by 15 dp icon for each entry of the "cert" array, each with a 2 dp left margin.
     */
    private void loadCertIcons(LinearLayout layout, JSONObject obj) {
        layout.removeAllViews();
        try {
            JSONArray certIconUrlArr = obj.getJSONArray("cert");
            for (int i = 0; i < certIconUrlArr.length(); i++) {
                JSONObject jObj = certIconUrlArr.getJSONObject(i);
                String url = jObj.getString("ico");
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DipUtils.getPixels(15), DipUtils.getPixels(15));
                params.setMargins(DipUtils.getPixels(2), 0, 0, 0);
                imageView.setLayoutParams(params);
                ImageLoader.getInstance().displayImage(url, imageView);
                layout.addView(imageView);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static class ViewHolder {
        ImageView avatarIV;
        TextView nameTV;
        TextView warnTV;
        LinearLayout certLayout;
    }
}
