// Stand-in for the DianJin offer wall SDK: the answer to a request.
package com.nd.dianjin.webservice;

public interface WebServiceListener<T> {
	void onResponse(int status, T result);
}
