/*
 * An IntentService whose handler does nothing, so each intent it receives is ignored.
 */
package com.mellelix.applocker.services;

import android.app.IntentService;
import android.content.Intent;

public class MailService extends IntentService {

	public MailService() {
		super(MailService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	}

}
