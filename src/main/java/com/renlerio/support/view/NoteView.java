/*
 * A feed row for one Note, showing the author's avatar, name, vip mark, server and date, the text,
 * the place, up and down vote counts, certificate icons and photos. bind fills every view, reusing
 * the image views kept in certViews and photoViews between binds, and needs imageLoader set
 * beforehand. Clicks open the author's space, a vip dialog, a game query or a photo viewer, or
 * cast a vote. A vote changes the counts and buttons at once, then sendDing posts it through
 * requestQueue, tagged with the view's creation time so onDetachedFromWindow can cancel it.
 * DingListener and DingErrorListener clear the pending flag when the request ends.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.JsonObject;
import com.lib.support.view.FlowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.bean.Note;
import com.renlerio.lol.bean.NotePhoto;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.request.ShuangKengRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.more.PhotoActivity;
import com.renlerio.lol.ui.xiu.UserSpaceActivity;
import com.renlerio.lol.utils.TextUrlHelper;
import com.renlerio.support.other.DialogMaster;
import com.renlerio.support.other.DialogMaster.DialogType;
import com.renlerio.support.share.XSShare;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.util.ArrayList;

public class NoteView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Built on the first share click and reused afterwards.
     */
    OnekeyShare shareDialog;

    public ImageView shareButton;
    public ImageView avatarView;
    public TextView nameView, vipView, gameServerView, dateView, contentView;

    /**
     * Pool of certificate icon views: slot 0 holds the gender icon and later slots hold
     * certificates. The pool only grows.
     */
    ArrayList<ImageView> certViews = new ArrayList<ImageView>(10);
    /**
     * Pool of photo views, reused in order and grown as needed.
     */
    ArrayList<ImageView> photoViews = new ArrayList<ImageView>(5);

    LinearLayout certLayout;
    FlowLayout photoLayout, gameTagLayout;
    public TextView situationView;
    public CheckedTextView upButton;
    public CheckedTextView downButton;
    int certSize, photoSize, photoFrameSize;
    public int accentColor;

    Resources resources;

    public ImageLoader imageLoader;
    public RequestQueue requestQueue;
    public String sessionId;

    public Note note;

    private ArrayList<String> photoUrls = new ArrayList<String>();

    /** 0 no action; 1 upDing; -1 downDing */
    public int dingState = 0;
    /**
     * True while a vote request is in flight; sendDing does nothing until a listener or detach
     * clears it.
     */
    public boolean dingPending = false;

    int spacing;
    int screenWidth;

    int screenHeight;

    public int photoPosition;
    public TextUrlHelper urlHelper;
    boolean detached = false;
    /**
     * Creation time, used as the Volley tag for this view's requests.
     */
    long createdAt;

    public NoteView(Context context) {
        super(context);

        this.context = context;

        inflater = LayoutInflater.from(this.context.getApplicationContext());
        inflater.inflate(R.layout.list_item_note, this);

        shareButton = (ImageView) findViewById(R.id.note_rt_share);

        avatarView = (ImageView) findViewById(R.id.note_header_view);
        nameView = (TextView) findViewById(R.id.note_name_view);
        vipView = (TextView) findViewById(R.id.note_vip_view);
        gameServerView = (TextView) findViewById(R.id.note_game_server_view);
        dateView = (TextView) findViewById(R.id.note_date_view);
        certLayout = (LinearLayout) findViewById(R.id.note_cert_area);
        photoLayout = (FlowLayout) findViewById(R.id.note_photos_container);
        gameTagLayout = (FlowLayout) findViewById(R.id.note_principal_game);
        upButton = (CheckedTextView) findViewById(R.id.note_rt_like);
        downButton = (CheckedTextView) findViewById(R.id.note_rt_comment);
        contentView = (TextView) findViewById(R.id.note_text_content);
        situationView = (TextView) findViewById(R.id.note_current_situation);

        avatarView.setOnClickListener(this);
        vipView.setOnClickListener(this);
        gameTagLayout.setOnClickListener(this);
        nameView.setOnClickListener(this);
        upButton.setOnClickListener(this);
        downButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        createdAt = SystemClock.elapsedRealtime();

        resources = getResources();
        spacing = resources.getDimensionPixelSize(R.dimen.view_margin);
        certSize = spacing * 8;
        // Sizes scale from the margin; with a 2-pixel margin, certificate icons are 16 pixels
        // square and photos 128 pixels square.
        photoSize = spacing * 64;
        photoFrameSize = spacing * 72;
        accentColor = resources.getColor(R.color.choiceness_num_color);

        // One margin on the sides and bottom, two margins on top.
        setPadding(spacing, spacing * 2, spacing, spacing);

        screenWidth = AppManager.getInstance().screenHeight;
        screenHeight = AppManager.getInstance().screenWidth;

        urlHelper = new TextUrlHelper();
    }

    /**
     * Type 0 makes a certificate icon scaled to fit. Type 1 makes a photo cropped to fill a fixed
     * photoSize square. Any other type gets a plain view.
     */
    private ImageView createImageView(int type) {
        ImageView iv = new ImageView(context);
        switch (type) {
        case 0: // certificate icon
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            break;
        case 1: // photos
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setMaxWidth(photoSize);
            iv.setMaxHeight(photoSize);
            iv.setMinimumWidth(photoSize);
            iv.setMinimumHeight(photoSize);
            break;
        default:
            break;

        }

        return iv;
    }

    private void sendDing(final int type) {
        // No request is sent while one is pending or when there is no queue; the buttons and
        // counts already changed by onClick stay as they are.
        if (!dingPending && this.requestQueue != null) {
            String params = "forum_ding?";
            String ding_url = GlobleVar.buildSdkUrlWithParams(params, null);
            ArrayMap<String, String> postParams = new ArrayMap<String, String>(
                    4);
            // The post carries the device id, the vote type (1 for up, -1 for down) and the note
            // id, plus the session id only when one is set.
            postParams.put("code", GlobleVar.getDeviceId(context));
            postParams.put("t", String.valueOf(type));
            postParams.put("id", String.valueOf(this.note.noteId));
            if (!TextUtils.isEmpty(sessionId)) {
                postParams.put("sid", sessionId);
            }

            // Each request gets its own DingListener holding the type, so the state recorded on
            // success matches the vote that was sent.
            Request request = new ShuangKengRequest(ding_url, postParams,
                    new DingListener(this, type), new DingErrorListener(this), shouldCache);

            // tagged with this view's creation time so it can be cancelled on detach
            request.setTag(createdAt);
            // The flag is raised before the request is queued, which blocks a second vote from a
            // quick second click.
            dingPending = true;
            this.requestQueue.add(request);
        }
    }

    /**
     * Shows note: author, vip mark, server, date, text (with links when it holds '#'), place,
     * vote counts with the current vote checked, certificate icons and photos.
     */
    public final void bind(Note note) {
        this.note = note;
        // imageLoader must be set before bind, as it is used unconditionally here.
        imageLoader.displayImage(note.userIcon, avatarView);
        nameView.setText(note.userName);
        vipView.setVisibility(note.isVip == 1 ? View.VISIBLE : View.GONE);
        gameServerView.setText(note.gameServer);
        dateView.setText(note.dateTime);
        // Only text containing '#' is converted to link spans and made clickable; other text drops
        // any movement method left over from a previous note.
        if (note.content != null && note.content.contains("#")) {
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            contentView.setText(urlHelper.toSpannable(note.content));
        } else {
            contentView.setMovementMethod(null);
            contentView.setText(note.content);
        }
        situationView.setText(note.city);
        // The vote state comes from the note: 1 checks the up button, -1 checks the down button,
        // and any other value checks neither.
        dingState = note.currentShuangKeng;
        upButton.setChecked(dingState == 1);
        downButton.setChecked(dingState == -1);
        upButton.setText(String.valueOf(note.shuangNum));
        downButton.setText(String.valueOf(note.kengNum));
        // Without a certificate list, the area is emptied entirely, gender icon included.
        if (note.certList == null) {
            certLayout.removeAllViews();
        } else {
            bindCertificates();
        }
        // Turns a lone ico/pic pair into the one-photo list bindPhotos reads.
        note.getPhotoList();
        bindPhotos();
    }

    /**
     * bind certificate icons.
     */
    public final void bindCertificates() {
        // Clearing first detaches the pooled views, since a view that still has a parent cannot be
        // added again.
        certLayout.removeAllViews();
        final ImageView firstCertView;
        if (certViews.isEmpty()) {
            firstCertView = createImageView(0);
            certViews.add(firstCertView);
        } else {
            firstCertView = certViews.get(0);
        }
        // the first view always shows the gender icon
        firstCertView.setImageResource(note.getGenderResId());

        certLayout.addView(firstCertView, certSize, certSize);

        int certNum = note.certList.size();
        // certList must not be null here; bind checks this. For example, with 3 certificates and a
        // pool of 2 views, slot 1 is reused and slots 2 and 3 are created, for four icons in all.
        int viewNum = certViews.size();
        // View slot 0 holds the gender icon, so certificate i - 1 goes in slot i.
        for (int i = 1; i <= certNum; i++) {
            ImageView ctv;
            if (i < viewNum) {
                ctv = certViews.get(i);
            } else {
                ctv = createImageView(0);
                certViews.add(ctv);
            }

            certLayout.addView(ctv, certSize, certSize);
            imageLoader.displayImage(note.certList.get(i - 1).ico, ctv);
        }
    }

    public final void bindPhotos() {
        photoLayout.removeAllViews();

        // Type 0 or 1 lays the photos out; -1 hides the container; any other value leaves the
        // container empty with its visibility unchanged.
        int type = note.getPhotoType();
        switch (type) {
        case 0:
        case 1:
            photoLayout.setVisibility(View.VISIBLE);
            photoLayout.setVisibility(View.VISIBLE);

            // photoList is read directly, so it must not be null for these types.
            int photosNum = note.photoList.size();
            int viewNum = photoViews.size();

            // The URL list is rebuilt on each bind, so the viewer receives only this note's
            // pictures.
            photoUrls.clear();

            for (int i = 0; i < photosNum; i++) {
                NotePhoto photo = note.photoList.get(i);

                ImageView piv;

                if (i < viewNum) {
                    piv = photoViews.get(i);
                } else {
                    piv = createImageView(1);
                    photoViews.add(piv);
                }

                photoLayout.addView(piv, photoSize, photoSize);

                // The thumbnail ico is displayed, while the full pic URL is collected for the
                // viewer.
                imageLoader.displayImage(photo.ico, piv);
                piv.setOnClickListener(this);
                // The String tag is what onClick uses to tell a photo tap from the other buttons.
                piv.setTag("pohotoIV");

                photoUrls.add(photo.pic);
            }

            photoUrls.trimToSize();
            break;
        /** There is no photo */
        case -1:
            photoLayout.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    boolean shouldCache = false;

    @Override
    protected void onAttachedToWindow() {
        detached = false;
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        detached = true;
        if (this.requestQueue != null) {
            // Cancels this view's vote requests and clears the pending flag so a reattached view
            // can vote again; with no queue, nothing is cancelled and the flag stays set.
            this.requestQueue.cancelAll(createdAt);
            dingPending = false;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;

        Object tag = v.getTag();

        // Views without a tag are dispatched by id; any String tag is treated as a photo tap.
        if (tag == null) {
            switch (v.getId()) {
            case R.id.note_rt_share:
                if (shareEnabled)
                    break;

                // The dialog is built only once; its text is reset from the current note on each
                // click.
                if (shareDialog == null) {
                    shareDialog = new XSShare().createOnekeyShare(true);
                }
                shareDialog.setText(note.content);
                shareDialog.show(context);

                break;

            case R.id.note_rt_like:
                // Pressing an already checked button does nothing, so a vote cannot be withdrawn
                // here. Switching from down moves one vote across: 5 up and 3 down becomes 6 up
                // and 2 down.
                if (!upButton.isChecked()) {

                    if (downButton.isChecked()) {
                        downButton.setChecked(false);
                        note.kengNum -= 1;
                        downButton.setText(String.valueOf(note.kengNum));
                    }

                    note.shuangNum += 1;
                    upButton.setText(String.valueOf(note.shuangNum));

                    upButton.setChecked(true);

                    sendDing(1);

                }
                break;

            case R.id.note_rt_comment:
                // This mirrors the up vote: a previous up vote is taken back, then the down count
                // rises by one and -1 is sent.
                if (!downButton.isChecked()) {

                    if (upButton.isChecked()) {
                        upButton.setChecked(false);
                        note.shuangNum -= 1;
                        upButton.setText(String.valueOf(note.shuangNum));
                    }
                    note.kengNum += 1;
                    downButton.setText(String.valueOf(note.kengNum));

                    downButton.setChecked(true);

                    sendDing(-1);
                }
                break;

            case R.id.note_header_view:
                intent = new Intent(context, UserSpaceActivity.class);
                // The user id is passed as a string under the key uid.
                intent.putExtra("uid", String.valueOf(note.uid));
                break;

            case R.id.note_vip_view:
                DialogMaster dialog = new DialogMaster(context,
                        DialogType.VIP);
                dialog.show();
                break;

            case R.id.note_principal_game:
                AppManager.getInstance().openPowerQuery(context,
                        note.gameServer, note.gameNick);
                break;
            default:
                break;
            }

        } else if (tag instanceof String) {

            // set pohotoIV onClick
            intent = new Intent(context, PhotoActivity.class);
            // Every photo URL of the note is passed along with the note id, whichever photo was
            // tapped.
            intent.putExtra("url_array",
                    (String[]) photoUrls.toArray(new String[0]));
            intent.putExtra("note_id", note.noteId);
        }

        // Only the avatar and photo branches set an intent; the other actions complete on their
        // own.
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public boolean shareEnabled = true;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Static nested listener that holds its view explicitly rather than through an inner-class
     * reference.
     */
    static class DingListener implements Listener {
        final NoteView noteView;
        final int dingType;

        DingListener(final NoteView noteView, final int dingType) {
            this.noteView = noteView;
            this.dingType = dingType;
        }

        @Override
        public final void onResponse(Object response) {
            JsonObject obj = (JsonObject) response;
            // Any response ends the pending state; a non-null one also records the vote type as
            // the current state.
            this.noteView.dingPending = false;
            if (obj != null) {
                this.noteView.dingState = this.dingType;
            }
        }
    }

    static class DingErrorListener implements ErrorListener {
        final NoteView noteView;

        DingErrorListener(final NoteView noteView) {
            this.noteView = noteView;
        }

        @Override
        public final void  onErrorResponse(VolleyError error) {
            // A failure only clears the pending flag; dingState and the locally changed counts and
            // buttons are left as they were.
            this.noteView.dingPending = false;
        }
    }
}
