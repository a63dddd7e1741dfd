/*
 * Sets a renderer's media URI and metadata and reports the outcome to a handler. Success posts
 * empty message 3 after the superclass's own handling. Failure posts a code picked by type, using
 * the same mapping as the other callbacks in this package.
 */
package com.calneza.dlna.dmc;

import android.os.Handler;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;

public class SetAVTransportURIActionCallback extends SetAVTransportURI{
    private Handler handler;
    private int type ;

    public SetAVTransportURIActionCallback(Service service, String uri, String metadata,Handler handler,int type){
        super(service, uri, metadata);
        this.handler = handler;
        this.type = type;

    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation,String defaultMsg) {
        // Each type is checked on its own, and since the values are exclusive, 1, 2 and 3 send 16,
        // 15 and 17 while any other value sends nothing.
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
        try {
            handler.sendEmptyMessage(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
