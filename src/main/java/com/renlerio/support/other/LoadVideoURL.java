package com.renlerio.support.other;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.renlerio.lol.ui.async.HConStack;
import com.renlerio.lol.ui.common.GlobleVar;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

@SuppressLint("HandlerLeak")
public class LoadVideoURL{
    Context context;
    onVideoUrlListener listener;
    SuperWebView webView;
    SuperWebView jsWebView;
    /**
     * Bound to the thread that creates this object; a message whose obj is a JSONObject is
     * serialized and passed into the page in webView as the argument of its requestCallback script
     * function.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                String data = String.valueOf((JSONObject) msg.obj);

                webView.loadUrl("javascript:requestCallback(" + data + ")");
            }
        }
    };
    /**
     * Filled from the asset template in the background task and read in onPostExecute when the
     * result is the webview marker.
     */
    StringBuilder template;
    String videoId;

    public LoadVideoURL(Context c, String id, onVideoUrlListener l) {
        this.context = c;
        this.listener = l;
        this.videoId=id;
        webView = new SuperWebView(this.context);
        webView.setWebViewClient(new WebViewClient() {
            // emptyName is always null, so the check in onPageFinished depends only on videoUrl.
            final String emptyName=null;
            @Override
            public void onLoadResource(final WebView view, String url) {
                String u=url;
                // A loaded resource whose URL starts with this prefix is remembered as the video
                // address; a later match overwrites an earlier one.
                if (url.startsWith("http://pl.youku.com")) {
                    videoUrl = u;
                }
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Reports the remembered address once the page finishes; if none was seen, nothing
                // is reported here.
                if (TextUtils.isEmpty(emptyName) && !TextUtils.isEmpty(videoUrl)) {
                    listener.onVideoUrlReady(videoUrl);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                listener.onVideoUrlReady(null);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                    SslError error) {
                listener.onVideoUrlReady(null);
                // The default handling cancels the load after null has been reported.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                final String u=url;

                handleUrl(u);
                // Returning true for the two custom schemes stops WebView from navigating to them;
                // other URLs load normally, and handleUrl does nothing for them.
                return u.startsWith("callback://") || u.startsWith("request://");
            }

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            };
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url,
                    String message, JsResult result) {
                return super.onJsBeforeUnload(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                    JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                    String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public boolean onJsTimeout() {
                return super.onJsTimeout();
            }
        });
    }

    String videoUrl;

    /**
     * 处理URL
     * @param url
     * @return callback://的url返回其中的m3u8地址, 其他情况返回null
     */
    final String handleUrl(String url) {
        // 视频真实地址请求的回调, 上行数据就是callback://{"m3u8":"视频URL"}
        if (url.startsWith("callback://")) {
            String dataString = url.replace("callback://", "");
            // This local shadows the field of the same name, so the field is not updated here.
            String videoUrl = null;
            try {
                JSONObject data = new JSONObject(dataString);
                videoUrl = data.getString("m3u8");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            listener.onVideoUrlReady(videoUrl);
            return videoUrl;
        } else if (url.startsWith("request://")) {
            String dataString = url.replace("request://", "");
            // 根据URL获取视频真实地址
            if (jsWebView == null) {
                // 加载一个被解析后的网页地址的WebView
                jsWebView = new SuperWebView(context);
                // The hidden WebView is built once and reused; after each page loads, its script
                // passes the inner HTML of the page's first pre element to showSource on the
                // object registered as local_obj.
                jsWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
                jsWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        view.loadUrl("javascript:window.local_obj.showSource(document.getElementsByTagName('pre')[0].innerHTML);");
                    }

                    public boolean shouldOverrideUrlLoading(WebView view,
                            String url) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                });
            }

            try {
                JSONObject data = new JSONObject(dataString);
                dataString = data.optString("url");
                // An empty or absent url field shows an error toast instead of loading; a JSON
                // parse failure is only logged.
                if (!TextUtils.isEmpty(dataString)) {
                    jsWebView.loadUrl(dataString);
                } else {
                    Toast.makeText(context, "数据错误，请稍后再试", Toast.LENGTH_SHORT)
                    .show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // 以"local_obj"的名字注册给网页脚本的对象
    public class InJavaScriptLocalObj {
    }

    public final void requestVideoUrl(final String videoQuality) {
        // 在子线程中获取到视频真实地址
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object... params) {

                String quality = ((String[])params)[0];
                String url;
                if (TextUtils.isEmpty(quality)) {
                    // The path is Portal/p_m3u8/id/<id>, plus /vq/<quality> when a quality is
                    // given, e.g. id 42 with quality hd gives Portal/p_m3u8/id/42/vq/hd, and is
                    // then passed to GlobleVar.getVideoUrl.
                    url = GlobleVar.getVideoUrl("Portal/p_m3u8/id/" + String.valueOf(videoId));
                } else {
                    url=GlobleVar.getVideoUrl("Portal/p_m3u8/id/"+String.valueOf(videoId)+"/vq/"+quality);
                }

                JSONObject data = new HConStack().getJson(url, null);
                String finalUrl = null;
                // A null reply ends the task with null, which onPostExecute reports to the
                // listener as null.
                if (data == null) {
                    return finalUrl;
                }
                String body=data.optString("js");
                if (TextUtils.isEmpty(body)) {
                    // optString yields an empty string when url is absent, and onPostExecute
                    // reports null for that too.
                    finalUrl=data.optString("url");
                } else {
                    InputStream is =null;
                    try {
                        is = context.getAssets().open("content_template.html");
                        int length = 500;
                        ByteArrayBuffer baf = new ByteArrayBuffer(length);
                        int current = 0;
                        // The asset is read one byte at a time into a growing buffer and decoded
                        // as UTF-8 only afterwards, so multi-byte characters are not split.
                        while ((current = is.read()) != -1) {
                            baf.append(current);
                        }
                        is.close();
                        template=new StringBuilder(EncodingUtils.getString(baf.toByteArray(), "utf-8"));

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    int startIndex=template.indexOf("【body】");
                    // The marker is replaced by the script body; 6 is the marker's length in
                    // chars. The literal webview is then returned as a signal telling
                    // onPostExecute to load the template instead of reporting a URL.
                    template=template.replace(startIndex, startIndex+6, body);
                    finalUrl="webview";
                }
                return finalUrl;
            }

            @Override
            protected void onPostExecute(Object result1) {
                final String result=(String)result1;
                if (!TextUtils.isEmpty(result)) {
                    if (TextUtils.equals("webview", result)) {
                        // Runs on the main thread; using the asset folder as base URL lets
                        // relative references in the template resolve to bundled files.
                        webView.loadDataWithBaseURL("file:///android_asset/", template.toString(), "text/html", "utf-8", null);
                    } else {
                        listener.onVideoUrlReady(result);
                    }
                } else {
                    listener.onVideoUrlReady(null);
                }
                super.onPostExecute(result);
            }

            @Override
            protected void onProgressUpdate(Object... values) {
                super.onProgressUpdate(values);
            }
        }.execute(new String[]{videoQuality});
    }

    /**
     * Receives the resolved address, or null when a step fails.
     */
    public interface onVideoUrlListener {
        void onVideoUrlReady(String videoUrl);
    }
}
