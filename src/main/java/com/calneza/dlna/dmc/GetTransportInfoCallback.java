/*
 * Reports a transport-info query to a handler. A reply becomes message 25, with the play state as
 * a DMCPlayState code in arg1. A failure posts an empty message whose code depends on the type
 * given at construction.
 */
package com.calneza.dlna.dmc;

import android.os.Handler;
import android.os.Message;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.GetTransportInfo;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportState;

public class GetTransportInfoCallback extends GetTransportInfo {

    private Handler handler;
    private boolean isOnlyGetState;
    private int type;


    public GetTransportInfoCallback(Service service, Handler handler,boolean isOnlyGetState,int type) {
        super(service);
        this.handler = handler;
        this.isOnlyGetState = isOnlyGetState;
        this.type  = type;
    }

    @Override
    public void failure(ActionInvocation actionInvocation, UpnpResponse operation, String defaultMsg){

        // type picks the failure code: 1 sends 16, 2 sends 15, 3 sends 17, and any other value
        // sends nothing.
        if(type == 1){
            handler.sendEmptyMessage(16);
        }else if(type ==2){
            handler.sendEmptyMessage(15);
        }else if(type ==3){
            handler.sendEmptyMessage(17);
        }

    }

    @Override
    public void received(ActionInvocation actionInvocation, TransportInfo transportInfo) {

        TransportState state = transportInfo.getCurrentTransportState();

        // Built directly rather than through obtainMessage, so it has no target until sendMessage
        // assigns this handler.
        Message message = new Message();
        message.what = 25;
        switch (state) {
            case PLAYING:
                message.arg1 = DMCPlayState.PLAY_STATE_PLAYING;
                break;
            case PAUSED_PLAYBACK:
                message.arg1 = DMCPlayState.PLAY_STATE_PAUSE;
                break;
            case STOPPED:
                message.arg1 = DMCPlayState.PLAY_STATE_STOP;
                break;
            // Every state other than playing and paused, including stopped itself, reports
            // PLAY_STATE_STOP.
            default:
                message.arg1 = DMCPlayState.PLAY_STATE_STOP;

        }

        handler.sendMessage(message);
    }
}
