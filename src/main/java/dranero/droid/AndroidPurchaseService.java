/*
 * Java peer for a managed purchase service: its static block registers native method bindings with
 * the mono.android runtime, and each pay or exit callback from the securitypay library forwards
 * its arguments unchanged to the matching native method.
 */
package dranero.droid;

import com.qualatec.securitypay.IExitCallback;
import com.qualatec.securitypay.IPayCallback;

public class AndroidPurchaseService
	extends dranero.core.PurchaseService
	implements
		mono.android.IGCUserPeer,IPayCallback,
IExitCallback
{
/** @hide */
	static final String __md_methods;
	static {
		// Each newline-terminated entry names a native method, its JNI signature, a handler and
		// the managed type that hosts it.
		__md_methods = 
			"n_onPayCallback:(ILjava/lang/String;Ljava/lang/String;)V:GetOnPayCallback_ILjava_lang_String_Ljava_lang_String_Handler:Com.Qualatec.Securitypay.IPayCallbackInvoker, QualaTec.GameHall\n" +
			"n_onCancelExit:()V:GetOnCancelExitHandler:Com.Qualatec.Securitypay.IExitCallbackInvoker, QualaTec.GameHall\n" +
			"n_onConfirmExit:()V:GetOnConfirmExitHandler:Com.Qualatec.Securitypay.IExitCallbackInvoker, QualaTec.GameHall\n" +
			"";
		mono.android.Runtime.register ("DraneRo.Droid.AndroidPurchaseService, DraneRo.ChinaMobileGH, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", AndroidPurchaseService.class, __md_methods);
	}


	public AndroidPurchaseService ()
		throws java.lang.Throwable
	{
		super ();
		// Activation runs only when this exact class is constructed, so a subclass is left to
		// activate its own managed type.
		if (getClass () == AndroidPurchaseService.class)
			mono.android.TypeManager.Activate ("DraneRo.Droid.AndroidPurchaseService, DraneRo.ChinaMobileGH, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}


	public void onPayCallback (int p0, java.lang.String p1, java.lang.String p2)
	{
		n_onPayCallback (p0, p1, p2);
	}

	private native void n_onPayCallback (int p0, java.lang.String p1, java.lang.String p2);


	public void onCancelExit ()
	{
		n_onCancelExit ();
	}

	private native void n_onCancelExit ();


	public void onConfirmExit ()
	{
		n_onConfirmExit ();
	}

	private native void n_onConfirmExit ();

	/**
	 * Created on the first add; holds objects so they stay referenced until
	 * monodroidClearReferences empties the list.
	 */
	java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
