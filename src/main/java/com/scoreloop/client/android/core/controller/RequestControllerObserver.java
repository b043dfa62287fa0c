package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.PublishedFor__1_0_0;

/**
 * Instances of classes implementing this interface may receive messages from
 * {@link RequestController} instances, indicating the completion or failure of
 * a request.
 * 
 * @see RequestController
 * @see RequestControllerException
 */
public interface RequestControllerObserver {

	/**
	 * This message is sent to its observer after a request controller was asked
	 * to perform a request and it has a correspondent response.
	 * 
	 * @param aRequestController
	 *            the request controller issuing the request
	 * @see RequestController
	 */
	@PublishedFor__1_0_0
	public void requestControllerDidReceiveResponse(RequestController aRequestController);

	/**
	 * This message is sent to its observer after a request controller was asked
	 * to perform a request and it has a correspondent failure.
	 * <p>
	 * The observer can inspect the exception parameter for the actual error.
	 * 
	 * @param aRequestController
	 *            the request controller issuing the request
	 * @param anException
	 *            the exception with failure information
	 * @see RequestController
	 * @see RequestControllerException
	 */
	@PublishedFor__1_0_0
	public void requestControllerDidFail(RequestController aRequestController, Exception anException);
}
