/*
 * Fetches the registration agreement for AgreementActivity. getRegisterAgreement shows a progress
 * dialog, requests the agreement through AuneApi with the shared response transformer, and passes
 * either the agreement data or an error message back to the view.
 */
package com.calneza.hifiplayer.ui.login;

import com.jude.beam.expansion.BeamBasePresenter;
import com.calneza.hifiplayer.api.ApiResponse;
import com.calneza.hifiplayer.api.AuneApi;
import com.calneza.hifiplayer.api.AuneApiTransformer;
import com.calneza.hifiplayer.entity.RegisterAgreement;

import rx.Subscriber;

public class AgreementPresenter extends BeamBasePresenter<AgreementActivity> {

    /**
     * onError and onNext each close the dialog before reporting. onCompleted is left empty because
     * onNext has already handled the result.
     */
    public void getRegisterAgreement() {
        getView().getExpansion().showProgressDialog("");
        AuneApi.registerAgreement().compose(new AuneApiTransformer<RegisterAgreement>())
                .subscribe(new Subscriber<ApiResponse<RegisterAgreement>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().getExpansion().dismissProgressDialog();
                        getView().registerAgreementFaliure(e.getMessage());
                    }

                    @Override
                    public void onNext(ApiResponse<RegisterAgreement> registerAgreementApiResponse) {
                        getView().getExpansion().dismissProgressDialog();
                        // A response that arrives but is not marked successful is reported with
                        // the server's message instead of being treated as an error.
                        if (registerAgreementApiResponse.isSuccessful()) {
                            getView().registerAgreementSuccess(registerAgreementApiResponse.getData());
                        } else {
                            getView().registerAgreementFaliure(registerAgreementApiResponse.getMessage());
                        }
                    }
                });
    }

}
