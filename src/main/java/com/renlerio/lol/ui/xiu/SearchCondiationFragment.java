/*
 * Collects player search criteria (name, game id, sex and a chosen server) and hands them to an
 * attached listener as a Bundle. Setup happens in lifecycle order: onAttach keeps the activity,
 * onViewCreated binds the form widgets and click handlers, and onActivityCreated inflates the
 * server-picker layout and fills its list from AppManager's cached JSON array. Tapping the server
 * text lazily builds a dialog around that layout. Picking a row stores the server name and index
 * that the search handler reads, and the reselect button clears them. onDestroyView dismisses and
 * drops the dialog.
 */
package com.renlerio.lol.ui.xiu;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.listener.FragmentListener;
import com.renlerio.lol.ui.player.ServerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchCondiationFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Receives the search result under request code 600; when null, pressing search sends nothing.
     */
    public FragmentListener listener;
    EditText nameEdit, idEdit;
    TextView serverText;
    Activity activity;
    /**
     * Set by onItemClick from the chosen row's "name" and "server" fields; null until a row is
     * picked and again after reselect.
     */
    String selectedName, selectedServer;
    RadioButton maleRadio;

    ServerAdapter serverAdapter;
    Dialog serverDialog;
    /**
     * Inflated in onActivityCreated and reused as the dialog's content, so its list and adapter
     * exist before any dialog is built.
     */
    View dialogView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on the activity stored in onAttach, which the fragment lifecycle runs before this
        // method.
        dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_zoneselect, null);

        final ListView lvServer = (ListView) dialogView.findViewById(R.id.list_dialog);
        lvServer.setScrollingCacheEnabled(false);
        lvServer.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        lvServer.setScrollbarFadingEnabled(true);

        lvServer.setOnItemClickListener(this);

        Button reselect = (Button) dialogView.findViewById(R.id.btn_dialog_reselect);
        reselect.setOnClickListener(this);

        final JSONArray serverArray = AppManager.getInstance().cachedData;
        // With no cached data the list gets no adapter, and the dialog opens empty.
        if (serverArray != null) {
            serverAdapter = new ServerAdapter(activity, serverArray);
            lvServer.setAdapter(serverAdapter);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_item_server:
                // The dialog is built on the first tap and reused afterwards; onDestroyView resets
                // it to null so a later view builds a new one.
                if (serverDialog == null) {
                    serverDialog = new Dialog(activity, R.style.PlayerManagerDialog);
                    serverDialog.setContentView(dialogView);
                }
                serverDialog.show();
                break;
            case R.id.btn_search:
                // Appending "" turns the Editable into a String.
                String name = nameEdit.getText() + "";
                String id = idEdit.getText() + "";
                // Uses the first fixed value unless the male radio button is checked.
                String sex = "女";
                if (maleRadio.isChecked()) {
                    sex = "男";
                }

                if (listener != null) {
                    Bundle bundle = new Bundle();

                    // Empty fields are left out of the bundle instead of being sent as empty
                    // strings, while sex is included on every search. For example, name "abc", an
                    // empty id and no server give a bundle with only xs_name and sex.
                    if (!TextUtils.isEmpty(name)) {
                        bundle.putString("xs_name", name);
                    }
                    bundle.putString("sex", sex);
                    if (!TextUtils.isEmpty(id)) {
                        bundle.putString("game_id", id);
                    }
                    if (!TextUtils.isEmpty(selectedName)) {
                        bundle.putString("server_name", selectedName);
                    }
                    if (!TextUtils.isEmpty(selectedServer)) {
                        bundle.putString("server_index", selectedServer);
                    }
                    listener.onFragmentResult(600, bundle);
                }
                break;
            case R.id.btn_delete:
                idEdit.setText("");
                nameEdit.setText("");
                break;
            case R.id.btn_dialog_reselect:
                // Clearing both values means the next search omits server_name and server_index.
                selectedName = null;
                selectedServer = null;
                serverText.setText("");
                if (serverDialog != null) {
                    serverDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_searchcondiation, container, false);
    }

    @Override
    public void onDestroyView() {
        // Dismissing here, before super, closes a dialog whose content belongs to this fragment's
        // inflated dialogView.
        if (serverDialog != null) {
            serverDialog.dismiss();
            serverDialog = null;
        }
        super.onDestroyView();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Object object = parent.getItemAtPosition(position);
        // Only JSONObject rows are handled; any other item leaves the selection unchanged and the
        // dialog open.
        if (object != null && object instanceof JSONObject) {
            try {
                final JSONObject server = (JSONObject) object;

                selectedName = server.getString("name");
                selectedServer = server.getString("server");

                // Shows the index in brackets before the name, e.g. server "3" and name "X" give
                // "[3]X".
                serverText.setText(String.format("[%s]%s", selectedServer, selectedName));
            } catch (Exception e) {
                e.printStackTrace();
            }
            serverDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        nameEdit = (EditText) view.findViewById(R.id.edit_name);
        idEdit = (EditText) view.findViewById(R.id.edit_id);
        serverText = (TextView) view.findViewById(R.id.text_item_server);
        maleRadio = (RadioButton) view.findViewById(R.id.radio_male);

        view.findViewById(R.id.btn_delete).setOnClickListener(this);
        view.findViewById(R.id.btn_search).setOnClickListener(this);

        serverText.setOnClickListener(this);

        super.onViewCreated(view, savedInstanceState);
    }
}
