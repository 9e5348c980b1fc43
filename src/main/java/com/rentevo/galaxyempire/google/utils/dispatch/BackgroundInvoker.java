/*
 * Runs a reflected method on an AsyncTask worker thread, taking the target, the Method and the
 * call arguments packed into one parameter array.
 */
package com.rentevo.galaxyempire.google.utils.dispatch;

import android.os.AsyncTask;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BackgroundInvoker extends AsyncTask<Object, Object, Object>
{
	
	@Override
	protected Object doInBackground(Object... params)
	{
		// The layout is target at index 0, Method at index 1, arguments from index 2 on; four
		// params give a two-element argument array.
		final Object target = params[0];
		final Method method = (Method)params[1];
		final Object[] args = new Object[params.length - 2];
		
		// Any reflection failure is printed and the result stays null.
		Object result = null;
		try 
		{
			if( args.length > 0 ) 
			{
				System.arraycopy(params, 2, args, 0, args.length);
				result = method.invoke(target, args);
			}
			else 
			{
				result = method.invoke(target);
			}
		}
		catch (IllegalArgumentException e) 
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e) 
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e) 
		{
			e.printStackTrace();
		}

		return result;
	}
	

}
