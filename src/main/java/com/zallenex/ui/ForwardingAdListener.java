/*
 * Wraps another AdListener2 and forwards each callback only when its payload is present: requests
 * need a non-null offer and responses need non-null data; anything else is dropped silently.
 */
package com.zallenex.ui;

final class ForwardingAdListener implements AdListener2 {
	
	private final AdListener2 delegate; 
	
	public ForwardingAdListener(AdListener2 delegate) {
		this.delegate = delegate;
	}
	
	@Override
	public final void onAdRequest(AdRequestEvent adRequestEvent) {
		if(adRequestEvent.offer != null) {
			delegate.onAdRequest(adRequestEvent);
		}
	}
	
	@Override
	public final void onAdResponse(AdResponseEvent adResponseEvent) {
		if(adResponseEvent.data != null) {
			delegate.onAdResponse(adResponseEvent);
		}	
	}
}
