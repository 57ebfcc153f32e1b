/*
 * Logs analytics screen views and events to standard output while enabled is true.
 */
package com.weltevia.io;

import com.weltevia.config.AppConfig;
import com.weltevia.config.AppRegistry;
import com.weltevia.app.platform.PackListener;

import java.util.Locale;

public class ConsoleAnalytics implements PackListener
{
	boolean enabled = true;
	
	@Override
	public void sendScreenView(String message)
	{
		if(enabled)
			System.out.println("ANALYTICS Screen: " + message);
	}

	@Override
	public void sendEvent(String sector, String event, String data, String[] dims, String[] metrics, boolean add)
	{
		if(enabled)
		{
			AppConfig current = AppRegistry.getCurrentApp();
			// Both sector and event get the app's code as a prefix, or altCode when add is true;
			// with code ab, sector menu becomes ab_menu.
			String p = add ? current.altCode : current.appCode;
			
			sector = p + "_" + sector;
			event = p + "_" + event;
			
			if(data == null)
				System.out.println(String.format(Locale.US, "ANALYTICS Event: C: %s  A: %s", sector, event));
			else
				System.out.println(String.format(Locale.US, "ANALYTICS Event: C: %s  A: %s  L: %s", sector, event, data));
			
			// Custom dimensions and metrics share one line, numbered from zero as D0, D1 and M0,
			// M1.
			if(dims != null || metrics != null)
			{
				System.out.print("ANALYTICS: With Custom ");
				
				for(int i = 0; (dims != null) && (i < dims.length); ++i)
					System.out.print("D" + i + ": " + dims[i] + " ");
				for(int i = 0; (metrics != null) && (i < metrics.length); ++i)
					System.out.print("M" + i + ": " + metrics[i] + " ");
					
				System.out.println("");
			}
		}
	}
}
