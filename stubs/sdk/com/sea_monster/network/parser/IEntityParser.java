// Stand-in for RongCloud's com.sea_monster.network, which no registry serves: turns a response body
// into the result handed to ApiCallback.onComplete.
package com.sea_monster.network.parser;

import com.sea_monster.network.BaseException;

public interface IEntityParser<T> {
	T parse(String body) throws BaseException;
}
