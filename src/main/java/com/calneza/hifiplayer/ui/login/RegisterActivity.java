/*
 * Account-creation screen. It collects the phone, code, account name and two passwords, requires
 * the agreement checkbox before passing trimmed values to RegisterPresenter, and shows results as
 * toasts. The checkbox label holds two tappable spans, one for the service agreement and one for
 * the privacy policy. The code button shows a countdown driven from the presenter's timer thread.
 */
package com.calneza.hifiplayer.ui.login;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jude.beam.bijection.RequiresPresenter;
import com.calneza.core.base.BaseActivity;
import com.calneza.core.utils.ToastUtil;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.utils.AgreeSpan;

@RequiresPresenter(RegisterPresenter.class)
public class RegisterActivity extends BaseActivity<RegisterPresenter> implements View.OnClickListener {

    private EditText etPhone;
    private EditText etVCode;
    private EditText etAccountName;
    private EditText etPassword;
    private EditText etVerifyPassword;

    private TextView btnVCode;
    private Button btnRegister;
    private CheckBox cbAgreement;
    private TextView tvAgreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        etPhone = $(R.id.et_common_phone);
        etVCode = $(R.id.et_vcode);
        etAccountName = $(R.id.et_account_name);
        etPassword = $(R.id.et_passowrd);
        etVerifyPassword = $(R.id.et_verify_password);
        btnVCode = $(R.id.btn_vcode);
        if (btnVCode != null) {
            btnVCode.setOnClickListener(this);
        }
        btnRegister = $(R.id.btn_register);
        if (btnRegister != null) {
            btnRegister.setOnClickListener(this);
        }
        cbAgreement = findViewById(R.id.cb_agreement);
        // LinkMovementMethod lets taps on the label's ClickableSpans reach them. Without it the
        // spans would be drawn but would not respond.
        cbAgreement.setText(getSpan());
        cbAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Builds the checkbox label by finding the agreement and policy titles inside the full
     * sentence and wrapping each in an AgreeSpan. Both titles must appear in
     * read_and_agree_agreement_already; otherwise indexOf returns -1 and setSpan receives an
     * invalid range. Only the first occurrence of each title is spanned. Example: a 4-character
     * title found at index 7 gives start 7 and end 11, covering characters 7 to 10.
     */
    private SpannableString getSpan() {
        String agreement = getResources().getString(R.string.service_agreement);
        String policy = getResources().getString(R.string.privacy_policy);
        //从配置文件中拿到要设置效果的文段
        String message = getResources().getString(R.string.read_and_agree_agreement_already);
        SpannableString ss = new SpannableString(message);
        //服务协议
        ClickableSpan agreementSpan = new AgreeSpan(this, agreement, -1);
        int start = message.indexOf(agreement);
        int end = agreement.length() + start;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the title outside the
        // span.
        ss.setSpan(agreementSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //隐私条款
        ClickableSpan policySpan = new AgreeSpan(this, policy, -1);
        int start2 = message.indexOf(policy);
        int end2 = policy.length() + start2;
        ss.setSpan(policySpan, start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    @Override
    public void onSetToolbar(Toolbar toolbar) {
        super.onSetToolbar(toolbar);
        ((TextView) $(R.id.tv_center_name)).setText(R.string.create_account);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_vcode:
                getPresenter().getVCode(etPhone.getText().toString().trim());
                break;
            case R.id.btn_register:
                // The agreement check happens here, before the presenter is called, so an
                // unchecked box stops registration before any field is validated.
                if (!cbAgreement.isChecked()) {
                    registerFailure(getString(R.string.read_and_agree_agreement_hint));
                    return;
                }
                getPresenter().doRegister(etPhone.getText().toString().trim(), etVCode.getText().toString().trim(),
                        etAccountName.getText().toString().trim(), etPassword.getText().toString().trim(),
                        etVerifyPassword.getText().toString().trim());
                break;
        }
    }


    public void registerSuccessful() {
        ToastUtil.makeShowShortSafe(R.string.register_success);
        finish();
    }


    public void registerFailure(String result) {
        ToastUtil.makeShowShortSafe(result);
    }

    public void vcodeSuccessful() {
        ToastUtil.makeShowShortSafe(R.string.vcode_success);
    }

    public void vcodeFailure(String result) {
        ToastUtil.makeShowShortSafe(result);
    }


    /**
     * Both countdown methods are called from the presenter's Timer thread, so the button updates
     * are posted to the UI thread.
     */
    public void countDownFinish() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnVCode.setEnabled(true);
                btnVCode.setText(R.string.get_vcode);
            }
        });
    }


    public void countDownProgress(final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnVCode.setEnabled(false);
                // The button stays disabled while seconds remain, so no second code request can be
                // started from it during the countdown. Its label shows the remaining count.
                btnVCode.setText(getString(R.string.get_vcode_x, progress));
            }
        });
    }
}
