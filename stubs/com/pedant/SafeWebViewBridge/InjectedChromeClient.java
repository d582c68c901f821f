// Stand-in for SafeWebViewBridge's InjectedChromeClient (pedant's safe-java-js-webview-bridge, here under
// com.pedant.SafeWebViewBridge), which no registry serves. Own small version with the same contract:
// the page calls window.<injectedName>.<method>(args...), which sends prompt() a JSON message
// {"method":..., "types":[...], "args":[...]}; onJsPrompt calls the injected class's public static
// method of that name with the WebView first, and answers {"code":200,"result":...} (500 on failure).
package com.pedant.SafeWebViewBridge;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class InjectedChromeClient extends WebChromeClient {

	private final String injectedName;
	private final Class injectedCls;
	private boolean isInjected;

	public InjectedChromeClient(String injectedName, Class injectedCls) {
		this.injectedName = injectedName;
		this.injectedCls = injectedCls;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		result.confirm();
		return true;
	}

	/**
	 * Once the page has started to load, defines the injected object in it (once per load).
	 */
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress <= 25) {
			isInjected = false;
		} else if (!isInjected) {
			view.loadUrl("javascript:" + buildInjectJs());
			isInjected = true;
		}
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		JSONObject call;
		try {
			call = new JSONObject(message);
		} catch (JSONException e) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
		// A message that is not a call goes to the default prompt handling here, while the
		// library's onJsPrompt hands every prompt to its dispatcher and always confirms.
		if (!call.has("method")) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
		result.confirm(invoke(view, call));
		return true;
	}

	/**
	 * Calls the public static method named in the message whose first parameter is a WebView and
	 * whose other parameters match the args in number; returns the JSON answer for the page.
	 */
	private String invoke(WebView view, JSONObject call) {
		try {
			String name = call.getString("method");
			JSONArray args = call.optJSONArray("args");
			int count = args == null ? 0 : args.length();
			Method method = findMethod(name, count);
			if (method == null) {
				return answer(500, "method " + name + " not found");
			}
			Class<?>[] types = method.getParameterTypes();
			Object[] values = new Object[count + 1];
			values[0] = view;
			for (int i = 0; i < count; i++) {
				values[i + 1] = convert(args, i, types[i + 1]);
			}
			Object value = method.invoke(null, values);
			return answer(200, value);
		} catch (Exception e) {
			return answer(500, "call failed: " + e);
		}
	}

	/**
	 * Takes the first public static method with that name and argument count and never reads the
	 * types the page sends. The library matches on a signature built from those types, so
	 * overloads with the same count that it tells apart are chosen here by getMethods order.
	 */
	private Method findMethod(String name, int argCount) {
		for (Method method : injectedCls.getMethods()) {
			Class<?>[] types = method.getParameterTypes();
			if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())
					&& types.length == argCount + 1 && types[0] == WebView.class) {
				return method;
			}
		}
		return null;
	}

	private static Object convert(JSONArray args, int i, Class<?> type) throws JSONException {
		if (args.isNull(i)) {
			return type.isPrimitive() ? args.get(i) : null;
		}
		if (type == String.class) {
			return args.getString(i);
		}
		if (type == int.class || type == Integer.class) {
			return args.getInt(i);
		}
		if (type == long.class || type == Long.class) {
			return args.getLong(i);
		}
		if (type == double.class || type == Double.class) {
			return args.getDouble(i);
		}
		if (type == float.class || type == Float.class) {
			return (float) args.getDouble(i);
		}
		if (type == boolean.class || type == Boolean.class) {
			return args.getBoolean(i);
		}
		return args.get(i);
	}

	private static String answer(int code, Object result) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("result", result == null ? JSONObject.NULL : result);
		} catch (JSONException e) {
			return "{\"code\":500}";
		}
		return json.toString();
	}

	/**
	 * JS that defines window.<injectedName> with one function per public static method taking a
	 * WebView first; each function sends its call through prompt() and returns the result.
	 */
	private String buildInjectJs() {
		StringBuilder js = new StringBuilder();
		js.append("(function(){if(window.").append(injectedName).append(")return;");
		js.append("function call(m,a){var t=[];for(var i=0;i<a.length;i++){t.push(a[i]===null?'null':typeof a[i]);}");
		js.append("var r=prompt(JSON.stringify({method:m,types:t,args:a}));");
		js.append("try{return JSON.parse(r).result;}catch(e){return null;}}");
		js.append("window.").append(injectedName).append("={");
		boolean first = true;
		for (Method method : injectedCls.getMethods()) {
			Class<?>[] types = method.getParameterTypes();
			if (!Modifier.isStatic(method.getModifiers()) || types.length == 0 || types[0] != WebView.class) {
				continue;
			}
			if (!first) {
				js.append(",");
			}
			first = false;
			js.append(method.getName()).append(":function(){return call('").append(method.getName())
					.append("',Array.prototype.slice.call(arguments));}");
		}
		js.append("};})()");
		return js.toString();
	}
}
