/*
 * Answers a media-info query on an AV transport service by logging the current URI and its
 * metadata through the shared log helper. Failure does nothing, and success defers to the
 * superclass.
 */
package com.calneza.dlna.dmc;

import android.os.Handler;

import com.talleza.gaf.common.log.LogUtils;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.GetMediaInfo;
import org.fourthline.cling.support.model.MediaInfo;

public class GetMediaInfoCallback extends GetMediaInfo {

    private Handler handler;

    public GetMediaInfoCallback(Service service, Handler handler) {
        super(service);
        this.handler = handler;
    }

    @Override
    public void received(ActionInvocation actionInvocation, MediaInfo mediaInfo) {

        LogUtils.e(mediaInfo.getCurrentURI());
        LogUtils.e(mediaInfo.getCurrentURIMetaData());
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
    }

    @Override
    public void success(ActionInvocation invocation) {
        // Calling the superclass keeps its handling of the reply, which a plain override would
        // drop.
        super.success(invocation);

    }
}
