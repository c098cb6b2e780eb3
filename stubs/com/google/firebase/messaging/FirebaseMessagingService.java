// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessagingService: no push
// service here; a plain Service whose onMessageReceived/onNewToken the app overrides and a caller invokes.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

	public void onMessageReceived(RemoteMessage message) {
	}

	public void onNewToken(String token) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
