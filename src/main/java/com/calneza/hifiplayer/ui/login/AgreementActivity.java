/*
 * Shows an agreement screen whose toolbar title comes from the launching intent and whose body is
 * filled later. onCreate binds the text view and then asks the presenter for the registration
 * agreement. The presenter answers through registerAgreementSuccess or registerAgreementFaliure,
 * and both write to that same view, so the view has to be bound before the request is made.
 */
package com.calneza.hifiplayer.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.jude.beam.bijection.RequiresPresenter;
import com.calneza.core.base.BaseActivity;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.entity.RegisterAgreement;

/**
 * Shows an agreement: the title it was started with and the text from user/reg_agreement, or the
 * error message in its place.
 */
@RequiresPresenter(AgreementPresenter.class)
public class AgreementActivity extends BaseActivity<AgreementPresenter> {

    private static final String KEY_TITLE = "KEY_TITLE";

    private TextView tvContent;

    /**
     * Static launcher that stores the title under KEY_TITLE for onSetToolbar to read. A
     * non-Activity context, such as the application context, can only start an activity with
     * FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
     */
    public static void start(Context context, String title) {
        Intent starter = new Intent(context, AgreementActivity.class);
        starter.putExtra(KEY_TITLE, title);
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        tvContent = $(R.id.tv_content);
        getPresenter().getRegisterAgreement();
    }

    @Override
    public void onSetToolbar(Toolbar toolbar) {
        super.onSetToolbar(toolbar);
        ((TextView) $(R.id.tv_center_name)).setText(getIntent().getStringExtra(KEY_TITLE));
    }

    public void registerAgreementSuccess(RegisterAgreement agreement) {
        tvContent.setText(agreement.getContent());
    }

    public void registerAgreementFaliure(String message) {
        tvContent.setText(message);
    }
}
