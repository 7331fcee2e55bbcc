package com.rennonix.sdk.login.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * A tap on the agreement label opens the agreement in the browser; a tap on the check row
 * toggles the box.
 */
class AgreementClickListener implements View.OnClickListener {

	final AgreementCheckView view;

	AgreementClickListener(AgreementCheckView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (v == view.agreementView) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(view.agreementText));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			view.context.startActivity(intent);
		} else {
			view.toggleChecked();
		}
	}
}
