package com.evrobex.mmd.library.croutontip;

/**
 * Display and removal callbacks for a single Crouton's lifetime.
 */
public interface LifecycleCallback {
	/**
	 * <p>
	 * Called when Crouton is present.
	 * </p>
	 */
	public void onDisplayed();

	/**
	 * <p>
	 * Called when Crouton is no longer present and is cleaned from {@link android.view.ViewGroup}.
	 * </p>
	 */
	public void onRemoved();
}
