package com.peltero.xwap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives a chat message pushed by QandAActivity.onSend (action com.peltero.xwap.UPDATE_STATUS,
 * rebroadcast by Parse's ParsePushBroadcastReceiver) and hands it to the open QandAActivity.
 */
public class QandAReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			JSONObject json = new JSONObject(intent.getExtras().getString("com.parse.Data"));
			String[] msg = {json.getString("content"), json.getString("time"), json.getString("exchange_id")};
			QandAActivity.setReceiveData(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
