/*
 * Java peer of a managed type. Loading the class registers it with an empty method list, and
 * constructing it asks TypeManager to activate the managed side.
 */
package dranero.core;


public class PurchaseService
{
/** @hide */
	static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("DraneRo.Core.PurchaseService, DraneRo.Core, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", PurchaseService.class, __md_methods);
	}


	public PurchaseService ()
		throws java.lang.Throwable
	{
		super ();
		// Only a direct instance activates here; a subclass instance skips this call.
		if (getClass () == PurchaseService.class)
			mono.android.TypeManager.Activate ("DraneRo.Core.PurchaseService, DraneRo.Core, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}
}
