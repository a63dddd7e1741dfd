/*
 * Sends a stop action to a renderer. On failure it posts an empty message chosen by type to the
 * handler, and on success it only runs the superclass handling.
 */
package com.calneza.dlna.dmc;

import android.os.Handler;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.Stop;

public class StopCallback extends  Stop{

    private Handler handler;
    private Boolean isRePlay = false;
    private int type ;

    public StopCallback(Service service, Handler handler,Boolean isRePlay,int type){
        super(service);
        this.handler = handler;
        this.isRePlay =isRePlay;
        this.type = type;
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation,String defaultMsg) {
        // The codes match the other callbacks: type 1 sends 16, 2 sends 15, 3 sends 17, and any
        // other value sends nothing.
        if(type ==1){
            handler.sendEmptyMessage(16);
        }
        if(type ==2){
            handler.sendEmptyMessage(15);
        }
        if(type ==3){
            handler.sendEmptyMessage(17);
        }
    }

    @Override
    public void success(ActionInvocation invocation) {
        super.success(invocation);

    }
}
