/*
 * Shows a message that a user name may not be an email address on both error views of the task's
 * RegisterView. Any view that is still null is skipped.
 */
package com.vellazo.sdk.account;

final class EmailUsernameErrorTask implements Runnable
{

	final UsernameValidationTask task;

	@Override
	public void run()
	{
		if (task.view.errorText != null)
		{
			task.view.errorText.setText("用户名不能使用邮箱");
			task.view.errorText.setVisibility(0);
		}
		if (task.view.usernameError != null)
		{
			task.view.usernameError.setError("用户名不能使用邮箱");
			task.view.usernameError.setVisibility(0);
		}
	}

	EmailUsernameErrorTask(UsernameValidationTask validationTask)
	{
		task = validationTask;
	}
}
