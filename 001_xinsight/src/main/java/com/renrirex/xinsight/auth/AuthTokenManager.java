/*
 * Caches login results on top of AuthManager, with one process-wide instance created from the auth
 * server address and then fetched through getInstance. check verifies a LoginModel against a
 * stored password, and otherwise logs in remotely. A remote login fills three maps: full name to
 * token, token to UserInfo, and full name to password. The token and user lookups read these maps,
 * and for a token with no cached user they fetch that user from the server and cache it. Nothing
 * here removes tokens or users; check removes only a stale password.
 */
package com.renrirex.xinsight.auth;

import com.renrirex.xinsight.common.BaseException;
import com.renrirex.xinsight.common.CommonErrorCode;
import com.renrirex.xinsight.model.LoginModel;
import com.renrirex.xinsight.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class AuthTokenManager {
    
    private static final Logger LOG = Logger.getLogger(AuthTokenManager.class);
    /**
     * Set once by createInstance; getInstance throws until then.
     */
    private static AuthTokenManager instance;
    // FullName, token
    private Map<String, String> tokenMap;
    // token, user
    private Map<String, UserInfo> token2UserMap;
    // FullName, password
    private Map<String, String> passwordMap;
    private String authServerUrl;
    
    /**
     * Only the first call's URL is kept; later calls return the existing instance and ignore their
     * argument.
     */
    public static AuthTokenManager createInstance(String authServerUrl) {
	if (null == instance) {
	    instance = new AuthTokenManager(authServerUrl);
	}
	return instance;
    }
    
    public static AuthTokenManager getInstance() throws BaseException {
	if (null == instance) {
	    throw new BaseException(CommonErrorCode.EC_COMMON_NO_CREATE_INSTANCE,
		    "Instance no create!");
	}
	return instance;
    }
    
    private AuthTokenManager(String authServerUrl) {
	tokenMap = new HashMap<String, String>();
	token2UserMap = new HashMap<String, UserInfo>();
	passwordMap = new HashMap<String, String>();
	this.authServerUrl = authServerUrl;
    }
    
    /**
     * A cached password that matches returns true with no network call. A mismatch drops the
     * cached password and falls through to a remote login, so a password changed on the server is
     * picked up if the server accepts it. A name with no cached password also goes to the server.
     */
    public boolean check(LoginModel model) {
	if (model == null) {
	    LOG.debug("user authenticated failed, user name and password were needed.");
	    return false;
	}
	String password = passwordMap.get(model.getFullName());
	if (password != null) {
	    if (password.equals(model.getPassword())) {
		return true;
	    } else {
		passwordMap.remove(model.getFullName());
	    }
	} else {
	    LOG.info("no user authenticated, try to request framework.");
	}
	return requestToken(model);
    }

    /**
     * The token is stored as soon as login succeeds, but the password and user are recorded only
     * if the session lookup also succeeds. If that lookup fails, the token stays in tokenMap,
     * check returns false, and the next check asks the server again.
     */
    private boolean requestToken(LoginModel model) {
	String token = AuthManager.login(authServerUrl, model.getTenant(),
		model.getUsername(), model.getPassword());
	if (token != null) {
	    tokenMap.put(model.getFullName(), token);
	    UserInfo user = AuthManager.getUserInfo(authServerUrl, token);
	    if (user != null) {
		passwordMap.put(model.getFullName(), model.getPassword());
		token2UserMap.put(token, user);
		return true;
	    }
	}
	return false;
    }
    
    /**
     * Returns only a cached token and never logs in, so it is null until a remote login has
     * returned a token for this full name.
     */
    public String getToken(LoginModel model) {
	return tokenMap.get(model.getFullName());
    }
    
    /**
     * Cache first: a token with no cached user is looked up on the server and cached only on
     * success, so an unknown token is retried on every call.
     */
    public UserInfo getUser(String token) {
	if (token2UserMap.containsKey(token)) {
	    return token2UserMap.get(token);
	} else {
	    UserInfo user = AuthManager.getUserInfo(authServerUrl, token);
	    if (user != null) {
		token2UserMap.put(token, user);
		return user;
	    }
	}
	return null;
    }
    
    public String getToken(String tenant, String user) {
	return tokenMap.get(LoginModel.getFullName(tenant, user));
    }
    
    /**
     * Needs an earlier token for the full name, since no login happens here; otherwise it behaves
     * as the token-based getUser.
     */
    public UserInfo getUser(LoginModel model) {
	String token = tokenMap.get(model.getFullName());
	if (token != null) {
	    if (token2UserMap.containsKey(token)) {
		return token2UserMap.get(token);
	    } else {
		UserInfo user = AuthManager.getUserInfo(authServerUrl, token);
		if (user != null) {
		    token2UserMap.put(token, user);
		    return user;
		}
	    }
	}
	return null;
    }
    
    /**
     * The live maps are returned and replaced directly, so outside changes act on the cache
     * itself.
     */
    public Map<String, String> getTokenMap() {
	return tokenMap;
    }
    
    public void setTokenMap(Map<String, String> tokenMap) {
	this.tokenMap = tokenMap;
    }
    
    public Map<String, UserInfo> getToken2UserMap() {
	return token2UserMap;
    }
    
    public void setToken2UserMap(Map<String, UserInfo> token2UserMap) {
	this.token2UserMap = token2UserMap;
    }

    public Map<String, String> getPasswardMap() {
        return passwordMap;
    }

    public void setPasswardMap(Map<String, String> passwordMap) {
        this.passwordMap = passwordMap;
    }
    
}
