/*
 * Logs a customer in without the login screen. It asks the server for an SMS code, reads the code
 * back from the test server and checks it, then writes the userInfo preferences and the login
 * globals and returns the customer id.
 */
package com.cynonix.anlai.rs;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.bean.AuthenticationCodeBean;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.net.HttpPostJson;

import host.Host;

/** Test support: a customer logged in through the server's SMS code, stored as UserLogin stores it. */
public class TestUser {
	public static long login(String phone) throws Exception {
		HttpPostJson.getCode(Host.app(), GlobalVariable.AuthenticationCode, phone, "test");
		AuthenticationCodeBean bean = HttpPostJson.checkCode(GlobalVariable.CheckCode, phone,
				Host.server.lastCode(phone), "4", "", "").get(0);
		PreferencesHelper p = new PreferencesHelper(Host.app(), "userInfo");
		p.setBoolean("isLogin", true);
		p.setLong("customerId", bean.getCustomerId());
		// A missing name, or the text "null", is stored as an empty name.
		p.setString("name", bean.getName() == null || bean.getName().equals("null") ? "" : bean.getName());
		p.setString("phone", bean.getPhone());
		GlobalVariable.Login = true;
		GlobalVariable.LoginId = bean.getCustomerId();
		GlobalVariable.customerIdForIM = bean.getCustomerId();
		return bean.getCustomerId();
	}
}
