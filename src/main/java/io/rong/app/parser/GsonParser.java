package io.rong.app.parser;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sea_monster.network.BaseException;
import com.sea_monster.network.parser.IEntityParser;

/**
 * Reads a JSON response body into an object of the given class.
 */
public class GsonParser<T> implements IEntityParser<T> {

	private final Class<T> mClass;
	private final Gson mGson = new Gson();

	public GsonParser(Class<T> clazz) {
		mClass = clazz;
	}

	@Override
	public T parse(String body) throws BaseException {
		try {
			return mGson.fromJson(body, mClass);
		} catch (JsonParseException e) {
			throw new BaseException("Cannot read " + mClass.getSimpleName() + " from: " + body, e);
		}
	}
}
