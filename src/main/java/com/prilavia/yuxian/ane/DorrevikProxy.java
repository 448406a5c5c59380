/*
 * Native-extension context that maps function names to FREFunction handlers. ActionScript calls a
 * function by name and the runtime runs the handler mapped to that name. getFunctions builds a
 * fresh map with new handler instances each time it is called.
 */
package com.prilavia.yuxian.ane;

import com.adobe.fre.FREFunction;
import com.prilavia.yuxian.ane.func.DJInit;
import com.prilavia.yuxian.ane.func.Login;
import com.prilavia.yuxian.ane.func.Logout;
import com.prilavia.yuxian.ane.func.MemberCenter;
import com.prilavia.yuxian.ane.func.Payment;
import com.prilavia.yuxian.ane.func.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class DorrevikProxy extends ContextBase {

    public static final String TAG="com.prilavia.yuxian.ane.DorrevikProxy";
	public static enum FUNS {
		DJINIT,
		LOGIN,
		USERINFO,
		LOGOUT,
		PAYMENT,
		MEMBERCENTER,
	}
	
	@Override
	public Map<String, FREFunction> getFunctions() {
		// Keys are the enum constant names, such as LOGIN, so renaming a constant changes the name
		// the ActionScript side must call.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put(FUNS.DJINIT.toString(), new DJInit());
		functionMap.put(FUNS.LOGIN.toString(), new Login());		
		functionMap.put(FUNS.USERINFO.toString(), new UserInfo());
		functionMap.put(FUNS.LOGOUT.toString(), new Logout());
		functionMap.put(FUNS.PAYMENT.toString(), new Payment());
		functionMap.put(FUNS.MEMBERCENTER.toString(), new MemberCenter());
		return functionMap;
	}

    @Override
    public String getTag()
    {
        return TAG;
    }
}
