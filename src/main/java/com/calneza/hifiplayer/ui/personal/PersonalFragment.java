/*
 * A personal settings page that inflates fragment_personal, binds its rows and routes every tap
 * through one onClick switch to a screen or action. Some rows depend on shared state. The song
 * list needs a current DLNA server device, the version row needs a URL from UploadHelper, and
 * refreshName shows the current renderer device. The logout and change-password rows are hidden in
 * initView but keep their handlers.
 */
package com.calneza.hifiplayer.ui.personal;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jude.beam.bijection.BeamFragment;
import com.jude.beam.bijection.RequiresPresenter;
import com.calneza.core.utils.AppManager;
import com.calneza.core.utils.ToastUtil;
import com.calneza.core.utils.Utils;
import com.calneza.dlna.DLNAManager;
import com.calneza.dlna.dmp.DeviceItem;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.api.AuneApiConfig;
import com.calneza.hifiplayer.ui.login.AgreementActivity;
import com.calneza.hifiplayer.ui.login.LoginActivity;
import com.calneza.hifiplayer.ui.personal.feedback.MyFeedBackActivity;
import com.calneza.hifiplayer.ui.personal.guide.UserGuideActivity;
import com.calneza.hifiplayer.ui.personal.language.MyLanguageActivity;
import com.calneza.hifiplayer.ui.personal.player.MyPlayerActivity;
import com.calneza.hifiplayer.ui.personal.playlist.PlayListListActivity;
import com.calneza.hifiplayer.utils.UploadHelper;

import de.hdodenhof.circleimageview.CircleImageView;

@RequiresPresenter(PersonalPresenter.class)
public class PersonalFragment extends BeamFragment<PersonalPresenter> implements View.OnClickListener {

    private CircleImageView iv_personal_icon;
    private TextView tv_personal_name;
    private TextView tv_phone;
    private RelativeLayout rl_my_song_list;
    private RelativeLayout rl_player;
    private TextView tv_player_name;
    private RelativeLayout rl_language;
    private RelativeLayout rl_feedback;
    private RelativeLayout rl_guide;
    private RelativeLayout rl_privacy_policy;
    private RelativeLayout rl_version;
    private TextView tv_version_name;
    private TextView tv_logout;
    private RelativeLayout rl_change_password;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because initData writes into tv_version_name, which is assigned
        // there.
        initView(view);
        initData();
    }


    private void initData() {
        tv_version_name.setText(Utils.getVersionName(getContext()));
    }


    private void initView(View view) {
        iv_personal_icon = $(view, R.id.iv_personal_icon);
        tv_personal_name = $(view, R.id.tv_personal_name);
        tv_phone = $(view, R.id.tv_phone);
        rl_my_song_list = $(view, R.id.rl_my_song_list);
        rl_player = $(view, R.id.rl_player);
        tv_player_name = $(view, R.id.tv_player_name);
        rl_language = $(view, R.id.rl_language);
        rl_feedback = $(view, R.id.rl_feedback);
        rl_guide = $(view, R.id.rl_guide);
        rl_privacy_policy = $(view, R.id.rl_privacy_policy);
        rl_version = $(view, R.id.rl_version);
        tv_version_name = $(view, R.id.tv_version_name);
        tv_logout = $(view, R.id.tv_logout);
        // Hidden views cannot be tapped, so the logout and change-password listeners set below
        // only take effect if these views are made visible.
        tv_logout.setVisibility(View.GONE);
        rl_change_password = $(view, R.id.rl_change_password);
        rl_change_password.setVisibility(View.GONE);
        rl_my_song_list.setOnClickListener(this);
        rl_player.setOnClickListener(this);
        rl_language.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
        rl_guide.setOnClickListener(this);
        rl_privacy_policy.setOnClickListener(this);
        rl_version.setOnClickListener(this);
        tv_logout.setOnClickListener(this);
        rl_change_password.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_my_song_list: {
                // Without a current server device, the playlist screen is not opened and a hint
                // toast is shown instead.
                if (DLNAManager.getInstance().getCurrentServerDevice() != null) {
                    startActivity(new Intent(getActivity(), PlayListListActivity.class));
                }else {
                    ToastUtil.makeShowShort(R.string.hint_no_server_device);
                }
            }
            break;
            case R.id.rl_player: {
                startActivity(new Intent(getActivity(), MyPlayerActivity.class));
            }
            break;
            case R.id.rl_language: {
                startActivity(new Intent(getActivity(), MyLanguageActivity.class));
            }
            break;
            case R.id.rl_feedback: {//问题反馈
                startActivity(new Intent(getActivity(), MyFeedBackActivity.class));
            }
            break;
            case R.id.rl_guide: {
                startActivity(new Intent(getActivity(), UserGuideActivity.class));
            }
            break;
            case R.id.rl_privacy_policy: {
                // The privacy_policy title string is what selects the document AgreementActivity
                // shows.
                AgreementActivity.start(getActivity(), getResources().getString(R.string.privacy_policy));
            }
            break;
            case R.id.rl_version: {
                // Any exception from getting the URL or starting ProcessActivity is reported as
                // "connect the player first", whatever its actual cause.
                try {
                    String url = UploadHelper.getUrl();
                    ProcessActivity.start(requireActivity(),url);
                } catch (Exception e) {
                    ToastUtil.makeShowShort(R.string.please_connect_player_first);
                }
            }
            break;
            case R.id.tv_logout: {
                // Logout asks for confirmation first. The negative button has no listener, so it
                // only dismisses the dialog.
                new AlertDialog.Builder(getActivity())
                        .setMessage("确定要登出当前账号吗？")
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Stored user data is cleared before the login screen starts and
                                // every tracked activity is finished, so the app restarts without
                                // a session.
                                AuneApiConfig.clear(getActivity().getApplicationContext());
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                                AppManager.getInstance().finishAllActivity();
                            }
                        })
                        .setNegativeButton(R.string.cancle, null).create().show();
            }
            break;
            case R.id.rl_change_password: {
                startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
            }
            break;
            default:
                break;

        }
    }

    /**
     * Shows the current DLNA renderer's toString text, or empty text when there is no renderer. It
     * is public so other code can call it after the renderer changes.
     */
    public void refreshName(){
        DeviceItem item = DLNAManager.getInstance().getCurrentRendererDevice();
        if(item==null){
            tv_player_name.setText("");
        }else{
            tv_player_name.setText(item.toString());
        }
    }
}
