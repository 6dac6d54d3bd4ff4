// Stand-in for RongCloud's com.sea_monster.network, which no registry serves: the answer of a request,
// called on the main thread.
package com.sea_monster.network;

public interface ApiCallback<T> {
	void onComplete(AbstractHttpRequest<T> request, T obj);

	void onFailure(AbstractHttpRequest<T> request, BaseException e);
}
