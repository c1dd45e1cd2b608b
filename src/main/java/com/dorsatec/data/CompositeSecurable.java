/*
 * Groups several Securable objects so they can be passed where one is expected. Name, type and id
 * are all null, so callers must go through getList to reach the members. The varargs constructor
 * copies into a new ArrayList, so add works afterwards.
 */
package com.dorsatec.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompositeSecurable implements Securable {

	private List<Securable> list;
	
	public CompositeSecurable() {
		list = new ArrayList<Securable>();
	}
	
	public CompositeSecurable(Securable... securables) {
		list = new ArrayList<Securable>(Arrays.asList(securables));
	}
	
	public void add(Securable securable) {
		list.add(securable);
	}

	public List<Securable> getList() {
		return list;
	}

	public void setList(List<Securable> list) {
		this.list = list;
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public String getType() {
		return null;
	}

	@Override
	public Serializable getId() {
		return null;
	}

	@Override
	public String toString() {
		return "Securables[" + list + "]";
	}
}
