/*
 * Sends the user name check again for the task's user name. It uses the activity's application
 * context and passes the task's RegisterView to the request as its listener.
 */
package com.vellazo.sdk.account;

import com.vellazo.sdk.net.LoginRequester;

final class UsernameCheckRetryTask implements Runnable {

	final UsernameValidationTask task;

	@Override
	public void run() {
		LoginRequester.checkUsername(
				((LoginActivity) task.view.activity).getApplicationContext(),
				task.view, task.username);
	}

	UsernameCheckRetryTask(UsernameValidationTask validationTask) {
		task = validationTask;
	}
}
