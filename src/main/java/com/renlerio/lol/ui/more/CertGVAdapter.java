/*
 * Feeds a grid of certificate templates, copying the given list so the caller's list is left
 * untouched. A preference flag, keyed by "cert_num" plus the app's versionCode, decides whether
 * every template is usable. Without the flag, the last three positions show their disabled image.
 * getView writes each Cert's canUse while rendering it, and AllCertificateActivity reads that
 * value from getItem on a tap.
 */
package com.renlerio.lol.ui.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.bean.Cert;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.common.ShareDataUtil;

import java.util.ArrayList;

public class CertGVAdapter extends BaseAdapter {

    private ArrayList<Cert> certs;
    private LayoutInflater inflater;
    /**
     * When true, every template is shown enabled and canUse is set for each one.
     */
    private boolean hasCertNum = false;
    private int visibleCount = 3;

    public CertGVAdapter(Context context, ArrayList<Cert> certList) {
        if (certList == null) {
            this.certs = new ArrayList<Cert>();
        } else {
            // This is a shallow copy, so the Cert objects are shared, and canUse writes reach the
            // same objects that getItem returns.
            this.certs = new ArrayList<Cert>(certList);
        }
        this.inflater = LayoutInflater.from(context);
        ShareDataUtil dataUtil = ShareDataUtil.getInstance();
        AppManager appManager = AppManager.getInstance();
        appManager.getVersionPath();
        // The key includes versionCode, so the flag is read per app version and starts false for a
        // version with no entry.
        hasCertNum = dataUtil.prefs.getBoolean("cert_num" + appManager.versionCode, false);
        // Holds the item count at construction; getView measures the disabled range from it.
        visibleCount = getCount();
    }

    private Cert getCert(int position) {
        return certs != null && position <= certs.size() ? certs.get(position) : null;
    }

    @Override
    public int getCount() {
        return certs.size();
    }

    @Override
    public Object getItem(int position) {
        return getCert(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row reuses the view references kept in its holder instead of searching for
        // them again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_fragment_cert, null);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_imageview);
            holder.tvText = (TextView) convertView.findViewById(R.id.tv_textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Cert info = getCert(position);
        if (info != null) {
            holder.tvText.setText(info.name);
            if (!hasCertNum) {
                // With 7 templates, visibleCount minus 4 is 3, so positions 4, 5 and 6 show the
                // disabled image and are marked unusable, while positions 0 to 3 stay usable.
                if (position > visibleCount - 4) {
                    ImageLoader.getInstance().displayImage(info.disable, holder.ivIcon);
                    info.canUse = false;
                } else {
                    info.canUse = true;
                    ImageLoader.getInstance().displayImage(info.enable, holder.ivIcon);
                }
            } else {
                info.canUse = true;
                ImageLoader.getInstance().displayImage(info.enable, holder.ivIcon);
            }
        }
        return convertView;
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvText;
    }
}
