/*
 * STAND-IN for the Computation expression engine, which can't be had here: it hands each
 * expression on to Apache Commons JEXL. Variables are named like "object.attribute".
 */
package com.renrirex.xinsight.computation;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.JexlScript;
import org.apache.commons.jexl3.MapContext;

public class Computation {
	private static final JexlEngine JEXL = new JexlBuilder().strict(true).silent(false).create();

	private JexlScript script;
	private MapContext context = new MapContext();

	/**
	 * A bad expression throws; the variables added so far are dropped.
	 */
	public void compile(String expression) {
		script = JEXL.createScript(expression);
		context = new MapContext();
	}

	public List<String> queryAllVariables(String expression) {
		List<String> names = new ArrayList<String>();
		for (List<String> path : JEXL.createScript(expression).getVariables()) {
			names.add(String.join(".", path));
		}
		return names;
	}

	public void addVariable(String name, Object value) {
		context.set(name, value);
	}

	/**
	 * Evaluates the compiled expression; an unknown variable throws.
	 */
	public Object eval() {
		return script.execute(context);
	}
}
