/*
 * Turns a renderer's position-info reply into one Android message for the given handler. Message
 * 24 carries the track duration, the relative time and a play-state code in arg1. It also carries
 * whatever title, artist, audio format, playlist and duration fields can be pulled from the
 * DIDL-Lite track metadata once that is converted from XML to JSON. A failed query posts empty
 * message 22 instead. A caught parse error is printed, and the message still goes out with the
 * fields gathered so far.
 */
package com.calneza.dlna.dmc;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talleza.gaf.common.util.StringUtils;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.GetPositionInfo;
import org.fourthline.cling.support.model.PositionInfo;
import org.json.JSONObject;

public class GetPositionInfoCallback extends GetPositionInfo {

    private String TAG =  "ACallback";
    private Handler handler;
    private Context context;

    public GetPositionInfoCallback(Service service, Handler handler, Context context) {
        super(service);
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void failure(ActionInvocation actionInvocation, UpnpResponse operation, String defaultMsg){

        Log.e(TAG,"failed "+defaultMsg);
        handler.sendEmptyMessage(22);
    }

    @Override
    public void received(ActionInvocation actionInvocation, PositionInfo positionInfo) {

        // obtainMessage targets this handler, so the sendMessage at the end delivers the message
        // there.
        Message msg = handler.obtainMessage(24);

        Bundle bundle = new Bundle();
        bundle.putString("TrackDuration",positionInfo.getTrackDuration());
        bundle.putString("RelTime",positionInfo.getRelTime());
        msg.setData(bundle);

        // Maps the transport state to a DMCPlayState code, and any state other than playing or
        // paused counts as stopped.
        switch (positionInfo.getCurrentTransportState()) {
            case PLAYING:
                msg.arg1 = DMCPlayState.PLAY_STATE_PLAYING;
                break;
            case PAUSED_PLAYBACK:
                msg.arg1 = DMCPlayState.PLAY_STATE_PAUSE;
                break;
            case STOPPED:
                msg.arg1 = DMCPlayState.PLAY_STATE_STOP;
                break;
            default:
                msg.arg1 = DMCPlayState.PLAY_STATE_STOP;
                break;
        }

        String meta = positionInfo.getTrackMetaData();
        // When StringUtils.areNotEmpty rejects the metadata, the message carries only the timing
        // and state fields.
        if(StringUtils.areNotEmpty(meta)){

            // Some renderers misspell this tag in their metadata
            meta = meta.replace("bitsPerSampmle","bitsPerSample");

            XmlToJson xmlToJson = new XmlToJson.Builder(meta).build();

            JSONObject jsonObject = xmlToJson.toJson();
            if (jsonObject != null) {
                try {
                    // "item" and "dc:title" must both exist. If one is missing, the exception
                    // skips every field after it, but keys already put remain.
                    if(jsonObject.has("DIDL-Lite")) {
                        JSONObject json = jsonObject.getJSONObject("DIDL-Lite");
                        JSONObject json2 = json.getJSONObject("item");

                        bundle.putString("title",json2.get("dc:title").toString());
                        if(json2.has("upnp:artist")){
                            bundle.putString("artist",json2.get("upnp:artist").toString());
                        }
                        if(json2.has("upnp:sampleRate")){
                            bundle.putString("sampleRate",json2.get("upnp:sampleRate").toString());
                            // Only the sample-rate key is checked, so a missing bitsPerSample or
                            // channels key throws and ends parsing here.
                            bundle.putString("bitsPerSample",json2.get("upnp:bitsPerSample").toString());
                            bundle.putString("channels",json2.get("upnp:channels").toString());
                        }

                        if(json2.has("upnp:playlist")){
                            String playlist  = json2.get("upnp:playlist").toString();
                            Uri uri =Uri.parse(playlist);
                            // The playlist is stored without its query string: for
                            // "a/list?index=3" the bundle gets playlist "a/list" and current 3.
                            bundle.putString("playlist",playlist.split("\\?")[0]);

                            int current = -1 ;
                            try {
                                current = Integer.parseInt(uri.getQueryParameter("index"));
                            }catch (Exception ex){
                                // missing or invalid index: keep -1
                            }


                            // Index 0 is kept; only a missing or unparsable index (left at -1) or
                            // a negative one leaves "current" out.
                            if(current > -1){
                                bundle.putInt("current",current);
                            }
                        }

                        if(json2.has("res")){
                            // If res is not a single JSON object or lacks duration, the exception
                            // ends parsing before the duration is stored.
                            json2 = json2.getJSONObject("res");
                            bundle.putString("duration",json2.get("duration").toString());
                        }

                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }

        // Sent even after a caught parse error, so the receiver still gets the timing and state.
        handler.sendMessage(msg);

    }

    @Override
    public void success(ActionInvocation invocation) {
        // Calling the superclass keeps its handling of the reply, which a plain override would
        // drop.
        super.success(invocation);

    }
}
