/*
 * Creates adapters by class name through reflection. getClass loads the named class and keeps it
 * only if it extends AdapterBase and has a public Map constructor; getAdapter then invokes that
 * constructor with the params. Any exception is logged and yields null.
 */
package com.jalreza.legacyintersitial.mediationadapter;

import com.jalreza.common.Log;

import java.lang.reflect.Constructor;
import java.util.Map;

public class AdapterFactory {

	public static AdapterBase getAdapter(String classname, Map<String, String> params) {
		AdapterBase adapter = null;
		try {
			Class<AdapterBase> ac = getClass(classname);
			if (ac != null) {
				Constructor<AdapterBase> ct = ac.getConstructor(new Class<?>[]{Map.class});
				adapter = ct.newInstance(new Object[]{params});
			}
		} catch (Exception e) {
			Log.e(e);
		}
		return adapter;
	}

	private static Class<AdapterBase> getClass(String className) {
		Class<AdapterBase> ac = null;
		try {
			Class<?> clas = Class.forName(className);
			// A class that loads but doesn't extend AdapterBase returns null without logging.
			if (AdapterBase.class.isAssignableFrom(clas)) {
				// Throws if the class has no constructor taking a Map
				clas.getConstructor(new Class<?>[]{Map.class});
				@SuppressWarnings("unchecked")
				Class<AdapterBase> tmp = (Class<AdapterBase>) clas; 
				ac = tmp;
			}
		} catch (Exception e) {
		    Log.i(e);
		}
		return ac;
	}
}
