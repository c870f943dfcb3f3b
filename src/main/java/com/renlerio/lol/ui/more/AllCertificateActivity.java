/*
 * Shows certificate templates as tabbed grids. Template groups come from ShareDataUtil's cache
 * when present; otherwise they are fetched from "Lol/lianshengzhengshu_tpl", saved to memory and
 * to the "all_cert" preference, and then shown. showCertificates hands the groups to a
 * CertFragAdapter and links the pager to the sliding tabs. Each CertFrag routes grid taps back
 * here, and only a template marked canUse opens CertificateActivity.
 */
package com.renlerio.lol.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.JsonObjRequest;
import com.renlerio.lol.bean.Cert;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.common.ShareDataUtil;
import com.renlerio.support.slidingtab.SlidingTabLayout;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class AllCertificateActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    String pageTag;
    private RequestQueue requestQueue;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private CertFragAdapter pagerAdapter;

    /**
     * The pager receives its adapter before the tab layout is linked to it, so the tabs can take
     * their titles from CertFragAdapter.getPageTitle.
     */
    private void showCertificates(JsonArray response) {
        pagerAdapter = new CertFragAdapter(getSupportFragmentManager(), response);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSimpleLayout(R.layout.activity_cert_main);
        setTitleBarTexts("返回", "连胜/跪证书", null);

        tabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        pageTag = "AllCertificateActivity";
        requestQueue = AppMaster.INSTANCE.getRequestQueue();

        final String uri = "Lol/lianshengzhengshu_tpl";
        ShareDataUtil dataUtil = ShareDataUtil.getInstance();
        JsonArray certs = dataUtil.getAllCert();
        // A null cache means nothing has been stored yet, so a progress dialog is shown and the
        // list is requested.
        if (certs == null) {
            showProgressDialog("正在加载...");
            JsonObjRequest request = new JsonObjRequest(GlobleVar.buildUrl(uri), new Response.Listener() {
                @Override
                public final void onResponse(Object result) {
                    JsonObject response = (JsonObject) result;
                    dismissProgressDialog();
                    // On a null response the dialog is still dismissed, but no tabs are built.
                    if (response != null) {
                        JsonArray list = response.getAsJsonArray("list");
                        ShareDataUtil dataUtil = ShareDataUtil.getInstance();
                        // Written both to the in-memory field and to the "all_cert" preference, so
                        // that later getAllCert calls, including those from each CertFrag, find
                        // the list.
                        dataUtil.certArray = list;
                        dataUtil.getEditor().putString("all_cert", list.toString()).commit();
                        showCertificates(list);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public final void onErrorResponse(VolleyError error) {
                    // On failure the dialog is closed and the pager is left without an adapter.
                    dismissProgressDialog();
                }
            });
            // Tagged so the cancelAll in onDestroy can find this request.
            request.setTag(pageTag);
            requestQueue.add(request);
        } else {
            showCertificates(certs);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any pending template fetch when the activity is destroyed; onCreate alone starts
        // it, so a stop must not.
        requestQueue.cancelAll(pageTag);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items come from CertGVAdapter.getItem. The instanceof check skips null as well as any
        // other type.
        Object item = parent.getAdapter().getItem(position);
        if (item != null && item instanceof Cert) {
            Cert cert = (Cert) item;
            if (cert.canUse) {
                // Copies the launching intent so its extras travel on to CertificateActivity, with
                // the chosen template id added as "tpl".
                Intent intent = new Intent(getIntent());
                intent.setClass(this, CertificateActivity.class);
                intent.putExtra("tpl", cert.tpl);
                startActivity(intent);
            } else {
                showToast("首页分享成功可使用更多证书模板");
            }
        }
    }
}
