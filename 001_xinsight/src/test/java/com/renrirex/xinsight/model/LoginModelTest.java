package com.renrirex.xinsight.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.renrirex.xinsight.common.BaseException;

import org.junit.Test;

public class LoginModelTest {

	@Test
	public void jsonRoundTripAndBadInput() throws Exception {
		LoginModel model = LoginModel.toClass(new LoginModel("t1", "bob", "pw").toString());
		assertEquals("t1", model.getTenant());
		assertEquals("bob", model.getUsername());
		assertEquals("pw", model.getPassword());
		assertEquals("t1__bob", model.getFullName());
		try {
			LoginModel.toClass("{not json");
			fail();
		} catch (BaseException e) {
			assertEquals(170002L, e.getCode());
		}
	}
}
