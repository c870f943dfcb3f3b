/*
 * Asks the user to confirm quitting, and the wording depends on whether VideoDownloadMaster has
 * download tasks. onCreateView drops the window title before inflating, onViewCreated binds the
 * buttons, and onActivityCreated, which runs after both, sets the confirm text. The exit button
 * stops all downloads and kills the process, and the feedback button opens the app's market page.
 */
package com.renlerio.lol.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.renlerio.lol.R;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.support.downloadVideo.VideoDownloadMaster;

public class QuitDialogFragment extends DialogFragment implements View.OnClickListener{

    ImageView iconImage;

    Button confirmButton;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        iconImage = (ImageView) view.findViewById(R.id.quit_app_icon);
        view.findViewById(R.id.quit_app_exit).setOnClickListener(this);
        view.findViewById(R.id.quit_app_feedback).setOnClickListener(this);
        confirmButton = (Button) view.findViewById(R.id.quit_app_confirm);
        confirmButton.setOnClickListener(this);
        super.onViewCreated(view, savedInstanceState);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String text;
        VideoDownloadMaster master = VideoDownloadMaster.getInstance();
        // Any pending download task switches the prompt to warn that a video is still downloading.
        if(master.downloadTasks.size()>0){
        	text = "正在下载视频，退出应用？";
        }else{
        	text = "退出应用后无法接受消息\n确定退出？";
        }
        confirmButton.setText(text);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before the dialog's content is shown, so it is called here rather than after
        // inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.dialog_quit_app,container,false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.quit_app_feedback:
            	AppManager.getInstance().openAppMarketPage(getActivity());
                break;
            case R.id.quit_app_exit:
            	VideoDownloadMaster.getInstance().stopAll();
                // Killing the process ends the app without going through the activity stack;
                // downloads are stopped first so none is left half running.
                Process.killProcess(Process.myPid());
                break;
        }
    }
}
