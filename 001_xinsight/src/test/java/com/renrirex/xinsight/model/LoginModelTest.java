/*
 * Round-trips LoginModel through JSON and through JAXB XML. The JSON printed by toString leaves
 * the password out, yet parsing still accepts one. Malformed JSON raises BaseException with code
 * 170002.
 */
package com.renrirex.xinsight.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.renrirex.xinsight.common.BaseException;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;

import org.junit.Test;

public class LoginModelTest {

	@Test
	public void jsonRoundTripAndBadInput() throws Exception {
		String json = new LoginModel("t1", "bob", "pw").toString();
		// The JSON itself is the assertion message, so a leaked password would show up in the
		// report.
		assertFalse(json, json.contains("pw"));
		LoginModel model = LoginModel.toClass(json);
		assertEquals("t1", model.getTenant());
		assertEquals("bob", model.getUsername());
		assertEquals("pw", LoginModel.toClass("{\"tenant\":\"t1\",\"username\":\"bob\",\"password\":\"pw\"}").getPassword());
		// The full name joins tenant and user with two underscores.
		assertEquals("t1__bob", model.getFullName());
		try {
			LoginModel.toClass("{not json");
			fail();
		} catch (BaseException e) {
			assertEquals(170002L, e.getCode());
		}
	}

	@Test
	public void xmlAttributes() throws Exception {
		JAXBContext context = JAXBContext.newInstance(LoginModel.class);
		StringWriter xml = new StringWriter();
		// Unlike toString, the XML form keeps the password, as the unmarshalled copy shows.
		context.createMarshaller().marshal(new LoginModel("t1", "bob", "pw"), xml);
		LoginModel model = (LoginModel) context.createUnmarshaller().unmarshal(new StringReader(xml.toString()));
		assertEquals("t1__bob", model.getFullName());
		assertEquals("pw", model.getPassword());
	}
}
